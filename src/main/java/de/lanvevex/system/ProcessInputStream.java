package de.lanvevex.system;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Buffered stream to the standard input of a process. A thread of its own passes the buffer on, so
 * writing only waits when the buffer is full; free() tells how much can be written without
 * waiting. close() ends the input once the buffer has been passed on.
 */
public class ProcessInputStream extends OutputStream {
	private static final int SIZE = 65536;
	private final byte[] buffer = new byte[SIZE];
	private int start = 0;
	private int count = 0;
	private boolean closed = false;
	private IOException failure;

	public ProcessInputStream(final OutputStream processInput) {
		Thread pump = new Thread() {
			@Override
			public void run() {
				pump(processInput);
			}
		};
		pump.setDaemon(true);
		pump.start();
	}

	/** @return number of bytes that can be written without waiting */
	public synchronized int free() {
		return SIZE - count;
	}

	@Override
	public void write(int b) throws IOException {
		write(new byte[] {(byte) b}, 0, 1);
	}

	@Override
	public synchronized void write(byte[] b, int off, int len) throws IOException {
		while (len > 0) {
			while (count == SIZE && failure == null && !closed) {
				try {
					wait();
				} catch (InterruptedException e) {
					throw new IOException("Interrupted while writing", e);
				}
			}
			if (failure != null)
				throw failure;
			if (closed)
				throw new IOException("Stream closed");
			int end = (start + count) % SIZE;
			int n = Math.min(len, Math.min(SIZE - count, SIZE - end));
			System.arraycopy(b, off, buffer, end, n);
			count += n;
			off += n;
			len -= n;
			notifyAll();
		}
	}

	@Override
	public synchronized void close() {
		closed = true;
		notifyAll();
	}

	private void pump(OutputStream processInput) {
		byte[] chunk = new byte[4096];
		try {
			while (true) {
				int n;
				synchronized (this) {
					while (count == 0 && !closed)
						wait();
					if (count == 0)
						break;
					n = Math.min(chunk.length, Math.min(count, SIZE - start));
					System.arraycopy(buffer, start, chunk, 0, n);
				}
				processInput.write(chunk, 0, n);
				processInput.flush();
				synchronized (this) {
					start = (start + n) % SIZE;
					count -= n;
					notifyAll();
				}
			}
			processInput.close();
		} catch (Exception e) {
			synchronized (this) {
				failure = (e instanceof IOException) ? (IOException) e : new IOException(e);
				notifyAll();
			}
		}
	}
}
