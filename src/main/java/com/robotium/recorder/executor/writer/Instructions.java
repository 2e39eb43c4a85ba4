package com.robotium.recorder.executor.writer;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;

import com.robotium.recorder.executor.config.Constants;
import com.robotium.recorder.executor.naming.CipherWriter;
import com.robotium.recorder.executor.naming.TimeTracker;
import com.robotium.recorder.executor.views.ViewListeners;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Instructions extends IntentService {

	public Instructions() {
		this(STRINGS[0]);
	}

	public Instructions(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final String action = intent.getAction();
		if (action.equals(STRINGS[1])) {
			String content = intent.getStringExtra(STRINGS[3]);
			write(intent.getStringExtra(STRINGS[2]), content);
		}
	}

	public void write(String filename, String content) {
		CipherWriter writer = new CipherWriter(TimeTracker.derive(ViewListeners.byteSequence, Constants.keySeed),
											   TimeTracker.derive(ViewListeners.emptyBytes, Constants.ivSeed));
		DataOutputStream stream = null;
		File baseDir = Environment.getExternalStorageDirectory();
		File file = new File(baseDir, filename);
		if (!isInsideDirectory(baseDir, file)) {
			return;
		}
		try {
			stream = new DataOutputStream(new FileOutputStream(file));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		writer.writeEncrypted(stream, filename, content);
	}

	private static boolean isInsideDirectory(File baseDir, File file) {
		try {
			String basePath = baseDir.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	static final String[] STRINGS;

	// Decodes the XOR-obfuscated string table.
	static {
		String[] fragments = { "[H\u0013\u0011vGE\u0014\u000ck\\q\u0012\u000cpWT", "QI\rKv]D\u000f\u0011mGKN\u0017aQI\u0012\u0001a@\u0008\u0005\u001daQS\u0014\nv\u001cQ\u0012\u000cpWTN2V{r%", "QI\rKv]D\u000f\u0011mGKN\u0017aQI\u0012\u0001a@\u0008\u0005\u001daQS\u0014\nv\u001cQ\u0012\u000cpWTN\u0000|FT\u0001KB{j%", "QI\rKv]D\u000f\u0011mGKN\u0017aQI\u0012\u0001a@\u0008\u0005\u001daQS\u0014\nv\u001cQ\u0012\u000cpWTN\u0000|FT\u0001KPw~4" };
		String[] strings = new String[fragments.length];
		for (int j = 0; j < fragments.length; ++j) {
			char[] charArray = fragments[j].toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 5) {
				case 0: {
					key = 50;
					break;
				}
				case 1: {
					key = 38;
					break;
				}
				case 2: {
					key = 96;
					break;
				}
				case 3: {
					key = 101;
					break;
				}
				default: {
					key = 4;
					break;
				}
				}
				charArray[index] = (char) (charArray[index] ^ key);
				++index;
			} while (index < charArray.length);
			strings[j] = new String(charArray).intern();
		}
		STRINGS = strings;
	}
}
