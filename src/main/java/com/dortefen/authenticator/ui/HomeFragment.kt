/*
 * Shows a screen with two buttons. Bind resets the database and starts the locker flow, with this
 * fragment as its result listener. When that flow succeeds, a BindFragment opens as a dialog with
 * this fragment as its target. The other button opens a WebFragment help page in a dialog.
 */
package com.dortefen.authenticator.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.dortefen.authenticator.R
import com.dortefen.authenticator.locker.LockerLauncher
import com.dortefen.authenticator.locker.LockerResultListener
import com.dortefen.authenticator.presenter.DbHolder
import com.dortefen.authenticator.showDialog

class HomeFragment : BaseFragment(), LockerResultListener {
    override fun onSuccess() {
        BindFragment().run {
            // Request code 1 lets BindFragment send its result back to this fragment.
            setTargetFragment(this@HomeFragment, 1)
            this@HomeFragment.activity?.showDialog(this)
        }
    }

    /**
     * A failed or cancelled locker flow is ignored.
     */
    override fun onError(result: String) {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_blank, container, false)
        view.findViewById<Button>(R.id.btn_bind).setOnClickListener {
            // The database is reset before the locker flow starts, whether or not that flow later
            // succeeds.
            DbHolder.getDatabase().reset()
            val launcher = LockerLauncher(this)
            launcher.launch(activity!!)
        }
        view.findViewById<Button>(R.id.button).setOnClickListener {
            activity?.run {
                showDialog(
                    WebFragment.newInstance("https://help.example/help/index.html", "帮助中心")
                )
            }
        }
        return view
    }
}
