/*
 * Checks ViewListeners, which reads and replaces the listeners the platform keeps inside views,
 * dialogs and windows. Every listener is a do-nothing proxy made by listener, and every check
 * compares identity. Whatever the app set through a public setter must come back as the same
 * instance, and whatever ViewListeners sets must be what it reads afterwards. The second test also
 * covers the text watcher list, matching watchers by class, and a view whose listener holder has
 * been removed.
 */
package com.robotium.recorder.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.robotium.recorder.executor.views.ViewListeners;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ViewListenersTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** A listener of the given type that does nothing. */
	@SuppressWarnings("unchecked")
	private static <T> T listener(Class<T> type) {
		// equals answers by identity, so two proxies of one type are never equal; methods
		// returning boolean answer false, and all other methods answer null.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) ->
				method.getName().equals("equals") ? (Object) (proxy == args[0]) : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
	}

	@Test
	public void eachGetterReturnsTheListenerThatTheAppSet() throws Exception {
		View view = new View(context);
		View.OnClickListener click = listener(View.OnClickListener.class);
		View.OnLongClickListener longClick = listener(View.OnLongClickListener.class);
		View.OnTouchListener touch = listener(View.OnTouchListener.class);
		View.OnKeyListener key = listener(View.OnKeyListener.class);
		View.OnFocusChangeListener focus = listener(View.OnFocusChangeListener.class);
		View.OnCreateContextMenuListener menu = listener(View.OnCreateContextMenuListener.class);
		view.setOnClickListener(click);
		view.setOnLongClickListener(longClick);
		view.setOnTouchListener(touch);
		view.setOnKeyListener(key);
		view.setOnFocusChangeListener(focus);
		view.setOnCreateContextMenuListener(menu);
		assertSame(click, ViewListeners.getOnClickListener(view));
		assertSame(longClick, ViewListeners.getOnLongClickListener(view));
		assertSame(touch, ViewListeners.getOnTouchListener(view));
		assertSame(key, ViewListeners.getOnKeyListener(view));
		assertSame(focus, ViewListeners.getOnFocusChangeListener(view));
		assertSame(menu, ViewListeners.getOnCreateContextMenuListener(view));

		// Widget-specific change listeners for the check box, seek bar and rating bar are set
		// through each widget's own setter and read back by the matching getter.
		CheckBox checkBox = new CheckBox(context);
		CompoundButton.OnCheckedChangeListener checked = listener(CompoundButton.OnCheckedChangeListener.class);
		checkBox.setOnCheckedChangeListener(checked);
		assertSame(checked, ViewListeners.getOnCheckedChangeListener(checkBox));
		SeekBar seekBar = new SeekBar(context);
		SeekBar.OnSeekBarChangeListener seek = listener(SeekBar.OnSeekBarChangeListener.class);
		seekBar.setOnSeekBarChangeListener(seek);
		assertSame(seek, ViewListeners.getOnSeekBarChangeListener(seekBar));
		RatingBar ratingBar = new RatingBar(context);
		RatingBar.OnRatingBarChangeListener rating = listener(RatingBar.OnRatingBarChangeListener.class);
		ratingBar.setOnRatingBarChangeListener(rating);
		assertSame(rating, ViewListeners.getOnRatingBarChangeListener(ratingBar));

		// A list view carries scroll and item selection listeners, and an expandable list view
		// carries group and child click listeners.
		ListView list = new ListView(context);
		AbsListView.OnScrollListener scroll = listener(AbsListView.OnScrollListener.class);
		AdapterView.OnItemSelectedListener selected = listener(AdapterView.OnItemSelectedListener.class);
		list.setOnScrollListener(scroll);
		list.setOnItemSelectedListener(selected);
		assertSame(scroll, ViewListeners.getOnScrollListener(list));
		assertSame(selected, ViewListeners.getOnItemSelectedListener(list));
		ExpandableListView expandable = new ExpandableListView(context);
		ExpandableListView.OnGroupClickListener group = listener(ExpandableListView.OnGroupClickListener.class);
		ExpandableListView.OnChildClickListener child = listener(ExpandableListView.OnChildClickListener.class);
		expandable.setOnGroupClickListener(group);
		expandable.setOnChildClickListener(child);
		assertSame(group, ViewListeners.getOnGroupClickListener(expandable));
		assertSame(child, ViewListeners.getOnChildClickListener(expandable));

		EditText editText = new EditText(context);
		// Before any editor action listener is set, the getter returns null rather than failing.
		assertNull(ViewListeners.getOnEditorActionListener(editText));
		TextView.OnEditorActionListener action = listener(TextView.OnEditorActionListener.class);
		TextWatcher watcher = listener(TextWatcher.class);
		editText.setOnEditorActionListener(action);
		editText.addTextChangedListener(watcher);
		assertSame(action, ViewListeners.getOnEditorActionListener(editText));
		// Watchers are held as a list, so the check is for membership rather than identity.
		assertTrue(ViewListeners.getTextWatchers(editText).contains(watcher));

		// Dialog listeners are read from the dialog itself, not from its window.
		Dialog dialog = new Dialog(context);
		DialogInterface.OnCancelListener cancel = listener(DialogInterface.OnCancelListener.class);
		DialogInterface.OnDismissListener dismiss = listener(DialogInterface.OnDismissListener.class);
		dialog.setOnCancelListener(cancel);
		dialog.setOnDismissListener(dismiss);
		assertSame(cancel, ViewListeners.getOnCancelListener(dialog));
		assertSame(dismiss, ViewListeners.getOnDismissListener(dialog));
		// A dialog's decor view reports the dialog itself as its window callback.
		assertSame(dialog, ViewListeners.getWindowCallback(dialog.getWindow().getDecorView()));
	}

	@Test
	public void eachSetterReplacesIt() throws Exception {
		Dialog dialog = new Dialog(context);
		// Listeners are set through the dialog first, so the setters below are shown replacing
		// existing listeners rather than filling empty ones.
		dialog.setOnCancelListener(listener(DialogInterface.OnCancelListener.class));
		dialog.setOnDismissListener(listener(DialogInterface.OnDismissListener.class));
		DialogInterface.OnCancelListener cancel = listener(DialogInterface.OnCancelListener.class);
		DialogInterface.OnDismissListener dismiss = listener(DialogInterface.OnDismissListener.class);
		ViewListeners.setOnCancelListener(dialog, cancel);
		ViewListeners.setOnDismissListener(dialog, dismiss);
		assertSame(cancel, ViewListeners.getOnCancelListener(dialog));
		assertSame(dismiss, ViewListeners.getOnDismissListener(dialog));

		View decor = dialog.getWindow().getDecorView();
		Window.Callback callback = listener(Window.Callback.class);
		ViewListeners.setWindowCallback(decor, callback);
		assertSame(callback, ViewListeners.getWindowCallback(decor));

		EditText editText = new EditText(context);
		ArrayList<TextWatcher> watchers = new ArrayList<>();
		watchers.add(listener(TextWatcher.class));
		ViewListeners.setTextWatchers(editText, watchers);
		// The getter hands back the very list object that was passed in, not a copy.
		assertSame(watchers, ViewListeners.getTextWatchers(editText));
		// Matching is by exact class: the proxy's generated class matches, but the TextWatcher
		// interface it implements does not.
		assertFalse(ViewListeners.containsWatcherOfClass(watchers, TextWatcher.class));
		assertTrue(ViewListeners.containsWatcherOfClass(watchers, watchers.get(0).getClass()));

		View view = new View(context);
		view.setOnClickListener(listener(View.OnClickListener.class));
		assertFalse(ViewListeners.isListenerInfoMissing(view));
		// Clearing the holder makes the view report it missing, and the click getter then returns
		// null instead of throwing.
		ViewListeners.setListenerInfo(view, null);
		assertTrue(ViewListeners.isListenerInfoMissing(view));
		assertEquals(null, ViewListeners.getOnClickListener(view));
	}
}
