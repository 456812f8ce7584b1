package de.obvania.view.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.LinkedList;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import static org.junit.Assert.fail;

/**
 * Answers the modal dialogs a test opens, one step after the other, as a user would.
 */
class Driver extends Thread {

	/** One answer; returns false if the dialog is not the one it answers. */
	interface Step {
		boolean act(Dialog dialog);
	}

	private final LinkedList<Step> steps = new LinkedList<Step>();

	Driver(Step... steps) {
		for (Step s : steps) this.steps.add(s);
		setDaemon(true);
		start();
	}

	public void run() {
		while (true) {
			synchronized (steps) {if (steps.isEmpty()) return;}
			try {
				Thread.sleep(100);
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						for (Window w : Window.getWindows()) {
							synchronized (steps) {
								if (!steps.isEmpty() && w instanceof Dialog && w.isShowing() && steps.getFirst().act((Dialog) w)) steps.removeFirst();
							}
						}
					}
				});
			} catch (Exception e) {
				return;
			}
		}
	}

	/** Fails unless every step was taken within the time. */
	void await(long millis) throws InterruptedException {
		join(millis);
		interrupt();
		synchronized (steps) {if (!steps.isEmpty()) fail(steps.size() + " dialog step(s) not reached");}
	}

	static <T> T find(Component c, Class<T> type, String text) {
		if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) return type.cast(c);
		if (c instanceof Container) for (Component child : ((Container) c).getComponents()) {
			T t = find(child, type, text);
			if (t != null) return t;
		}
		return null;
	}

	static Step choose(final File file) {
		return new Step() {
			public boolean act(Dialog d) {
				JFileChooser chooser = find(d, JFileChooser.class, null);
				if (chooser == null) return false;
				chooser.setSelectedFile(file);
				chooser.approveSelection();
				return true;
			}
		};
	}

	static Step cancelChooser() {
		return new Step() {
			public boolean act(Dialog d) {
				JFileChooser chooser = find(d, JFileChooser.class, null);
				if (chooser != null) chooser.cancelSelection();
				return chooser != null;
			}
		};
	}

	/** Clicks the button in a dialog of this title (any title if null). */
	static Step click(final String title, final String button) {
		return new Step() {
			public boolean act(Dialog d) {
				AbstractButton b = find(d, AbstractButton.class, button);
				if (b == null || (title != null && !title.equals(d.getTitle()))) return false;
				b.doClick();
				return true;
			}
		};
	}

	/** Types into the text field of an input dialog and presses OK. */
	static Step type(final String text) {
		return new Step() {
			public boolean act(Dialog d) {
				JTextComponent field = find(d, JTextComponent.class, null);
				if (field == null || find(d, JOptionPane.class, null) == null) return false;
				field.setText(text);
				find(d, AbstractButton.class, "OK").doClick();
				return true;
			}
		};
	}

	/** Keeps the message of an option pane dialog of this title in seen[0] and presses OK. */
	static Step message(final String title, final Object[] seen) {
		return new Step() {
			public boolean act(Dialog d) {
				JOptionPane pane = find(d, JOptionPane.class, null);
				if (pane == null || !title.equals(d.getTitle())) return false;
				seen[0] = pane.getMessage();
				pane.setValue(JOptionPane.OK_OPTION);
				return true;
			}
		};
	}
}
