package com.robotium.recorder.executor.listeners;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import com.robotium.recorder.executor.naming.TimeTracker;
import com.robotium.recorder.executor.writer.EventWriter;

public class AdapterItemClickRecorder extends ViewDescriber implements AdapterView.OnItemClickListener, Recordable {

	protected AdapterView.OnItemClickListener itemClickListener;

	public AdapterItemClickRecorder(EventWriter writer, AdapterView.OnItemClickListener itemClickListener){
		super(writer);
		this.itemClickListener = itemClickListener;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {

        boolean recording = getRecordingFlag();
        if (!isRecording()) {

            setRecording(true);

            int matchedPos = 0;
            boolean result = false;

            View parentView = null;
            AbsListView absListView = null;

            if (v instanceof ViewGroup) {
                parentView = TimeTracker.findTargetView((ViewGroup) v);

                absListView = (AbsListView) TimeTracker.findAncestor(v, AbsListView.class);

                if (absListView != null) {
                    int i = 0;
                    while (i < absListView.getCount()) {
                        if (v.equals(absListView.getChildAt(i))) {
                            result = true;
                            matchedPos = i + 1;
                            break;
                        }
                        i++;
                    }
                }
            }

            try {
                long timeInterval = System.currentTimeMillis() - TimeTracker.getLastEventTime();
                // Only record once the minimum interval since the last recorded event has passed
                if (timeInterval > TimeTracker.getMinEventInterval() && !(TimeTracker.paused || TimeTracker.menuVisible)) {
                    if (result && absListView != null && absListView.getFirstVisiblePosition() == 0) {
                        String viewValues = describeView(v);
                        writer.record(strings[1], matchedPos + strings[3] + viewValues, absListView);
                    } else if (parentView == null) {
                        String viewValues = describeView(v);
                        writer.record(strings[2], v, viewValues);
                    } else {
                        String viewValues = describeView(v);
                        writer.record(strings[0], parentView, viewValues);
                    }
                    TimeTracker.setLastEventTime(System.currentTimeMillis());
                }

            } catch (Exception e){
                e.printStackTrace();
            }
        }

        if (!recording && itemClickListener != null){
			itemClickListener.onItemClick(adapterView, v, position, id);
		}
		
		setRecording(false);
	}

    private static final String[] strings;
    // Decodes the obfuscated string constants
    static {
        String[] decoded = new String[4];
        String[] encoded = { "\u0017E.Xe;G\u0011Rk\u0003", "\u0017E.Xe=G\u000bR}\u0000", "\u0017E.Xe;G\u0011Rk\u0003", "O\u0009" };
        for (int pos = 0; pos < encoded.length; pos++) {
            char[] buffer = encoded[pos].toCharArray();
            int len = buffer.length;
            int i = 0;
            do {
                char c = buffer[i];
                char v;
                switch (i % 5) {
                    case 0:
                        v = 116;
                        break;
                    case 1:
                        v = 41;
                        break;
                    case 2:
                        v = 71;
                        break;
                    case 3:
                        v = 59;
                        break;
                    default:
                        v = 14;
                        break;
                }

                buffer[i] = (char) (c ^ v);
                i++;
            } while (i < len);
            decoded[pos] = new String(buffer).intern();
        }
        strings = decoded;
    }
}
