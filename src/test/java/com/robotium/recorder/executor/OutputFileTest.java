/*
 * Checks three things. Text written by Instructions reads back unchanged through
 * HostSession.decrypt. A name that climbs out with .. creates nothing beside the storage folder.
 * TimeTracker.derive reorders a seed into the expected bytes.
 */
package com.robotium.recorder.executor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.robotium.recorder.executor.naming.TimeTracker;
import com.robotium.recorder.executor.writer.Instructions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OutputFileTest {

	@Test
	public void theFileHoldsTheTextEncryptedAndNoNameLeavesTheStorageFolder() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		String text = "first step\nsecond step, with values; and a description\n";
		new Instructions().write("steps.bin", text);
		assertEquals(text, HostSession.decrypt(new File(storage, "steps.bin")));

		new Instructions().write("../outside.bin", text);
		assertFalse(new File(storage.getParentFile(), "outside.bin").exists());
	}

	@Test
	public void theKeyIsTheSeedReorderedBlockByBlock() {
		byte[] seed = { 10, 11, 12, 13, 14, 15, 16 };
		// Worked case: 10, 11, 12 comes back as 12, 10, 11, and 13, 14, 15 as 15, 13, 14, with the
		// last byte of each three moved to the front. The seventh byte, 16, has no full three and
		// stays last.
		assertArrayEquals(new byte[] { 12, 10, 11, 15, 13, 14, 16 }, TimeTracker.derive(new byte[] { 9, 3, 5 }, seed));
		// An empty first argument leaves the seed exactly as it was.
		assertArrayEquals(seed, TimeTracker.derive(new byte[0], seed));
	}
}
