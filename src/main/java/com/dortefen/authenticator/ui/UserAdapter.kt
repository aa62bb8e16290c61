/*
 * Keeps its own mutable copy of the users, filled at construction and replaced wholesale through
 * userList. Rows can be swiped to show a delete menu only when onDeleteClick is set. Deleting
 * takes two taps: the first changes the menu label to a confirmation text, and the second closes
 * the menu and calls onDeleteClick.
 */
package com.dortefen.authenticator.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.authenticator.R
import com.dortefen.authenticator.model.User

class UserAdapter(users: List<User>) : RecyclerView.Adapter<ViewHolder>() {
    private var _userList = mutableListOf<User>()
    var userList: List<User>
        get() = _userList
        set(value) {
            // Nothing here notifies the RecyclerView, so callers must trigger a refresh after
            // assigning; removeAt behaves the same way.
            _userList.clear()
            _userList.addAll(value)
        }

    var defaultName: String? = null

    fun removeAt(i: Int): User {
        return _userList.removeAt(i)
    }

    init {
        _userList.addAll(users)
    }

    var onItemClick: ((position: Int) -> Unit)? = null
    var onDeleteClick: ((position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_user, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = userList[position]
        holder.bind(item, defaultName)
        holder.sml.setOnClickListener {
            onItemClick?.invoke(position)
        }
        if (onDeleteClick!=null){
            holder.smMenuViewRight.setOnClickListener {
                // Acting on the label lets one listener handle both taps without extra state;
                // SwipeMenuListener resets the label when the menu closes.
                if ((it as TextView).text=="确认删除"){
                    holder.sml.smoothCloseMenu()
                    onDeleteClick!!.invoke(position)
                }else{
                    it.text="确认删除"
                }
            }
            holder.sml.setSwipeListener(SwipeMenuListener())
        }
        // When there is no delete callback, swiping is disabled and the menu view is hidden.
        holder.sml.setSwipeEnable(onDeleteClick!=null)
        holder.smMenuViewRight.visibility=if(onDeleteClick==null)View.INVISIBLE else View.VISIBLE
    }

    override fun getItemCount() = userList.size
}
