package com.robotium.recorder.executor.listeners;

import android.view.View;
import android.view.View.OnClickListener;

import com.robotium.recorder.executor.naming.TimeTracker;
import com.robotium.recorder.executor.views.DialogHolder;
import com.robotium.recorder.executor.writer.EventWriter;

public class RecordingClickListener extends ViewDescriber implements OnClickListener, Recordable {
	
	protected OnClickListener listener;
	private View view;
	protected DialogHolder dialogHolder;
	private static final String EVENT_KEY = decode("\u001f\u0019>\u007fY3\u001b\u0001uW\u000b");
	
	
	public RecordingClickListener(EventWriter writer, View view,
			DialogHolder dialogHolder, OnClickListener listener) {
		super(writer);
		this.view = view;
		this.dialogHolder = dialogHolder;
		this.listener = listener;
	}

	@Override
	public void onClick(View clickedView) {
		boolean recordingFlag = getRecordingFlag();		
	    
		if (!isRecording()) {
			try {
				long elapsedTime = System.currentTimeMillis() - TimeTracker.getLastEventTime();
				
				if (!TimeTracker.paused && !TimeTracker.menuVisible) {
					// only clicks spaced further apart than the event interval are written
					if (elapsedTime > TimeTracker.getMinEventInterval()) {
						writer.record(EVENT_KEY, clickedView, describeView(clickedView));
					}
					TimeTracker.setLastEventTime(System.currentTimeMillis());
				}
				dialogHolder.setLastKeyCode(-1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			if (!recordingFlag && listener != null) {
				listener.onClick(view);
			}
		} catch (Exception e) {
			throw e;
		}
		setRecording(false);
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 124;
					break;
				case 1:
					key = 117;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 28;
					break;
				default:
					key = 50;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
