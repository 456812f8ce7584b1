/*
 * Drives the main window on the Swing event thread and checks what it shows. Before each test a
 * fresh ImageAnnotator is built and its MDIFrame desktop looked up; after each test the windows
 * are disposed. The tests cover the starting state (the project tree's groups, the Get Started
 * workflow filling the desktop, the menus and the help window), menus and tool bar swapping when
 * the active document changes, and a pathway workflow over stub files opening a PathwayDocument.
 * Results that arrive asynchronously are polled for with short sleeps, up to a fixed limit, before
 * the asserts run.
 */
package de.lanvevex.mapman;

import static org.junit.Assert.*;

import de.lanvevex.data.DecimalFormat;
import de.lanvevex.mapman.gui.pathway.PathwayDocument;
import de.lanvevex.mapman.gui.project.DataNode;
import de.lanvevex.mapman.gui.project.Dialogs;
import de.lanvevex.mapman.gui.project.MappingContainer;
import de.lanvevex.mapman.gui.project.PathwayListNode;
import de.lanvevex.mapman.gui.project.PathwayNode;
import de.lanvevex.mapman.gui.project.ProjectNode;
import de.lanvevex.mapman.gui.project.ProjectTree;
import de.lanvevex.mapman.gui.workflow.DataChoice;
import de.lanvevex.mapman.gui.workflow.MappingChoice;
import de.lanvevex.mapman.gui.workflow.PathwayChoice;
import de.lanvevex.mapman.gui.workflow.PathwayWorkflow;
import de.lanvevex.mapman.gui.workflow.WorkflowPanel;
import de.lanvevex.mapman.gui.workflow.WorkflowTest;
import de.lanvevex.swing.mdi.MDIFrame;
import de.obvania.view.gui.PageManDocument;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The main window: what it starts with, and menus and tool bar following the active document.
 */
public class ImageAnnotatorTest {

	/**
	 * Set afresh in open() before every test, so no test sees another test's window or desktop.
	 */
	ImageAnnotator window;
	MDIFrame desktop;

	@Before
	public void open() throws Exception {
		// The window is built on the event thread, and invokeAndWait returns only after the
		// constructor has finished, so window is set when the next line reads it.
		SwingUtilities.invokeAndWait(() -> window = new ImageAnnotator());
		desktop = Dialogs.find(window.getContentPane(), MDIFrame.class, null);
		// An empty task queued behind whatever the constructor posted with invokeLater; once it
		// has run, that work is done and the initial document is in place for the asserts.
		SwingUtilities.invokeAndWait(() -> {});
	}

	@After
	public void close() throws Exception {
		// JUnit runs this after every test, including one that fails, so a failing test still
		// releases its windows.
		Dialogs.disposeAll();
	}

	/**
	 * Lists menu texts in bar order as a Vector's toString, e.g. "[File, Windows, Help]".
	 * JMenuBar.getMenu gives null for a component that is not a JMenu, and such entries are
	 * skipped rather than printed as "null".
	 */
	static String menus(JMenuBar menuBar) {
		Vector<String> v = new Vector<String>();
		for (int i = 0; i < menuBar.getMenuCount(); i++) if (menuBar.getMenu(i) != null) v.add(menuBar.getMenu(i).getText());
		return v.toString();
	}

	@Test
	public void startsWithTheProjectBesideGetStarted() throws Exception {
		// The constructor is expected to publish itself in the static field, so exactly this
		// instance must be found there.
		assertSame(window, ImageAnnotator.imageAnnotator);
		ProjectTree tree = Dialogs.find(window.getContentPane(), ProjectTree.class, null);
		assertEquals("[Mappings, Pathways, Experiments, Maps]", Collections.list(tree.getProjectNode().children()).toString());
		assertTrue(desktop.getActiveDocument() instanceof WorkflowPanel);
		// Get Started must be sized to fill the whole desktop.
		assertEquals(desktop.getSize(), desktop.getActiveDocument().getSize());
		assertEquals("[File, Windows, Help]", menus(window.getJMenuBar()));

		// Clicking the first item of this menu opens the help frame; the loop below finds it among
		// the showing JFrames by its title.
		SwingUtilities.invokeAndWait(() -> window.getJMenuBar().getMenu(3).getItem(0).doClick());
		javax.swing.JEditorPane help = null;
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (w.isShowing() && w instanceof javax.swing.JFrame && ((javax.swing.JFrame) w).getTitle().equals("ImageAnnotator Help"))
				help = Dialogs.find(w, javax.swing.JEditorPane.class, null);
		// The help text loads after the frame appears, so the check waits up to 50 × 100 ms = 5 s
		// for the phrase before asserting it.
		for (int i = 0; i < 50 && !help.getText().contains("Install sample data"); i++) Thread.sleep(100);
		assertTrue(help.getText().contains("Install sample data"));
	}

	@Test
	public void menusAndToolBarFollowTheActiveDocument() throws Exception {
		// Kept so Get Started can be selected again after the new document has taken over.
		WorkflowPanel getStarted = (WorkflowPanel) desktop.getActiveDocument();
		PageManDocument document = new PageManDocument(window);
		// Showing the document makes it active, which adds the Options and Data menus, a Save item
		// in File and the document's buttons in the tool bar.
		SwingUtilities.invokeAndWait(() -> window.showDocument(document));
		JMenuBar menuBar = window.getJMenuBar();
		assertEquals("[File, Options, Data, Windows, Help]", menus(menuBar));
		assertEquals("Save", menuBar.getMenu(0).getItem(4).getText());
		javax.swing.JToolBar toolBar = Dialogs.find(window.getContentPane(), javax.swing.JToolBar.class, null);
		// containsAll checks only that every button of the document is present, in any order and
		// beside any other components.
		assertTrue(Arrays.asList(toolBar.getComponents()).containsAll(Arrays.asList(document.getJButtons())));

		// setSelected declares a checked exception that a Runnable cannot throw, so it is wrapped;
		// invokeAndWait then reports it as an InvocationTargetException and the test fails.
		SwingUtilities.invokeAndWait(() -> {
			try {
				getStarted.setSelected(true);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// The same menuBar object fetched earlier is checked, so the bar is changed in place
		// rather than replaced, and File is back to three items.
		assertEquals("[File, Windows, Help]", menus(menuBar));
		assertEquals(3, menuBar.getMenu(0).getItemCount());
		assertEquals(1, toolBar.getComponentCount());
	}

	@Test
	public void showsAPathwayWithTheChosenMappingAndData() throws Exception {
		// Resolved against the working directory, so the test expects to be run from the project
		// root.
		File store = new File("stubs/store");
		ProjectTree tree = Dialogs.find(window.getContentPane(), ProjectTree.class, null);
		ProjectNode project = tree.getProjectNode();
		project.getMappingListNode().addMappingContainer(new MappingContainer(tree, new File(store, "mappings/Arabidopsis_Affy_TAIR9.txt"), 279));
		PathwayListNode group = new PathwayListNode(tree, "Overview", false);
		PathwayNode pathway = new PathwayNode(tree, new File(store, "pathways/Overview_77.png"), 77);
		group.add(pathway);
		project.getPathwayListNode().add(group);
		DataNode data = new DataNode(tree, new File(store, "experiments/Arabidopsis_NX.txt"), 216, DecimalFormat.FORMAT.DECIMAL_POINT);
		project.getExperimentListNode().add(data);
		WorkflowPanel getStarted = (WorkflowPanel) desktop.getActiveDocument();
		// The model is reloaded so the tree shows the nodes just added; the workflow is then
		// opened in the same event-thread task.
		SwingUtilities.invokeAndWait(() -> {
			((DefaultTreeModel) tree.getModel()).reload();
			getStarted.activate(WorkflowPanel.WORKFLOW.PATHWAY);
		});
		PathwayWorkflow workflow = Dialogs.find(getStarted.getContentPane(), PathwayWorkflow.class, null);
		WorkflowTest.select(Dialogs.find(workflow, PathwayChoice.class, null), pathway);
		WorkflowTest.select(Dialogs.find(workflow, MappingChoice.class, null), (DefaultMutableTreeNode) project.getMappingListNode().getFirstChild());
		// The data node's first and third children become the data columns, which later appear as
		// NX_leaf and NX_root.
		WorkflowTest.select(Dialogs.find(workflow, DataChoice.class, null), (DefaultMutableTreeNode) data.getChildAt(0), (DefaultMutableTreeNode) data.getChildAt(2));
		SwingUtilities.invokeAndWait(() -> workflow.ok());

		// The document's private dataProvider field is read through reflection, since it is filled
		// only once the data has been loaded.
		Field field = PathwayDocument.class.getDeclaredField("dataProvider");
		field.setAccessible(true);
		// Waits up to 100 × 100 ms = 10 s until the active document is a PathwayDocument whose
		// data has arrived.
		for (int i = 0; i < 100 && !(desktop.getActiveDocument() instanceof PathwayDocument
				&& field.get(desktop.getActiveDocument()) != null); i++) Thread.sleep(100);
		PathwayDocument document = (PathwayDocument) desktop.getActiveDocument();
		assertEquals("Arabidopsis_Affy_TAIR9", document.getMappingProvider().getName());
		assertEquals("[NX_leaf, NX_root]", field.get(document).toString());
		// The expected title names the pathway with an .xml suffix, even though the node was built
		// from a .png file.
		assertEquals("Overview_77.xml Mapping: Arabidopsis_Affy_TAIR9", document.getTitle());
		assertEquals("[File, Pathway, Windows, Help]", menus(window.getJMenuBar()));
	}
}
