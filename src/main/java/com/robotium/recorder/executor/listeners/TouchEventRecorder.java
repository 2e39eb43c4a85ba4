/*
 * Wraps a view's touch listener so that a press is written out as a web touch, then runs the
 * wrapped listener.
 */
package com.robotium.recorder.executor.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.webkit.WebView;
import com.robotium.recorder.executor.writer.EventWriter;

public class TouchEventRecorder extends ViewDescriber implements OnTouchListener, Recordable{
	static int guardFlag;
	protected OnTouchListener delegate;
	private View view;
	
	public TouchEventRecorder(EventWriter writer, View view, OnTouchListener delegate) {
		super(writer);
		this.view = view;
		this.delegate = delegate;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean result = false;
		// Read before setRecording(true), so the delegate is skipped when the flag was already set
		// on entry.
		boolean recording = getRecordingFlag();
		if (!isRecording()){
			setRecording(true);
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				// Only ACTION_DOWN is written, so a press, its moves and the release give one
				// record.
				writer.recordWebTouch((WebView)view);
			}	
		}
		if (!recording){
			if(delegate != null){
				// Gets the view given to the constructor, not the touched one; its result is
				// returned, else false.
				result = delegate.onTouch(this.view, event);
			}
		}
		setRecording(false);
		return result;	
	}

}
