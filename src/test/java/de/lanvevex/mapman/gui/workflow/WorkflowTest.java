/*
 * Drives the Get Started workflow panels against a project that holds one mapping and one
 * experiment with at least three data sets, and checks both the messages for missing or invalid
 * choices and the documents that Show opens. project() builds and shows the tree before each test.
 * A test picks nodes in a workflow's choice trees through select and choose, then calls the
 * workflow's ok on the event thread while a Dialogs driver answers or reads the dialog that comes
 * up. The tree is built with the recorder, whose events vector gains the documents shown, and
 * shown and mapDialog poll for what appears later.
 */
package de.lanvevex.mapman.gui.workflow;

import static org.junit.Assert.*;

import de.lanvevex.data.DecimalFormat;
import de.lanvevex.mapman.gui.cluster.ClusterDocument;
import de.lanvevex.mapman.gui.project.DataNode;
import de.lanvevex.mapman.gui.project.Dialogs;
import de.lanvevex.mapman.gui.project.MapListNode;
import de.lanvevex.mapman.gui.project.MappingContainer;
import de.lanvevex.mapman.gui.project.PathwayListNode;
import de.lanvevex.mapman.gui.project.PathwayNode;
import de.lanvevex.mapman.gui.project.ProjectNode;
import de.lanvevex.mapman.gui.project.ProjectTree;
import de.lanvevex.mapman.gui.venn.VennDocument;
import de.obvania.view.gui.PageManDocument;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.TreeMap;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rzpd.browser.MapPanel;
import rzpd.browser.MapSliceElement;
import rzpd.browser.ui.MapDialog;

/**
 * The "Get Started" workflows: their choices on the project and what Show does.
 */
public class WorkflowTest {

	/**
	 * A relative path, so the tests must run from the directory that holds stubs.
	 */
	static final File STORE = new File("stubs/store");
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Handed to the tree; its events vector is where the tests find the last document shown.
	 */
	Dialogs.Recorder recorder = new Dialogs.Recorder();
	ProjectTree tree;
	DataNode data;

	@Before
	public void project() throws Exception {
		tree = new ProjectTree(recorder);
		ProjectNode project = tree.getProjectNode();
		project.getMappingListNode().addMappingContainer(new MappingContainer(tree, new File(STORE, "mappings/Arabidopsis_Affy_TAIR9.txt"), 279));
		// The experiment's children are the data sets that choose and the popup test pick by index
		// 0, 1 and 2.
		data = new DataNode(tree, new File(STORE, "experiments/Arabidopsis_NX.txt"), 216, DecimalFormat.FORMAT.DECIMAL_POINT);
		project.getExperimentListNode().add(data);
		Dialogs.show(tree);
	}

	@After
	public void close() throws Exception {
		// Runs after every test, also a failed one, so windows left open do not reach the next
		// test.
		Dialogs.disposeAll();
	}

	/** Selects the nodes in the tree of the choice. */
	public static void select(Container choice, DefaultMutableTreeNode... nodes) throws Exception {
		// The choice's tree may be rooted below the project node, so each node path is cut to
		// begin at that tree's root.
		JTree t = Dialogs.find(choice, JTree.class, null);
		Object root = t.getModel().getRoot();
		TreePath[] paths = new TreePath[nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			Object[] p = nodes[i].getPath();
			// E.g. a path [project, experiments, data, set] in a tree rooted at data gives indexOf
			// 2 and the path [data, set]; a node outside that root gives -1 and copyOfRange
			// throws.
			paths[i] = new TreePath(Arrays.copyOfRange(p, Arrays.asList(p).indexOf(root), p.length));
		}
		// invokeAndWait returns only after the selection is set, so the choice's listeners have
		// run before the caller goes on.
		SwingUtilities.invokeAndWait(() -> t.setSelectionPaths(paths));
	}

	/** Chooses the data columns and the first mapping in the workflow. */
	void choose(Container workflow, int... columns) throws Exception {
		DefaultMutableTreeNode[] nodes = new DefaultMutableTreeNode[columns.length];
		// Column numbers are child positions under the experiment node; 0 and 2 pick its first and
		// third data set.
		for (int i = 0; i < columns.length; i++) nodes[i] = (DefaultMutableTreeNode) data.getChildAt(columns[i]);
		select(Dialogs.find(workflow, DataChoice.class, null), nodes);
		select(Dialogs.find(workflow, MappingChoice.class, null), (DefaultMutableTreeNode) tree.getProjectNode().getMappingListNode().getFirstChild());
	}

	/** Presses Show and returns the message of the error dialog. */
	static String error(Runnable ok) throws Exception {
		// A one-element array lets the driver's handler hand the message text back to this thread.
		String[] message = new String[1];
		// The driver exists before ok runs, so it is ready when the Error dialog opens; it stores
		// the message and presses OK.
		Dialogs dialogs = new Dialogs(Dialogs.read("Error", "OK", message));
		SwingUtilities.invokeAndWait(ok);
		// Waits at most 5000 ms for the driver's steps.
		dialogs.await(5000);
		return message[0];
	}

	/** Waits for the document that a workflow's thread shows. */
	<T> T shown(Class<T> type) throws InterruptedException {
		// Polls every 100 ms, at most 100 times, until the last event has the wanted type; after
		// that lastElement throws on an empty vector and cast throws on a wrong type.
		for (int i = 0; i < 100 && (recorder.events.isEmpty() || !type.isInstance(recorder.events.lastElement())); i++) Thread.sleep(100);
		return type.cast(recorder.events.lastElement());
	}

	@Test
	public void pageManShowsTheChosenDataWithTheChosenMapping() throws Exception {
		PageManWorkflow workflow = Dialogs.find(new WorkflowPanel(tree).getContentPane(), PageManWorkflow.class, null);
		String[] message = new String[1];
		Dialogs dialogs = new Dialogs(Dialogs.read("Sorry", "OK", message));
		// invokeLater leaves the test thread free to await the Sorry dialog that ok opens while
		// nothing is chosen.
		SwingUtilities.invokeLater(() -> workflow.ok());
		dialogs.await(5000);
		// Each missing choice appears as its own "- " line.
		assertTrue(message[0], message[0].contains("- Select the data sets") && message[0].contains("- Select a mapping"));

		choose(workflow, 0, 2);
		// With valid choices a Statistics dialog is confirmed with OK before the PageMan document
		// is recorded.
		dialogs = new Dialogs(Dialogs.click("Statistics", "OK"));
		SwingUtilities.invokeAndWait(() -> workflow.ok());
		dialogs.await(10000);
		assertTrue(recorder.events.lastElement() instanceof PageManDocument);
	}

	@Test
	public void clusterShowsTheClustersOfTwoOrMoreDataSets() throws Exception {
		ClusterWorkflow workflow = Dialogs.find(new WorkflowPanel(tree).getContentPane(), ClusterWorkflow.class, null);
		// A single data set is refused.
		choose(workflow, 0);
		String message = error(() -> workflow.ok());
		assertTrue(message, message.startsWith("select more than one data set to cluster"));

		choose(workflow, 0, 2);
		// Answers the question for the number of clusters with 2, which gives the two tabs below,
		// each title carrying a count in brackets.
		Dialogs dialogs = new Dialogs(Dialogs.type("2"));
		SwingUtilities.invokeAndWait(() -> workflow.ok());
		dialogs.await(5000);
		// shown waits because the cluster document comes from the workflow's thread after ok has
		// returned.
		JTabbedPane tabs = Dialogs.find(shown(ClusterDocument.class).getContentPane(), JTabbedPane.class, null);
		assertEquals("Cluster 1 (13)", tabs.getTitleAt(0));
		assertEquals("Cluster 2 (7)", tabs.getTitleAt(1));
	}

	@Test
	public void vennShowsTwoUpToFourDataSets() throws Exception {
		VennWorkflow workflow = Dialogs.find(new WorkflowPanel(tree).getContentPane(), VennWorkflow.class, null);
		choose(workflow, 0, 1, 2);
		SwingUtilities.invokeAndWait(() -> workflow.ok());
		// The title lists the chosen data sets in order, then the mapping name.
		assertEquals("Venn [NX_leaf, NX_leaf_p, NX_root], Arabidopsis_Affy_TAIR9", shown(VennDocument.class).getTitle());

		// One data set is below the lower bound of two.
		choose(workflow, 0);
		String message = error(() -> workflow.ok());
		assertTrue(message, message.startsWith("please select 2 up to 4 data sets"));
	}

	/** The popups give no mapping: it is asked for, and a cancel there or at the number of clusters shows nothing. */
	@Test(timeout = 60000)
	public void popupsAskForTheMapping() throws Exception {
		// The reload makes the experiment added in project() visible; data sets 0 and 2 are then
		// selected in the project tree itself, which the popups act on.
		SwingUtilities.invokeAndWait(() -> {
			((DefaultTreeModel) tree.getModel()).reload();
			tree.setSelectionPaths(new TreePath[] {new TreePath(((DefaultMutableTreeNode) data.getChildAt(0)).getPath()),
					new TreePath(((DefaultMutableTreeNode) data.getChildAt(2)).getPath())});
		});
		// Answers in order: Venn's mapping question OK; the first cluster call's mapping OK, then
		// Cancel at the number of clusters; the second cluster call's mapping Cancel.
		Dialogs dialogs = new Dialogs(Dialogs.click("Mapping", "OK"), Dialogs.click("Mapping", "OK"), Dialogs.click("Input", "Cancel"), Dialogs.click("Mapping", "Cancel"));
		tree.showVennPanel(tree.getActiveDataNodes(), null);
		assertTrue(recorder.events.lastElement() instanceof VennDocument);
		// Neither cluster call may add an event after this count.
		int events = recorder.events.size();
		tree.showClusterPanel(tree.getActiveDataNodes(), null);
		try {
			// A cancel at the mapping question makes showClusterPanel throw instead of showing
			// anything.
			tree.showClusterPanel(tree.getActiveDataNodes(), null);
			fail();
		} catch (Exception e) {
			assertEquals("No mapping chosen", e.getMessage());
		}
		dialogs.await(5000);
		assertEquals(events, recorder.events.size());
	}

	@Test
	public void choicesFollowTheProjectAndTellIfTheSelectionIsValid() throws Exception {
		Vector<Boolean> valid = new Vector<Boolean>();
		// Records each validity report of the choice, in order.
		PathwayChoice choice = new PathwayChoice(tree, v -> valid.add(v));
		PathwayListNode group = new PathwayListNode(tree, "Overview", false);
		PathwayNode pathway = new PathwayNode(tree, new File(STORE, "pathways/Overview_77.png"), 77);
		group.add(pathway);
		// The pathway group is added after the choice was built, so the choice has to follow later
		// changes to the project.
		tree.getProjectNode().getPathwayListNode().add(group);
		SwingUtilities.invokeAndWait(() -> ((DefaultTreeModel) tree.getModel()).reload());
		select(choice, pathway);
		assertSame(pathway, choice.getPathwayNode());
		select(choice, group);
		assertNull(choice.getPathwayNode());
		// One report for each selection: the pathway leaf is valid and the group is not.
		assertEquals("[true, false]", valid.toString());
	}

	@Test(timeout = 60000)
	public void aMapShowsTheChosenDataSetAtTheIdentifiersPositions() throws Exception {
		MapWorkflow workflow = Dialogs.find(new WorkflowPanel(tree).getContentPane(), MapWorkflow.class, null);
		String[] message = new String[1];
		Dialogs dialogs = new Dialogs(Dialogs.read("Sorry", "OK", message));
		// With neither map nor data set chosen, both are listed as missing.
		SwingUtilities.invokeLater(() -> workflow.ok());
		dialogs.await(5000);
		assertTrue(message[0], message[0].contains("- Select a Map\n - Select a Data Set"));

		// a malformed map file adds nothing, the popup of the maps adds a good one
		File bad = folder.newFile("bad.txt");
		Files.write(bad.toPath(), "ID\tCHROMOSOME\tPOSITION\ng1\t1\t5\ng2\tI\t9\n".getBytes());
		MapListNode maps = tree.getProjectNode().getMapListNode();
		// The driver picks bad.txt in the file chooser, then reads the error dialog.
		dialogs = new Dialogs(Dialogs.choose(bad), Dialogs.read("Cannot read map file", "OK", message));
		Dialogs.popup(tree, maps, "Add map file ...");
		dialogs.await(10000);
		assertEquals("Malformed line 3 of bad.txt: g2\tI\t9", message[0]);
		assertEquals(0, maps.getChildCount());
		dialogs = new Dialogs(Dialogs.choose(new File(getClass().getResource("/map/map.txt").toURI())));
		Dialogs.popup(tree, maps, "Add map file ...");
		dialogs.await(10000);
		// Polls up to 50 × 100 ms for the good map's node to appear.
		for (int i = 0; i < 50 && maps.getChildCount() == 0; i++) Thread.sleep(100);
		select(Dialogs.find(workflow, MapChoice.class, null), (DefaultMutableTreeNode) maps.getFirstChild());
		select(Dialogs.find(workflow, DataChoice.class, null), (DefaultMutableTreeNode) data.getChildAt(0));
		SwingUtilities.invokeAndWait(() -> workflow.ok());
		MapDialog dialog = mapDialog("map: NX_leaf");
		MapPanel panel = Dialogs.find(dialog, MapPanel.class, null);
		// each identifier by chromosome from left to right, those the data set lacks without value
		TreeMap<Integer, String> found = new TreeMap<Integer, String>();
		SwingUtilities.invokeAndWait(() -> {
			// a first drawing learns the headers, which move the elements of the next one down
			for (int k = 0; k < 2; k++)
				panel.paintImmediately(panel.getVisibleRect());
			for (int x = 0; x < panel.getMap().getWidth(); x++)
				for (int y = 0; y < panel.getMap().getHeight(); y++) {
					MapSliceElement e = panel.getMap().getMapSliceElementByCoordinates(x, y);
					// containsValue keeps every element only at its first pixel in that order.
					if (e != null && !found.containsValue(e.shortInfo())) found.put(x * 10000 + y, e.shortInfo());
				}
		});
		assertEquals("[250002_at: -1.6, 250003_at: 2.1, 250011_at: 1.2, x1_at: NaN, 250006_at: 1.0, 250001_AT: 0.8, 250012_at: -1.2, "
				+ "x2_at: NaN, 250005_at: -2.7, 250004_at: -0.3, 250010_at: -2.5, x3_at: NaN]", found.values().toString());
		// Decodes the key again: x = at / 10000 and y = at % 10000.
		int at = found.firstKey();
		SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, at / 10000, at % 10000, 0, false)));
		assertEquals("250002_at: -1.6", panel.getToolTipText());

		// shown again with another data set, the map's first window, whose elements now hold that set's values, is closed
		select(Dialogs.find(workflow, DataChoice.class, null), (DefaultMutableTreeNode) data.getChildAt(2));
		SwingUtilities.invokeAndWait(() -> workflow.ok());
		mapDialog("map: NX_root");
		assertFalse(dialog.isShowing());
	}

	/** Waits for the showing map dialog of the title. */
	static MapDialog mapDialog(String title) throws Exception {
		// Checks every window every 100 ms for about ten seconds; only a showing MapDialog with
		// exactly this title counts.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof MapDialog && w.isShowing() && ((MapDialog) w).getTitle().equals(title))
					return (MapDialog) w;
			Thread.sleep(100);
		}
		throw new AssertionError("no map dialog " + title);
	}
}
