/*
 * Hosts a CodeFragment in a bare container, and asks the activity's shared UserModel to sync each
 * time this screen resumes.
 */
package com.dortefen.authenticator.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProviders
import com.dortefen.authenticator.R
import com.dortefen.authenticator.model.UserModel

/** AuthActivity's screen: loads the bound users and shows the current one's codes. */
class AuthFragment : BaseFragment() {
    override fun onResume() {
        super.onResume()
        // Scoped to the activity, so the fragments under the same activity share one UserModel.
        ViewModelProviders.of(requireActivity()).get(UserModel::class.java).sync()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = FrameLayout(inflater.context).apply { id = R.id.codeContainer }
        // Only on a fresh start: after recreation, the child manager restores its CodeFragment,
        // and replacing it again would create a second one.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(R.id.codeContainer, CodeFragment()).commit()
        }
        return root
    }
}
