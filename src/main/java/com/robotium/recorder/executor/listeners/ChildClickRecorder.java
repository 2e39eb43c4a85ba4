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
		char[] chars = ("").toCharArray();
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
		boolean submit = getRecordingFlag();
		if (!isRecording()) {
			long elapsedTime = (System.currentTimeMillis() - TimeTracker.getLastClick());
			if (elapsedTime > TimeTracker.getThreshold()) {
				if (!TimeTracker.recentlyClicked){
					if (!TimeTracker.pendingClick) {
						writer.record(logTag, v, describeView(v));
					}
				}
				TimeTracker.setLastClick(System.currentTimeMillis());

			}
		}
		if (!submit) {
			if (this.childClickListener != null) {
				return childClickListener.onChildClick(parent, v,
						groupPosition, childPosition, id);
			}
		}
		setRecording(false);
		return false;
	}
}
