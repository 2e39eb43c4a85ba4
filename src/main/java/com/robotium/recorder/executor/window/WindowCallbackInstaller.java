package com.robotium.recorder.executor.window;

import android.view.Window;

import com.robotium.recorder.executor.listeners.RecordingWindowCallback;
import com.robotium.recorder.executor.listeners.ViewDescriber;
import com.robotium.recorder.executor.views.DialogHolder;
import com.robotium.recorder.executor.writer.EventWriter;

public class WindowCallbackInstaller implements Runnable{


    protected Window window;
    protected EventWriter writer;
    protected DialogHolder overlay;
    public static boolean instrumented = false;

    public WindowCallbackInstaller(Window paramWindow, EventWriter paramEventWriter, DialogHolder overlay){
        this.window = paramWindow;
        this.writer = paramEventWriter;
        this.overlay = overlay;
        if(instrumented){
            ViewDescriber.counter++;
        }
    }

    public void run(){
        try{
            Window.Callback callback = this.window.getCallback();

            if (!(callback instanceof RecordingWindowCallback)) {
                RecordingWindowCallback recordingCallback = new RecordingWindowCallback(this.writer, this.overlay, callback);
                this.window.setCallback(recordingCallback);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}
