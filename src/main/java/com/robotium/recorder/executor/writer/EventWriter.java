/*
 * Builds the session's instruction text one line per step. After every line it sends the whole
 * text so far to the Instructions service, so each intent holds all steps up to that point. Lines
 * are dropped while TimeTracker.paused is set, and they are also logged when visible is true.
 */
package com.robotium.recorder.executor.writer;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.robotium.recorder.executor.naming.TimeTracker;
import com.robotium.recorder.executor.naming.ViewNamer;
import com.robotium.recorder.executor.pages.PageFinder;
import com.robotium.recorder.executor.pages.PageInfo;

/**
 * Keeps the instruction text, one step a line, and hands it to {@link Instructions} after each step.
 */
public class EventWriter {

	public static boolean visible;
	public static int runCount;

	PageInfo currentPage;
	PageInfo previousPage;
	String lastPageId;
	String pageDescription;
	final PageFinder pageFinder = new PageFinder();

	private static final String TAG = "EventWriter";
	private static final String ROTATION_KEY = "setActivityOrientation";
	private final Context context;
	private final String out;
	private final StringBuilder text = new StringBuilder();
	private final ViewNamer namer = new ViewNamer();

	public EventWriter(Context context, Instrumentation instrumentation, String out) {
		this.context = context;
		this.out = out;
	}

	public void record(String key) {
		writeLine(key);
	}

	public void record(String key, String text) {
		writeLine(key + " " + text);
	}

	public void record(String key, View view, String description) {
		// For example, a button with no id that is first among the visible buttons, recorded with
		// key k and description Send, gives "k Button1; Send". A null view writes only the
		// description.
		writeLine(key + " " + (view == null ? description : namer.getName(view) + "; " + description));
	}

	public void record(String key, String text, View listView) {
		writeLine(key + " " + text + "; " + namer.getName(listView));
	}

	public void configure(Object value) {
		if (value != null)
			record(value.toString());
	}

	public void recordWebTouch(WebView webView) {
		// Posted to the WebView's message queue, so PageSaver runs later on that view's thread.
		webView.post(new PageSaver(this, webView));
	}

	public void recordRotation(Activity activity, int rotation) {
		record(ROTATION_KEY, String.valueOf(rotation));
	}

	public ViewNamer getNamer() {
		return namer;
	}

	/**
	 * Synchronized like writeLine, so the text cannot change while it is copied into the intent.
	 */
	public synchronized void flush() {
		Intent intent = new Intent(Instructions.STRINGS[1]);
		intent.setClass(context, Instructions.class);
		intent.putExtra(Instructions.STRINGS[2], out);
		intent.putExtra(Instructions.STRINGS[3], text.toString());
		context.startService(intent);
	}

	String describe(PageInfo page) {
		return page.getIdentifier();
	}

	String describeOpened(PageInfo page) {
		return page.getTitle() + ", " + page.getIdentifier();
	}

	private synchronized void writeLine(String line) {
		if (TimeTracker.paused)
			return;
		if (visible)
			Log.i(TAG, line);
		text.append(line).append('\n');
		// Flushing on every line hands each step to the service at once, not only at stop.
		flush();
	}
}
