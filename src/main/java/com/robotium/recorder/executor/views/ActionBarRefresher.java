/*
 * Runnable that, when run, reads the activity's current action bar and hands both to the owning
 * DialogHolder's setupActionBar.
 */
package com.robotium.recorder.executor.views;

import android.app.ActionBar;
import android.app.Activity;

class ActionBarRefresher implements Runnable {
	private final Activity activity;
	final DialogHolder owner;

	ActionBarRefresher(DialogHolder owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void run() {
		ActionBar actionBar = activity.getActionBar();
		owner.setupActionBar(activity, actionBar);
	}
}
