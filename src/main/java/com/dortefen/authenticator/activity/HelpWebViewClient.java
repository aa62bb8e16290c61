/*
 * Each callback looks up the progress bar by R.id.progress in the activity, so the help screen's
 * layout must hold a LodingProgressBar with that id.
 */
package com.dortefen.authenticator.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortefen.authenticator.R;
import com.dortefen.authenticator.view.LodingProgressBar;

/** Keeps the help pages in the WebView, with the progress bar shown while one loads. */
class HelpWebViewClient extends WebViewClient {
	private final HelpCenterActivity activity;

	HelpWebViewClient(HelpCenterActivity activity) {
		this.activity = activity;
	}

	private LodingProgressBar progress() {
		return (LodingProgressBar) activity.findViewById(R.id.progress);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Loading the url in the same view and returning true keeps the system from handing the
		// link to another app.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		progress().show(200);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		progress().hide();
	}
}
