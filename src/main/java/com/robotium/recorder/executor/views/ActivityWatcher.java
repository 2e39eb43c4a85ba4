/*
 * Background loop, started by ActivityTracker.start, that blocks on the tracker's activity monitor
 * and routes each activity it reports. The first activity is recorded, gets window callbacks
 * installed on the main thread, marks the tracker ready and seeds the rotation. Later ones go to
 * onRotated on a rotation change, are skipped while finishing, or else go to onActivityChanged
 * before their window is hooked; any exception just restarts the wait.
 */
package com.robotium.recorder.executor.views;

import android.app.Activity;

import com.robotium.recorder.executor.listeners.ViewDescriber;
import com.robotium.recorder.executor.window.WindowCallbackInstaller;
import com.robotium.recorder.executor.writer.EventWriter;

class ActivityWatcher implements Runnable {
	final ActivityTracker tracker;

	ActivityWatcher(ActivityTracker tracker) {
		this.tracker = tracker;
	}

	public void run() {
		EventWriter writer = tracker.getWriter();
		DialogHolder dialogHolder = tracker.getDialogHolder();

		boolean firstActivity = true;
		int lastRotation = 0;
		
		// firstActivity keeps the loop alive before any record exists; after that an empty tracker
		// stack ends the thread.
		while (firstActivity || !tracker.isStackEmpty()) {
			try {
				Activity activity = tracker.activityMonitor.waitForActivity();
				if (activity == null) {
					continue;
				}
				ViewDescriber.setEnabled(false);

				if (!firstActivity) {
					int nrot = activity.getWindowManager().getDefaultDisplay()
							.getRotation();
					// Any rotation change, e.g. 0 to 1, is handled as a recreated activity;
					// onRotated waits for the next activity itself.
					if (nrot != lastRotation) {
						lastRotation = nrot;
						tracker.onRotated(writer, dialogHolder, activity, nrot);
						continue;
					}

					if (activity.isFinishing()) {
						continue;
					}
					tracker.onActivityChanged(writer, dialogHolder,
							activity);
					tracker.instrumentation
							.runOnMainSync(new WindowCallbackInstaller(activity
									.getWindow(), writer, dialogHolder));
				} else {
					tracker.recordActivity(writer, dialogHolder, activity);
					tracker.instrumentation
							.runOnMainSync(new WindowCallbackInstaller(activity
									.getWindow(), writer, dialogHolder));
					tracker.setReady(true);
					firstActivity = false;

					// Initialize last rotation
					lastRotation = activity.getWindowManager()
							.getDefaultDisplay().getRotation();
				}
			} catch (Exception e) {
			}
		}
	}
}
