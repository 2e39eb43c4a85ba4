/*
 * Snapshots an activity's string key, display rotation and class when constructed; matches later
 * compares another activity's toString against that saved key.
 */
package com.robotium.recorder.executor.views;

import android.app.Activity;

import java.util.Timer;

public class ActivityRecord {
	protected Class<? extends Activity> activityClass;
	protected int rotation;
	protected String title;
	String activityKey;

	final ActivityTracker owner;

	public ActivityRecord(ActivityTracker owner, Activity activity) {
		this.owner = owner;
		activityKey = activity.toString();
		rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		this.activityClass = activity.getClass();
		title = activity.toString();
		// Each new record also gives the owning tracker a fresh Timer through its static setter.
		ActivityTracker.setTimer(owner, new Timer());
	}

	public boolean matches(Activity activity) {
		return activity.toString().equals(activityKey);
	}

	public Class getActivityClass() {
		return activityClass;
	}

	public String getTitle() {
		return title;
	}
}
