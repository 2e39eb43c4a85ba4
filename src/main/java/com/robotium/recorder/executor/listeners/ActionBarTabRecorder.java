package com.robotium.recorder.executor.listeners;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.FragmentTransaction;
import android.os.Build;
import com.robotium.recorder.executor.naming.TimeTracker;
import com.robotium.recorder.executor.views.ActionBarTabs;
import com.robotium.recorder.executor.writer.EventWriter;

public class ActionBarTabRecorder extends ViewDescriber implements TabListener,
		Recordable {
	protected TabListener tabListener;
	protected int tabIndex;

	public ActionBarTabRecorder(EventWriter writer, ActionBar actionBar,
			int tabIndex) {
		super(writer);
		try {
			this.tabIndex = tabIndex;
			tabListener = ActionBarTabs.findTabListener(actionBar, tabIndex);
			actionBar.getTabAt(tabIndex).setTabListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		String tabDescription = Integer.toString(tabIndex) + strings[0] + strings[2]
				+ tab.getText();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			writer.record(strings[3], tabDescription);
		} else {
			long differenceTime = System.currentTimeMillis()
					- TimeTracker.getLastTime();
			if (differenceTime > TimeTracker.getMinEventInterval()) {
				writer.record(strings[1], null, tab.getText()
						.toString());
				writer.record(strings[4], null, tab.getText()
						.toString());
			}
		}
		if (tabListener != null)
			tabListener.onTabSelected(tab, ft);
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		if (tabListener != null)
			tabListener.onTabUnselected(tab, ft);
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
		if (tabListener != null)
			tabListener.onTabReselected(tab, ft);
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 6;
				break;
			case 1:
				key = 85;
				break;
			case 2:
				key = 6;
				break;
			case 3:
				key = 108;
				break;
			default:
				key = 27;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	private static final String[] strings;
	static {
		String[] decoded = new String[5];
		decoded[0] = decode("=");
		decoded[1] = decode("e9o\u000fpI;G\u000foo:h.zt\u0001g\u000e");
		decoded[2] = decode("&");
		decoded[3] = decode("e9o\u000fpI;G\u000foo:h.zt\u0001g\u000e");
		decoded[4] = decode("q4o\u0018]i'R\u0009cr");
		strings = decoded;
	}
}
