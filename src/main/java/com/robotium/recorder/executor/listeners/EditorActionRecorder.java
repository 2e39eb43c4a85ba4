package com.robotium.recorder.executor.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import com.robotium.recorder.executor.writer.EventWriter;

public class EditorActionRecorder extends ViewDescriber implements
		OnEditorActionListener, Recordable {
	
	protected OnEditorActionListener listener;
	private static final String[] logTags;
	// each character is XORed with a five-character rolling key
	static {
		String[] tags = new String[2];
		char[] chars = ("*IA=|\u0009^E<l2pA7").toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0: chars[i] = (char) (chars[i] ^ 'Z'); break;
			case 1: chars[i] = (char) (chars[i] ^ ';'); break;
			case 2: chars[i] = (char) (chars[i] ^ '$'); break;
			case 3: chars[i] = (char) (chars[i] ^ 'N'); break;
			default: chars[i] = (char) (chars[i] ^ '\u000f');
			}
		}
		tags[0] = (new String(chars)).intern();
		chars = ("*IA=|\u001fUP+}\u0011^]").toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0: chars[i] = (char) (chars[i] ^ 'Z'); break;
			case 1: chars[i] = (char) (chars[i] ^ ';'); break;
			case 2: chars[i] = (char) (chars[i] ^ '$'); break;
			case 3: chars[i] = (char) (chars[i] ^ 'N'); break;
			default: chars[i] = (char) (chars[i] ^ '\u000f');
			}
		}
		tags[1] = (new String(chars)).intern();
		logTags = tags;
	}

	
	public EditorActionRecorder(EventWriter eventWriter,
			OnEditorActionListener listener) {
		super(eventWriter);
		this.listener = listener;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean returnValue = false;
		boolean recordingFlag = getRecordingFlag();
		if (!isRecording()) {
			setRecording(true);
			try {
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_GO) {
					writer.record(logTags[1],v,describeView(v));
				} else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					writer.record(logTags[0],v,describeView(v));
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!recordingFlag) {
			if (this.listener != null) {
				returnValue = listener.onEditorAction(v, actionId, event);
			}
		}
		setRecording(false);
		return returnValue;
	}


}
