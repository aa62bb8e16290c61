/*
 * Hosts a JavaScript-enabled WebView tied to the activity's engine through a BridgeEngine. Pages
 * load through loadUrl, which posts to the main thread and remembers the URL so that a view
 * created later still opens it. On back, the Core plugin is asked first and then the WebView's
 * history; the press goes on only when both decline. Activity results go to the callback of the
 * latest startActivityForResult call.
 */
package com.dortefen.xxzl.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.dortefen.xxzl.common.KolkieActivity;
import com.dortefen.xxzl.common.kolkie.BridgeEngine;
import com.dortefen.xxzl.common.kolkie.IActivityCallback;
import com.dortefen.xxzl.common.kolkie.PageInterface;
import com.dortefen.xxzl.common.kolkie.plugin.KolkieCore;

/** The H5 page in a WebView, with the bridge to the app; back goes through the page first. */
public class ContentFragment extends BackHandlerFragment implements PageInterface {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebView webView;
    private BridgeEngine bridgeEngine;
    private String pendingUrl;
    private IActivityCallback activityCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The cast requires the hosting activity to be a KolkieActivity, or it throws
        // ClassCastException.
        bridgeEngine = new BridgeEngine(webView, ((KolkieActivity) requireActivity()).getEngine(), this);
        if (pendingUrl != null) {
            webView.loadUrl(pendingUrl);
        }
        return webView;
    }

    /** Loads the page; it may be called from any thread, before or after the view exists. */
    public void loadUrl(final String url) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The URL is stored before the check, so a load asked for before onCreateView
                // still runs there, and a recreated view reopens the last page.
                pendingUrl = url;
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
        });
    }

    @Override
    public boolean handleBackPress() {
        // Before the view exists there is no bridge, so back falls through to the WebView check
        // and then returns false.
        KolkieCore core = bridgeEngine == null ? null : (KolkieCore) bridgeEngine.getPlugin("Core");
        if (core != null && core.onBack()) {
            return true;
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void startPage(String url) {
        // The page's URL is resolved by the activity's engine before it is loaded.
        loadUrl(((KolkieActivity) requireActivity()).getEngine().resolveUrl(url));
    }

    @Override
    public BridgeEngine getBridgeEngine() {
        return bridgeEngine;
    }

    @Override
    public void startActivityForResult(Intent intent, int request, IActivityCallback callback) {
        // Only one callback is kept. A later call replaces it, and it is never cleared, so it also
        // receives this fragment's later results.
        activityCallback = callback;
        startActivityForResult(intent, request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
