/*
 * Drives the screen app through dialogs, key presses, taps, drags, action bar tabs, the overflow
 * menu, a second activity, rotations and web page touches, then checks the recorded step lines.
 * Each test calls start, acts through session.act and calls stop, which ends the session and
 * returns the lines after the first two. Steps are compared by their ending text and by their
 * keys, the text before a line's first space. This shows which steps share a key and which differ.
 */
package com.robotium.recorder.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;

import com.robotium.recorder.executor.example.ButtonActivity;
import com.robotium.recorder.executor.example.ScreenActivity;
import com.robotium.recorder.executor.naming.TimeTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(qualifiers = "w360dp-h900dp")
public class ScreenRecordingTest {

	private HostSession session;
	private ScreenActivity app;
	private View decor;

	private void start() throws Exception {
		session = new HostSession().start(ScreenActivity.class, false);
		app = (ScreenActivity) session.activity();
		decor = app.getWindow().getDecorView();
	}

	/** The steps recorded after the first activity's. */
	private List<String> stop() throws Exception {
		// Dropping the first two lines makes index 0 the first step the test itself caused.
		List<String> lines = Arrays.asList(session.stop().split("\n"));
		return lines.subList(2, lines.size());
	}

	@Test
	public void dialogsAreRecordedWhenShownAndWhenClosed() throws Exception {
		start();
		session.act(() -> app.dialogButton.performClick());
		Thread.sleep(1000);
		Dialog first = app.dialog;
		session.act(() -> first.findViewById(android.R.id.button1).performClick());
		session.act(() -> app.dialogButton.performClick());
		Thread.sleep(1000);
		View second = app.dialog.getWindow().getDecorView();
		session.act(() -> press(second, KeyEvent.KEYCODE_BACK));
		List<String> steps = stop();

		// Steps 0 and 4 are the dialog button clicks, steps 1 and 5 match each other, and step 2
		// is the OK button. Steps 3, 7 and 8 end with the dialog's title. Steps 1, 3, 6, 7 and 8
		// all have different keys.
		assertEquals(9, steps.size());
		assertTrue(steps.get(0).endsWith("; Dialog") && steps.get(4).equals(steps.get(0)));
		assertEquals(steps.get(1), steps.get(5));
		assertTrue(steps.get(2).endsWith(" button1; OK"));
		String dismissed = steps.get(3), back = steps.get(6), cancelled = steps.get(7), closedByBack = steps.get(8);
		assertTrue(dismissed.endsWith(" Question") && cancelled.endsWith(" Question") && closedByBack.endsWith(" Question"));
		assertEquals(5, keys(steps.get(1), dismissed, back, cancelled, closedByBack));
	}

	@Test
	public void keysTapsAndDragsOnTheWindowAreRecorded() throws Exception {
		start();
		session.act(() -> press(decor, KeyEvent.KEYCODE_MENU));
		session.act(() -> touch(decor, 100, 800, 100, 800, 0));
		session.act(() -> touch(decor, 50, 700, 250, 750, 5));
		int[] button = new int[2];
		app.nextButton.getLocationInWindow(button);
		// Touching 10 pixels inside the button's window position hits the button, so the step
		// names Button2 rather than coordinates.
		session.act(() -> touch(decor, button[0] + 10, button[1] + 10, button[0] + 10, button[1] + 10, 0));
		session.act(() -> press(decor, KeyEvent.KEYCODE_BACK));
		List<String> steps = stop();

		// There is one step each for the menu key, the tap, the drag's start and end, the button
		// tap and the back key. No two of the six share a key.
		assertEquals(6, steps.size());
		assertTrue(steps.get(1).endsWith(" 100.0, 800.0"));
		assertTrue(steps.get(2).endsWith(" 50.0, 700.0") && steps.get(3).endsWith(" 250.0, 750.0"));
		assertTrue(steps.get(4).endsWith(" Button2; Next"));
		assertEquals(6, keys(steps.toArray(new String[0])));
	}

	@Test
	public void actionBarTabsAndTheOverflowMenuAreFollowed() throws Exception {
		start();
		ActionBar bar = app.getActionBar();
		session.act(() -> bar.selectTab(bar.getTabAt(1)));
		// what the window calls when the action bar's overflow menu opens and closes
		session.act(() -> app.onMenuOpened(Window.FEATURE_ACTION_BAR, null));
		// Sampled while the menu is open; the later check expects the flag to be false once the
		// panel has closed.
		boolean menuOpen = TimeTracker.menuVisible;
		session.act(() -> app.onPanelClosed(Window.FEATURE_ACTION_BAR, null));
		List<String> steps = stop();

		assertTrue(app.calls.toString().endsWith("selected Two "));
		// Selecting tab Two gives two steps that both end with the tab text, and the app's own tab
		// listener still ran.
		assertEquals(2, steps.size());
		assertTrue(steps.get(0).endsWith(" Two") && steps.get(1).endsWith(" Two"));
		assertTrue(menuOpen);
		assertFalse(TimeTracker.menuVisible);
	}

	@Test
	public void aNewActivityAndARotationAreRecorded() throws Exception {
		start();
		session.register(ButtonActivity.class);
		session.act(() -> app.nextButton.performClick());
		// Robolectric only records the intent that the click started, so the test starts that
		// activity itself through instrumentation and waits for it by class name.
		Intent next = shadowOf(app).getNextStartedActivity().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		session.instrumentation.startActivitySync(next);
		session.await(ButtonActivity.class.getName());
		// as a device does, a rotation makes the activity anew; the step comes with the activity after the rotated one
		Display display = app.getWindowManager().getDefaultDisplay();
		for (int rotation : new int[] { Surface.ROTATION_90, Surface.ROTATION_0 }) {
			Thread.sleep(500);
			shadowOf(display).setRotation(rotation);
			session.act(() -> session.activity().recreate());
		}
		List<String> steps = stop();

		assertTrue(steps.get(1).endsWith(" " + ButtonActivity.class.getName()));
		String rotated = steps.get(2);
		assertTrue(rotated.endsWith(" " + Surface.ROTATION_90));
		assertEquals(2, keys(steps.get(1), rotated));
	}

	@Test
	public void aTouchedWebPageIsRecorded() throws Exception {
		start();
		session.act(() -> touch(app.webView, 10, 10, 10, 10, 0));
		session.act(() -> touch(app.webView, 10, 10, 10, 10, 0));
		List<String> steps = stop();

		// The first line ends with the page address after a comma. Each touch gives a line ending
		// with the address after a space, and all three keys differ.
		assertEquals(3, steps.size());
		assertTrue(steps.get(0).endsWith(", " + ScreenActivity.PAGE));
		assertTrue(steps.get(1).endsWith(" " + ScreenActivity.PAGE) && steps.get(2).endsWith(" " + ScreenActivity.PAGE));
		assertEquals(3, keys(steps.toArray(new String[0])));
	}

	/**
	 * Takes each line's text up to its first space, or the whole line when it has none, and counts
	 * the distinct values. For example, "a x", "a y" and "b" give 2.
	 */
	private static long keys(String... steps) {
		return Arrays.stream(steps).map(s -> s.substring(0, s.indexOf(' ') < 0 ? s.length() : s.indexOf(' '))).distinct().count();
	}

	private static void press(View view, int keyCode) {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** A touch from one point to another with the given number of moves between. */
	private static void touch(View view, float x, float y, float toX, float toY, int moves) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moves are spread evenly. From (50, 700) to (250, 750) with 5 moves gives (90, 710),
		// (130, 720) and so on up to (250, 750), 1 ms apart, and the up event comes at now + 6.
		// With 0 moves the loop body and its division never run.
		for (int i = 1; i <= moves; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + i, MotionEvent.ACTION_MOVE,
					x + (toX - x) * i / moves, y + (toY - y) * i / moves, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + moves + 1, MotionEvent.ACTION_UP, toX, toY, 0));
	}
}
