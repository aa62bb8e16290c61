/*
 * Runs the binding form on the activity's shared UserModel. The first press logs in. A reply with
 * a secret stores the attempt as pending and shows the code field, so the next press checks that
 * code instead of logging in again. A reply without a secret binds at once. Both paths end in
 * finish, which resyncs the database, reports to the target fragment and leaves.
 */
package com.dortefen.authenticator.ui

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dortefen.authenticator.ActivityHelper
import com.dortefen.authenticator.R
import com.dortefen.authenticator.model.Login
import com.dortefen.authenticator.model.LoginResult
import com.dortefen.authenticator.model.NetResponse
import com.dortefen.authenticator.model.UserModel
import com.dortefen.authenticator.session.AuthSession

/**
 * Binds an OA account: logs in with its name and password, then binds it, or sends the code the
 * server asked for. The target fragment hears of success; from the home screen (request 1) the
 * bound users are listed next.
 */
class BindFragment : BaseFragment() {
    private lateinit var viewModel: UserModel
    /**
     * Set once the server asks for a code; from then on every press goes to checkCode with this
     * same Login.
     */
    private var pending: Login? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(requireActivity()).get(UserModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_bind, container, false)
        root.findViewById<View>(R.id.btnBind).setOnClickListener { onBind(root) }
        return root
    }

    private fun text(root: View, id: Int) = root.findViewById<EditText>(id).text.toString().trim()

    private fun onBind(root: View) {
        val login = pending
        if (login != null) {
            // The entered code is added to the stored attempt, whose token and secret came from
            // the login reply.
            login.code = text(root, R.id.edtCode)
            finish(viewModel.repository.checkCode(login))
            return
        }
        val name = text(root, R.id.edtName)
        val password = text(root, R.id.edtPassword)
        if (name.isEmpty() || password.isEmpty()) {
            ActivityHelper.showMessage(this, "请输入OA账号和密码")
            return
        }
        val attempt = Login(name, password)
        showLoading(true)
        viewModel.repository.login(attempt).observe(this, Observer { result ->
            val data = result?.data
            // A nonzero code, a null reply and missing data all count as failure, which shows the
            // server's msg or a default text.
            if (result?.code != 0 || data == null) {
                failed(result)
                return@Observer
            }
            // The new session becomes current before bindUser or checkCode runs, and the attempt
            // carries the same token.
            AuthSession.instance = AuthSession(data.token)
            attempt.token = data.token
            if (data.secret != null) {
                // The server asks for the code it sent to the account's mobile.
                showLoading(false)
                attempt.secret = data.secret
                pending = attempt
                root.findViewById<View>(R.id.edtCode).visibility = View.VISIBLE
                ActivityHelper.showMessage(this, "验证码已发送至${data.mobile}")
            } else {
                finish(viewModel.repository.bindUser(attempt))
            }
        })
    }

    private fun finish(bound: LiveData<NetResponse<List<LoginResult>?>?>) {
        showLoading(true)
        bound.observe(this, Observer { result ->
            if (result?.code != 0) {
                failed(result)
                return@Observer
            }
            showLoading(false)
            viewModel.repository.syncDB(false)
            val activity = requireActivity()
            // Leaves after the saved users reach the screens, so MainActivity sees this screen
            // still stacked and keeps the next one.
            Handler(Looper.getMainLooper()).post {
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
                fragmentManager?.popBackStackImmediate()
                // Uses the activity captured before the pop, since after popBackStackImmediate
                // this fragment may no longer be attached to one.
                if (targetRequestCode == 1) {
                    ActivityHelper.replaceFragment(activity, UserListFragment())
                }
            }
        })
    }

    private fun failed(result: NetResponse<*>?) {
        // Clears the loading state left by either login or binding. pending is not reset, so after
        // a failed code check the next press checks a code again.
        showLoading(false)
        ActivityHelper.showDialog(this, message = result?.msg ?: "绑定失败", positiveText = "确定")
    }
}
