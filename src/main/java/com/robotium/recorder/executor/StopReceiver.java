package com.robotium.recorder.executor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.robotium.recorder.executor.views.ActivityTracker;

class StopReceiver extends BroadcastReceiver {

	final ExecutorRecorder recorder;

	StopReceiver(ExecutorRecorder recorder) {
		this.recorder = recorder;
	}

	// Ends the session: the last text is written and registerReceivers() returns
	public void onReceive(Context context, Intent intent) {
		recorder.getWriter().flush();
		recorder.stop();
		ActivityTracker.setEnabled(true);
	}
}
