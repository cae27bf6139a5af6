/*
 * Shows one guide page from the app's assets in a WebView, using the "url" extra, an optional
 * "anchor" extra and an optional find box. Its menu saves the current page to the favourites.
 */
package com.fensavo.TravelBeijingAppFree;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

//shows a page of the guide
public class TravelApp extends Activity {

	static final String ASSETS = "file:///android_asset/";
	WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		// links open in this WebView rather than in a browser
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);

		Bundle extras = getIntent().getExtras();
		String anchor = extras.getString("anchor");
		webView.loadUrl(ASSETS + extras.getString("url") + (anchor == null ? "" : "#" + anchor));
		if (extras.getBoolean("findOnPage")) webView.showFindDialog(null, true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Add to favourites");
		return true;
	}

	/**
	 * Only one menu item exists, so it is not checked. The URL minus the asset prefix is the path
	 * Favorites later opens again.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		((myApplication) getApplication()).addFavorite(webView.getUrl().substring(ASSETS.length()));
		return true;
	}
}
