/*
 * Holds one public static int, mode, which starts at zero.
 */
package com.robotium.recorder.executor.listeners;

public class ListenerState {

	public static int mode = 0;
}
