package com.robotium.recorder.executor.listeners;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import com.robotium.recorder.executor.naming.TimeTracker;
import com.robotium.recorder.executor.writer.EventWriter;

public class CheckedChangeRecorder extends ViewDescriber implements
		OnCheckedChangeListener, Recordable {

	public CheckedChangeRecorder(EventWriter writer, CompoundButton button,
			OnCheckedChangeListener checkedListener) {
		super(writer);
		this.button = button;
		this.checkedListener = checkedListener;
	}

	protected OnCheckedChangeListener checkedListener;

	boolean changed = false;
	CompoundButton button = null;

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		boolean recording = getRecordingFlag();
		if(!isRecording()){
			setRecording(true);	
			try {
			long differenceTime = System.currentTimeMillis()
					- TimeTracker.getLastTime();
			if (differenceTime > TimeTracker.getMinEventInterval()) {
		writer.record(strings, compoundButton, describeView(compoundButton));
		changed = true;
			}
			TimeTracker.setLastTime(System.currentTimeMillis());
			} catch (Exception e) {
				// recording failures must not block the wrapped listener
			}
		}
		if(!recording){
			if (checkedListener != null)
			checkedListener.onCheckedChanged(button, isChecked);
		}
		setRecording(false);
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 124;
				break;
			case 1:
				key = 36;
				break;
			case 2:
				key = 40;
				break;
			case 3:
				key = 8;
				break;
			default:
				key = 71;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	private static final String strings;
	static {
		strings = decode("\u0008KOo+\u0019g@m$\u0017AL[3\u001dPM");
	}
}
