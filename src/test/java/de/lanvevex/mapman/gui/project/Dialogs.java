package de.lanvevex.mapman.gui.project;

import static org.junit.Assert.assertTrue;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.swing.JFileExplorer;
import de.lanvevex.swing.mdi.MDIDocument;
import de.lanvevex.swing.tree.DefaultNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Answers the modal dialogs a test opens, one step after the other, as a user would.
 */
public class Dialogs extends Thread {

	/** One answer; false if the dialog is not the one it answers. */
	public interface Step {
		boolean act(Dialog dialog);
	}

	private final LinkedList<Step> steps = new LinkedList<Step>();

	public Dialogs(Step... steps) {
		for (Step s : steps) this.steps.add(s);
		setDaemon(true);
		start();
	}

	/**
	 * Answers a dialog once it was showing at the poll before, as a user would. One answered the
	 * moment it comes up can be lost: its show has not yet entered the modal loop (the showing
	 * thread then waits for good), or a JOptionPane clears the answer when its shown event comes.
	 */
	public void run() {
		Vector<Window> shown = new Vector<Window>();
		try {
			while (!isEmpty()) {
				Thread.sleep(100);
				SwingUtilities.invokeAndWait(() -> {
					for (Window w : Window.getWindows())
						synchronized (steps) {
							if (!steps.isEmpty() && shown.contains(w) && w.isShowing() && steps.getFirst().act((Dialog) w)) steps.removeFirst();
						}
					shown.clear();
					for (Window w : Window.getWindows()) if (w instanceof Dialog && w.isShowing()) shown.add(w);
				});
			}
		} catch (Exception e) {
		}
	}

	private boolean isEmpty() {
		synchronized (steps) {return steps.isEmpty();}
	}

	/** Fails unless every step was taken within the time. */
	public void await(long millis) throws InterruptedException {
		join(millis);
		interrupt();
		assertTrue(steps.size() + " dialog step(s) not reached", isEmpty());
	}

	public static <T> T find(Component c, Class<T> type, String text) {
		if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) return type.cast(c);
		if (c instanceof Container) for (Component child : ((Container) c).getComponents()) {
			T t = find(child, type, text);
			if (t != null) return t;
		}
		return null;
	}

	/** Presses the button of the dialog with the title (any title if null). */
	public static Step click(String title, String button) {
		return d -> {
			AbstractButton b = find(d, AbstractButton.class, button);
			if ((title != null && !title.equals(d.getTitle())) || b == null) return false;
			b.doClick();
			return true;
		};
	}

	/** Selects the file in a file chooser, or types its path into a file explorer, and approves it. */
	public static Step choose(File file) {
		return d -> {
			JFileChooser chooser = find(d, JFileChooser.class, null);
			if (chooser != null) {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
				return true;
			}
			JFileExplorer explorer = find(d, JFileExplorer.class, null);
			if (explorer == null) return false;
			JTextField name = find(explorer, JTextField.class, null);
			name.setText(file.getAbsolutePath());
			name.postActionEvent();
			return true;
		};
	}

	public static Step cancelChooser() {
		return d -> {
			JFileChooser chooser = find(d, JFileChooser.class, null);
			if (chooser != null) chooser.cancelSelection();
			return chooser != null;
		};
	}

	/** Types into the text field of an input dialog and presses OK. */
	public static Step type(String text) {
		return d -> {
			JTextComponent field = find(d, JTextComponent.class, null);
			if (field == null || find(d, JOptionPane.class, null) == null) return false;
			field.setText(text);
			find(d, AbstractButton.class, "OK").doClick();
			return true;
		};
	}

	/** Keeps the message of the option dialog with the title and presses its button. */
	public static Step read(String title, String button, String[] message) {
		return d -> {
			JOptionPane pane = find(d, JOptionPane.class, null);
			if (pane == null || !click(title, button).act(d)) return false;
			message[0] = String.valueOf(pane.getMessage());
			return true;
		};
	}

	/** Shows the component in a window, which also keeps the event thread alive between dialogs. */
	public static void show(Component c) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			frame.add(new JScrollPane(c));
			frame.setSize(400, 800);
			frame.setVisible(true);
		});
	}

	/** Opens the popup of the node in the tree and clicks its item, later on the event thread. */
	public static void popup(JTree tree, DefaultNode node, String item) {
		SwingUtilities.invokeLater(() -> {
			node.treeSelectionPopupClicked(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true));
			JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			menu.setVisible(false);
			find(menu, JMenuItem.class, item).doClick();
		});
	}

	public static void disposeAll() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) w.dispose();
		});
	}

	/** Records what the project tells the main window. */
	public static class Recorder implements ProjectListener {
		public final Vector<Object> events = new Vector<Object>();

		public void dataProviderActive(Vector<DataProvider> dataProvider) {events.add(dataProvider);}
		public void interruptActivity() {events.add("interrupt");}
		public void MappingsChanged() {events.add("mappings");}
		public void nodeChanged(DefaultNode node) {events.add(node);}
		public void showDocument(MDIDocument document) {events.add(document);}
		public void startActivity(String text) {events.add("start");}
		public void stopActivity() {events.add("stop");}

		/** Waits until the event is recorded. */
		public void await(Object event) throws InterruptedException {
			for (int i = 0; i < 300 && !events.contains(event); i++) Thread.sleep(100);
			assertTrue(event + " not recorded", events.contains(event));
		}
	}
}
