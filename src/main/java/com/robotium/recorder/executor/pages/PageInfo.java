package com.robotium.recorder.executor.pages;

/**
 * A page that a WebView shows: its URL, which identifies it, and its title.
 */
public class PageInfo {

	private final String url;
	private final String title;

	public PageInfo(String url, String title) {
		this.url = url;
		this.title = title;
	}

	public String getIdentifier() {
		return url;
	}

	public String getTitle() {
		return title;
	}
}
