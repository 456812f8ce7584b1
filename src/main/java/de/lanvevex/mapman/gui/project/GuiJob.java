package de.lanvevex.mapman.gui.project;

import javax.swing.SwingUtilities;

/**
 * A job of the project tree that runs on the event thread, in the order the jobs were started,
 * with the activity shown by the main window meanwhile.
 */
public abstract class GuiJob implements Runnable {

	private static int running = 0;
	private static Exception failure;

	private ProjectListener listener;
	private String text;

	protected GuiJob(ProjectListener listener, String text) {
		this.listener = listener;
		this.text = text;
	}

	protected abstract void job() throws Exception;

	public void start() {
		synchronized (GuiJob.class) {
			if (running++ == 0)
				failure = null;
		}
		SwingUtilities.invokeLater(this);
	}

	public void run() {
		listener.startActivity(text);
		try {
			job();
			listener.stopActivity();
		} catch (Exception e) {
			e.printStackTrace();
			listener.interruptActivity();
			synchronized (GuiJob.class) {
				if (failure == null)
					failure = e;
			}
		} finally {
			synchronized (GuiJob.class) {
				running--;
				GuiJob.class.notifyAll();
			}
		}
	}

	/**
	 * Waits until every job started has ended, then throws the first failure among them. Must
	 * not be called on the event thread.
	 */
	public static void join() throws Exception {
		synchronized (GuiJob.class) {
			while (running > 0)
				GuiJob.class.wait();
			Exception e = failure;
			failure = null;
			if (e != null)
				throw e;
		}
	}
}
