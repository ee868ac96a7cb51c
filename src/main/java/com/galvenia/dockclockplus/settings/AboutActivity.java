/*
 * Shows a bundled HTML about page in a WebView, opened with a fade transition and drawn on a dark
 * grey background.
 */
package com.galvenia.dockclockplus.settings;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvenia.dockclockplus.R;

public class AboutActivity extends Activity {

	private static final String ABOUT_ASSET = "file:///android_asset/about.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		setContentView(R.layout.about_dialog);
		WebView wv = (WebView) findViewById(R.id.webview);
		wv.setBackgroundColor(0xff222222);
		// A plain WebViewClient keeps any link that is followed loading inside this WebView.
		wv.setWebViewClient(new WebViewClient());
		wv.loadUrl(ABOUT_ASSET);
	}

}
