package com.robotium.recorder.executor.listeners;

import android.view.View;
import android.widget.ExpandableListView;
import com.robotium.recorder.executor.naming.TimeTracker;
import com.robotium.recorder.executor.writer.EventWriter;

public class ExpandableGroupClickRecorder extends ViewDescriber implements ExpandableListView.OnGroupClickListener {

	ExpandableListView expandableListView;
	protected ExpandableListView.OnGroupClickListener groupClickListener;

	public ExpandableGroupClickRecorder(EventWriter writer, ExpandableListView.OnGroupClickListener groupClickListener){
		super(writer);
		this.groupClickListener = groupClickListener;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        boolean recording = getRecordingFlag();
        if (!isRecording()) {
            long timeInterval = System.currentTimeMillis() - TimeTracker.getLastEventTime();
            // Only record once the minimum interval since the last recorded event has passed
            if (timeInterval > TimeTracker.getMinEventInterval() && !(TimeTracker.paused || TimeTracker.menuVisible)) {

                if (groupPosition > 0 && parent.getFirstVisiblePosition() == 0) {
                    String viewValues = describeView(v);
                    writer.record(strings[1], (groupPosition + 1) + strings[0] + viewValues, parent);
                } else {
                    String selectedViewValues = describeView(v);
                    writer.record(strings[2], v, selectedViewValues);
                }
                TimeTracker.setLastEventTime(System.currentTimeMillis());
            }
        }

        if (!recording && groupClickListener != null) {
            return groupClickListener.onGroupClick(parent, v, groupPosition, id);
        }

        setRecording(false);

        return false;
	}

    private static final String[] strings;
    // Decodes the obfuscated string constants
    static {
        String[] strArray = new String[3];
        String[] encoded = { "rE", "*\u00095W`\u0000\u000b\u0010]x=", "*\u00095W`\u0006\u000b\n]n>" };
        for (int bufferIdx = 0; bufferIdx < encoded.length; bufferIdx++) {
            char[] charArr = encoded[bufferIdx].toCharArray();
            int len = charArr.length;
            int idx = 0;
            do {
                char c = charArr[idx];
                int key;
                switch (idx % 5) {
                case 0: {
                    key = 73;
                    break;
                }
                case 1: {
                    key = 101;
                    break;
                }
                case 2: {
                    key = 92;
                    break;
                }
                case 3: {
                    key = 52;
                    break;
                }
                default: {
                    key = 11;
                    break;
                }
                }
                charArr[idx] = (char)(c ^ key);
                idx++;
            } while (idx < len);
            strArray[bufferIdx] = new String(charArr).intern();
        }
        strings = strArray;
    }
}
