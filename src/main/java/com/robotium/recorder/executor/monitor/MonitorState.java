/*
 * Keeps two stacks of resumed activities, one of names and one of weak references, and answers the
 * current activity from the reference on top. A daemon timer runs ActivityMonitorTask with this
 * state every 100 ms, starting at once.
 */
package com.robotium.recorder.executor.monitor;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Instrumentation.ActivityMonitor;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;
import java.util.Timer;

/**
 * Tracks the app's activities through an ActivityMonitor; the current activity is the one on top.
 */
public class MonitorState implements ActivityProvider {

	private static final long MONITOR_PERIOD_MS = 100L;
	private final ActivityMonitor monitor;
	private final Stack<String> activityStack = new Stack<String>();
	private final Stack<WeakReference<Activity>> activityReferences = new Stack<WeakReference<Activity>>();

	public MonitorState(Instrumentation instrumentation) {
		// A null filter with no result and no blocking matches every activity without stopping it
		// from starting.
		monitor = instrumentation.addMonitor((IntentFilter) null, null, false);
		new Timer(true).schedule(new ActivityMonitorTask(this), 0L, MONITOR_PERIOD_MS);
	}

	ActivityMonitor getMonitor() {
		return monitor;
	}

	public Stack<String> getActivityStack() {
		return activityStack;
	}

	synchronized void handleNewActivity(Activity activity) {
		Iterator<WeakReference<Activity>> references = activityReferences.iterator();
		while (references.hasNext()) {
			Activity known = references.next().get();
			// Drops cleared references and any earlier entry for this activity; the name stack is
			// left as it is.
			if (known == null || known == activity)
				references.remove();
		}
	}

	synchronized void handleActivityResumed(Activity activity) {
		activityStack.push(activity.toString());
		activityReferences.push(new WeakReference<Activity>(activity));
	}

	@Override
	public synchronized Activity getCurrentActivity(boolean shouldSleepFirst) {
		// Returns null when no activity has resumed or when the top activity has been collected.
		return activityReferences.isEmpty() ? null : activityReferences.peek().get();
	}
}
