/*
 * Holds one user row's views: the swipe layout and its right-hand menu view are looked up once and
 * exposed to the adapter, while bind fills in the name and marks the row whose user name equals
 * the given default.
 */
package com.dortefen.authenticator.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.authenticator.R
import com.dortefen.authenticator.model.User
import com.dortefen.authenticator.ui.widget.SaftyTextView
import com.tubb.smrv.SwipeMenuLayout

/** A user's row: the name, a mark on the default user, and the swipe-out delete button. */
class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val sml: SwipeMenuLayout = view.findViewById(R.id.sml)
    val smMenuViewRight: SaftyTextView = view.findViewById(R.id.smMenuViewRight)

    fun bind(user: User, defaultName: String?) {
        itemView.findViewById<TextView>(R.id.txtName).text = user.userName
        // INVISIBLE rather than GONE keeps the mark's space, so names line up whether or not a row
        // is the default.
        itemView.findViewById<View>(R.id.txtDefault).visibility =
            if (user.userName == defaultName) View.VISIBLE else View.INVISIBLE
    }
}
