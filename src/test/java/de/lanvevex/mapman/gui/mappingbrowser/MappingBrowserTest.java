/*
 * Opens a MappingBrowser from the popup of a mapping in a project tree, hosts it in a JDesktopPane
 * of a new frame, and drives it on the event thread. It copies a bin code from the tree's popup,
 * shows an item's info, searches by text and by regular expression, and resets the marks.
 * selected() reads the marks off the tree's nodes, and the finally block disposes the windows
 * whether or not an assertion fails.
 */
package de.lanvevex.mapman.gui.mappingbrowser;

import static org.junit.Assert.*;

import de.lanvevex.mapman.gui.project.Dialogs;
import de.lanvevex.mapman.gui.project.MappingContainer;
import de.lanvevex.mapman.gui.project.ProjectTree;
import de.lanvevex.swing.SearchField;
import de.lanvevex.swing.tree.DefaultNode;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * The mapping browser: copying a bin code, the item info, searching and resetting the marks.
 */
public class MappingBrowserTest {

	/** The identifiers of the selected item nodes, in tree order. */
	static String selected(TreeNode node) {
		// Walks the tree in pre-order and lists each selected BinItemNode followed by a space,
		// e.g. "at1g01 at1g02 "; any other node adds only its children's identifiers.
		String ids = node instanceof BinItemNode && ((BinItemNode) node).isSelected() ? node + " " : "";
		for (Enumeration<? extends TreeNode> e = node.children(); e.hasMoreElements();)
			ids += selected(e.nextElement());
		return ids;
	}

	@Test(timeout = 60000)
	public void theMappingPopupOpensTheBrowserThatCopiesSearchesAndResets() throws Exception {
		// The recorder collects the events the project tree reports. After "stop" has been
		// recorded, the browser is taken from the event just before it.
		Dialogs.Recorder recorder = new Dialogs.Recorder();
		ProjectTree project = new ProjectTree(recorder);
		// The path is resolved against the working directory, and the 0 is passed through as it
		// stands.
		project.getProjectNode().getMappingListNode().addMappingContainer(new MappingContainer(project, new File("src/test/resources/pathway/mapping.txt"), 0));
		Dialogs.show(project);
		Dialogs.popup(project, (DefaultNode) project.getProjectNode().getMappingListNode().getFirstChild(), "Browse mapping");
		recorder.await("stop");
		MappingBrowser browser = (MappingBrowser) recorder.events.get(recorder.events.indexOf("stop") - 1);
		JFrame frame = new JFrame();
		try {
			// The frame is made visible so the tree is showing, which a popup menu needs before it
			// can open over it.
			SwingUtilities.invokeAndWait(() -> {
				JDesktopPane desktop = new JDesktopPane();
				frame.setContentPane(desktop);
				desktop.add(browser);
				browser.setBounds(0, 0, 300, 400);
				frame.setSize(400, 500);
				frame.setVisible(true);
			});
			SwingUtilities.invokeAndWait(() -> {
				// The content pane holds the tree's scroll pane at index 0 and the item info's
				// text area at index 1.
				MappingTree tree = (MappingTree) ((JScrollPane) browser.getContentPane().getComponent(0)).getViewport().getView();
				Rectangle row = tree.getRowBounds(1);
				// A right-button press on row 1 is dispatched straight to the tree, and the popup
				// is then read from the MenuSelectionManager's selected path.
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, row.x + 5, row.y + 5, 1, true, MouseEvent.BUTTON3));
				JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
				// The popup's first entry names the bin as "code:name", and its third entry copies
				// the bin code "1" to the system clipboard.
				assertEquals("1:glycolysis", ((JMenuItem) popup.getComponent(0)).getText());
				((JMenuItem) popup.getComponent(2)).doClick();
				popup.setVisible(false);
				try {
					assertEquals("1", Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null).getTransferData(DataFlavor.stringFlavor));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}

				SearchField search = null;
				AbstractButton reset = null;
				// getJButtons holds the search field and the reset button; if there are several
				// buttons, the last one found is used as reset.
				for (JComponent c : browser.getJButtons()) {
					if (c instanceof SearchField) search = (SearchField) c;
					if (c instanceof AbstractButton) reset = (AbstractButton) c;
				}
				TreeNode root = (TreeNode) tree.getModel().getRoot();
				search.setText("hexokinase");
				// postActionEvent fires the field's action as Enter would; "hexokinase" is found
				// in at1g01 and at1g02.
				search.postActionEvent();
				assertEquals("at1g01 at1g02 ", selected(root));
				// the found items are expanded into view
				TreePath path = null;
				// at1g02 can be found among the visible rows only because the search expanded its
				// bin.
				for (int r = 0; r < tree.getRowCount(); r++)
					if (tree.getPathForRow(r).getLastPathComponent().toString().equals("at1g02")) path = tree.getPathForRow(r);
				tree.setSelectionPath(path);
				assertEquals("at1g02: hexokinase 2", ((JTextArea) ((JScrollPane) browser.getContentPane().getComponent(1)).getViewport().getView()).getText());
				// Reset is enabled only while marks exist, and clearing them disables it again.
				assertTrue(reset.isEnabled());
				reset.doClick();
				assertEquals("", selected(root));
				assertFalse(reset.isEnabled());
				// "HEXO.*2" finds the lower-case "hexokinase 2" of at1g02 only, so here the
				// regular expression ignores case.
				search.setText("RE://HEXO.*2");
				search.postActionEvent();
				assertEquals("at1g02 ", selected(root));
				reset.doClick();
				search.setText("enolase");
				search.postActionEvent();
				assertEquals("at2g01 ", selected(root));
			});
		} finally {
			Dialogs.disposeAll();
		}
	}
}
