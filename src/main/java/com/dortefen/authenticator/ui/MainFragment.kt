/*
 * Shows the codes through a child CodeFragment and wires four buttons, each of which adds a new
 * screen on top through ActivityHelper.
 */
package com.dortefen.authenticator.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortefen.authenticator.ActivityHelper
import com.dortefen.authenticator.R

/** The screen once accounts exist: the codes, and the way to the other screens. */
class MainFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_main, container, false)
        // Only on a fresh start, since the child manager restores its CodeFragment after
        // recreation.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(R.id.codeContainer, CodeFragment()).commit()
        }
        // open turns a factory into a click listener, so each click builds a fresh fragment;
        // clicks while the fragment has no activity do nothing.
        val open = { make: () -> BaseFragment -> View.OnClickListener { activity?.let { ActivityHelper.addFragment(it, make()) } } }
        root.findViewById<View>(R.id.btnUsers).setOnClickListener(open { UserManagerFragment.newInstance(1) })
        root.findViewById<View>(R.id.btnPassport).setOnClickListener(open { PassportFragment() })
        root.findViewById<View>(R.id.btnAbout).setOnClickListener(open { AboutFragment() })
        root.findViewById<View>(R.id.btnScan).setOnClickListener(open { ScanFragment() })
        return root
    }
}
