/*
 * Shows a pending login request, identified by the request id the factory stores in the arguments,
 * and lets the user confirm or cancel it. On creation it fetches platform info for that id and
 * drives the progress bar and name text from each request state. The login button sends a
 * confirmation built from the current user's serial number in the activity-shared UserModel and
 * the database key. On success it plays a check mark and leaves the screen a second later. Every
 * state handler reaches views through view!!, so states must arrive while the fragment's view
 * exists.
 */
package com.dortefen.authenticator.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dortefen.authenticator.R
import com.dortefen.authenticator.model.RequestState
import com.dortefen.authenticator.model.UserModel
import com.dortefen.authenticator.presenter.ApiClientHolder
import com.dortefen.authenticator.presenter.DbHolder
import com.dortefen.authenticator.presenter.bind
import com.dortefen.authenticator.ActivityHelper
import com.dortefen.authenticator.ui.widget.RightMarkView
import com.dortefen.authenticator.util.Encrypt

class ScanResultFragment : BaseFragment() {
    companion object {
        /**
         * Use this rather than the bare constructor: onCreate dereferences arguments with !! and
         * reads the id back under the same "requestId" key.
         */
        fun get(requestId: String): ScanResultFragment {
            val bundle = Bundle()
            bundle.putString("requestId", requestId)
            val fragment = ScanResultFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var requestId: String
    private lateinit var viewModel: UserModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so this model instance is shared with the activity and its other
        // fragments, and requires the fragment to be attached.
        viewModel = ViewModelProviders.of(activity!!).get(UserModel::class.java)
        requestId = arguments!!.getString("requestId","")

        // Observation is tied to this fragment's lifecycle, and each emitted state is dereferenced
        // with !!, so a null emission would throw.
        ApiClientHolder.presenter().getPlatformInfo(requestId).bind(this, Observer {
            when (it!!.stateRequest) {
                RequestState.LOADING -> {
                    // view!! throws if a state is delivered before onCreateView has run or after
                    // the view is destroyed.
                    view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                }
                RequestState.ERROR -> {
                    view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
                }
                RequestState.SUCCESS -> {
                    view!!.findViewById<TextView>(R.id.imageView2).text = it.data?.showName
                    view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_scan_result, container, false).apply {
            // The listener keeps the inflated root, so it can reach sibling views without going
            // through fragment.view.
            findViewById<Button>(R.id.btnLogin).setOnClickListener(LoginClickListener(this, this@ScanResultFragment))
            findViewById<Button>(R.id.btnCancel).setOnClickListener { activity?.onBackPressed() }

        }
    }

    // Hides the buttons, sends the login confirmation and closes the screen once it succeeds.
    private class LoginClickListener(private val view: View,
                                     private val fragment: ScanResultFragment) : View.OnClickListener {

        override fun onClick(it: View) {
            // Both buttons stay hidden for the whole request, blocking a second submission, and
            // only the ERROR branch shows them again.
            it.visibility = View.INVISIBLE
            view.findViewById<Button>(R.id.btnCancel).visibility = View.INVISIBLE
            // The serial number is read when the button is pressed, not when the fragment is
            // created, and goes through Encrypt.encryptBase64 before sending.
            ApiClientHolder.presenter().confirmLogin(fragment.requestId,
                                     Encrypt.encryptBase64(fragment.viewModel.current.value?.serialNum ?: ""),
                                     DbHolder.getDatabase().key()).bind(fragment, Observer { response ->
                when (response!!.stateRequest) {
                    RequestState.LOADING -> {
                        view.findViewById<TextView>(R.id.imageView2).visibility = View.INVISIBLE
                        view.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                    }
                    RequestState.ERROR -> {
                        // Restores the layout to its state before the click so the user can retry,
                        // showing the server message or a fixed fallback text.
                        ActivityHelper.showMessage(fragment, response.mes ?: "请求失败")
                        view.findViewById<TextView>(R.id.imageView2).visibility = View.VISIBLE
                        view.findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
                        it.visibility = View.VISIBLE
                        view.findViewById<Button>(R.id.btnCancel).visibility = View.VISIBLE
                    }
                    RequestState.SUCCESS -> {
                        view.findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
                        view.findViewById<RightMarkView>(R.id.rightMarkView).playAnimation()
                        // The 1000 ms delay lets the check-mark animation play first; activity?.
                        // skips the back navigation if the fragment has been detached by then.
                        view.findViewById<RightMarkView>(R.id.rightMarkView).postDelayed(
                            { fragment.activity?.onBackPressed() }, 1000
                                                                                        )
                    }
                }
            })
        }

    }
}
