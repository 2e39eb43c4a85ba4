/*
 * Drives each widget of the widget app as a user would, then checks what the recorder writes and
 * that the app's own listeners still run. drive does every action in a fixed order and returns the
 * lines after the activity's line. The first test checks each line and which lines share a key.
 * The second checks that a session started paused records nothing. The third checks that a
 * describer already marked as recording lets the next event go straight to the app.
 */
package com.robotium.recorder.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.robotium.recorder.executor.example.WidgetActivity;
import com.robotium.recorder.executor.listeners.ViewDescriber;
import com.robotium.recorder.executor.views.ViewListeners;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(qualifiers = "w360dp-h900dp")
public class WidgetRecordingTest {

	/**
	 * The app's call log after drive in either mode. Doubled words come from actions done twice,
	 * such as the two long clicks on the menu view and the two editor actions.
	 */
	private static final String ALL_CALLS = "click long menu menu checked start progress stop rating action action item group group child ";
	private WidgetActivity app;
	private boolean longClickTaken;

	@Test
	public void eachWidgetActionIsRecordedOnceAndTheAppStillHearsIt() throws Exception {
		List<String> steps = drive(false);
		assertEquals(ALL_CALLS, app.calls.toString());
		assertEquals(20, steps.size());
		String click = steps.get(0), longClick = steps.get(1), menu = steps.get(2), tap = steps.get(4), checked = steps.get(5),
				start = steps.get(6), progress = steps.get(7), stop = steps.get(8), rating = steps.get(9),
				replace = steps.get(10), enter = steps.get(11), search = steps.get(14), done = steps.get(15);
		assertTrue(click.endsWith(" Button1; Click"));
		assertTrue(longClick.endsWith("; Hold"));
		assertFalse(longClickTaken); // the app's listener declined it
		assertTrue(menu.endsWith("; Menu") && steps.get(3).equals(menu));
		assertTrue(tap.endsWith("; Plain"));
		assertTrue(checked.endsWith(" CheckBox1; Check"));
		assertTrue(start.endsWith(" SeekBar1") && stop.endsWith(" SeekBar1") && progress.endsWith("SeekBar1; SeekBar"));
		assertTrue(rating.endsWith("RatingBar1; RatingBar"));
		assertTrue(steps.get(13).endsWith("; ab") && search.endsWith(" EditText1; ab"));
		assertTrue(steps.get(16).endsWith("; Row") && steps.get(18).endsWith("; Group") && steps.get(19).endsWith("; Child"));
		assertTrue(steps.get(17).endsWith(" 2; Roots; ExpandableListView1"));

		// one action on several widgets: one key; different actions: different keys
		assertEquals(new HashSet<>(Arrays.asList(key(click))),
				new HashSet<>(Arrays.asList(key(tap), key(steps.get(16)), key(steps.get(18)), key(steps.get(19)))));
		assertEquals(key(longClick), key(menu));
		assertEquals(key(progress), key(rating));
		// Ten distinct keys among these ten steps means no two of them share a key.
		assertEquals(10, new HashSet<>(Arrays.asList(key(click), key(longClick), key(checked), key(start), key(progress),
				key(stop), key(replace), key(enter), key(search), key(done))).size());
	}

	@Test
	public void aRecorderCreatedPausedRecordsNoneOfThem() throws Exception {
		List<String> steps = drive(true);
		assertEquals(ALL_CALLS, app.calls.toString());
		assertEquals(0, steps.size());
	}

	@Test
	public void aRecorderStillBusyWithAnEarlierEventPassesTheNextOnToTheApp() throws Exception {
		HostSession session = new HostSession().start(WidgetActivity.class, false);
		app = (WidgetActivity) session.activity();
		((ViewDescriber) ViewListeners.getOnEditorActionListener(app.editText)).setRecording(true);
		((ViewDescriber) ViewListeners.getOnCreateContextMenuListener(app.menuView)).setRecording(true);
		session.act(() -> app.editText.onEditorAction(EditorInfo.IME_ACTION_DONE));
		session.act(() -> app.menuView.performLongClick());
		session.stop();
		assertEquals("action menu ", app.calls.toString());
	}

	/** Does each widget's action as a user would and returns the steps recorded after the activity's. */
	private List<String> drive(boolean paused) throws Exception {
		HostSession session = new HostSession().start(WidgetActivity.class, paused);
		app = (WidgetActivity) session.activity();
		session.act(() -> app.button.performClick());
		session.act(() -> longClickTaken = app.longView.performLongClick());
		session.act(() -> app.menuView.performLongClick());
		session.act(() -> app.menuView.performLongClick());
		session.act(() -> press(app.plainView, 5));
		Thread.sleep(500);
		session.act(() -> app.checkBox.performClick());
		// Using half the widget's width as x puts the touch inside the bar whatever size the
		// layout gives it.
		session.act(() -> press(app.seekBar, app.seekBar.getWidth() / 2));
		session.act(() -> press(app.ratingBar, app.ratingBar.getWidth() / 2));
		// Two appends, one character each, so the editor's text reads ab by the time the editor
		// actions arrive.
		session.act(() -> app.editText.getText().append("a"));
		session.act(() -> app.editText.getText().append("b"));
		session.act(() -> app.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
		session.act(() -> app.editText.onEditorAction(EditorInfo.IME_ACTION_DONE));
		session.act(() -> app.list.performItemClick(app.list.getChildAt(0), 0, 0));
		// The log expects positions 1, 0 and 1 to give group, group and child: once group 0 is
		// expanded, position 1 holds a child row.
		session.act(() -> app.expandable.performItemClick(app.expandable.getChildAt(1), 1, 0));
		session.act(() -> app.expandable.performItemClick(app.expandable.getChildAt(0), 0, 0));
		session.act(() -> app.expandable.performItemClick(app.expandable.getChildAt(1), 1, 0));
		List<String> lines = Arrays.asList(session.stop().split("\n"));
		// The index is that of the first line ending with the activity's class name. If stop
		// returns an empty string, split gives one empty line, the filter finds nothing, and
		// orElse("") matches that line at index 0, so subList(1, 1) is empty.
		int activityStep = lines.indexOf(lines.stream().filter(l -> l.endsWith(WidgetActivity.class.getName())).findFirst().orElse(""));
		return lines.subList(activityStep + 1, lines.size());
	}

	/**
	 * A down event and an up event at the same spot, 50 ms apart, 5 pixels from the view's top.
	 */
	private static void press(View view, float x) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
	}

	/**
	 * Text before the first space; a line with no space makes substring throw.
	 */
	private static String key(String step) {
		return step.substring(0, step.indexOf(' '));
	}
}
