/*
 * Keeps the session's shown dialog and last key code for the dialog and window recorders. It also
 * puts recorders that write to the shared EventWriter in place of the listeners of every view in a
 * window. notifyActivity moves the work to the main thread, wrapViews walks the tree and
 * wrapListeners picks what to wrap for each view. The constructor installs the WindowViewFinder
 * that TimeTracker and ViewNamer read.
 */
package com.robotium.recorder.executor.views;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.robotium.recorder.executor.listeners.AdapterItemClickRecorder;
import com.robotium.recorder.executor.listeners.CheckedChangeRecorder;
import com.robotium.recorder.executor.listeners.ChildClickRecorder;
import com.robotium.recorder.executor.listeners.EditorActionRecorder;
import com.robotium.recorder.executor.listeners.ExpandableGroupClickRecorder;
import com.robotium.recorder.executor.listeners.LongClickRecorder;
import com.robotium.recorder.executor.listeners.RatingBarRecorder;
import com.robotium.recorder.executor.listeners.Recordable;
import com.robotium.recorder.executor.listeners.RecordingClickListener;
import com.robotium.recorder.executor.listeners.RecordingContextMenuListener;
import com.robotium.recorder.executor.listeners.RecordingTouchListener;
import com.robotium.recorder.executor.listeners.SeekBarRecorder;
import com.robotium.recorder.executor.listeners.TextChangeRecorder;
import com.robotium.recorder.executor.listeners.TouchEventRecorder;
import com.robotium.recorder.executor.monitor.MonitorState;
import com.robotium.recorder.executor.monitor.WindowViewFinder;
import com.robotium.recorder.executor.naming.TimeTracker;
import com.robotium.recorder.executor.writer.EventWriter;

import java.util.ArrayList;

/**
 * Holds the shown dialog and the last key pressed, and wraps the listeners of a window's views with recorders.
 */
public class DialogHolder {

	private final EventWriter writer;
	private final Instrumentation instrumentation;
	private Dialog dialog;
	/**
	 * -1 means no key. RecordingWindowCallback sets the code on each key event, and
	 * BackKeyDismissRecorder resets it after recording a back-key dismissal.
	 */
	private int lastKeyCode = -1;

	public DialogHolder(EventWriter writer, Instrumentation instrumentation) {
		this.writer = writer;
		this.instrumentation = instrumentation;
		TimeTracker.viewFinder = new WindowViewFinder(new MonitorState(instrumentation));
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	public int getLastKeyCode() {
		return lastKeyCode;
	}

	public void setLastKeyCode(int keyCode) {
		this.lastKeyCode = keyCode;
	}

	public Context getContext() {
		// The context of the app under test, not the instrumentation's own.
		return instrumentation.getTargetContext();
	}

	// Called from the watcher and timer threads: the views change on the main thread, which they only post to
	public void notifyActivity(final Activity activity) throws NoSuchFieldException, ClassNotFoundException,
			IllegalAccessException {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The decor view is wrapped first and then the action bar, both inside one posted
				// runnable, so they happen in that order on the main thread.
				wrapViews(activity.getWindow().getDecorView());
				new ActionBarRefresher(DialogHolder.this, activity).run();
			}
		});
	}

	public void setupActionBar(Activity activity, ActionBar actionBar) {
		// An activity without an action bar is skipped, and failures while attaching are only
		// printed.
		if (actionBar == null)
			return;
		try {
			ActionBarTabs.attachMenuListener(writer, actionBar);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void wrapViews(View view) {
		try {
			// A failure on one view is printed and its children are still visited, so one bad
			// listener lookup does not stop the walk.
			wrapListeners(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				wrapViews(group.getChildAt(i));
		}
	}

	private void wrapListeners(View view) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
		View.OnClickListener click = ViewListeners.getOnClickListener(view);
		// Click, long-click and context-menu listeners are wrapped only when set and not already a
		// Recordable, so a second pass leaves them alone.
		if (click != null && !(click instanceof Recordable))
			view.setOnClickListener(new RecordingClickListener(writer, view, this, click));
		View.OnLongClickListener longClick = ViewListeners.getOnLongClickListener(view);
		if (longClick != null && !(longClick instanceof Recordable))
			view.setOnLongClickListener(new LongClickRecorder(writer, view, longClick));
		View.OnCreateContextMenuListener menu = ViewListeners.getOnCreateContextMenuListener(view);
		if (menu != null && !(menu instanceof Recordable))
			view.setOnCreateContextMenuListener(new RecordingContextMenuListener(writer, view, menu));
		// Any of these three listeners marks the view as covered, which keeps the fallback touch
		// recorder at the end off it.
		boolean covered = click != null || longClick != null || menu != null;

		// Only the first matching type below is handled; ExpandableListView must come before
		// AdapterView because it is one.
		if (view instanceof WebView) {
			View.OnTouchListener touch = ViewListeners.getOnTouchListener(view);
			// A WebView gets a touch recorder even when it has no touch listener, and the null
			// listener then becomes the delegate.
			if (!(touch instanceof Recordable))
				view.setOnTouchListener(new TouchEventRecorder(writer, view, touch));
		} else if (view instanceof ExpandableListView) {
			ExpandableListView list = (ExpandableListView) view;
			ExpandableListView.OnGroupClickListener group = ViewListeners.getOnGroupClickListener(list);
			// Group and child listeners are compared with the concrete recorder classes rather
			// than with Recordable.
			if (group != null && !(group instanceof ExpandableGroupClickRecorder))
				list.setOnGroupClickListener(new ExpandableGroupClickRecorder(writer, group));
			ExpandableListView.OnChildClickListener child = ViewListeners.getOnChildClickListener(list);
			if (child != null && !(child instanceof ChildClickRecorder))
				list.setOnChildClickListener(new ChildClickRecorder(writer, child));
		} else if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			AdapterView.OnItemClickListener item = list.getOnItemClickListener();
			if (item != null && !(item instanceof Recordable))
				list.setOnItemClickListener(new AdapterItemClickRecorder(writer, item));
		} else if (view instanceof CompoundButton) {
			CompoundButton button = (CompoundButton) view;
			CompoundButton.OnCheckedChangeListener checked = ViewListeners.getOnCheckedChangeListener(button);
			// Checked, seek and rating changes are wrapped even when no listener is set, and the
			// recorder then holds a null delegate.
			if (!(checked instanceof Recordable))
				button.setOnCheckedChangeListener(new CheckedChangeRecorder(writer, button, checked));
		} else if (view instanceof SeekBar) {
			SeekBar seekBar = (SeekBar) view;
			SeekBar.OnSeekBarChangeListener change = ViewListeners.getOnSeekBarChangeListener(seekBar);
			if (!(change instanceof Recordable))
				seekBar.setOnSeekBarChangeListener(new SeekBarRecorder(writer, seekBar, change));
		} else if (view instanceof RatingBar) {
			RatingBar ratingBar = (RatingBar) view;
			RatingBar.OnRatingBarChangeListener change = ViewListeners.getOnRatingBarChangeListener(ratingBar);
			if (!(change instanceof Recordable))
				ratingBar.setOnRatingBarChangeListener(new RatingBarRecorder(writer, ratingBar, change));
		} else if (view instanceof EditText) {
			EditText editText = (EditText) view;
			ArrayList<TextWatcher> watchers = ViewListeners.getTextWatchers(editText);
			// The text recorder is added rather than set, since an EditText keeps a list of
			// watchers; checking for its class prevents adding a second one.
			if (watchers == null || !ViewListeners.containsWatcherOfClass(watchers, TextChangeRecorder.class))
				editText.addTextChangedListener(new TextChangeRecorder(writer, editText));
			TextView.OnEditorActionListener action = ViewListeners.getOnEditorActionListener(editText);
			if (!(action instanceof Recordable))
				editText.setOnEditorActionListener(new EditorActionRecorder(writer, action));
		} else if (!covered && !(view instanceof ViewGroup) && ViewListeners.getOnTouchListener(view) == null) {
			view.setOnTouchListener(new RecordingTouchListener(writer, view, this, null));
		}
	}
}
