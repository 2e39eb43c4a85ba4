/*
 * Wraps a window's current callback in a RecordingWindowCallback so its window events reach the
 * recorder, as a Runnable so the caller picks the thread that applies it.
 */
package com.robotium.recorder.executor.window;

import android.view.Window;

import com.robotium.recorder.executor.listeners.RecordingWindowCallback;
import com.robotium.recorder.executor.listeners.ViewDescriber;
import com.robotium.recorder.executor.views.DialogHolder;
import com.robotium.recorder.executor.writer.EventWriter;

public class WindowCallbackInstaller implements Runnable{


    protected Window window;
    protected EventWriter writer;
    protected DialogHolder dialogHolder;
    public static boolean instrumented = false;

    public WindowCallbackInstaller(Window window, EventWriter writer, DialogHolder dialogHolder){
        this.window = window;
        this.writer = writer;
        this.dialogHolder = dialogHolder;
        // Each installer built while the static instrumented flag is set raises
        // ViewDescriber.counter, even if run never happens.
        if(instrumented){
            ViewDescriber.counter++;
        }
    }

    public void run(){
        try{
            Window.Callback callback = this.window.getCallback();

            // This check stops a second run on the same window from stacking another recording
            // wrapper.
            if (!(callback instanceof RecordingWindowCallback)) {
                RecordingWindowCallback recordingCallback = new RecordingWindowCallback(this.writer, this.dialogHolder, callback);
                this.window.setCallback(recordingCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
