/*
 * Shows the users held by the activity-scoped UserModel in a list, with buttons to bind another
 * account or go on to the main screen. onCreateView builds the RecyclerView around an adapter that
 * starts empty. onActivityCreated then gets the shared view model and puts each non-null users
 * list into that adapter. It also makes the first user of that list the current one through
 * changeUser. The bind button opens BindFragment, and the finish button sets the activity's
 * isShowUser flag before putting MainFragment in place.
 */
package com.dortefen.authenticator.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.authenticator.ActivityHelper
import com.dortefen.authenticator.MainActivity
import com.dortefen.authenticator.R
import com.dortefen.authenticator.model.User
import com.dortefen.authenticator.model.UserModel

class UserListFragment : BaseFragment() {
    private lateinit var viewModel: UserModel
    /**
     * The adapter is created once per fragment instance, so the observer and the RecyclerView
     * built in onCreateView both refer to this same object.
     */
    private val userAdapter: UserAdapter = UserAdapter(emptyList())

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view model is scoped to the activity, so other fragments of the same activity, such
        // as UserManagerFragment, share this UserModel instance.
        viewModel = ViewModelProviders.of(activity!!).get(UserModel::class.java)

        viewModel.users.observe(this, Observer<List<User>> {
            if (null != it) {
                userAdapter.userList = it
                userAdapter.notifyDataSetChanged()
                // Every delivered list makes its first entry the current user, so a new list
                // resets the selection to index 0.
                viewModel.changeUser(it.get(0))
            }

        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val root = inflater.inflate(R.layout.fragment_user_list, container, false)
        val recyclerView = root.findViewById<RecyclerView>(R.id.list)

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = userAdapter

        recyclerView.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))

        root.findViewById<Button>(R.id.btnBind).setOnClickListener({ _ ->
            activity?.let { ActivityHelper.addFragment(it, BindFragment()) }
        })

        root.findViewById<Button>(R.id.btnFinish).setOnClickListener({ _ ->
            (activity as MainActivity).isShowUser = true
            // isShowUser is set on MainActivity before the replacement, so MainFragment can read
            // it once it starts.
            activity?.let { ActivityHelper.replaceFragment(it, MainFragment()) }
        })

        return root
    }
}
