/*
 * Fills the activity with a WebView that loads the intent's "url", first resolving a leading-slash
 * path against the baseurl string.
 */
package com.example.lctx;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page named by the "url" extra; a url starting with "/" is read against baseurl.
 */
public class WebScanActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web=new WebView(this);
		setContentView(web);
		String url=getIntent().getStringExtra("url");
		// Expects the "url" extra to be present. An address that begins with a scheme has no slash
		// at index 0, so it loads unchanged.
		if(url.indexOf("/")==0){
			// Example: "/Account/forget" is shown as baseurl + "Account/forget".
			url=getResources().getString(R.string.baseurl)+url.substring(1);
		}
		web.loadUrl(url);
	}
}
