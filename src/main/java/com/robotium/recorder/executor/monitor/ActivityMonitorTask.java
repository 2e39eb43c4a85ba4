/*
 * Timer task that compares the monitor's last activity with the top of a shared stack of activity
 * keys (their toString()) and reports changes to MonitorState; each run returns early when there
 * is no monitor, no activity, or that activity is already on top.
 */
package com.robotium.recorder.executor.monitor;

import android.app.Activity;

import java.util.TimerTask;

class ActivityMonitorTask extends TimerTask {
	final MonitorState state;
	
	ActivityMonitorTask(MonitorState state) {
		this.state = state;
	}
	
	@Override
	public void run() {
		Activity currentActivity;
		if (state.getMonitor() == null) {
			return;
		}
		currentActivity = state.getMonitor().getLastActivity();

		if (currentActivity == null) {
			return;
		}
		boolean onTop = (!state.getActivityStack().isEmpty() && state.getActivityStack().peek()
				.equals(currentActivity.toString()));

		// The current activity is already on top of the stack
		if (onTop) {
			return;
		}

		// Stack.remove(Object) is true only if the key sat below the top; that removal triggers
		// handleNewActivity.
		boolean newActivity = state.getActivityStack().remove(currentActivity.toString());

		if (newActivity) {
			state.handleNewActivity(currentActivity);
		}

		boolean activityHasFocus = !currentActivity.isFinishing();

		if (activityHasFocus) {
			state.handleActivityResumed(currentActivity);
		}
	}
}
