/*
 * Starts a session on the one-button app and, on the main thread, asks the view finder for the
 * root views, the decor view, the buttons and the last drawn button. It then shows a popup
 * anchored to the button and asks the recorder which view the popup belongs to. Results go into an
 * array that the lambda fills, and the checks run only after the session has stopped.
 */
package com.robotium.recorder.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.robotium.recorder.executor.example.ButtonActivity;
import com.robotium.recorder.executor.monitor.WindowViewFinder;
import com.robotium.recorder.executor.naming.TimeTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class LookupTest {

	@Test
	public void theFinderGivesTheShownWindowsViewsAndThePopupAnchor() throws Exception {
		HostSession session = new HostSession().start(ButtonActivity.class, false);
		ButtonActivity app = (ButtonActivity) session.activity();
		WindowViewFinder finder = TimeTracker.viewFinder;
		// Slots in call order: the root list, the decor view, the buttons, the last drawn button,
		// and the popup lookup's result or its exception.
		Object[] found = new Object[5];
		session.onMain(() -> {
			View[] roots = finder.getRootViews();
			found[0] = Arrays.asList(roots);
			found[1] = finder.findDecorView(roots);
			ArrayList<Button> buttons = finder.getViewsOfType(Button.class);
			found[2] = buttons;
			found[3] = finder.getLastDrawnView(buttons);
			PopupWindow popup = new PopupWindow(new TextView(app), 100, 50);
			popup.showAsDropDown(app.button);
			try {
				found[4] = session.recorder.findPopupView(popup);
			} catch (Exception e) {
				found[4] = e;
			}
			popup.dismiss();
		});
		session.stop();

		View decor = app.getWindow().getDecorView();
		assertTrue(((List<?>) found[0]).contains(decor));
		assertSame(decor, found[1]);
		assertEquals(Arrays.asList(app.button), found[2]);
		assertSame(app.button, found[3]);
		assertSame(app.button, found[4]);
	}
}
