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
            "M?#OnE\u0010\u000fD~S\u001d%D", "M3,beI\u0010&baI\u001f)mdS\u0008'OhR", "M++OiO\u000b", "C\u0013/\u000flN\u00180NdDR+OyE\u000e,@a\u000e\u000c-MdC\u0005lehC\u00130wdE\u000b", "M8+R`I\u000f1lhS\u000f#Fh", "M9&HyO\u000e", "M3,mbN\u001b\u0001MdC\u0017\u000eH~T\u0019,D\u007f", "A\u0012&SbI\u0018lWdE\u000blwdE\u000bfmdS\u0008'OhR5,Gb",
            "A\u0012&SbI\u0018lVdD\u001b'U#m\u0019,T]O\u000c7QZI\u0012&Nz\u00041'Oxd\u000e-QIO\u000b,mdS\u0008\u0014HhW", "M3,hyE\u0011\u0001MdC\u0017\u000eH~T\u0019,D\u007f", "A\u0012&SbI\u0018lVdD\u001b'U#p\u00132T}w\u0015,EbWX\u0012N}U\u000c\u0000@nK\u001b0NxN\u0018\u0014HhW", "C\u0013/\u000flN\u00180NdDR+OyE\u000e,@a\u000e\n+Dz\u000e\u0011'Ox\u000e/6@cD\u001d0E@E\u00127qbP\u00092", "M1'Ox", "M0+RyE\u0012'SDN\u001a-", "A\u0012&SbI\u0018lWdE\u000blwdE\u000bfmdS\u0008'OhR5,Gb", "M3,jhY0+RyE\u0012'S",
            "M0+RyE\u0012'S~", "A\u0012&SbI\u0018lWdE\u000blwdE\u000bfmdS\u0008'OhR5,Gb", "M3,b\u007fE\u001d6DNO\u00126DuT1'Oxl\u00151UhN\u00190", "A\u0012&SbI\u0018lWdE\u000blwdE\u000bfmdS\u0008'OhR5,Gb", "M3,baI\u001f)mdS\u0008'OhR", "M?#OnE\u0010\u0003Oid\u00151LdS\u000f\u0016@fE\u0012", "M3,rnR\u0013.MAI\u000f6DcE\u000e", "M3,slT\u0015,FOA\u000e\u0001IlN\u001b'mdS\u0008'OhR",
            "M?#OnE\u0010\u000fD~S\u001d%D", "M8+R`I\u000f1lhS\u000f#Fh", "M3,rhE\u0017\u0000@\u007fc\u0014#OjE0+RyE\u0012'S", "M3,gbC\u00091beA\u0012%DAI\u000f6DcE\u000e", "A\u0012&SbI\u0018lWdE\u000blwdE\u000bfmdS\u0008'OhR5,Gb", "M3,beE\u001f)Dic\u0014#OjE0+RyE\u0012'S", "M0+RyE\u0012'S~", "M56D`c\u0010+Bfl\u00151UhN\u00190",
            "A\u0012&SbI\u0018lVdD\u001b'U#s\u000c+OcE\u000efe\u007fO\u000c&NzN,-QxPXs", "M3,hyE\u0011\u0001MdC\u0017\u000eH~T\u0019,D\u007f", "T\u0014+R)\u0011", "M1'Ox", "C\u0013/\u000flN\u00180NdDR+OyE\u000e,@a\u000e\n+Dz\u000e\u0011'Ox\u000e/6@cD\u001d0E@E\u00127qbP\u00092", "A\u0012&SbI\u0018lVdD\u001b'U#p\u00132T}w\u0015,EbWX\u0012N}U\u000c\u0000@nK\u001b0NxN\u0018\u0014HhW", "A\u0012&SbI\u0018lVdD\u001b'U#m\u0019,T]O\u000c7QZI\u0012&Nz\u00041'Oxd\u000e-QIO\u000b,mdS\u0008\u0014HhW", "M1'Oxi\u0008'LNL\u0015!JAI\u000f6DcE\u000e",
            "M3,hyE\u0011\u0001MdC\u0017\u000eH~T\u0019,D\u007f", "M3,f\u007fO\u00092baI\u001f)mdS\u0008'OhR", "M3,hyE\u0011\u0011DaE\u001f6Dil\u00151UhN\u00190", "A\u0012&SbI\u0018lWdE\u000blwdE\u000bfmdS\u0008'OhR5,Gb", "M3,ubU\u001f*mdS\u0008'OhR", "M++OiO\u000b", "C\u0013/\u000flN\u00180NdDR+OyE\u000e,@a\u000e\u000c-MdC\u0005lehC\u00130wdE\u000b", "M0+RyE\u0012'SDN\u001a-",
            "M5,QxT?-OyE\u00126utP\u0019", "O\u0012\u0007EdT\u00130`nT\u0015-OAI\u000f6DcE\u000e"
        };
        String[] buffer = new String[50];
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
        Message message = new Reflect(dialog).field(strings[24]).ofClass(Dialog.class).getAs(Message.class);
        if (message != null) {
            return (OnCancelListener) message.obj;
        } else {
            return null;
        }
    }


    public static void setOnCancelListener(Dialog dialog, OnCancelListener listener) throws NoSuchFieldException, SecurityException, IllegalAccessException {
        Message message = new Reflect(dialog).field(strings[0]).ofClass(Dialog.class).getAs(Message.class);
        if (message != null) {
            message.obj = listener;
        }
    }

    public static boolean hasStringValue(Dialog dialog) throws NoSuchFieldException, SecurityException, IllegalAccessException {
        String value = new Reflect(dialog).field(strings[21]).ofClass(Dialog.class).getAs(String.class);
        return value != null;
    }

    public static OnDismissListener getOnDismissListener(Dialog dialog) throws NoSuchFieldException, SecurityException, IllegalAccessException {
        Message message = new Reflect(dialog).field(strings[4]).ofClass(Dialog.class).getAs(Message.class);
        if (message != null) {
            return (OnDismissListener) message.obj;
        } else {
            return null;
        }
    }

    public static void setOnDismissListener(Dialog dialog, OnDismissListener listener) throws NoSuchFieldException, SecurityException, IllegalAccessException {
        Message message = new Reflect(dialog).field(strings[25]).ofClass(Dialog.class).getAs(Message.class);
        if (message != null) {
            message.obj = listener;
        }
    }

    public static ArrayList<TextWatcher> getTextWatchers(TextView textView) throws NoSuchFieldException, SecurityException, IllegalAccessException {
        return new Reflect(textView).field(strings[16]).ofClass(TextView.class).getAs(ArrayList.class);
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
            return new Reflect(listenerInfo).field(strings[20]).ofClass(listenerInfoMirror).getAs(OnClickListener.class);
        } else {
            return null;
        }
    }

    public static OnLongClickListener getOnLongClickListener(View view) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        Object listenerInfo = getListenerInfo(view);
        Class<?> listenerInfoMirror = Class.forName(strings[7]);
        if (listenerInfo != null) {
            return new Reflect(listenerInfo).field(strings[6]).ofClass(listenerInfoMirror).getAs(OnLongClickListener.class);
        } else {
            return null;
        }
    }

    public static OnCreateContextMenuListener getOnCreateContextMenuListener(View view) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        Object listenerInfo = getListenerInfo(view);
        Class<?> listenerInfoMirror = Class.forName(strings[17]);
        if (listenerInfo != null) {
            return new Reflect(listenerInfo).field(strings[18]).ofClass(listenerInfoMirror).getAs(OnCreateContextMenuListener.class);
        } else {
            return null;
        }
    }

    public static OnFocusChangeListener getOnFocusChangeListener(View view) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        Object listenerInfo = getListenerInfo(view);
        Class<?> listenerInfoMirror = Class.forName(strings[28]);
        if (listenerInfo != null) {
            return new Reflect(listenerInfo).field(strings[27]).ofClass(listenerInfoMirror).getAs(OnFocusChangeListener.class);
        } else {
            return null;
        }
    }

    public static OnKeyListener getOnKeyListener(View view) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        Object listenerInfo = getListenerInfo(view);
        Class<?> listenerInfoMirror = Class.forName(strings[14]);
        if (listenerInfo != null) {
            return new Reflect(listenerInfo).field(strings[15]).ofClass(listenerInfoMirror).getAs(OnKeyListener.class);
        } else {
            return null;
        }
    }

    public static OnTouchListener getOnTouchListener(View view) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        Object listenerInfo = getListenerInfo(view);
        Class<?> listenerInfoMirror = Class.forName(strings[43]);
        if (listenerInfo != null) {
            return new Reflect(listenerInfo).field(strings[44]).ofClass(listenerInfoMirror).getAs(OnTouchListener.class);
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
            menuOwner = new Reflect(child).field(strings[40]).ofClass(AdapterView.class).getAs(Object.class);
        } else {
            return null;
        }
        Class<?> menuOwnerClass = Class.forName(strings[36]);
        PopupMenu menu;
        if (menuOwner.getClass() == menuOwnerClass) {
            menu = new Reflect(menuOwner).field(strings[35]).ofClass(menuOwnerClass).getAs(PopupMenu.class);
        } else {
            return null;
        }
        return new Reflect(menu).field(strings[39]).ofClass(PopupMenu.class).getAs(OnMenuItemClickListener.class);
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
            menuOwner = new Reflect(child).field(strings[9]).ofClass(AdapterView.class).getAs(Object.class);
        } else {
            return false;
        }
        Class<?> menuOwnerClass = Class.forName(strings[11]);
        PopupMenu menu;
        if (menuOwner.getClass() == menuOwnerClass) {
            menu = new Reflect(menuOwner).field(strings[12]).ofClass(menuOwnerClass).getAs(PopupMenu.class);
        } else {
            return false;
        }
        menu.setOnMenuItemClickListener(listener);
        return true;
    }

    public static OnItemClickListener getOnItemClickListener(View view) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        Object holder = new Reflect(view).field(strings[33]).ofClass(AdapterView.class).getAs(Object.class);
        Class<?> holderClass = Class.forName(strings[32]);
        Object popupWindow = new Reflect(holder).field(strings[34]).ofClass(holderClass).getAs(Object.class);
        return new Reflect(popupWindow).field(strings[31]).ofClass(ListPopupWindow.class).getAs(OnItemClickListener.class);
    }

    public static OnScrollListener getOnScrollListener(AbsListView absListView) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        return new Reflect(absListView).field(strings[22]).ofClass(AbsListView.class).getAs(OnScrollListener.class);
    }

    public static OnRatingBarChangeListener getOnRatingBarChangeListener(RatingBar ratingBar) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        return new Reflect(ratingBar).field(strings[23]).ofClass(RatingBar.class).getAs(OnRatingBarChangeListener.class);
    }

    public static OnSeekBarChangeListener getOnSeekBarChangeListener(SeekBar seekBar) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        return new Reflect(seekBar).field(strings[26]).ofClass(SeekBar.class).getAs(OnSeekBarChangeListener.class);
    }

    public static OnCheckedChangeListener getOnCheckedChangeListener(CompoundButton compoundButton) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        return new Reflect(compoundButton).field(strings[29]).ofClass(CompoundButton.class).getAs(OnCheckedChangeListener.class);
    }

    public static OnGroupClickListener getOnGroupClickListener(ExpandableListView view) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        return new Reflect(view).field(strings[41]).ofClass(ExpandableListView.class).getAs(OnGroupClickListener.class);
    }

    public static OnChildClickListener getOnChildClickListener(ExpandableListView view) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        return new Reflect(view).field(strings[1]).ofClass(ExpandableListView.class).getAs(OnChildClickListener.class);
    }

    public static OnItemSelectedListener getOnItemSelectedListener(AdapterView<?> view) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        return new Reflect(view).field(strings[42]).ofClass(AdapterView.class).getAs(OnItemSelectedListener.class);
    }

    public static OnEditorActionListener getOnEditorActionListener(TextView view) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        // The listener sits in the input content type of the text view's editor
        Object editor = new Reflect(view).field(strings[5]).ofClass(TextView.class).getAs(Object.class);
        Object inputContentType = editor == null ? null : new Reflect(editor).field(strings[48]).getAs(Object.class);
        return inputContentType == null ? null : new Reflect(inputContentType).field(strings[49]).getAs(OnEditorActionListener.class);
    }

    public static boolean isListenerInfoMissing(View view) throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        return getListenerInfo(view) == null;
    }

    public static Object getListenerInfo(View view) throws NoSuchFieldException, SecurityException, IllegalAccessException {
        return new Reflect(view).field(strings[13]).ofClass(View.class).getAs(Object.class);
    }

    public static void setListenerInfo(View view, Object listenerInfo) throws NoSuchFieldException, SecurityException, IllegalAccessException {
        new Reflect(view).field(strings[47]).ofClass(View.class).setValue(listenerInfo);
    }

    public static Callback getWindowCallback(View view) throws NoSuchFieldException, SecurityException, IllegalAccessException, ClassNotFoundException {
        Class<?> windowOwnerClass = Class.forName(strings[46]);
        return new Reflect(view).field(strings[45]).ofClass(windowOwnerClass).getAs(Window.class).getCallback();
    }

    public static void setWindowCallback(View view, Callback callback) throws NoSuchFieldException, SecurityException, IllegalAccessException, ClassNotFoundException {
        Class<?> windowOwnerClass = Class.forName(strings[3]);
        new Reflect(view).field(strings[2]).ofClass(windowOwnerClass).getAs(Window.class).setCallback(callback);
    }
}
