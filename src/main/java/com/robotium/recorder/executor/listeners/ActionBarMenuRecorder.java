/*
 * Passes action bar menu visibility changes to TimeTracker; the constructor only stores the writer
 * and action bar.
 */
package com.robotium.recorder.executor.listeners;

import android.app.ActionBar;
import android.app.ActionBar.OnMenuVisibilityListener;
import android.app.ActionBar.TabListener;
import com.robotium.recorder.executor.naming.TimeTracker;
import com.robotium.recorder.executor.writer.EventWriter;

public class ActionBarMenuRecorder extends ViewDescriber implements OnMenuVisibilityListener, Recordable {
	ActionBar actionBar;
	protected TabListener tabListener;
	protected int tabIndex;

	public ActionBarMenuRecorder(EventWriter writer, ActionBar actionBar) {
		super(writer);
		this.actionBar = actionBar;
	}

	@Override
	public void onMenuVisibilityChanged(boolean visible) {
		// The flag goes through unchanged, and no event is written to the writer here.
		TimeTracker.markMenuVisibility(visible);
	}


}
