/*
 * Reads a WebView's URL and title into a PageInfo, or returns null when there is no URL. refresh
 * swaps in the shown page only when its URL matches.
 */
package com.robotium.recorder.executor.pages;

import android.webkit.WebView;

public class PageFinder {

	public PageInfo find(WebView webView) {
		String url = webView.getUrl();
		return url == null ? null : new PageInfo(url, webView.getTitle());
	}

	public PageInfo refresh(WebView webView, PageInfo page) {
		PageInfo shown = find(webView);
		return shown != null && shown.getIdentifier().equals(page.getIdentifier()) ? shown : page;
	}
}
