/*
 * Tests a ProjectTree against files in stubs/store, with a Recorder as its listener: which data
 * columns are active, how a derived column filters its data column, how a failing pathway job
 * surfaces, how PageMan asks for mappings, and how a mapping file of unknown type is refused. Each
 * test gets a new tree built on the event thread and shown in a frame, and every window is
 * disposed afterwards.
 */
package de.lanvevex.mapman.gui.project;

import static org.junit.Assert.*;

import de.lanvevex.data.DecimalFormat;
import de.lanvevex.mapman.data.CombinedDataProvider;
import de.lanvevex.mapman.data.SourceDataPoint;
import de.obvania.view.gui.PageManDocument;

import java.io.File;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The project tree: data columns and their filters, and the documents it shows.
 */
public class ProjectTreeTest {

	/**
	 * A relative path, so tests must run with the project folder as the working directory.
	 */
	static final File STORE = new File("stubs/store");
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	Dialogs.Recorder recorder = new Dialogs.Recorder();
	ProjectTree tree;

	@Before
	public void open() throws Exception {
		SwingUtilities.invokeAndWait(() -> tree = new ProjectTree(recorder));
		Dialogs.show(tree);
	}

	@After
	public void close() throws Exception {
		Dialogs.disposeAll();
	}

	DataNode data(String name) {
		// Reads the experiment file with a decimal point, from index 0.
		return new DataNode(tree, new File(STORE, "experiments/" + name), 0, DecimalFormat.FORMAT.DECIMAL_POINT);
	}

	@Test
	public void selectedDataColumnsAreTheActiveData() throws Exception {
		DataNode data = data("Arabidopsis_NX.txt");
		tree.getProjectNode().getExperimentListNode().add(data);
		SwingUtilities.invokeAndWait(() -> {
			((javax.swing.tree.DefaultTreeModel) tree.getModel()).reload();
			tree.setSelectionPaths(new TreePath[] {new TreePath(((DataColumnNode) data.getChildAt(0)).getPath()),
					new TreePath(((DataColumnNode) data.getChildAt(2)).getPath())});
		});
		// Child indices 0 and 2 carry the labels col 1 and col 3.
		assertEquals("[col 1: NX_leaf, col 3: NX_root]", tree.getActiveDataNodes().toString());
		// The listener's last event is the active data, listed by column name.
		assertEquals("[NX_leaf, NX_root]", recorder.events.lastElement().toString());
	}

	@Test
	public void aDerivedColumnFiltersItsDataColumn() throws Exception {
		CombinedDataProvider cdp = CombinedDataProvider.getDataProvider(new File(STORE, "experiments/Arabidopsis_NX.txt"), null);
		// Giving column 2 the derived role turns it into a derived child of data set 0.
		cdp.setColumnRole(2, CombinedDataProvider.DERIVED);
		DataColumnNode column = new DataColumnNode(tree, cdp.getCombinedDataModel().getDataSet(0), cdp);
		DerivedDataColumnNode derived = (DerivedDataColumnNode) column.getFirstChild();
		// The range is inclusive, [0.0, 0.15], and shows in the node's label.
		derived.setRange(0, 0.15f);
		assertEquals("col 2: NX_leaf_p [0.0, 0.15]", derived.toString());
		// Changing the range reports the derived node itself to the listener.
		assertSame(derived, recorder.events.lastElement());
		SourceDataPoint[] values = column.getSingleDataProvider().getDataPoints();
		SourceDataPoint[] p = cdp.getDataProvider(cdp.getCombinedDataModel().getDataSet(0).getDerivedDataSets()[0]).getDataPoints();
		int passed = 0;
		for (int i = 0; i < values.length; i++) {
			// A value is filtered exactly when its derived value exceeds 0.15: with p 0.2 it is
			// filtered, with p 0.1 it is kept.
			assertEquals(p[i].getValue() > 0.15f, values[i].isFiltered());
			passed += values[i].isFiltered() ? 0 : 1;
		}
		// The range must keep some values and drop others, or the check above proves nothing.
		assertTrue(passed > 0 && passed < values.length);
	}

	@Test
	public void aPathwayThatCannotBeShownFailsTheJoin() throws Exception {
		tree.showPathway(new PathwayNode(tree, new File(folder.getRoot(), "missing.png"), 1), false);
		try {
			GuiJob.join();
			// Reaching this line means join returned without the expected failure.
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("missing.png"));
		}
		// A failed job interrupts the listener's activity.
		assertEquals("interrupt", recorder.events.lastElement());
		// The second join returns normally, so the failure is reported once.
		GuiJob.join();
	}

	@Test(timeout = 60000)
	public void pageManWithoutMappingAsksForOne() throws Exception {
		Vector<DataProviderNode> nodes = new Vector<DataProviderNode>();
		nodes.add(data("Nitrogen_deprivation.txt"));
		Dialogs dialogs = new Dialogs(Dialogs.click("No mapping", "OK"));
		try {
			// With no mapping in the project a No mapping dialog appears; the Dialogs thread
			// presses OK while this thread waits in the modal loop, and the call then throws.
			tree.showPageMan(nodes, null);
			fail();
		} catch (Exception e) {
			assertEquals("No mapping chosen", e.getMessage());
		}
		dialogs.await(5000);

		MappingListNode mappings = tree.getProjectNode().getMappingListNode();
		for (String name : new String[] {"Additional_mapping_200", "Arabidopsis_Affy_TAIR9", "Arabidopsis_Affy_TAIR9"})
			mappings.addMappingContainer(new MappingContainer(tree, new File(STORE, "mappings/" + name + ".txt"), 0));
		// a mapping of a name already there replaces it
		assertEquals("[Additional_mapping_200, Arabidopsis_Affy_TAIR9]", mappings.getMappingContainers().toString());
		// With mappings present, the Mapping and then the Statistics dialog must be confirmed
		// before the document is shown.
		dialogs = new Dialogs(Dialogs.click("Mapping", "OK"), Dialogs.click("Statistics", "OK"));
		tree.showPageMan(nodes, null);
		dialogs.await(10000);
		assertTrue(recorder.events.lastElement() instanceof PageManDocument);
	}

	@Test
	public void aMappingOfUnknownTypeCannotBeRead() throws Exception {
		try {
			// A file that is not a mapping must be refused when its provider is read.
			new MappingContainer(tree, new File(STORE, "make_store.py"), 0).getMappingProvider();
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Unknown type of mapping file"));
		}
	}
}
