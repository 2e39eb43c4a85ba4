package com.robotium.recorder.executor.writer;

import android.webkit.WebView;

import com.robotium.recorder.executor.listeners.ViewDescriber;
import com.robotium.recorder.executor.naming.TimeTracker;
import com.robotium.recorder.executor.pages.PageInfo;

class PageSaver implements Runnable {
	private final WebView webView;
	final EventWriter owner;

	PageSaver(EventWriter owner, WebView webView) {
		this.owner = owner;
		this.webView = webView;
	}

	@Override
	public void run() {
		int count = EventWriter.runCount;
		owner.currentPage = owner.previousPage;
		PageInfo oldPage = owner.currentPage != null ? owner.pageFinder.refresh(webView, owner.currentPage) : null;

		if (oldPage != null && !oldPage.getIdentifier().equals(owner.lastPageId)) {
			String description = owner.describe(oldPage);
			owner.record(STRINGS[2], description);
			owner.record(STRINGS[1], description);
		}
		if (oldPage != null) {
			owner.lastPageId = oldPage.getIdentifier();
		}
		PageInfo newPage = owner.pageFinder.find(webView);
		owner.currentPage = newPage;
		if (newPage != null && (oldPage == null || !oldPage.getIdentifier().equals(newPage.getIdentifier()))) {
			owner.pageDescription = owner.describeOpened(newPage);
			if (!TimeTracker.silent) {
				owner.record(STRINGS[0], owner.pageDescription);
			}
		}
		owner.previousPage = newPage;
		if (ViewDescriber.counter != 0) {
			EventWriter.runCount = count + 1;
		}
	}

	private static final String[] STRINGS;

	// Decodes the XOR-obfuscated string table.
	static {
		String[] fragments = { "\u000cf/k/\u0014u\u0011z\u000b+f!z", "\u0018k/|\u00022i\u0011z\u000b-n#h", "\u000cf/k/\u0014u\u0013m\u0005" };
		String[] strings = new String[fragments.length];
		for (int j = 0; j < fragments.length; ++j) {
			char[] charArray = fragments[j].toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 5) {
				case 0: {
					key = 123;
					break;
				}
				case 1: {
					key = 7;
					break;
				}
				case 2: {
					key = 70;
					break;
				}
				case 3: {
					key = 31;
					break;
				}
				default: {
					key = 105;
					break;
				}
				}
				charArray[index] = (char) (charArray[index] ^ key);
				++index;
			} while (index < charArray.length);
			strings[j] = new String(charArray).intern();
		}
		STRINGS = strings;
	}
}
