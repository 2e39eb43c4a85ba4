/*
 * EditText that reports hardware key releases to an EventWriter while taking no layout space.
 * dispatchKeyEventPreIme records one of three labels from the static array when MENU, HOME or BACK
 * is released. The static block fills that array before any instance exists.
 */
package com.robotium.recorder.executor.views;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

import com.robotium.recorder.executor.writer.EventWriter;

public class KeyView extends EditText {

	/**
	 * Set only by the two-argument constructor; the one-argument constructor leaves it null.
	 */
	EventWriter writer;

	private static final String[] strings;

	static {
		String[] decoded = new String[3];
		String encoded = "C>3VyO";
		int state = -1;
		String[] target = decoded;
		int slot = 0;
		// Builds three strings in turn, XORing each character with a key picked by its index;
		// state chooses the slot for each result and the next encoded text, filling slots 0, 1,
		// then 2.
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
			// Alternates between XORing the character at pos (skip 0) and checking whether every
			// character is done (skip 1).
			while (true) {
				if (skip == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						// Key cycles with the index, e.g. index 7 gives 7 % 5 = 2 and key 113.
						switch (pos % 5) {
						case 0: key = 36; break;
						case 1: key = 81; break;
						case 2: key = 113; break;
						case 3: key = 55; break;
						default: key = 26;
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
						encoded = "T#\u0014Dii4\u001fBQA(";
						state = 1;
						continue decode;
					case 1: target[slot] = encoded;
						break decode;
					default: target[slot] = encoded;
						target = decoded;
						slot = 1;
						encoded = "C>9XwA";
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

	public KeyView(Context context) {
		super(context);
	}

	public KeyView(Context context, EventWriter writer) {
		super(context);
		this.writer = writer;
	}

	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		final int action = event.getAction();
		// Only ACTION_UP is matched, so a press-and-release records once; returning false leaves
		// the event to normal dispatch.
		if (action == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_MENU:
				writer.record(strings[2]);
				break;
			case KeyEvent.KEYCODE_HOME:
				writer.record(strings[1]);
				break;
			case KeyEvent.KEYCODE_BACK:
				writer.record(strings[0]);
			}
		}
		return false;
	}

	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		event.getAction();
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Zero measured size keeps the view from taking any layout space.
		setMeasuredDimension(0, 0);
	}
}
