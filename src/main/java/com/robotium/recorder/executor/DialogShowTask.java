/*
 * Installs recorders on a dialog's cancel and dismiss listeners, each keeping the dialog's
 * previous listener as the one it passes calls to. It then walks the dialog's decor view so that
 * DialogHolder wraps the listeners of the dialog's views. Listeners are read and replaced through
 * ViewListeners, and every recorder reports to the writer and holder given here.
 */
package com.robotium.recorder.executor;

import android.app.Dialog;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;

import com.robotium.recorder.executor.listeners.DialogCancelRecorder;
import com.robotium.recorder.executor.listeners.DialogDismissRecorder;
import com.robotium.recorder.executor.listeners.Recordable;
import com.robotium.recorder.executor.naming.TimeTracker;
import com.robotium.recorder.executor.views.DialogHolder;
import com.robotium.recorder.executor.views.ViewListeners;
import com.robotium.recorder.executor.writer.EventWriter;

/**
 * Run on the main thread for a dialog just shown: records its cancel and dismissal and wraps its views.
 */
class DialogShowTask implements Runnable {

	private final Dialog dialog;
	private final EventWriter writer;
	private final DialogHolder dialogHolder;

	DialogShowTask(ExecutorRecorder recorder, Dialog dialog, EventWriter writer, DialogHolder dialogHolder) {
		this.dialog = dialog;
		this.writer = writer;
		this.dialogHolder = dialogHolder;
	}

	@Override
	public void run() {
		try {
			OnCancelListener cancel = ViewListeners.getOnCancelListener(dialog);
			// A listener that is already a Recordable is kept, so running the task twice on one
			// dialog does not wrap one recorder in another.
			if (!(cancel instanceof Recordable)) {
				DialogCancelRecorder cancelRecorder = new DialogCancelRecorder(writer, cancel);
				if (cancel == null)
					dialog.setOnCancelListener(cancelRecorder);
				else
					ViewListeners.setOnCancelListener(dialog, cancelRecorder);
			}
			OnDismissListener dismiss = ViewListeners.getOnDismissListener(dialog);
			if (!(dismiss instanceof DialogDismissRecorder)) {
				DialogDismissRecorder dismissRecorder = new DialogDismissRecorder(writer, dialogHolder, dismiss);
				if (dismiss == null)
					dialog.setOnDismissListener(dismissRecorder);
				else
					ViewListeners.setOnDismissListener(dialog, dismissRecorder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs even when installing the listeners threw, because the catch above only prints
		// and lets control fall through.
		dialogHolder.wrapViews(TimeTracker.getDialogView(dialog));
	}
}
