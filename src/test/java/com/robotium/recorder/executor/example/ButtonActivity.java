/*
 * Builds a single-button screen whose click listener increments a public counter. Tests read the
 * counter to confirm the app itself still received the clicks the recorder saw.
 */
package com.robotium.recorder.executor.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

/** The example app: one button that counts its clicks. */
public class ButtonActivity extends Activity {

	public Button button;
	public int clicks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		button = new Button(this);
		button.setText("Send");
		button.setOnClickListener(v -> clicks++);
		setContentView(button);
	}
}
