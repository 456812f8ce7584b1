/*
 * Checks that a Converter refuses a second Start while a conversion is still running. The
 * subclass's convert writes one log line and then blocks on a latch. The test clicks Start twice
 * on the event thread, reads the error dialog, releases the latch and confirms the finished dialog
 * with Yes.
 */
package de.lanvevex.mapman.scavenger.gui;

import de.lanvevex.mapman.gui.project.Dialogs;

import java.util.concurrent.CountDownLatch;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * A conversion started with Start, as a subclass of the Converter runs it.
 */
public class ConverterTest {

	@After
	public void close() throws Exception {
		Dialogs.disposeAll();
	}

	@Test
	public void startConvertsOneJobAtATime() throws Exception {
		CountDownLatch running = new CountDownLatch(1);
		Converter converter = new Converter() {
			protected void convert() throws Exception {
				parserLogger.println("converting");
				// Keeps the first conversion open until the test counts down, so the second click
				// finds a job running.
				running.await();
			}
		};
		AbstractButton start = (AbstractButton) converter.getJButtons()[0];
		String[] seen = new String[1];
		Dialogs driver = new Dialogs(Dialogs.read("Error while converting", "OK", seen));
		SwingUtilities.invokeLater(() -> {
			// Both clicks run in one event-thread task, so no other event comes between them.
			start.doClick();
			start.doClick();
		});
		driver.await(10000);
		// The driver for the end dialog is ready before the latch is released.
		driver = new Dialogs(Dialogs.click("Finished converting", "Yes"));
		running.countDown();
		driver.await(10000);
		assertEquals("Already running conversion job!", seen[0]);
		// Only one conversion ran, so the log holds one line.
		assertEquals("converting\n", converter.messages.getText());
	}
}
