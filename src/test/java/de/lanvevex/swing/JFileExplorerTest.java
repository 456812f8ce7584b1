/*
 * Drives JFileExplorer through its Swing components. Helpers search the component tree for the
 * file JList and the directory JTree, so the tests read what is shown without any accessor.
 * listsDirectory checks the listing in file mode, then in directory mode, then for a path that
 * does not exist. The dialog test answers the modal dialogs with a Swing Timer that fills in the
 * name field and clicks a button, because each show call blocks until its dialog closes.
 */
package de.lanvevex.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * The file explorer shows a directory through the fileexplorer package and returns the chosen
 * file the way JFileChooser does (the dialog test needs a display).
 */
public class JFileExplorerTest {
	/**
	 * A fresh, empty directory for each test, removed afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Depth-first search that includes c itself. Matches come back in component order, so get(0)
	 * is the first match.
	 */
	static <T> List<T> find(Component c, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(c))
			found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				found.addAll(find(child, type));
		return found;
	}

	static List<String> listed(JFileExplorer explorer) {
		List<String> names = new ArrayList<>();
		// Takes the first JList as the file list and expects its elements to be File objects;
		// names come back in model order.
		ListModel<?> model = find(explorer, JList.class).get(0).getModel();
		for (int i = 0; i < model.getSize(); i++)
			names.add(((File) model.getElementAt(i)).getName());
		return names;
	}

	static String selectedDir(JFileExplorer explorer) {
		// The last element of the selection path is the selected node, and its toString is taken
		// as the directory name.
		Object[] path = find(explorer, JTree.class).get(0).getSelectionPath().getPath();
		return path[path.length - 1].toString();
	}

	@Test
	public void listsDirectory() throws Exception {
		// Canonical form, so File equality with what the explorer returns does not depend on how
		// the temp path is spelled.
		File dir = folder.getRoot().getCanonicalFile();
		new File(dir, "b.txt").createNewFile();
		new File(dir, "a.xls").createNewFile();
		new File(dir, ".hidden").createNewFile();
		new File(dir, "sub").mkdir();
		JFileExplorer explorer = new JFileExplorer(dir);
		// The names are sorted, and neither .hidden nor the sub folder is listed in file mode.
		assertEquals(List.of("a.xls", "b.txt"), listed(explorer));
		// the tree is opened down to the directory and has it selected
		assertEquals(dir.getName(), selectedDir(explorer));
		explorer.setFileSelectionMode(JFileExplorer.DIRECTORIES_ONLY);
		assertEquals(List.of("sub"), listed(explorer));
		// a missing directory shows its nearest existing parent
		explorer.setCurrentDirectory(new File(dir, "sub/missing/deeper"));
		assertEquals("sub", selectedDir(explorer));
		assertEquals(List.of(), listed(explorer));
	}

	/** Types the name into the open dialog and presses the button with the given text. */
	static Timer answer(final String name, final String button) {
		// Fires every 200 ms on the event thread. It still runs while a modal dialog blocks,
		// because modal dialogs keep dispatching events. It stops itself before acting, so a
		// dialog is answered only once.
		Timer timer = new Timer(200, e -> {
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing()) {
					((Timer) e.getSource()).stop();
					// The first text field found is taken as the name field.
					find(window, JTextField.class).get(0).setText(name);
					for (AbstractButton b : find(window, AbstractButton.class))
						if (button.equals(b.getText()))
							b.doClick();
				}
		});
		timer.start();
		return timer;
	}

	@Test
	public void dialogReturnsTypedFileOrCancel() throws Exception {
		File dir = folder.getRoot().getCanonicalFile();
		// Everything runs on the event thread. Each answer timer is started just before the show
		// call it is meant to answer.
		SwingUtilities.invokeAndWait(() -> {
			JFileExplorer explorer = new JFileExplorer(dir);
			explorer.setFileSelectionMode(JFileExplorer.DIRECTORIES_ONLY);
			explorer.setApproveButtonText("choose");
			answer("newdir", "choose");
			assertEquals(JFileExplorer.APPROVE_OPTION, explorer.showSaveDialog(null));
			// The typed name is resolved against the shown directory, although nothing in this
			// test creates newdir.
			assertEquals(new File(dir, "newdir"), explorer.getSelectedFile());
			// an empty name chooses the shown directory
			answer("", "choose");
			assertEquals(JFileExplorer.APPROVE_OPTION, explorer.showOpenDialog(null));
			assertEquals(dir, explorer.getSelectedFile());
			answer("other", "Cancel");
			// After Cancel only the return code is checked.
			assertEquals(JFileExplorer.CANCEL_OPTION, explorer.showOpenDialog(null));
		});
	}
}
