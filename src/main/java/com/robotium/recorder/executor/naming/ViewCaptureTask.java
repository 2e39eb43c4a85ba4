package com.robotium.recorder.executor.naming;

import android.view.View;

import com.robotium.recorder.executor.listeners.ViewDescriber;
import com.robotium.recorder.executor.writer.EventWriter;

public class ViewCaptureTask implements Runnable {

	EventWriter writer;
	View view;
	private static final String tag;

	public ViewCaptureTask(EventWriter writer, View view){
		this.writer = writer;
		this.view = view;
	}

	@Override
	public void run() {

		try {
			Thread.sleep(400);
			long time = System.currentTimeMillis() - TimeTracker.getLastEventTime();
			long last;
			if(TimeTracker.bypass)
				last = time;
			else {
				if(time>400) {
					writer.record(tag, view, ViewDescriber.describeView(view));
				}
				last = System.currentTimeMillis();
			}

			TimeTracker.setLastEventTime(last);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	static {
		tag = decode("jU~E\rFWAO\u0003~");
	}

	// XORs each character with a five-step repeating mask.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 9;
				break;
			case 1:
				mask = 57;
				break;
			case 2:
				mask = 23;
				break;
			case 3:
				mask = 38;
				break;
			default:
				mask = 102;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

}
