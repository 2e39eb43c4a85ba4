/*
 * Resumes recording when its broadcast arrives by clearing the recorder's paused flag and
 * TimeTracker's. EventWriter drops every line while TimeTracker.paused is true.
 */
package com.robotium.recorder.executor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.robotium.recorder.executor.naming.TimeTracker;

class StartReceiver extends BroadcastReceiver {

	final ExecutorRecorder recorder;

	StartReceiver(ExecutorRecorder recorder) {
		this.recorder = recorder;
	}

	public void onReceive(Context context, Intent intent) {
		ExecutorRecorder.setPaused(recorder, false);
		TimeTracker.setPaused(false);
	}
}
