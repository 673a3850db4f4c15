/*
 * Loads one page into a WebView. The title bar text comes from the caller or, failing that, from
 * the page. The back button closes the screen rather than stepping back through the page's
 * history.
 */
package com.calvono.shubaobao.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortetor.mainsupport.core.utils.StringUtils;
import com.calvono.shubaobao.R;

/**
 * Shows a web page. The address comes under "url", or under "content" as AppHelp passes it. The
 * title bar shows "title" when given, else the page's own title.
 */
public class Web extends Base {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initView();
	}

	private void initView() {
		setTopBack(clickListener);
		final String title = getIntent().getStringExtra("title");
		if (!StringUtils.isEmpty(title)) {
			setTopTitle(title);
		}
		mWebView = (WebView) findViewById(R.id.web_view);
		// Links open in this page rather than in a browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				// The title extra wins. A page title shows only when no title was passed, judged
				// by the value captured at start.
				if (StringUtils.isEmpty(title)) {
					setTopTitle(pageTitle);
				}
			}
		});
		String url = getIntent().getStringExtra("url");
		// "url" is read first; "content" is used only when "url" is absent or empty.
		if (StringUtils.isEmpty(url)) {
			url = getIntent().getStringExtra("content");
		}
		mWebView.loadUrl(url);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back:
				finishActivity();
				break;
			}
		}
	};
}
