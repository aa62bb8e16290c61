package com.dortefen.authenticator.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dortefen.authenticator.R

/** AuthActivity's screen: the current user's codes. */
class AuthFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = FrameLayout(inflater.context).apply { id = R.id.codeContainer }
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(R.id.codeContainer, CodeFragment()).commit()
        }
        return root
    }
}
