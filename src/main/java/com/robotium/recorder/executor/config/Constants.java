/*
 * Holds the seed bytes that TimeTracker.derive reorders into the cipher key and the initialization
 * vector.
 */
package com.robotium.recorder.executor.config;

public class Constants {

	public static final byte[] keySeed = { 49, -117, 60, 84, -6, 40, 25, -92, 125, 22, -73, 109, 63, -93, 102, -28 };

	public static final byte[] ivSeed = { -66, 19, 88, -101, 4, 117, -28, 53, 90, -7, 36, -115, 69, 11, -80, 124 };
}
