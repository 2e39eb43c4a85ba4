/*
 * Checks the broadcast controls of a recording session on the one-button app. A toggle broadcast
 * pauses and resumes recording, and the start broadcast resumes a session created paused. Values
 * given at start are written as lines of their own, and a visible recorder logs each step.
 * clickTwice clicks, sends the given broadcast, clicks again and returns every line that stop
 * produces.
 */
package com.robotium.recorder.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.robotium.recorder.executor.example.ButtonActivity;
import com.robotium.recorder.executor.writer.EventWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class SessionControlTest {

	private HostSession session;
	private ButtonActivity app;

	private List<String> clickTwice(Class<? extends android.content.BroadcastReceiver> between) throws Exception {
		app = (ButtonActivity) session.activity();
		session.act(() -> app.button.performClick());
		session.send(between);
		session.act(() -> app.button.performClick());
		return Arrays.asList(session.stop().split("\n"));
	}

	@Test
	public void toggleBroadcastsPauseAndResumeAndStopEndsTheSession() throws Exception {
		session = new HostSession().start(ButtonActivity.class, false);
		// Sent once before clickTwice, this toggle pauses recording, so the first click goes
		// unrecorded; the second toggle resumes recording before the second click.
		session.send(RecorderReceiver.class);
		List<String> steps = clickTwice(RecorderReceiver.class);

		assertEquals(2, app.clicks);
		assertEquals(3, steps.size());
		assertTrue(steps.get(2).endsWith(" Button1; Send"));
		// Stopping must also end the receivers' thread.
		assertFalse(session.receivers.isAlive());
	}

	@Test
	public void theStartBroadcastResumesARecorderCreatedPaused() throws Exception {
		session = new HostSession().start(ButtonActivity.class, true);
		List<String> steps = clickTwice(StartReceiver.class);

		assertEquals(2, app.clicks);
		assertEquals(1, steps.stream().filter(s -> s.endsWith(" Button1; Send")).count());
		assertTrue(steps.get(steps.size() - 1).endsWith(" Button1; Send"));
	}

	@Test
	public void givenValuesAreStepsAndAVisibleRecorderLogsEachStep() throws Exception {
		session = new HostSession().start(ButtonActivity.class, new StringBuilder("session value"), 42, true, false);
		app = (ButtonActivity) session.activity();
		session.act(() -> app.button.performClick());
		List<String> steps = Arrays.asList(session.stop().split("\n"));
		// EventWriter.visible is static, so it is cleared before the assertions; a failing
		// assertion then cannot leave it set for later tests.
		EventWriter.visible = false;

		assertTrue(steps.contains("session value") && steps.contains("42"));
		String click = steps.get(steps.size() - 1);
		assertTrue(click.endsWith(" Button1; Send"));
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals(click)));
	}
}
