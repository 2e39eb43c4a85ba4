package com.robotium.recorder.executor.listeners;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.view.KeyEvent;
import com.robotium.recorder.executor.views.DialogHolder;
import com.robotium.recorder.executor.writer.EventWriter;

public class DialogDismissRecorder extends ViewDescriber implements
		OnDismissListener {

	protected OnDismissListener dismissListener;
	protected DialogHolder dialogHolder;

	private static final String[] logTags;
	// each character is XORed with a five-character rolling key
	static {
		String[] tags = new String[2];
		char[] chars = ("\u000cBv<\\\u0014Q[!{\u0017Lx\u001cu8Op;\u007f").toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0: chars[i] = (char) (chars[i] ^ '{'); break;
			case 1: chars[i] = (char) (chars[i] ^ '#'); break;
			case 2: chars[i] = (char) (chars[i] ^ '\u001f'); break;
			case 3: chars[i] = (char) (chars[i] ^ 'H'); break;
			default: chars[i] = (char) (chars[i] ^ '\u001a');
			}
		}
		tags[0] = (new String(chars)).intern();
		chars = ("\u0018Op;\u007f?J~$u\u001ctv<r9B|#").toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0: chars[i] = (char) (chars[i] ^ '{'); break;
			case 1: chars[i] = (char) (chars[i] ^ '#'); break;
			case 2: chars[i] = (char) (chars[i] ^ '\u001f'); break;
			case 3: chars[i] = (char) (chars[i] ^ 'H'); break;
			default: chars[i] = (char) (chars[i] ^ '\u001a');
			}
		}
		tags[1] = (new String(chars)).intern();
		logTags = tags;
	}

	
	public DialogDismissRecorder(EventWriter eventWriter, DialogHolder holder,
			OnDismissListener listener) {
		super(eventWriter);
		this.dismissListener = listener;
		this.dialogHolder = holder;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		boolean recordingFlag = getRecordingFlag();
		if (!isRecording()) {
			setRecording(true);

			try {
				dialogHolder.setDialog(null);
				String dialogTitle = getDialogTitle(dialog);
				if (dialogHolder.getLastKeyCode() == KeyEvent.KEYCODE_BACK) {
					writer.record(logTags[1], dialogTitle);
					dialogHolder.setLastKeyCode(-1);
				} else {
					writer.record(logTags[0], dialogTitle);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (!recordingFlag) {
			if (this.dismissListener != null) {
				dismissListener.onDismiss(dialog);
			}

		}
		setRecording(false);
	}

}
