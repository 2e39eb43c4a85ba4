/*
 * Gives the current activity; MonitorState answers from its resumed-activity stack.
 */
package com.robotium.recorder.executor.monitor;

import android.app.Activity;

public interface ActivityProvider {

	Activity getCurrentActivity(boolean shouldSleepFirst);
}
