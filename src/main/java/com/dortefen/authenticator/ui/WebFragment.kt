/*
 * Shows a page in a WebView under a toolbar title. newInstance packs the URL and title into the
 * arguments, and onCreateView reads them back under the same keys, so the keys in the two places
 * must stay the same.
 */
package com.dortefen.authenticator.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import com.dortefen.authenticator.R

/** A help page: its title in the toolbar, the URL in a WebView. */
class WebFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_web, container, false)
        root.findViewById<Toolbar>(R.id.toolbar).title = arguments?.getString("title")
        root.findViewById<WebView>(R.id.webView).apply {
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webViewClient = WebViewClient()
            // With no arguments or no url, an empty string is loaded.
            loadUrl(arguments?.getString("url") ?: "")
        }
        return root
    }

    companion object {
        fun newInstance(url: String, title: String) = WebFragment().apply {
            arguments = Bundle().apply {
                putString("url", url)
                putString("title", title)
            }
        }
    }
}
