package com.robotium.recorder.executor.listeners;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import com.robotium.recorder.executor.naming.TimeTracker;
import com.robotium.recorder.executor.writer.EventWriter;

public class ChildClickRecorder extends ViewDescriber implements
		OnChildClickListener {
	ExpandableListView expandableList;


	private static final String logTag;
	// each character is XORed with a five-character rolling key
	static {
		char[] chars = ("\u0019\u001c2\u0006N5\u001e\r\u000c@\r").toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0: chars[i] = (char) (chars[i] ^ 'z'); break;
			case 1: chars[i] = (char) (chars[i] ^ 'p'); break;
			case 2: chars[i] = (char) (chars[i] ^ '['); break;
			case 3: chars[i] = (char) (chars[i] ^ 'e'); break;
			default: chars[i] = (char) (chars[i] ^ '%');
			}
		}
		logTag = (new String(chars)).intern();
	}
	
	public ChildClickRecorder(EventWriter eventWriter,
			OnChildClickListener listener) {
		super(eventWriter);
		this.childClickListener = listener;
	}

	protected OnChildClickListener childClickListener;

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		boolean recordingFlag = getRecordingFlag();
		if (!isRecording()) {
			long elapsedTime = (System.currentTimeMillis() - TimeTracker.getLastEventTime());
			if (elapsedTime > TimeTracker.getMinEventInterval()) {
				if (!TimeTracker.paused){
					if (!TimeTracker.menuVisible) {
						writer.record(logTag, v, describeView(v));
					}
				}
				TimeTracker.setLastEventTime(System.currentTimeMillis());

			}
		}
		if (!recordingFlag) {
			if (this.childClickListener != null) {
				return childClickListener.onChildClick(parent, v,
						groupPosition, childPosition, id);
			}
		}
		setRecording(false);
		return false;
	}
}
