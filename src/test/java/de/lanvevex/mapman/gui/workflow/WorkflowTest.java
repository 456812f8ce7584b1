package de.lanvevex.mapman.gui.workflow;

import static org.junit.Assert.*;

import de.lanvevex.data.DecimalFormat;
import de.lanvevex.mapman.gui.project.DataNode;
import de.lanvevex.mapman.gui.project.Dialogs;
import de.lanvevex.mapman.gui.project.MappingContainer;
import de.lanvevex.mapman.gui.project.PathwayListNode;
import de.lanvevex.mapman.gui.project.PathwayNode;
import de.lanvevex.mapman.gui.project.ProjectNode;
import de.lanvevex.mapman.gui.project.ProjectTree;
import de.obvania.view.gui.PageManDocument;

import java.awt.Container;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The "Get Started" workflows: their choices on the project and what Show does.
 */
public class WorkflowTest {

	static final File STORE = new File("stubs/store");
	Dialogs.Recorder recorder = new Dialogs.Recorder();
	ProjectTree tree;
	DataNode data;

	@Before
	public void project() throws Exception {
		tree = new ProjectTree(recorder);
		ProjectNode project = tree.getProjectNode();
		project.getMappingListNode().addMappingContainer(new MappingContainer(tree, new File(STORE, "mappings/Arabidopsis_Affy_TAIR9.txt"), 279));
		data = new DataNode(tree, new File(STORE, "experiments/Arabidopsis_NX.txt"), 216, DecimalFormat.FORMAT.DECIMAL_POINT);
		project.getExperimentListNode().add(data);
		Dialogs.show(tree);
	}

	@After
	public void close() throws Exception {
		Dialogs.disposeAll();
	}

	/** Selects the nodes in the tree of the choice. */
	public static void select(Container choice, DefaultMutableTreeNode... nodes) throws Exception {
		JTree t = Dialogs.find(choice, JTree.class, null);
		Object root = t.getModel().getRoot();
		TreePath[] paths = new TreePath[nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			Object[] p = nodes[i].getPath();
			paths[i] = new TreePath(Arrays.copyOfRange(p, Arrays.asList(p).indexOf(root), p.length));
		}
		SwingUtilities.invokeAndWait(() -> t.setSelectionPaths(paths));
	}

	@Test
	public void pageManShowsTheChosenDataWithTheChosenMapping() throws Exception {
		PageManWorkflow workflow = Dialogs.find(new WorkflowPanel(tree).getContentPane(), PageManWorkflow.class, null);
		String[] message = new String[1];
		Dialogs dialogs = new Dialogs(Dialogs.read("Sorry", "OK", message));
		SwingUtilities.invokeLater(() -> workflow.ok());
		dialogs.await(5000);
		assertTrue(message[0], message[0].contains("- Select the data sets") && message[0].contains("- Select a mapping"));

		select(Dialogs.find(workflow, DataChoice.class, null), (DefaultMutableTreeNode) data.getChildAt(0), (DefaultMutableTreeNode) data.getChildAt(2));
		select(Dialogs.find(workflow, MappingChoice.class, null), (DefaultMutableTreeNode) tree.getProjectNode().getMappingListNode().getFirstChild());
		dialogs = new Dialogs(Dialogs.click("Statistics", "OK"));
		SwingUtilities.invokeAndWait(() -> workflow.ok());
		dialogs.await(10000);
		assertTrue(recorder.events.lastElement() instanceof PageManDocument);
	}

	@Test
	public void clusteringNeedsTwoDataSets() throws Exception {
		ClusterWorkflow workflow = Dialogs.find(new WorkflowPanel(tree).getContentPane(), ClusterWorkflow.class, null);
		select(Dialogs.find(workflow, DataChoice.class, null), (DefaultMutableTreeNode) data.getChildAt(0));
		select(Dialogs.find(workflow, MappingChoice.class, null), (DefaultMutableTreeNode) tree.getProjectNode().getMappingListNode().getFirstChild());
		String[] message = new String[1];
		Dialogs dialogs = new Dialogs(Dialogs.read("Error", "OK", message));
		SwingUtilities.invokeAndWait(() -> workflow.ok());
		dialogs.await(5000);
		assertTrue(message[0], message[0].startsWith("select more than one data set to cluster"));
	}

	@Test
	public void choicesFollowTheProjectAndTellIfTheSelectionIsValid() throws Exception {
		Vector<Boolean> valid = new Vector<Boolean>();
		PathwayChoice choice = new PathwayChoice(tree, v -> valid.add(v));
		PathwayListNode group = new PathwayListNode(tree, "Overview", false);
		PathwayNode pathway = new PathwayNode(tree, new File(STORE, "pathways/Overview_77.png"), 77);
		group.add(pathway);
		tree.getProjectNode().getPathwayListNode().add(group);
		SwingUtilities.invokeAndWait(() -> ((DefaultTreeModel) tree.getModel()).reload());
		select(choice, pathway);
		assertSame(pathway, choice.getPathwayNode());
		select(choice, group);
		assertNull(choice.getPathwayNode());
		assertEquals("[true, false]", valid.toString());
	}
}
