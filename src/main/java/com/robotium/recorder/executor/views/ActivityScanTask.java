package com.robotium.recorder.executor.views;

import android.app.Activity;

import java.util.TimerTask;

/**
 * Wraps the views of the top activity again, so that rows and views added later are recorded too.
 */
class ActivityScanTask extends TimerTask {
	final ActivityTracker tracker;

	ActivityScanTask(ActivityTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		if (tracker.isEnabled()) {
			cancel();
			return;
		}
		Activity activity = tracker.getTopActivity();
		if (activity != null)
			tracker.notifyActivity(activity);
	}
}
