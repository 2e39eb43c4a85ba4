package com.robotium.recorder.executor.listeners;

import android.view.MotionEvent;
import com.robotium.recorder.executor.naming.TimeTracker;
import com.robotium.recorder.executor.writer.EventWriter;

public class TouchGestureTracker {
	EventWriter writer;

	int moveCount = 0;

	public TouchGestureTracker(EventWriter writer) {
		this.writer = writer;
	}
	
	private float startX;
	private float startY;
	private float endX;
	private float endY;

	public void recordTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			moveCount=0;
			startX=event.getRawX();
			startY=event.getRawY();
		}
		
		if (event.getAction()==MotionEvent.ACTION_MOVE){
			moveCount++;
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			
			if (moveCount < 5) {

			long differenceTime = System.currentTimeMillis()
						- TimeTracker.getLastTime();
			if (differenceTime > TimeTracker.getMinEventInterval()) {
				
				writer.record(strings[3], String.valueOf(event.getRawX()) + strings[2]
						+ event.getRawY());
			}
			TimeTracker.setLastTime(System.currentTimeMillis());
			}else {
				endX = event.getRawX();
				endY = event.getRawY();
				writer.record(strings[5], String.valueOf(startX) + strings[1] + startY);
			writer.record(strings[0],String.valueOf(endX) + strings[4] +endY );
			}
		}
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 85;
				break;
			case 1:
				key = 21;
				break;
			case 2:
				key = 89;
				break;
			case 3:
				key = 77;
				break;
			default:
				key = 74;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	private static final String[] strings;
	static {
		String[] decoded = new String[6];
		decoded[0] = decode("0{=\u000984r");
		decoded[1] = decode("y5");
		decoded[2] = decode("y5");
		decoded[3] = decode("6y0.!\u001a{\n.80p7");
		decoded[4] = decode("y5");
		decoded[5] = decode("&a8?>\u0011g8*");
		strings = decoded;
	}
}
