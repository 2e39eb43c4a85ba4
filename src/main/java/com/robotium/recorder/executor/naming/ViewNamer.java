package com.robotium.recorder.executor.naming;

import android.content.res.Resources;
import android.view.View;

/**
 * Names a view in a step: its id's resource entry name, else its class and index among the visible views of that class.
 */
public class ViewNamer {

	public String getName(View view) {
		if (view.getId() != View.NO_ID) {
			try {
				return view.getResources().getResourceEntryName(view.getId());
			} catch (Resources.NotFoundException e) {
				// an id made at run time has no entry name
			}
		}
		int index = TimeTracker.viewFinder.getViewsOfType(view.getClass()).indexOf(view) + 1;
		return view.getClass().getSimpleName() + index;
	}
}
