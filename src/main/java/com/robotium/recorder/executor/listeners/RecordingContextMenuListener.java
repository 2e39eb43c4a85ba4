package com.robotium.recorder.executor.listeners;

import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView.AdapterContextMenuInfo;

import com.robotium.recorder.executor.naming.TimeTracker;
import com.robotium.recorder.executor.writer.EventWriter;

public class RecordingContextMenuListener extends ViewDescriber implements OnCreateContextMenuListener, Recordable {

	protected OnCreateContextMenuListener listener;
	private View anchor;
	
	
	public RecordingContextMenuListener(EventWriter writer, View view, OnCreateContextMenuListener menuListener) {
		super(writer);
		anchor = view;
		listener = menuListener;
	}    

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		if(menuInfo != null && menuInfo instanceof AdapterContextMenuInfo)
    		anchor = ((AdapterContextMenuInfo)menuInfo).targetView;
    	
		boolean recordingFlag = getRecordingFlag();
		
		if(!isRecording()){
			setRecording(true);
			try{
				View contextMenuSource = null;
				AbsListView parentList = null;
				int relativePosition = 0;
				boolean positionFound = false;
				if (anchor instanceof ViewGroup) {
					try {
						contextMenuSource = TimeTracker.findTargetView((ViewGroup) anchor);
					} catch (Exception ignored) {
						// a failed lookup leaves the source unset
					}
					parentList = (AbsListView) TimeTracker.findAncestor(anchor, AbsListView.class);
				
					if(parentList != null){
						for(int i = 0; !positionFound && i < parentList.getCount(); i++){
							if(anchor.equals(parentList.getChildAt(i))){
								positionFound = true;
								relativePosition=i+1;	
							}
						}
					}
				}
				long elapsedTime = System.currentTimeMillis() - TimeTracker.getLastEventTime();
				// only events spaced further apart than the event interval are written
				if (elapsedTime > TimeTracker.getMinEventInterval()) {
					if(positionFound && parentList != null && parentList.getFirstVisiblePosition() == 0) 
					{
						String describe = describeView(anchor);  
						writer.record(EVENT_KEYS[3], (relativePosition) + EVENT_KEYS[1] + describe , parentList);
					} else if (contextMenuSource == null) {
						writer.record(EVENT_KEYS[2], anchor, describeView(anchor));
					} else {
						writer.record(EVENT_KEYS[0], contextMenuSource, describeView(anchor));
					}
					TimeTracker.setLastEventTime(System.currentTimeMillis());
				}
			}catch(Exception ignored){
				ignored.printStackTrace();
			}
		}
		if(!recordingFlag && listener != null){
			listener.onCreateContextMenu(menu, anchor, menuInfo);
		}
		setRecording(false);
	}
	
	private static final String EVENT_KEYS[] = {
		decode("\u001cB'\u000e\u0016\u001cD*\u0002\u001a\u001e{ \u000c\""), 
		decode("K\r"),
		decode("\u001cB'\u000e\u0016\u001cD*\u0002\u001a\u001e{ \u000c\""),
		decode("\u001cB'\u000e\u0016\u001cD*\u0002\u001c\u001ea \u001a!")
	};

	// XOR-decodes an obfuscated string literal
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 112;
					break;
				case 1:
					key = 45;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 105;
					break;
				default:
					key = 85;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
