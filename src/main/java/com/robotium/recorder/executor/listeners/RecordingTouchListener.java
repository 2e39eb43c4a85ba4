/*
 * Wraps an app's touch listener so that each completed touch is recorded while it still reaches
 * that listener. On release, unless the tracker is paused or a menu is showing, the capture task
 * built in the constructor runs on a new thread; the touch then goes to the wrapped listener.
 */
package com.robotium.recorder.executor.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.robotium.recorder.executor.naming.TimeTracker;
import com.robotium.recorder.executor.naming.ViewCaptureTask;
import com.robotium.recorder.executor.views.DialogHolder;
import com.robotium.recorder.executor.writer.EventWriter;

public class RecordingTouchListener extends ViewDescriber implements OnTouchListener, Recordable {
	
	protected OnTouchListener listener;
	float touchX;
	ViewCaptureTask gesture;
	protected DialogHolder dialogHolder;
	Thread pressThread;
	
	public RecordingTouchListener(EventWriter writer, View view,
			DialogHolder dialogHolder, OnTouchListener listener) {
		super(writer);
		this.dialogHolder = dialogHolder;
		this.listener = listener;
		gesture = new ViewCaptureTask(writer, view);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if(!isRecording()){
			setRecording(true);
			try {
				dialogHolder.setLastKeyCode(-1);
				
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(!TimeTracker.paused && !TimeTracker.menuVisible){            					
						// Each release starts a fresh thread, but every thread runs the same
						// capture task instance.
						pressThread = new Thread(gesture);
						pressThread.start();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		
		setRecording(false);
			
		// With no wrapped listener this returns false, so the touch is not consumed.
		return listener != null && listener.onTouch(v, event);
	}
	
}
