package com.robotium.recorder.executor.listeners;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.view.KeyEvent;
import com.robotium.recorder.executor.views.DialogHolder;
import com.robotium.recorder.executor.writer.EventWriter;

public class BackKeyDismissRecorder extends ViewDescriber implements OnDismissListener {

	protected DialogHolder dialogHolder;
	protected OnDismissListener delegate;
	private static final String text;

	static {
		// XOR-decode the string
		char[] cs = "\n^\n?.-[\u0004 $\u000ee\u000c8#+S\u0006'".toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 105;
				break;
			case 1:
				mask = 50;
				break;
			case 2:
				mask = 101;
				break;
			case 3:
				mask = 76;
				break;
			default:
				mask = 75;
				break;
			}
			cs[i] = (char) (cs[i] ^ mask);
			i++;
		} while (i < cs.length);
		text = new String(cs).intern();
	}

	public BackKeyDismissRecorder(EventWriter writer, DialogHolder dialogHolder, OnDismissListener delegate) {
		super(writer);

		this.delegate = delegate;
		this.dialogHolder = dialogHolder;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		int guard = TouchEventRecorder.guardFlag;
		boolean recordingFlag = getRecordingFlag();
		boolean recording = isRecording();
		if (guard == 0 && !recording) {
			setRecording(true);

			try {
				dialogHolder.setDialog(null);
				String message = getDialogTitle(dialog);
				if (guard == 0 && dialogHolder.getLastKeyCode() == KeyEvent.KEYCODE_BACK) {
					writer.record(text, message);

					dialogHolder.setLastKeyCode(-1);
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}

		}
		if (guard == 0 && !recordingFlag) {
			try {
				if (delegate != null) {
					delegate.onDismiss(dialog);
				}
			} catch (final Exception e) {
				throw e;
			}

		}
		setRecording(false);
	}

}
