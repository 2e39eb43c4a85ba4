package com.robotium.recorder.executor.listeners;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import com.robotium.recorder.executor.writer.EventWriter;

public class SeekBarRecorder extends ViewDescriber implements OnSeekBarChangeListener, Recordable {

	protected OnSeekBarChangeListener delegate;
	private SeekBar seekBar;
	private static final String[] strings;

	static {
		// XOR-decode the string table
		String[] encoded = { "\u0004}=e\u0015#{=t\n\u001eg;D\u0004\u0012b\u001ev\u0013", "\u0004}3g5\u0005h?|\u0008\u0019n\u000fr\u0004\u001cK=e", "L)", "\u0004l(G\u0013\u0018n.r\u0012\u0004K=e", "[)" };
		String[] decoded = new String[5];
		for (int n = 0; n < encoded.length; n++) {
			char[] cs = encoded[n].toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 119;
					break;
				case 1:
					mask = 9;
					break;
				case 2:
					mask = 92;
					break;
				case 3:
					mask = 23;
					break;
				default:
					mask = 97;
					break;
				}
				cs[i] = (char) (cs[i] ^ mask);
				i++;
			} while (i < cs.length);
			decoded[n] = new String(cs).intern();
		}
		strings = decoded;
	}

	public SeekBarRecorder(EventWriter writer, SeekBar seekBar, OnSeekBarChangeListener delegate) {
		super(writer);
		this.delegate = delegate;
		this.seekBar = seekBar;
	}

	@Override
	public Object getTarget() {
		return delegate;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int guard = TouchEventRecorder.guardFlag;
		boolean recordingFlag = getRecordingFlag();
		boolean recording = isRecording();
		if (guard == 0 && !recording) {
			setRecording(true);
			if (guard == 0 && fromUser)
				try {
					String description = describeView(seekBar);
					writer.record(strings[3],
							(String.valueOf(progress) + strings[4]
									+ writer.getNamer().getName(seekBar) + strings[2] + description));
				} catch (final Exception e) {
					e.printStackTrace();
				}
		}
		if (guard == 0 && !recordingFlag)
			try {
				if (delegate != null)
					delegate.onProgressChanged(seekBar, progress, fromUser);
			} catch (final Exception e) {
				throw e;
			}
		setRecording(false);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		int guard = TouchEventRecorder.guardFlag;
		boolean recordingFlag = getRecordingFlag();
		boolean recording = isRecording();
		if (guard == 0 && !recording)
			try {
				setRecording(true);
				try {
					writer.record(strings[0], writer.getNamer().getName(seekBar));
				} catch (final Exception e) {
					e.printStackTrace();
				}
			} catch (final Exception e) {
				throw e;
			}
		if (guard == 0 && !recordingFlag)
			try {
				if (delegate != null)
					delegate.onStartTrackingTouch(this.seekBar);
			} catch (final Exception e) {
				throw e;
			}
		setRecording(false);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int guard = TouchEventRecorder.guardFlag;
		boolean recordingFlag = getRecordingFlag();
		boolean recording = isRecording();
		if (guard == 0 && !recording)
			try {
				setRecording(true);
				try {
					writer.record(strings[1], writer.getNamer().getName(seekBar));
				} catch (final Exception e) {
					e.printStackTrace();
				}
			} catch (final Exception e) {
				throw e;
			}
		if (guard == 0 && !recordingFlag)
			try {
				if (delegate != null)
					delegate.onStopTrackingTouch(this.seekBar);
			} catch (final Exception e) {
				throw e;
			}
		setRecording(false);
	}
}
