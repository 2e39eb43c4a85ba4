package com.robotium.recorder.executor.listeners;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import com.robotium.recorder.executor.writer.EventWriter;

public class DialogCancelRecorder extends ViewDescriber implements OnCancelListener, Recordable {
	protected OnCancelListener listener;
	private static final String logTag;
	// each character is XORed with a five-character rolling key
	static {
		char[] chars = "Q4\u00072]^\u0011\u00000T]2".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0: chars[i] = (char) (chars[i] ^ '2'); break;
			case 1: chars[i] = (char) (chars[i] ^ 'U'); break;
			case 2: chars[i] = (char) (chars[i] ^ 'i'); break;
			case 3: chars[i] = (char) (chars[i] ^ 'Q'); break;
			default: chars[i] = (char) (chars[i] ^ '8');
			}
		}
		logTag = (new String(chars)).intern();
	}


	
	public DialogCancelRecorder(EventWriter eventWriter,
			OnCancelListener listener) {
		super(eventWriter);
		this.listener = listener;
	}


	@Override
	public Object getTarget() {
		return listener;
	}



	@Override
	public void onCancel(DialogInterface dialog) {
		boolean recordingFlag = getRecordingFlag();
		if (!isRecording()){
			setRecording(true);
			try {
				String title = getDialogTitle(dialog);
				writer.record(logTag, title);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}
		if (!recordingFlag){
			if (this.listener != null){
				listener.onCancel(dialog);
			}
			
		}
		setRecording(false);
		
	}

}
