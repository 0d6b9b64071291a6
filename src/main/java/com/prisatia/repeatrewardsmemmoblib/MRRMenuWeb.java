package com.prisatia.repeatrewardsmemmoblib;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page given in the extra MERCHANTWEBPAGE.
 */
public class MRRMenuWeb extends MRRMenuNonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menuweb);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		WebView webView = (WebView) findViewById(R.id.menuweb_webview);
		// links open inside this screen
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("MERCHANTWEBPAGE"));
	}
}
