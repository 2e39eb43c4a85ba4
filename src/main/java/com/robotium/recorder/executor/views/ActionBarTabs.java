package com.robotium.recorder.executor.views;

import android.app.ActionBar;

import com.robotium.recorder.executor.listeners.ActionBarMenuRecorder;
import com.robotium.recorder.executor.listeners.ActionBarTabRecorder;
import com.robotium.recorder.executor.naming.Reflect;
import com.robotium.recorder.executor.writer.EventWriter;

public class ActionBarTabs {

	static ActionBarMenuRecorder menuListener;

	public static ActionBar.TabListener findTabListener(ActionBar actionBar, int index) throws IllegalAccessException,
			NoSuchFieldException, ClassNotFoundException {
		ActionBar.Tab tab = actionBar.getTabAt(index);
		Class tabClass = Class.forName(STRINGS[0]);
		return new Reflect(tab).field(STRINGS[1]).ofClass(tabClass).getAs(ActionBar.TabListener.class);
	}

	public static void attachMenuListener(EventWriter writer, ActionBar actionBar) throws IllegalAccessException,
			NoSuchFieldException, ClassNotFoundException {
		if (menuListener != null) {
			actionBar.removeOnMenuVisibilityListener(menuListener);
		}
		menuListener = new ActionBarMenuRecorder(writer, actionBar);
		actionBar.addOnMenuVisibilityListener(menuListener);
		int i = 0;

		while (i < actionBar.getTabCount()) {
			actionBar.getTabAt(i);

			boolean found = findTabListener(actionBar, i) instanceof ActionBarTabRecorder;
			if (!found) {
				new ActionBarTabRecorder(writer, actionBar, i);
			}
			i++;
		}
	}

	private static final String[] STRINGS;

	// Decodes the XOR-obfuscated string table.
	static {
		String[] fragments = { "{#kG,v(t\u0006$|bo\u00079}>h\u0008!6-v\u0019cO%h\r\"o\u0008c\n\"j\re\u001d$w\"D\u0008?<\u0018g\u000b\u0004u<j", "u\u000fg\u0005!z-e\u0002" };
		String[] strings = new String[fragments.length];
		for (int j = 0; j < fragments.length; ++j) {
			char[] charArray = fragments[j].toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 5) {
				case 0: {
					key = 24;
					break;
				}
				case 1: {
					key = 76;
					break;
				}
				case 2: {
					key = 6;
					break;
				}
				case 3: {
					key = 105;
					break;
				}
				default: {
					key = 77;
					break;
				}
				}
				charArray[index] = (char) (charArray[index] ^ key);
				++index;
			} while (index < charArray.length);
			strings[j] = new String(charArray).intern();
		}
		STRINGS = strings;
		menuListener = null;
	}
}
