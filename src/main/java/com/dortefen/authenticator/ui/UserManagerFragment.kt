/*
 * Lists the users from the shared UserModel, marks the default one, and lets the user switch,
 * unbind or add accounts. The mode argument is read in onCreate and defaults to 1. It sets up the
 * adapter callbacks: mode 1 allows unbinding and keeps this screen after a switch, while any other
 * mode goes back after a switch. onCreateView sets the callbacks before it attaches the adapter.
 * onActivityCreated then passes users and defaultUser updates into the adapter. Adding an account
 * first needs AppLockHelper.unlock to report success.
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
import com.dortefen.authenticator.R
import com.dortefen.authenticator.locker.LockCallback
import com.dortefen.authenticator.model.RequestState
import com.dortefen.authenticator.model.User
import com.dortefen.authenticator.model.UserModel
import com.dortefen.authenticator.presenter.AppLockHelper

class UserManagerFragment : BaseFragment() {
    /**
     * A value of 1 turns on delete-to-unbind and keeps this screen after a switch; any other value
     * only switches and then goes back.
     */
    private var mode: Int = 1

    private lateinit var viewModel: UserModel
    private val userAdapter: UserAdapter = UserAdapter(emptyList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there are no arguments, or the key is absent, the mode is 1. This happens, for
        // example, when the fragment is built with the plain constructor instead of newInstance.
        mode = arguments?.getInt(ARG_MODE, 1) ?: 1
    }

    private fun initAdapter() {
        if (mode == 1) {
            // onDeleteClick is assigned only in mode 1, so in other modes the adapter keeps
            // whatever default it has.
            userAdapter.onDeleteClick = { it: Int ->
                val user = userAdapter.userList[it]

                viewModel.unbind(user).observe(this@UserManagerFragment, Observer {
                    // Each unbind call returns its own LiveData, whose state drives the loading
                    // indicator. A null state is ignored.
                    when (it?.stateRequest) {
                        null -> {}
                        RequestState.LOADING -> showLoading(true)
                        RequestState.ERROR -> {
                            showLoading(false)
                            ActivityHelper.showDialog(this@UserManagerFragment, message = it.mes, positiveText = "确定")
                        }
                        RequestState.SUCCESS -> {
                            showLoading(false)
                            // A SUCCESS state can still carry a nonzero code. In that case its mes
                            // text is shown in a dialog, the same as for ERROR.
                            if (it.code != 0) {
                                ActivityHelper.showDialog(this@UserManagerFragment, message = it.mes, positiveText = "确定")
                            }
                        }
                    }
                })
            }
        }
        // The item click handler is assigned in every mode. Only what happens after changeUser
        // depends on mode.
        userAdapter.onItemClick = { it: Int ->
            ActivityHelper.log(this@UserManagerFragment, "change user in use mgr")

            val user = userAdapter.userList[it]
            viewModel.changeUser(user, true)

            if (mode == 1) {
                ActivityHelper.showMessage(this, "切换账号后会将此oa账号置于首位展示")
            } else {
                ActivityHelper.popBack(this)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(activity!!).get(UserModel::class.java)

        viewModel.users.observe(this, Observer<List<User>> {
            if (null != it) {
                userAdapter.userList = it
                userAdapter.notifyDataSetChanged()
            }

        })

        // Each defaultUser change rebinds every row, so the marked default row is updated.
        viewModel.defaultUser.observe(this, Observer<String> {
            userAdapter.defaultName = it
            userAdapter.notifyDataSetChanged()
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_user_manager, container, false)!!

        // Listeners are set before the adapter is attached. mode is already read, because
        // onCreate runs before onCreateView.
        initAdapter()

        val recyclerView = root.findViewById<RecyclerView>(R.id.list)

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))

        recyclerView.adapter = userAdapter

        root.findViewById<android.widget.Button>(R.id.btnAdd).setOnClickListener { _ ->
            AppLockHelper.unlock(activity!!, object : LockCallback {
                override fun onSuccess() {
                    val bindFragment = BindFragment()
                    // This fragment is registered as BindFragment's target with request code 18,
                    // so BindFragment can reach this fragment through getTargetFragment.
                    bindFragment.setTargetFragment(this@UserManagerFragment, 18)
                    activity?.let { ActivityHelper.addFragment(it, bindFragment) }
                }

                override fun onError(result: String) {

                }
            })
        }
        return root
    }

    companion object {
        /**
         * The bundle key under which newInstance stores the mode and onCreate reads it.
         */
        private val ARG_MODE = "param1"

        /**
         * Putting the mode in the arguments means it is restored when the system recreates the
         * fragment, which a constructor parameter would not be.
         */
        fun newInstance(mode: Int): UserManagerFragment {
            val fragment = UserManagerFragment()
            val args = Bundle()
            args.putInt(ARG_MODE, mode)
            fragment.arguments = args
            return fragment
        }

    }
}
