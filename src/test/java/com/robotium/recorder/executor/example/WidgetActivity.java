/*
 * Builds, in code and without XML, a vertical layout with one widget of each kind and keeps each
 * in a public field so tests can drive it directly. Every listener, and the context-menu callback,
 * appends a word and a space to the shared calls buffer. A test reads that buffer to learn which
 * callbacks fired and in what order. Views stack top to bottom in the order they are added.
 */
package com.robotium.recorder.executor.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A test app with one of each widget that the recorder wraps; each listener counts in {@link #calls}. */
public class WidgetActivity extends Activity {

	/**
	 * Tokens pile up in firing order, so a click followed by a check reads "click checked ".
	 */
	public final StringBuilder calls = new StringBuilder();
	public Button button;
	public TextView longView, menuView, plainView;
	public CheckBox checkBox;
	public SeekBar seekBar;
	public RatingBar ratingBar;
	public EditText editText;
	public ListView list;
	public ExpandableListView expandable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		button = add(layout, new Button(this), "Click");
		button.setOnClickListener(v -> calls.append("click "));
		longView = add(layout, new TextView(this), "Hold");
		// append returns the builder, so this comparison is always false: the long click is
		// reported as not consumed and the framework may go on to its default handling.
		longView.setOnLongClickListener(v -> calls.append("long ") == null);
		menuView = add(layout, new TextView(this), "Menu");
		// Registration makes a long press on this view call onCreateContextMenu, which records
		// "menu ".
		registerForContextMenu(menuView);
		plainView = add(layout, new TextView(this), "Plain");
		// No listener is set here, so a click on this view adds nothing to calls.
		plainView.setClickable(true);
		checkBox = add(layout, new CheckBox(this), "Check");
		checkBox.setOnCheckedChangeListener((b, checked) -> calls.append("checked "));
		// A null text skips setText, because SeekBar is not a TextView and the cast in add would
		// fail.
		seekBar = add(layout, new SeekBar(this), null);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
				calls.append("progress ");
			}

			public void onStartTrackingTouch(SeekBar s) {
				calls.append("start ");
			}

			public void onStopTrackingTouch(SeekBar s) {
				calls.append("stop ");
			}
		});
		ratingBar = add(layout, new RatingBar(this), null);
		ratingBar.setOnRatingBarChangeListener((r, rating, fromUser) -> calls.append("rating "));
		editText = add(layout, new EditText(this), null);
		// The comparison is always true, so the editor action counts as handled.
		editText.setOnEditorActionListener((v, action, event) -> calls.append("action ") != null);
		list = add(layout, new ListView(this), null, 120);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[] { "Row" }));
		list.setOnItemClickListener((parent, v, position, id) -> calls.append("item "));
		expandable = add(layout, new ExpandableListView(this), null, 200);
		// Children match groups by index: "Group" has the single child "Child", while "Roots" has
		// none.
		List<Map<String, String>> groups = Arrays.asList(Collections.singletonMap("name", "Group"), Collections.singletonMap("name", "Roots"));
		List<List<Map<String, String>>> children = Arrays.asList(Collections.singletonList(Collections.singletonMap("name", "Child")),
				Collections.emptyList());
		String[] from = { "name" };
		int[] to = { android.R.id.text1 };
		expandable.setAdapter(new SimpleExpandableListAdapter(this, groups, android.R.layout.simple_expandable_list_item_1, from, to,
				children, android.R.layout.simple_list_item_1, from, to));
		// Returning false leaves the default expand and collapse in place; the child listener
		// below returns true and consumes the click.
		expandable.setOnGroupClickListener((parent, v, group, id) -> calls.append("group ") == null);
		expandable.setOnChildClickListener((parent, v, group, child, id) -> calls.append("child ") != null);
		setContentView(layout);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		calls.append("menu ");
	}

	/**
	 * A non-null text needs a TextView subclass because of the cast; the view then gets the
	 * default height of 50.
	 */
	private <T extends View> T add(LinearLayout layout, T view, String text) {
		if (text != null)
			((TextView) view).setText(text);
		return add(layout, view, text, 50);
	}

	private <T extends View> T add(LinearLayout layout, T view, String text, int height) {
		// The width fills the parent and the height is in pixels.
		layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		return view;
	}
}
