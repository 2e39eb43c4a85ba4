/*
 * Shared static state for the recorder: the paused flag that EventWriter checks, time stamps, the
 * last handled view, a menu flag and the WindowViewFinder that the DialogHolder constructor
 * installs. The helpers search view trees for dialogs, ancestors and labels, escape text and
 * reorder seed bytes.
 */
package com.robotium.recorder.executor.naming;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.TextView;

import com.robotium.recorder.executor.monitor.WindowViewFinder;
import com.robotium.recorder.executor.views.ViewListeners;

public class TimeTracker {
	
	public static int eventCount;
	public static boolean paused=false;
	public static long lastEventTime;

	public static View view = null;

	public static long startTime, endTime, lastTime;

	public static boolean bypass, silent;
	public static boolean menuVisible;
	public static WindowViewFinder viewFinder;

	private static final long MIN_EVENT_INTERVAL_MS = 300L;

	
	public static void setStartTime(long time) {
		startTime = time;
	}
	
	public static void setPaused(boolean paused) {
		TimeTracker.paused = paused;
	}
	
	public static View getView() {
		return view;
	}

	public static void setView(View view) {
		TimeTracker.view = view;
	}

	public static long getStartTime() {
		return startTime;
	}

	public static void setEndTime(long time) {
		endTime = time;
	}
	
	public static long getEndTime() {
		return endTime;
	}
	
	public static void setLastTime(long time) {
		lastTime = time;
	}
	
	public static long getLastTime() {
		return lastTime;
	}
	
	public static void setLastEventTime(long time) {
		lastEventTime = time;
	}
	
	public static long getLastEventTime() {
		return lastEventTime;
	}

	public static void markMenuVisibility(boolean visible) {
		menuVisible = visible;
	}

	public static long getMinEventInterval() {
		return MIN_EVENT_INTERVAL_MS;
	}

	public static Dialog getShowingDialog(Activity activity) {
		// viewFinder is null until a DialogHolder has been built, so this must not run before
		// then.
		View[] roots = viewFinder.getRootViews();
		if (roots == null)
			return null;
		for (View root : roots) {
			try {
				Window.Callback callback = ViewListeners.getWindowCallback(root);
				// A Dialog is its own window's callback, so a root whose callback is a showing
				// Dialog yields that dialog; the first match wins.
				if (callback instanceof Dialog && ((Dialog) callback).isShowing())
					return (Dialog) callback;
			} catch (Exception e) {
				// a root view without a window has no dialog
			}
		}
		return null;
	}

	public static View getDialogView(Dialog dialog) {
		return dialog.getWindow().getDecorView();
	}

	public static boolean isViewHandled(View v) {
		// Answers whether this view was the last one passed in, and remembers it; two calls with
		// one button give false, then true.
		if (v == view)
			return true;
		view = v;
		return false;
	}

	public static View findAncestor(View v, Class<?> type) {
		ViewParent parent = v.getParent();
		// The walk stops at the first parent that is not a View, such as the view root, and then
		// returns null.
		while (parent instanceof View) {
			if (type.isInstance(parent))
				return (View) parent;
			parent = parent.getParent();
		}
		return null;
	}

	public static View findTargetView(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// The search is depth-first in child order, and the group itself is never tested.
			if (child instanceof TextView && ((TextView) child).getText().length() > 0)
				return child;
			if (child instanceof ViewGroup) {
				View target = findTargetView((ViewGroup) child);
				if (target != null)
					return target;
			}
		}
		return null;
	}

	public static String escape(String text, String specials, char escapeChar) {
		StringBuilder escaped = new StringBuilder();
		for (char c : text.toCharArray()) {
			// For example, escape("a;b/", ";", '/') gives a/;b//.
			if (c == escapeChar || specials.indexOf(c) >= 0)
				escaped.append(escapeChar);
			escaped.append(c);
		}
		return escaped.toString();
	}

	// Reorders each block of seed bytes: position i takes the byte at the rank of table[i] among the table's values
	public static byte[] derive(byte[] table, byte[] seed) {
		// The copy keeps any seed bytes past the last full block, and an empty table returns it
		// unchanged.
		byte[] derived = seed.clone();
		int size = table.length;
		for (int block = 0; size > 0 && block + size <= seed.length; block += size) {
			for (int i = 0; i < size; i++) {
				int rank = 0;
				for (byte value : table)
					if (value < table[i])
						rank++;
				// With table {3, 1, 2} the ranks are 2, 0 and 1, so seed {a, b, c} becomes {c, a,
				// b}. Equal table values share a rank and repeat a byte.
				derived[block + i] = seed[block + rank];
			}
		}
		return derived;
	}
}
