/*
 * Gives each recorder its writer, a per-instance recording flag that guards against re-entry and a
 * static flag shared by all recorders. It also turns views and dialogs into the text recorded with
 * a step.
 */
package com.robotium.recorder.executor.listeners;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.robotium.recorder.executor.naming.TimeTracker;
import com.robotium.recorder.executor.writer.EventWriter;

/**
 * Base of the recorders: the writer they record to, their recording flag and the descriptions of views and dialogs.
 */
public class ViewDescriber {

	public static int counter;
	/**
	 * Shared by all recorders; getRecordingFlag returns it, and BackKeyDismissRecorder skips
	 * calling the app's listener while it is true.
	 */
	private static boolean enabled;

	protected EventWriter writer;
	private boolean recording;

	public ViewDescriber(EventWriter writer) {
		this.writer = writer;
	}

	public boolean isRecording() {
		return recording;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	public static void setEnabled(boolean enabled) {
		ViewDescriber.enabled = enabled;
	}

	public static boolean getRecordingFlag() {
		return enabled;
	}

	/**
	 * Descriptions are tried in order: the TextView's own text, the first non-empty TextView
	 * inside a group, the content description, then the simple class name. For example, a layout
	 * holding an empty label and an OK button gives OK.
	 */
	public static String describeView(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		if (view instanceof ViewGroup) {
			View target = TimeTracker.findTargetView((ViewGroup) view);
			if (target != null)
				return ((TextView) target).getText().toString();
		}
		if (view.getContentDescription() != null)
			return view.getContentDescription().toString();
		return view.getClass().getSimpleName();
	}

	public String getDialogTitle(DialogInterface dialog) {
		if (!(dialog instanceof Dialog))
			return "";
		Dialog shown = (Dialog) dialog;
		View title = shown.findViewById(Resources.getSystem().getIdentifier("alertTitle", "id", "android"));
		if (title == null)
			title = shown.findViewById(android.R.id.title);
		return title instanceof TextView ? ((TextView) title).getText().toString() : "";
	}

	public Object getTarget() {
		return null;
	}
}
