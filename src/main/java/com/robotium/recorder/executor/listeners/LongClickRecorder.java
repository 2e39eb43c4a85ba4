package com.robotium.recorder.executor.listeners;

import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import com.robotium.recorder.executor.naming.TimeTracker;
import com.robotium.recorder.executor.writer.EventWriter;

public class LongClickRecorder extends ViewDescriber implements OnLongClickListener, Recordable {

	protected OnLongClickListener delegate;
	private View view;
	private static final String[] strings;
	
	static {
		// XOR-decode the string table
		String[] encoded = { "d~\u0007x\u0014dx\nt\u0018fG\u0000z ", "d~\u0007x\u0014dx\nt\u0018fG\u0000z " };
		String[] decoded = new String[2];
		for (int n = 0; n < encoded.length; n++) {
			char[] cs = encoded[n].toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 8;
					break;
				case 1:
					mask = 17;
					break;
				case 2:
					mask = 105;
					break;
				case 3:
					mask = 31;
					break;
				default:
					mask = 87;
					break;
				}
				cs[i] = (char) (cs[i] ^ mask);
				i++;
			} while (i < cs.length);
			decoded[n] = new String(cs).intern();
		}
		strings = decoded;
	}

	public LongClickRecorder(EventWriter writer, View view,
			OnLongClickListener delegate) {
		super(writer);
		this.view = view;
		this.delegate = delegate;
	}

	@Override
	public boolean onLongClick(View v) {
		int guard = TouchEventRecorder.guardFlag;
		boolean recordingFlag = getRecordingFlag();
		boolean recording = isRecording();
		boolean handled = true;
		if (guard == 0 && !recording) {
			setRecording(true);
			try {
				if (guard == 0) {
					if (v instanceof ViewGroup) {
						writer.record(strings[1], v, describeView(TimeTracker.findTargetView((ViewGroup) v)));
					} else
						writer.record(strings[0], v, describeView(v));
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		if (guard != 0)
			return recording;
		if (!recordingFlag)
			try {
				if (delegate != null)
					handled = delegate.onLongClick(view);
			} catch (final Exception e) {
				throw e;
			}
		setRecording(false);
		return handled;
	}

}
