package com.robotium.recorder.executor;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.PopupWindow;

import com.robotium.recorder.executor.listeners.ViewDescriber;
import com.robotium.recorder.executor.naming.Reflect;
import com.robotium.recorder.executor.naming.TimeTracker;
import com.robotium.recorder.executor.views.ActivityTracker;
import com.robotium.recorder.executor.views.DialogHolder;
import com.robotium.recorder.executor.writer.EventWriter;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;

public class ExecutorRecorder {

    private String outputName;
    private ActivityTracker activityTracker;
    private EventWriter writer;
    private Timer timer;
    private DialogHolder dialogHolder;
    private boolean paused;
    private BroadcastReceiver startReceiver;
    private BroadcastReceiver stopReceiver;
    private BroadcastReceiver toggleReceiver;
    private static final long POLL_PERIOD_MS = 300L;
    public static String sessionName;
    protected String activityName;
    protected Instrumentation instrumentation;
    protected Context context;
    public static boolean toggled;
    private static final String[] lookupKeys;
    private static final String firstDecodedKey;
    private static final String secondDecodedKey;
    private static final String thirdDecodedKey;

    public ExecutorRecorder(Instrumentation instrumentation, Class<? extends Activity> targetActivity, Object session, Object event, boolean visible, boolean paused, String out) throws Exception {
        boolean wasToggled = toggled;

        timer = null;
        activityTracker = null;
        this.paused = false;
        startReceiver = new StartReceiver(this);
        stopReceiver = new StopReceiver(this);
        toggleReceiver = new RecorderReceiver(this);
        this.instrumentation = instrumentation;
        activityName = targetActivity.getCanonicalName();
        outputName = out;
        if (!wasToggled) {
            launchTarget(targetActivity);
            if (session instanceof String)
                sessionName = (String) session;
            else
                getWriter().configure(session);
        } else {
            getWriter().configure(session);
        }

        getWriter().configure(event);
        EventWriter.visible = visible;
        this.paused = paused;
        TimeTracker.setPaused(paused);
    }

    public void initialize(Context context) throws IOException {
        this.context = context;
        writer = new EventWriter(context, instrumentation, outputName);
        dialogHolder = new DialogHolder(writer, instrumentation);
    }

    public void launchTarget(Class<? extends Activity> activityClass) throws Exception {
        boolean wasToggled = toggled;
        initialize(getInstrumentation().getContext());
        timer = new Timer();
        activityTracker = new ActivityTracker(getWriter(), getDialogHolder());
        scheduleDialogWatch();
        activityTracker.start(getInstrumentation());
        Intent intent = new Intent(lookupKeys[4]);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(getInstrumentation().getTargetContext(), activityName);
        getInstrumentation().startActivitySync(intent);
        if (ViewDescriber.counter == 0)
            return;
        toggled = !wasToggled;
    }

    private void scheduleDialogWatch() {
        DialogWatchTask dialogShow = new DialogWatchTask(this);
        timer.schedule(dialogShow, 0L, POLL_PERIOD_MS);
    }

    public View findPopupView(PopupWindow aPopupWindow) throws IllegalAccessException, NoSuchFieldException {
        WeakReference wrWindow = new Reflect(aPopupWindow).field(lookupKeys[0]).ofClass(PopupWindow.class).getAs(WeakReference.class);
        Object v = wrWindow;
        if (!toggled) {
            if (wrWindow == null)
                return null;
            v = wrWindow.get();
        }
        return (View) v;
    }

    public void stop() {
        timer.cancel();
    }

    public EventWriter getWriter() {
        return writer;
    }

    public DialogHolder getDialogHolder() {
        return dialogHolder;
    }

    public ActivityTracker getActivityTracker() {
        return activityTracker;
    }

    public Instrumentation getInstrumentation() {
        return instrumentation;
    }

    public void registerReceivers() {
        boolean wasToggled = toggled;
        instrumentation.getTargetContext().registerReceiver(startReceiver, new IntentFilter(lookupKeys[2]));
        instrumentation.getTargetContext().registerReceiver(stopReceiver, new IntentFilter(lookupKeys[1]));
        instrumentation.getTargetContext().registerReceiver(toggleReceiver, new IntentFilter(lookupKeys[3]));
        try {
            // Polls until the activity tracker is enabled, then drops the start, stop and toggle receivers
            while (true) {
                Thread.sleep(100L);
                while (activityTracker.isEnabled()) {
                    instrumentation.getTargetContext().unregisterReceiver(startReceiver);
                    instrumentation.getTargetContext().unregisterReceiver(stopReceiver);
                    instrumentation.getTargetContext().unregisterReceiver(toggleReceiver);
                    if (!wasToggled)
                        return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static boolean isPaused(ExecutorRecorder r) {
        return r.paused;
    }

    static void setPaused(ExecutorRecorder r, boolean b) {
        r.paused = b;
    }

    // Decodes an obfuscated string constant
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 122;
                    break;
                default:
                    mask = 9;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    static {
        firstDecodedKey = decode("Tll\u0015{Bl}TzCz|\u0013fH");
        secondDecodedKey = decode("Tll\u0015{Bl}TlPla\u000e");
        thirdDecodedKey = decode("Tll\u0015{Bl}T\u007fOzf\u0018eC");
        String[] keys = new String[5];
        keys[0] = decode("KHa\u0019aI{");
        keys[1] = decode("EfbT{Ik`\u000e`Sd!\u0008lEf}\u001elT'j\u0002lE|{\u0015{\u0008Z[5Y");
        keys[2] = decode("EfbT{Ik`\u000e`Sd!\u0008lEf}\u001elT'j\u0002lE|{\u0015{\u0008Z[;[r");
        keys[3] = decode("EfbT{Ik`\u000e`Sd!\u0008lEf}\u001elT'j\u0002lE|{\u0015{\u0008]@=NjL");
        keys[4] = decode("Ggk\u0008fOm!\u0013gRla\u000e'Gj{\u0013fH'B;@h");
        lookupKeys = keys;
        sessionName = null;
    }
}
