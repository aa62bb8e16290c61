/*
 * Long-press handler that loads a fragment class by name through reflection and puts it in place
 * under the tag "setting".
 */
package com.dortefen.authenticator.ui

import android.view.View
import androidx.fragment.app.Fragment
import com.dortefen.authenticator.replaceFragment
import com.dortefen.authenticator.trace

internal class DeveloperLongClickListener(private val fragment: BaseFragment) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        fragment.trace("open setting")
        val testFragment = Class.forName("com.dortefen.authenticator.developer.TestFragment").newInstance() as Fragment
        fragment.activity?.replaceFragment(testFragment, "setting")
        // False leaves the long press unconsumed.
        return false
    }
}
