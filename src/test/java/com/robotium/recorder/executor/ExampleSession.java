/*
 * Runs one recording session end to end on a one-button activity. It checks the three lines
 * written: the app package with the SDK level, the activity class and the click.
 */
package com.robotium.recorder.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.robotium.recorder.executor.example.ButtonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The example session: the recorder on a one-button app, the button clicked once, the session stopped
 * and the decrypted instruction text printed.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ExampleSession {

	@Test
	public void recordsTheAppTheActivityAndTheClick() throws Exception {
		HostSession session = new HostSession().start(ButtonActivity.class, false);
		ButtonActivity activity = (ButtonActivity) session.activity();
		// act waits past the minimum event interval, so the click is recorded as its own step.
		session.act(() -> activity.button.performClick());
		String text = session.stop();
		System.out.println(text);

		String[] steps = text.split("\n");
		assertEquals(3, steps.length);
		assertTrue(steps[0].endsWith(" " + session.app.getPackageName() + ", " + Build.VERSION.SDK_INT));
		assertTrue(steps[1].endsWith(" " + ButtonActivity.class.getName()));
		assertTrue(steps[2].endsWith(" Button1; Send"));
		// The app's own listener ran exactly once, so the recorder passed the click on without
		// repeating it.
		assertEquals(1, activity.clicks);
	}
}
