package com.robotium.recorder.executor.views;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Instrumentation.ActivityMonitor;
import android.content.IntentFilter;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import com.robotium.recorder.executor.naming.TimeTracker;
import com.robotium.recorder.executor.window.WindowCallbackInstaller;
import com.robotium.recorder.executor.writer.EventWriter;

import java.lang.ref.WeakReference;
import java.util.Stack;
import java.util.Timer;

public class ActivityTracker {
	protected EventWriter writer;
	protected DialogHolder dialogHolder;
	/**
	 * Stores the list of known running activities.
	 */
	protected Stack<ActivityRecord> activityStack;
	protected Stack<WeakReference<Activity>> activityRefStack;
	
	protected WeakReference<Activity> lastActivityRef;
	protected boolean ready;
	protected static boolean enabled;
	protected Instrumentation instrumentation;
	protected ActivityMonitor activityMonitor;
	
	private Thread runnerThread;
	private Timer timer;

	private static final int POLL_INTERVAL_MS = 200;

	public ActivityTracker(EventWriter writer, DialogHolder dialogHolder) {
		activityRefStack = new Stack<WeakReference<Activity>>();
		this.writer = writer;
		this.dialogHolder = dialogHolder;
		this.ready = false;
		enabled = false;
	}

	public EventWriter getWriter() {
		return writer;
	}

	public DialogHolder getDialogHolder() {
		return dialogHolder;
	}

	public boolean isReady() {
		return ready;
	}
	
	public void setReady(boolean ready){
		this.ready = ready;
	}
	
	public static void setEnabled(boolean enabled){
		ActivityTracker.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
	
	public void start(Instrumentation inst) {
		this.instrumentation = inst;
		activityMonitor =
			instrumentation.addMonitor((IntentFilter) null, null, false);
		activityStack = new Stack<ActivityRecord>();
		ActivityWatcher runner = new ActivityWatcher(this);
		runnerThread = new Thread(runner, strings[0]);
		runnerThread.start();
	}
	
	public void recordActivity(EventWriter writer, DialogHolder dialogHolder,
			Activity activity) {

		try {
			String packageName = getPackageNameOf(activity);
			String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
			getWriter().record(strings[1], packageName + strings[2] + sdkVersion);
		} catch (Exception e) {
		}
		
		pushActivity(activity);
		scheduleMonitor();

		notifyActivity(activity);

		try {
			String activityName = activity.getClass().getName();
			writer.record(strings[3], activityName);
		} catch (Exception e) {
		}

		TimeTracker.setLastTime(System.currentTimeMillis());
	}
	
	public void notifyActivity(Activity activity) {
		try {
			getDialogHolder().notifyActivity(activity);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	public void onRotated(EventWriter writer, DialogHolder dialogHolder,
			Activity oldActivity, int nrot) {
		Activity newActivity = activityMonitor.waitForActivity();
		instrumentation.runOnMainSync(new WindowCallbackInstaller(
				newActivity.getWindow(), writer, dialogHolder));

		writer.recordRotation(oldActivity, nrot);
		
		onActivityDestroyed(newActivity);
	}
	
	public void onActivityChanged(EventWriter writer, DialogHolder dialogHolder,
			Activity activity) {
		try {
			boolean newActivity = !peekActivityRecord().activityKey
					.equals(activity.toString());

			if (!newActivity) {
				return;
			}
		} catch (Exception e) {
		}

		if (containsActivity(activity)) {
			// Activity already known: drop the top record and track it again
			try {
				popActivity();
				activityRefStack.clear();
				trackActivity(activity);
			} catch (Exception e) {
			}
			return;
		} else {
			activityRefStack.clear();
			pushActivity(activity);

			String activityName = null;
			if (activity != null) {
				activityName = activity.getClass().getName();
			}

			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			long realDelay = System.currentTimeMillis()
					- TimeTracker.getLastTime();
			if (realDelay > 600 && activityName != null) {
				writer.record(strings[4], activityName);
			}
			TimeTracker.setLastTime(System.currentTimeMillis());

			writer.flush();
			try {
				getDialogHolder().notifyActivity(activity);
			} catch (Exception ex) {
			}

			return;
		}
	}

	public synchronized void onActivityDestroyed(Activity activity) {
		// Replace the top records with the given activity
		try {
			activityStack.pop();
			activityRefStack.pop();
		} catch (Exception e) {
		}
		pushActivity(activity);
	}

	public synchronized int getStackSize() {
		return activityStack.size();
	}

	public void trackActivity(Activity activity) {
		lastActivityRef = new WeakReference<Activity>(activity);
		activityRefStack.push(lastActivityRef);
	}

	public Activity getCurrentActivity() {
		return activityRefStack.peek().get();
	}

	public synchronized void pushActivity(Activity activity) {
		ActivityRecord info = new ActivityRecord(this, activity);
		activityStack.push(info);
		trackActivity(activity);
	}

	public synchronized ActivityRecord popActivity() {
		return activityStack.pop();
	}

	public synchronized ActivityRecord peekActivityRecord() {
		if (!activityStack.isEmpty()) {
			return activityStack.peek();
		} else {
			return null;
		}
	}

	public synchronized boolean containsActivity(Activity activity) {
		boolean match = false;

		for (ActivityRecord rec : activityStack) {
			if (rec.matches(activity)) {
				match = true;
				break;
			}
		}

		return match;
	}

	public synchronized boolean isStackEmpty() {
		return activityStack.isEmpty();
	}

	public synchronized Activity getTopActivity() {
		if (activityRefStack != null && !activityRefStack.isEmpty()) {
			return activityRefStack.peek().get();
		}
		return null;
	}

	private String getPackageNameOf(Activity activity) throws NameNotFoundException {
		if( activity == null){
			return "";
		}
		return activity.getPackageManager().getPackageInfo(
				activity.getPackageName(), 0).packageName;
	}

	private void scheduleMonitor() {
		ActivityScanTask task = new ActivityScanTask(this);
		timer.schedule(task, 0, POLL_INTERVAL_MS);
	}
	static void setTimer(ActivityTracker tracker, Timer timer) {
		tracker.timer = timer;
	}
	private static final String[] strings;
	static {
		String[] decoded = new String[5];
		String encoded = "\u0008a8B(\u001ea)l9\u000em-D.\u0003S:Y9\u0012";
		int state = -1;
		String[] target = decoded;
		int slot = 0;
		decode: while (true) {
			int current = state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			char[] buffer = chars;
			int skip;
			if (length <= 1) {
				skip = 0;
			} else {
				skip = 1;
			}
			while (true) {
				if (skip == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
						case 0: key = 122; break;
						case 1: key = 4; break;
						case 2: key = 91; break;
						case 3: key = 45; break;
						default: key = 90;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if (length == 0) {
							work = buffer;
							at = length;
						} else {
							skip = 1;
							break;
						}
					}
					continue;
				} else if (length <= pos) {
					encoded = new String(buffer);
					encoded = encoded.intern();
					switch (current) {
					case 0: target[slot] = encoded;
						target = decoded;
						slot = 2;
						encoded = "V$";
						state = 1;
						continue decode;
					case 1: target[slot] = encoded;
						target = decoded;
						slot = 3;
						encoded = "\u001f|+H9\u000eE8Y3\u000cm/T";
						state = 2;
						continue decode;
					case 2: target[slot] = encoded;
						target = decoded;
						slot = 4;
						encoded = "\u001f|+H9\u000eE8Y3\u000cm/T";
						state = 3;
						continue decode;
					case 3: target[slot] = encoded;
						break decode;
					default: target[slot] = encoded;
						target = decoded;
						slot = 1;
						encoded = "\u0016e.C9\u0012E+]";
						state = 0;
						continue decode;
					}
				} else {
					skip = 0;
				}
			}
		}
		strings = decoded;
	}
}
