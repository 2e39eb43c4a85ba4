package com.robotium.recorder.executor.listeners;

import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import com.robotium.recorder.executor.writer.EventWriter;

public class RatingBarRecorder extends ViewDescriber implements OnRatingBarChangeListener, Recordable {

	protected OnRatingBarChangeListener delegate;
	private RatingBar ratingBar;
	private static final String[] strings;

	static {
		// XOR-decode the string table
		String[] encoded = { "!a", "6a", "i$T\u0007iu&R2hi\u0003A%" };
		String[] decoded = new String[3];
		for (int n = 0; n < encoded.length; n++) {
			char[] cs = encoded[n].toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 26;
					break;
				case 1:
					mask = 65;
					break;
				case 2:
					mask = 32;
					break;
				case 3:
					mask = 87;
					break;
				default:
					mask = 27;
					break;
				}
				cs[i] = (char) (cs[i] ^ mask);
				i++;
			} while (i < cs.length);
			decoded[n] = new String(cs).intern();
		}
		strings = decoded;
	}

	public RatingBarRecorder(EventWriter writer, RatingBar ratingbar, OnRatingBarChangeListener delegate) {
		super(writer);
		this.ratingBar = ratingbar;
		this.delegate = delegate;
	}

	@Override
	public Object getTarget() {
		return delegate;
	}

	@Override
	public void onRatingChanged(RatingBar ratingbar, float rating, boolean fromUser) {
		int guard = TouchEventRecorder.guardFlag;
		boolean recordingFlag = getRecordingFlag();
		boolean recording = isRecording();
		if (guard == 0 && !recording) {
			setRecording(true);
			if (guard == 0 && fromUser)
				try {
					String description = describeView(ratingbar);
					writer.record(strings[2],
							(String.valueOf((int) rating) + strings[1]
									+ writer.getNamer().getName(ratingbar) + strings[0] + description));
				} catch (final Exception e) {
					e.printStackTrace();
				}
		}
		if (guard == 0 && !recordingFlag)
			try {
				if (delegate != null)
					delegate.onRatingChanged(this.ratingBar, rating, fromUser);
			} catch (final Exception e) {
				throw e;
			}
		setRecording(false);
	}

}
