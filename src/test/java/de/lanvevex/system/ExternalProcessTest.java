/*
 * Starts external programs with ExternalProcess and checks its streams. Input written through
 * ProcessInputStream must come back from cat unchanged. The given environment entries must reach
 * the program, and abort must end it. The tests need cat and sh on the path.
 */
package de.lanvevex.system;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * A program fed through a ProcessInputStream, the way the R cross-check feeds R.
 */
public class ExternalProcessTest {

	@Test
	public void catEchoesWhatIsWritten() throws Exception {
		ExternalProcess process = new ExternalProcess(new String[] {"cat"}, new String[] {}, new File("."));
		process.start();
		final ProcessInputStream in = process.getProcessInput();
		final StringBuilder expected = new StringBuilder();
		for (int i = 0; i < 20000; i++)
			expected.append("N <-c(N,").append(i).append(")\n");
		// written while the output is read, more than the buffer holds
		Thread writer = new Thread(() -> {
			PrintWriter pw = new PrintWriter(in);
			try {
				// The lookbehind splits after each newline and keeps the newline on its line.
				for (String line : expected.toString().split("(?<=\n)")) {
					// Waits until at least 1024 bytes are free before writing each line, which is
					// much shorter than that.
					while (in.free() < 1024)
						Thread.sleep(1);
					pw.write(line);
				}
			} catch (InterruptedException e) {
			}
			// Closing the writer ends cat's input, so cat exits and transferTo below can return.
			pw.close();
		});
		writer.start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Output is drained on this thread while the writer thread fills the input, so neither
		// pipe is left full.
		process.getProcessOutput().transferTo(out);
		writer.join();
		assertEquals(expected.toString(), out.toString());
	}

	@Test
	public void environmentIsAddedAndAbortEndsProgram() throws Exception {
		ExternalProcess process = new ExternalProcess(new String[] {"sh", "-c", "echo $GREETING; cat"},
				new String[] {"GREETING=hello"}, null);
		process.start();
		byte[] line = new byte[6];
		// readNBytes blocks until all six bytes have arrived: the echoed word and its newline.
		assertEquals(6, process.getProcessOutput().readNBytes(line, 0, 6));
		assertEquals("hello\n", new String(line));
		// The test process's child processes are captured before abort. Each must then exit within
		// 5 s, or get throws a TimeoutException.
		Object[] children = ProcessHandle.current().children().toArray();
		process.abort();
		for (Object child : children)
			((ProcessHandle) child).onExit().get(5, TimeUnit.SECONDS);
	}
}
