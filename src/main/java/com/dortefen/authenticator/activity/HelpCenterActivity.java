/*
 * Shows a help page in a WebView with JavaScript on. Both the hardware back key and the top bar
 * back button step back through the WebView's history first, and they leave the activity only when
 * there is no earlier page.
 */
package com.dortefen.authenticator.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dortefen.authenticator.R;
import com.dortefen.authenticator.view.LodingProgressBar;

public class HelpCenterActivity extends BaseActivity {
	// WebView 主要是用于显示帮助中心页面
	private WebView webView;
	/**
	 * Loaded once in onCreate; pages navigated to inside the WebView afterwards add to the history
	 * that the two back handlers walk.
	 */
	private String helpUrl = "http://authenticator.example/help/index.html";
	
	private LodingProgressBar progressBar;
	RelativeLayout bindPhoneDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_center);
		initTopbar(R.string.help_center, false, -1);
		
		progressBar = (LodingProgressBar) findViewById(R.id.progress);
		progressBar.show(200);
		bindPhoneDialog = (RelativeLayout) findViewById(R.id.bind_phone_dialog);
		
		webView = (WebView) findViewById(R.id.help_webview);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(helpUrl);
		webView.setWebViewClient(new HelpWebViewClient(this));
	}
	
	/**
	 * 实现按返回键先使webview后退
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only when the WebView has history; any other key, and back on the first
		// page, go to the superclass.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			handled = true;
		}
		else handled = super.onKeyDown(keyCode, event);
		return handled;
	}
	
	@Override
	public void onTopbarBackClick(){
		if(webView.canGoBack()){
			webView.goBack();
		}else{
			super.onTopbarBackClick();
		}
	}

}
