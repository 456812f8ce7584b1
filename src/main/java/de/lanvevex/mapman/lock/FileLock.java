package de.lanvevex.mapman.lock;

import java.io.InputStream;

/**
 * Gives the plain content of a mapping file. No file is locked at present, so the stream is
 * passed through as it is.
 */
public class FileLock {

	public static InputStream unlockStream(InputStream in) throws Exception {
		return in;
	}
}
