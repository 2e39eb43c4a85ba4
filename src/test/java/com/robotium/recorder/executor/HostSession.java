package com.robotium.recorder.executor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.robotium.recorder.executor.config.Constants;
import com.robotium.recorder.executor.naming.CipherWriter;
import com.robotium.recorder.executor.naming.TimeTracker;
import com.robotium.recorder.executor.views.ViewListeners;
import com.robotium.recorder.executor.writer.Instructions;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Does the IDE plug-in's part of a session: starts the recorder on an activity, sends the broadcasts,
 * runs the Instructions service that the writer starts and decrypts the file it writes.
 */
public class HostSession {

	public static final String OUT = "instructions.bin";
	public final Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
	public final Application app = (Application) instrumentation.getTargetContext().getApplicationContext();
	public ExecutorRecorder recorder;
	public Thread receivers;
	private Intent lastWrite;

	/** Makes an activity known to the package manager, as the app's manifest would. */
	public void register(Class<? extends Activity> activityClass) {
		ActivityInfo info = new ActivityInfo();
		info.name = activityClass.getName();
		info.packageName = app.getPackageName();
		shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
	}

	public HostSession start(Class<? extends Activity> activityClass, boolean paused) throws Exception {
		return start(activityClass, null, null, false, paused);
	}

	public HostSession start(Class<? extends Activity> activityClass, Object sessionValue, Object event, boolean visible,
			boolean paused) throws Exception {
		register(activityClass);
		recorder = new ExecutorRecorder(instrumentation, activityClass, sessionValue, event, visible, paused, OUT);
		receivers = new Thread(recorder::registerReceivers);
		receivers.start();
		long end = System.currentTimeMillis() + 10000;
		while (!(recorder.getActivityTracker().isReady() && shadowOf(app).getRegisteredReceivers().size() >= 3)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the session did not start");
			Thread.sleep(20);
		}
		View decor = activity().getWindow().getDecorView();
		onMain(() -> {
			try {
				draw(decor);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		Thread.sleep(TimeTracker.getMinEventInterval() + 100);
		return this;
	}

	public Activity activity() {
		return recorder.getActivityTracker().getTopActivity();
	}

	/** Runs an action on the main thread and waits for it (a posted message, so that it never nests in another sync). */
	public void onMain(Runnable action) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		new Handler(Looper.getMainLooper()).post(() -> {
			try {
				action.run();
			} finally {
				done.countDown();
			}
		});
		done.await(10, TimeUnit.SECONDS);
	}

	/** Does what a user does on the main thread, then leaves the spacing the recorder needs between two steps. */
	public void act(Runnable action) throws InterruptedException {
		onMain(action);
		Thread.sleep(TimeTracker.getMinEventInterval() + 100);
	}

	/** Robolectric draws no window; as a device does, a draw stamps the window's drawing time. */
	public void draw(View view) throws Exception {
		Field attachInfo = View.class.getDeclaredField("mAttachInfo");
		attachInfo.setAccessible(true);
		Object info = attachInfo.get(view);
		Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
		drawingTime.setAccessible(true);
		drawingTime.setLong(info, SystemClock.uptimeMillis());
	}

	/** Sends the broadcast that the recorder listens for with the given receiver, as the plug-in does. */
	public void send(Class<? extends BroadcastReceiver> receiverClass) throws InterruptedException {
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers())
			if (receiverClass.isInstance(wrapper.getBroadcastReceiver()))
				app.sendBroadcast(new Intent(wrapper.getIntentFilter().getAction(0)));
		onMain(() -> {
		});
	}

	public String stop() throws Exception {
		send(StopReceiver.class);
		receivers.join(10000);
		return text();
	}

	/** Runs the Instructions service on the last text handed to it and decrypts the file it writes. */
	public String text() throws Exception {
		Intent next;
		while ((next = shadowOf(app).getNextStartedService()) != null)
			lastWrite = next;
		if (lastWrite == null)
			return "";
		Intent write = lastWrite;
		onMain(() -> Robolectric.buildIntentService(Instructions.class, write).create().handleIntent());
		return decrypt(new File(Environment.getExternalStorageDirectory(), OUT));
	}

	/** Reads an instruction file as the plug-in does, with the cipher that the writer's table names. */
	public static String decrypt(File file) throws Exception {
		byte[] data = Files.readAllBytes(file.toPath());
		Field table = CipherWriter.class.getDeclaredField("strings");
		table.setAccessible(true);
		String[] names = (String[]) table.get(null);
		Cipher cipher = Cipher.getInstance(names[0], names[1]);
		cipher.init(Cipher.DECRYPT_MODE,
				new SecretKeySpec(TimeTracker.derive(ViewListeners.byteSequence, Constants.keySeed), names[2]),
				new IvParameterSpec(TimeTracker.derive(ViewListeners.emptyBytes, Constants.ivSeed)));
		return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
	}

	/** Waits until the recorded text holds the given part, and returns it. */
	public String await(String part) throws Exception {
		long end = System.currentTimeMillis() + 8000;
		String text = text();
		while (!text.contains(part) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			text = text();
		}
		return text;
	}
}
