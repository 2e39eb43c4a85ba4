package com.robotium.recorder.executor.views;

import android.app.Dialog;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.os.Message;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.Window.Callback;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ListPopupWindow;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.robotium.recorder.executor.naming.Reflect;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Handles hidden listeners of views.
 */
public class ViewListeners {

    public static final byte[] emptyBytes;

    public static final byte[] byteSequence;

    private static final String[] strings;

    static {
        // Every entry is stored XOR-encoded and decoded once when the class loads
        String[] encoded = {
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };
        String[] buffer = new String[48];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = decode(encoded[i]);
        }
        strings = buffer;
        emptyBytes = new byte[] { };
        byteSequence = new byte[] { 0, 7, 1, 3, 4, 5, 2, 9 };
    }

    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static OnCancelListener getOnCancelListener(Dialog dialog) throws NoSuchFieldException, SecurityException, IllegalAccessException {
        Message message = new Reflect(dialog).field(strings[24]).declaredIn(Dialog.class).get(Message.class);
        if (message != null) {
            return (OnCancelListener) message.obj;
        } else {
            return null;
        }
    }


    public static void setOnCancelListener(Dialog dialog, OnCancelListener listener) throws NoSuchFieldException, SecurityException, IllegalAccessException {
        Message message = new Reflect(dialog).field(strings[0]).declaredIn(Dialog.class).get(Message.class);
        if (message != null) {
            message.obj = listener;
        }
    }

    public static boolean hasStringValue(Dialog dialog) throws NoSuchFieldException, SecurityException, IllegalAccessException {
        String value = new Reflect(dialog).field(strings[21]).declaredIn(Dialog.class).get(String.class);
        return value != null;
    }

    public static OnDismissListener getOnDismissListener(Dialog dialog) throws NoSuchFieldException, SecurityException, IllegalAccessException {
        Message message = new Reflect(dialog).field(strings[4]).declaredIn(Dialog.class).get(Message.class);
        if (message != null) {
            return (OnDismissListener) message.obj;
        } else {
            return null;
        }
    }

    public static void setOnDismissListener(Dialog dialog, OnDismissListener listener) throws NoSuchFieldException, SecurityException, IllegalAccessException {
        Message message = new Reflect(dialog).field(strings[25]).declaredIn(Dialog.class).get(Message.class);
        if (message != null) {
            message.obj = listener;
        }
    }

    public static ArrayList<TextWatcher> getTextWatchers(TextView textView) throws NoSuchFieldException, SecurityException, IllegalAccessException {
        return new Reflect(textView).field(strings[16]).declaredIn(TextView.class).get(ArrayList.class);
    }

    public static void setTextWatchers(TextView view, ArrayList<TextWatcher> watchers) throws NoSuchFieldException, SecurityException, IllegalAccessException {
        Field watchersField = TextView.class.getDeclaredField(strings[30]);
        watchersField.setAccessible(true);
        watchersField.set(view, watchers);
    }

    public static boolean containsWatcherOfClass(ArrayList<TextWatcher> watchers, Class<?> clazz) {
        for (TextWatcher watcher : watchers) {
            if (watcher.getClass() == clazz) {
                return true;
            }
        }
        return false;
    }

    public static OnClickListener getOnClickListener(View view) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        Object listenerInfo = getListenerInfo(view);
        Class<?> listenerInfoMirror = Class.forName(strings[19]);
        if (listenerInfo != null) {
            return new Reflect(listenerInfo).field(strings[20]).declaredIn(listenerInfoMirror).get(OnClickListener.class);
        } else {
            return null;
        }
    }

    public static OnLongClickListener getOnLongClickListener(View view) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        Object listenerInfo = getListenerInfo(view);
        Class<?> listenerInfoMirror = Class.forName(strings[7]);
        if (listenerInfo != null) {
            return new Reflect(listenerInfo).field(strings[6]).declaredIn(listenerInfoMirror).get(OnLongClickListener.class);
        } else {
            return null;
        }
    }

    public static OnCreateContextMenuListener getOnCreateContextMenuListener(View view) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        Object listenerInfo = getListenerInfo(view);
        Class<?> listenerInfoMirror = Class.forName(strings[17]);
        if (listenerInfo != null) {
            return new Reflect(listenerInfo).field(strings[18]).declaredIn(listenerInfoMirror).get(OnCreateContextMenuListener.class);
        } else {
            return null;
        }
    }

    public static OnFocusChangeListener getOnFocusChangeListener(View view) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        Object listenerInfo = getListenerInfo(view);
        Class<?> listenerInfoMirror = Class.forName(strings[28]);
        if (listenerInfo != null) {
            return new Reflect(listenerInfo).field(strings[27]).declaredIn(listenerInfoMirror).get(OnFocusChangeListener.class);
        } else {
            return null;
        }
    }

    public static OnKeyListener getOnKeyListener(View view) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        Object listenerInfo = getListenerInfo(view);
        Class<?> listenerInfoMirror = Class.forName(strings[14]);
        if (listenerInfo != null) {
            return new Reflect(listenerInfo).field(strings[15]).declaredIn(listenerInfoMirror).get(OnKeyListener.class);
        } else {
            return null;
        }
    }

    public static OnTouchListener getOnTouchListener(View view) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        Object listenerInfo = getListenerInfo(view);
        Class<?> listenerInfoMirror = Class.forName(strings[43]);
        if (listenerInfo != null) {
            return new Reflect(listenerInfo).field(strings[44]).declaredIn(listenerInfoMirror).get(OnTouchListener.class);
        } else {
            return null;
        }
    }

    public static OnMenuItemClickListener getOnMenuItemClickListener(View view) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        Class<?> containerClass = Class.forName(strings[37]);
        if (view.getClass() != containerClass) return null;
        ViewGroup group = (ViewGroup)view;
        Object child;
        if (group.getChildCount() > 0) {
            child = group.getChildAt(0);
        } else {
            return null;
        }
        Class<?> childClass = Class.forName(strings[38]);
        Object menuOwner;
        if (child.getClass() == childClass) {
            menuOwner = new Reflect(child).field(strings[40]).declaredIn(AdapterView.class).get(Object.class);
        } else {
            return null;
        }
        Class<?> menuOwnerClass = Class.forName(strings[36]);
        PopupMenu menu;
        if (menuOwner.getClass() == menuOwnerClass) {
            menu = new Reflect(menuOwner).field(strings[35]).declaredIn(menuOwnerClass).get(PopupMenu.class);
        } else {
            return null;
        }
        return new Reflect(menu).field(strings[39]).declaredIn(PopupMenu.class).get(OnMenuItemClickListener.class);
    }

    public static boolean trySetOnMenuItemClickListener(View view, PopupMenu.OnMenuItemClickListener listener) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        Class<?> containerClass = Class.forName(strings[10]);
        if (view.getClass() != containerClass) return false;
        ViewGroup group = (ViewGroup)view;
        View child;
        if (group.getChildCount() > 0) {
            child = group.getChildAt(0);
        } else {
            return false;
        }
        Class<?> childClass = Class.forName(strings[8]);
        Object menuOwner;
        if (child.getClass() == childClass) {
            menuOwner = new Reflect(child).field(strings[9]).declaredIn(AdapterView.class).get(Object.class);
        } else {
            return false;
        }
        Class<?> menuOwnerClass = Class.forName(strings[11]);
        PopupMenu menu;
        if (menuOwner.getClass() == menuOwnerClass) {
            menu = new Reflect(menuOwner).field(strings[12]).declaredIn(menuOwnerClass).get(PopupMenu.class);
        } else {
            return false;
        }
        menu.setOnMenuItemClickListener(listener);
        return true;
    }

    public static OnItemClickListener getOnItemClickListener(View view) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        Object holder = new Reflect(view).field(strings[33]).declaredIn(AdapterView.class).get(Object.class);
        Class<?> holderClass = Class.forName(strings[32]);
        Object popupWindow = new Reflect(holder).field(strings[34]).declaredIn(holderClass).get(Object.class);
        return (OnItemClickListener) new Reflect(popupWindow).field(strings[31]).declaredIn(ListPopupWindow.class).get(Object.class);
    }

    public static OnScrollListener getOnScrollListener(AbsListView absListView) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        return new Reflect(absListView).field(strings[22]).declaredIn(AbsListView.class).get(OnScrollListener.class);
    }

    public static OnRatingBarChangeListener getOnRatingBarChangeListener(RatingBar ratingBar) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        return new Reflect(ratingBar).field(strings[23]).declaredIn(RatingBar.class).get(OnRatingBarChangeListener.class);
    }

    public static OnSeekBarChangeListener getOnSeekBarChangeListener(SeekBar seekBar) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        return new Reflect(seekBar).field(strings[26]).declaredIn(SeekBar.class).get(OnSeekBarChangeListener.class);
    }

    public static OnCheckedChangeListener getOnCheckedChangeListener(CompoundButton compoundButton) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        return new Reflect(compoundButton).field(strings[29]).declaredIn(CompoundButton.class).get(OnCheckedChangeListener.class);
    }

    public static OnGroupClickListener getOnGroupClickListener(ExpandableListView view) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        return new Reflect(view).field(strings[41]).declaredIn(ExpandableListView.class).get(OnGroupClickListener.class);
    }

    public static OnChildClickListener getOnChildClickListener(ExpandableListView view) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        return new Reflect(view).field(strings[1]).declaredIn(ExpandableListView.class).get(OnChildClickListener.class);
    }

    public static OnItemSelectedListener getOnItemSelectedListener(AdapterView<?> view) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        return new Reflect(view).field(strings[42]).declaredIn(AdapterView.class).get(OnItemSelectedListener.class);
    }

    public static OnEditorActionListener getOnEditorActionListener(TextView view) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        return new Reflect(view).field(strings[5]).declaredIn(TextView.class).get(OnEditorActionListener.class);
    }

    public static boolean isListenerInfoMissing(View view) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        return getListenerInfo(view) == null;
    }

    public static Object getListenerInfo(View view) throws NoSuchFieldException, SecurityException, IllegalAccessException {
        return new Reflect(view).field(strings[13]).declaredIn(View.class).get(Object.class);
    }

    public static void setListenerInfo(View view, Object listenerInfo) throws NoSuchFieldException, SecurityException, IllegalAccessException {
        new Reflect(view).field(strings[47]).declaredIn(View.class).set(listenerInfo);
    }

    public static Callback getWindowCallback(View view) throws NoSuchFieldException, SecurityException, IllegalAccessException, ClassNotFoundException {
        Class<?> windowOwnerClass = Class.forName(strings[46]);
        return new Reflect(view).field(strings[45]).declaredIn(windowOwnerClass).get(Window.class).getCallback();
    }

    public static void setWindowCallback(View view, Callback callback) throws NoSuchFieldException, SecurityException, IllegalAccessException, ClassNotFoundException {
        Class<?> windowOwnerClass = Class.forName(strings[3]);
        new Reflect(view).field(strings[2]).declaredIn(windowOwnerClass).get(Window.class).setCallback(callback);
    }
}
