/*
 * Toggles the recorder's paused flag when the broadcast arrives, and copies the new value into
 * TimeTracker.
 */
package com.robotium.recorder.executor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.robotium.recorder.executor.naming.TimeTracker;

class RecorderReceiver extends BroadcastReceiver {

    final ExecutorRecorder recorder;

    RecorderReceiver(ExecutorRecorder recorder) {
        this.recorder = recorder;
    }

    public void onReceive(Context context, Intent intent) {
        boolean wasToggled = ExecutorRecorder.toggled;
        // Flips the paused state; when toggled, recording is always resumed
        if (!wasToggled && !ExecutorRecorder.isPaused(recorder))
            ExecutorRecorder.setPaused(recorder, true);
        else
            ExecutorRecorder.setPaused(recorder, false);
        // Propagated after the flag is updated, so TimeTracker always receives the value just
        // stored.
        TimeTracker.setPaused(ExecutorRecorder.isPaused(recorder));
    }
}
