package com.robotium.recorder.executor.monitor;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class WindowViewFinder {
    private String globalFieldName;
    private final ActivityProvider provider;
    private static Class<?> windowManagerClass;
    private static final String[] lookupStrings;

    static {
        String[] strings = new String[6];
        strings[0] = decode("P-~\u0006\u0011]&aG\u0019WlzF\u0004V0}I\u001c\u001d2|D\u0019P;=l\u0015P-a~\u0019V5");
        strings[1] = decode("P-~\u0006\u0011]&aG\u0019WlzF\u0004V0}I\u001c\u001d2|D\u0019P;=l\u0015P-a~\u0019V5");
        strings[2] = decode("^\u0014zM\u0007@");
        strings[3] = decode("@\u0015zF\u0014\\5^I\u001eR%vZ");
        strings[4] = decode("@\u0006vN\u0011F.g\u007f\u0019]&|_=R,rO\u0015A");
        strings[5] = decode("^\u0015zF\u0014\\5^I\u001eR%vZ");
        lookupStrings = strings;
        try {
            String className;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                className = decode("R,wZ\u001fZ&=^\u0019V5=\u007f\u0019]&|_=R,rO\u0015A\u0005\u007fG\u0012R.");
            } else {
                className = decode("R,wZ\u001fZ&=^\u0019V5=\u007f\u0019]&|_=R,rO\u0015A\u000b~X\u001c");
            }
            windowManagerClass = Class.forName(className);
        }
        catch (ClassNotFoundException classNotFoundException) {
            throw new RuntimeException(classNotFoundException);
        }
        catch (SecurityException securityException) {
            securityException.printStackTrace();
        }
    }

    // Reverses the XOR encoding of the lookup strings.
    private static String decode(String encoded) {
        char[] cArray = encoded.toCharArray();
        int n = 0;
        do {
            char c;
            switch (n % 5) {
                case 0: {
                    c = '3';
                    break;
                }
                case 1: {
                    c = 'B';
                    break;
                }
                case 2: {
                    c = '\u0013';
                    break;
                }
                case 3: {
                    c = '(';
                    break;
                }
                default: {
                    c = 'p';
                }
            }
            cArray[n] = (char)(cArray[n] ^ c);
            ++n;
        } while (n < cArray.length);
        return new String(cArray).intern();
    }

    public WindowViewFinder(ActivityProvider activityProvider) {
        this.provider = activityProvider;
        this.initGlobalFieldName();
    }

    public View getRootView(View view) {
        if (view.getParent() == null) {
            return view;
        }
        if (view.getParent() instanceof View) {
            return this.getRootView((View)view.getParent());
        }
        return view;
    }

    public View findScrollableParent(View scrollable) {
        if (scrollable instanceof AbsListView) {
            return scrollable;
        }
        if (scrollable instanceof ScrollView) {
            return scrollable;
        }
        if (scrollable instanceof WebView) {
            return scrollable;
        }
        try {
            return this.findScrollableParent((View)scrollable.getParent());
        }
        catch (Exception exception) {
            return null;
        }
    }

    public ArrayList<View> collectViews(boolean visibleOnly) {
        View view;
        View[] rootViews = this.getRootViews();
        ArrayList<View> arrayList = new ArrayList<View>();
        View[] otherViews = this.excludeClassViews(rootViews);
        if (otherViews != null) {
            for (int i = 0; i < otherViews.length; ++i) {
                view = otherViews[i];
                try {
                    this.addChildViews(arrayList, (ViewGroup)view, visibleOnly);
                }
                catch (Exception exception) {
                    exception.getStackTrace();
                }
                if (view == null) continue;
                arrayList.add(view);
            }
        }
        if (rootViews == null) return arrayList;
        if (rootViews.length <= 0) return arrayList;
        view = this.findDecorView(rootViews);
        try {
            this.addChildViews(arrayList, (ViewGroup)view, visibleOnly);
        }
        catch (Exception exception) {
            exception.getStackTrace();
        }
        if (view == null) return arrayList;
        arrayList.add(view);
        return arrayList;
    }

    public final View findDecorView(View[] viewArray) {
        if (viewArray == null) {
            return null;
        }
        View[] decorViews = new View[viewArray.length];
        int n = 0;
        int n2 = 0;
        while (n2 < viewArray.length) {
            View view = viewArray[n2];
            if (view != null && view.getClass().getName().equals(lookupStrings[0])) {
                decorViews[n] = view;
                ++n;
            }
            ++n2;
        }
        return this.findTopShownView(decorViews);
    }

    private final View findTopShownView(View[] viewArray) {
        long lastDrawingTime = 0L;
        View view = null;
        int n = 0;
        while (n < viewArray.length) {
            View candidate = viewArray[n];
            if (candidate != null && candidate.isShown() && candidate.hasWindowFocus() && candidate.getDrawingTime() > lastDrawingTime) {
                view = candidate;
                lastDrawingTime = candidate.getDrawingTime();
            }
            ++n;
        }
        return view;
    }

    private final View[] excludeClassViews(View[] viewArray) {
        if (viewArray == null) {
            return null;
        }
        View[] otherViews = new View[viewArray.length];
        int n = 0;
        int n2 = 0;
        while (n2 < viewArray.length) {
            View view = viewArray[n2];
            if (view != null && !view.getClass().getName().equals(lookupStrings[1])) {
                otherViews[n] = view;
                ++n;
            }
            ++n2;
        }
        return otherViews;
    }

    public void sleep(int n) {
        try {
            Thread.sleep(n);
            return;
        }
        catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
            return;
        }
    }

    public ArrayList<View> getAllViews() {
        ArrayList<View> arrayList = this.collectViewTree(null, false);
        CopyOnWriteArrayList<View> copyOnWriteArrayList = new CopyOnWriteArrayList<View>();
        copyOnWriteArrayList.addAll(arrayList);
        return new ArrayList<View>(copyOnWriteArrayList);
    }

    public ArrayList<View> collectViewTree(View view, boolean visibleOnly) {
        CopyOnWriteArrayList<View> copyOnWriteArrayList = new CopyOnWriteArrayList<View>();
        if (view == null) {
            return this.collectViews(visibleOnly);
        }
        copyOnWriteArrayList.add(view);
        if (view instanceof ViewGroup) {
            ArrayList<View> children = new ArrayList<View>();
            this.addChildViews(children, (ViewGroup)view, visibleOnly);
            copyOnWriteArrayList.addAll(children);
        }
        return new ArrayList<View>(copyOnWriteArrayList);
    }

    private void addChildViews(ArrayList<View> arrayList, ViewGroup viewGroup, boolean visibleOnly) {
        if (viewGroup == null) return;
        int n = 0;
        while (n < viewGroup.getChildCount()) {
            View view = viewGroup.getChildAt(n);
            if (!visibleOnly || this.isVisibleOnScreen(view)) {
                arrayList.add(view);
            }
            if (view instanceof ViewGroup) {
                this.addChildViews(arrayList, (ViewGroup)view, visibleOnly);
            }
            ++n;
        }
    }

    public final boolean isVisibleOnScreen(View view) {
        int[] location = new int[2];
        int[] parentLocation = new int[2];
        if (view == null) {
            return false;
        }
        float height = view.getHeight();
        View scrollableParent = this.findScrollableParent(view);
        view.getLocationOnScreen(location);
        if (scrollableParent == null) {
            parentLocation[1] = 0;
        } else {
            scrollableParent.getLocationOnScreen(parentLocation);
        }
        if ((float)location[1] + height / 2.0f > this.getViewBottom(view)) return false;
        if ((float)location[1] + height / 2.0f < (float)parentLocation[1]) return false;
        return true;
    }

    public float getViewBottom(View view) {
        int[] location = new int[2];
        View scrollableParent = this.findScrollableParent(view);
        if (scrollableParent == null) {
            return this.provider.getCurrentActivity(false).getWindowManager().getDefaultDisplay().getHeight();
        }
        scrollableParent.getLocationOnScreen(location);
        return location[1] + scrollableParent.getHeight();
    }

    public <T extends View> ArrayList<T> getViewsOfType(Class<T> clazz) {
        return this.getViewsOfType(clazz, null);
    }

    public <T extends View> ArrayList<T> getViewsOfType(Class<T> clazz, View view) {
        ArrayList<T> arrayList = new ArrayList<T>();
        Iterator<View> iterator = this.collectViewTree(view, true).iterator();
        while (iterator.hasNext()) {
            View view2 = iterator.next();
            if (view2 != null && clazz.isAssignableFrom(view2.getClass())) {
                arrayList.add(clazz.cast(view2));
            }
        }
        return arrayList;
    }

    public final <T extends View> T getLastDrawnView(ArrayList<T> arrayList) {
        int[] location = new int[2];
        T lastDrawn = null;
        long lastDrawingTime = 0L;
        if (arrayList == null) {
            return null;
        }
        Iterator<T> iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            T view = iterator.next();
            view.getLocationOnScreen(location);
            if (location[0] < 0) continue;
            if (view.getDrawingTime() > lastDrawingTime && view.getHeight() > 0) {
                lastDrawingTime = view.getDrawingTime();
                lastDrawn = view;
            }
        }
        return lastDrawn;
    }

    public View[] getRootViews() {
        try {
            Field field = windowManagerClass.getDeclaredField(lookupStrings[2]);
            Field field2 = windowManagerClass.getDeclaredField(this.globalFieldName);
            field.setAccessible(true);
            field2.setAccessible(true);
            Object obj = field2.get(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return (View[])((ArrayList)field.get(obj)).toArray(new View[0]);
            }
            return (View[])field.get(obj);
        }
        catch (SecurityException securityException) {
            securityException.printStackTrace();
            return null;
        }
        catch (NoSuchFieldException noSuchFieldException) {
            noSuchFieldException.printStackTrace();
            return null;
        }
        catch (IllegalArgumentException illegalArgumentException) {
            illegalArgumentException.printStackTrace();
            return null;
        }
        catch (IllegalAccessException illegalAccessException) {
            illegalAccessException.printStackTrace();
            return null;
        }
    }

    private void initGlobalFieldName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.globalFieldName = lookupStrings[4];
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            this.globalFieldName = lookupStrings[3];
            return;
        }
        this.globalFieldName = lookupStrings[5];
    }
}
