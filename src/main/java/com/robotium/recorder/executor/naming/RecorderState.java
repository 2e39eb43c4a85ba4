package com.robotium.recorder.executor.naming;

import android.view.View;

public class RecorderState {
	
	public static int eventCount;
	public static boolean paused=false;
	public static long lastEventTime;

	public static View view = null;

	public static long startTime, endTime, lastTime;

	
	public static void setStartTime(long time) {
		startTime = time;
	}
	
	public static void setPaused(boolean paused) {
		RecorderState.paused = paused;
	}
	
	public static View getView() {
		return view;
	}

	public static void setView(View view) {
		RecorderState.view = view;
	}

	public static long getStartTime() {
		return startTime;
	}

	public static void setEndTime(long time) {
		endTime = time;
	}
	
	public static long getEndTime() {
		return endTime;
	}
	
	public static void setLastTime(long time) {
		lastTime = time;
	}
	
	public static long getLastTime() {
		return lastTime;
	}
	
	public static void setLastEventTime(long time) {
		lastEventTime = time;
	}
	
	public static long getLastEventTime() {
		return lastEventTime;
	}


	
}
