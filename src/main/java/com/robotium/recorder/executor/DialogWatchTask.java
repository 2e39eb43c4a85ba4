/*
 * Watches on a timer for a dialog showing over the recorder's top activity. The first time each
 * dialog is seen, it installs window callbacks and a show task for it on the main thread. It then
 * stores the dialog in the shared dialog holder, so later polls skip it. Once no activity or
 * holder is available and the activity tracker reports ready, the task cancels itself.
 */
package com.robotium.recorder.executor;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.robotium.recorder.executor.naming.TimeTracker;
import com.robotium.recorder.executor.views.DialogHolder;
import com.robotium.recorder.executor.window.WindowCallbackInstaller;
import com.robotium.recorder.executor.writer.EventWriter;

import java.util.TimerTask;

class DialogWatchTask extends TimerTask {

    final ExecutorRecorder recorder;
    private static final String[] lookupKeys;

    DialogWatchTask(ExecutorRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        // Reads the static flag once, so both checks below in the same run see one value.
        boolean wasToggled = ExecutorRecorder.toggled;
        Activity activity;
        DialogHolder dialogHolder;
        EventWriter eventWriter;
        try {
            activity = recorder.getActivityTracker().getTopActivity();
            dialogHolder = recorder.getDialogHolder();
            eventWriter = recorder.getWriter();
            if (activity != null && dialogHolder != null) {
                Dialog dialog = TimeTracker.getShowingDialog(activity);
                if (!wasToggled) {
                    if (dialog == null)
                        return;
                    // Identity check against the dialog already stored, so each dialog is
                    // instrumented only once.
                    if (dialog == dialogHolder.getDialog())
                        return;
                    // runOnMainSync blocks until the runnable finishes on the main thread, so the
                    // callbacks are in place before the show task runs.
                    recorder.instrumentation.runOnMainSync(new WindowCallbackInstaller(dialog.getWindow(), eventWriter, dialogHolder));
                    recorder.instrumentation.runOnMainSync(new DialogShowTask(recorder, dialog, eventWriter, dialogHolder));
                    // Stored only after both main-thread steps complete.
                    dialogHolder.setDialog(dialog);
                }
                View v = TimeTracker.getDialogView(dialog);
                if (!wasToggled) {
                    if (TimeTracker.isViewHandled(v))
                        return;
                    // Writes an event with the two fixed keys when the dialog's view is not yet
                    // handled.
                    eventWriter.record(lookupKeys[0], lookupKeys[1]);
                    return;
                }
            }
            boolean isReady = recorder.getActivityTracker().isReady();
            if (wasToggled || !isReady)
                return;
            // Reached only when there is no activity or no holder and the tracker is ready; before
            // that the task keeps polling.
            cancel();
        } catch (Exception e) {
            // Swallowing the exception matters, since an exception escaping a TimerTask stops its
            // Timer.
            e.printStackTrace();
        }
    }

    // Decodes an obfuscated string constant
    private static String decode(String text) {
        // XORs each character with a five-value mask that repeats by position, then interns the
        // result.
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 26;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 114;
                    break;
                case 3:
                    mask = 94;
                    break;
                default:
                    mask = 21;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    static {
        String[] keys = new String[2];
        keys[0] = decode("m|\u001b*Suo67tvr\u0015\nzUm\u00170");
        keys[1] = decode("/-Bn");
        lookupKeys = keys;
    }
}
