package com.robotium.recorder.executor.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.robotium.recorder.executor.naming.TimeTracker;
import com.robotium.recorder.executor.writer.EventWriter;

public class TextChangeRecorder extends ViewDescriber implements TextWatcher {

	protected TextView textView; 

	private static final String[] strings;
	String beforeText="", recordedCommand, currentText="";
	boolean changed = false;
	
	public TextChangeRecorder(EventWriter writer, TextView textView) {
		super(writer);
		this.textView = textView;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (ListenerState.mode == 0 && changed) {
			writer.record(strings[0], recordedCommand);
		}
		setRecording(false);
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		if (ListenerState.mode == 0) {
			if(!isRecording()) {
			} else {
				return;
			}
		}

		try {

			String viewDescription = describeView(textView);

			beforeText = s.toString();
			beforeText = TimeTracker.escape(beforeText, "", '\\').replaceAll("\n", "");

			String command = "\"" + beforeText + "\"" + strings[5] + start + strings[1] + count + strings[4] + after + strings[6]
					+ writer.getNamer().getName(textView) + strings[3] + viewDescription;

			writer.record(strings[2], command);

		} catch(Exception e) {
			e.printStackTrace();
		}

	}

	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		int mode = ListenerState.mode;
		boolean recordChange;
		if (mode == 0) {
			if(!isRecording()) {
				setRecording(true);
			} else {
				return;
			}

			try {
				recordChange = !s.toString().trim().isEmpty();
			} catch(Exception e) {
				e.printStackTrace();
				return;
			}
		} else {
			recordChange = !isRecording();
		}

		try {
			changed = recordChange;
			if (recordChange) {
				String description = describeView(textView);

				currentText = s.toString();
				currentText = TimeTracker.escape(currentText, "", '\\').replaceAll("\n", "");

				recordedCommand = "\"" + currentText + "\"" + strings[8] + start + strings[11] + before + strings[9] + count 
						+ strings[10] + writer.getNamer().getName(textView) + strings[7] + description;
				if (mode == 0) {
					return;
				}
			}
			changed = false;

		} catch(Exception e) {
			e.printStackTrace();
		}

	}
	
	static {
		strings = new String[] {
				decode("RT\u000c6\u0005c_\u0000'"), decode("\u001b\u001a"), decode("E_\u0008?\u0016T_,6\u000fC"), decode("\u000c\u001a"),
				decode("\u001b\u001a"), decode("\u001b\u001a"), decode("\u001b\u001a"), decode("\u000c\u001a"),
				decode("\u001b\u001a"), decode("\u001b\u001a"), decode("\u001b\u001a"), decode("\u001b\u001a")
		};
	}

	// XORs each character with a five-step repeating mask.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 55;
				break;
			case 1:
				mask = 58;
				break;
			case 2:
				mask = 120;
				break;
			case 3:
				mask = 83;
				break;
			default:
				mask = 119;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
