/*
 * Builds the screen for the recording tests. It has two action bar tabs that log selections into
 * calls, a button that shows an alert titled Question with an OK button and keeps it in dialog, a
 * button that starts ButtonActivity, and a web view loading PAGE. Tests reach these widgets
 * through the public fields.
 */
package com.robotium.recorder.executor.example;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

/** A test app with action bar tabs, a button that shows a dialog, one that opens the next activity and a web page. */
public class ScreenActivity extends Activity {

	public static final String PAGE = "file:///android_asset/page.html";
	public final StringBuilder calls = new StringBuilder();
	public Button dialogButton, nextButton;
	public AlertDialog dialog;
	public WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		for (String name : new String[] { "One", "Two" })
			bar.addTab(bar.newTab().setText(name).setTabListener(new ActionBar.TabListener() {
				public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
					// Only selection is logged; for example, selecting the second tab appends
					// "selected Two ", which the tab test expects at the end of the log.
					calls.append("selected ").append(tab.getText()).append(' ');
				}

				public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
				}

				public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
				}
			}));
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		dialogButton = new Button(this);
		dialogButton.setText("Dialog");
		// Each click builds and shows a new dialog and overwrites the field, so tests always reach
		// the latest dialog.
		dialogButton.setOnClickListener(v -> dialog = new AlertDialog.Builder(this).setTitle("Question").setPositiveButton("OK", null).show());
		layout.addView(dialogButton);
		nextButton = new Button(this);
		nextButton.setText("Next");
		nextButton.setOnClickListener(v -> startActivity(new Intent(this, ButtonActivity.class)));
		layout.addView(nextButton);
		webView = new WebView(this);
		webView.loadUrl(PAGE);
		layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
		setContentView(layout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the single-item menu be shown, which gives the menu key something to
		// open.
		menu.add("Settings");
		return true;
	}
}
