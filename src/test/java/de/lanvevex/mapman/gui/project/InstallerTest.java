/*
 * Tests installing the sample set into a ProjectTree, both from a web store and from a local
 * folder. serve() starts a python3 http.server on a free loopback port over stubs/store and points
 * the system property mapman.store.url at it. Dialogs threads answer the folder choosers and
 * questions, and the Recorder lets tests wait for project events such as stop and mappings. Before
 * each test the static installer is cleared by reflection and a fresh tree is shown; afterwards
 * the property is cleared and every window is disposed. The assertions count the mappings,
 * pathways and data nodes that end up in the tree.
 */
package de.lanvevex.mapman.gui.project;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Installing the sample set from the web store stand-in, and from the local store when the web
 * store is down.
 */
public class InstallerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Collects what the tree reports to its listener, so tests can wait on events.
	 */
	Dialogs.Recorder recorder = new Dialogs.Recorder();
	ProjectTree tree;

	@Before
	public void newInstaller() throws Exception {
		// The static field is cleared by reflection, so Installer.getInstaller cannot return an
		// installer made in an earlier test.
		Field field = Installer.class.getDeclaredField("installer");
		field.setAccessible(true);
		field.set(null, null);
		tree = new ProjectTree(recorder);
		// Showing the tree in a frame also keeps the event thread running between dialogs.
		Dialogs.show(tree);
	}

	@After
	public void close() throws Exception {
		// Cleared so a later test does not reach this test's server.
		System.clearProperty("mapman.store.url");
		Dialogs.disposeAll();
	}

	static int freePort() throws IOException {
		// Binding port 0 on the loopback address makes the system pick a free port, whose number
		// is kept after the socket closes.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			return s.getLocalPort();
		}
	}

	/** Starts the store stand-in on a free port and points the web store at it. */
	static Process serve() throws Exception {
		int port = freePort();
		// The server's output is discarded; it serves stubs/store relative to the working
		// directory and needs python3 on the path.
		Process server = new ProcessBuilder("python3", "-m", "http.server", "--bind", "127.0.0.1", "" + port, "--directory", "stubs/store")
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		System.setProperty("mapman.store.url", "http://127.0.0.1:" + port);
		// Polls up to 100 times at 100 ms, about 10 seconds; the first connection that succeeds
		// proves the server listens.
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return server;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		// The process is stopped before failing, so it does not outlive the test.
		server.destroy();
		throw new AssertionError("store stand-in did not start");
	}

	@Test(timeout = 60000)
	public void installsFromTheWebStoreIntoTheTree() throws Exception {
		Process server = serve();
		try {
			// The only step chooses the temporary folder as the install target.
			Dialogs dialogs = new Dialogs(Dialogs.choose(folder.getRoot()));
			tree.install();
			dialogs.await(10000);
			// The install finishes in the background; stop marks the end of its activity.
			recorder.await("stop");
		} finally {
			// Runs even when a step fails, so the server never outlives the test.
			server.destroy();
		}
		assertInstalled();
		// Flushes pending events so the tree's expansion state is settled before it is checked.
		SwingUtilities.invokeAndWait(() -> {});
		PathwayListNode pathways = tree.getProjectNode().getPathwayListNode();
		assertTrue(tree.isExpanded(new TreePath(pathways.getPath())));
		assertFalse(tree.isExpanded(new TreePath(((DefaultMutableTreeNode) pathways.getFirstChild()).getPath())));
	}

	@Test(timeout = 60000)
	public void installsFromTheLocalStoreWhenTheWebStoreIsDown() throws Exception {
		// Nobody listens on this port, so the web store cannot be reached.
		System.setProperty("mapman.store.url", "http://127.0.0.1:" + freePort() + "/");
		// The first step answers Yes to the unavailable-store question, and the second points the
		// local store at stubs/store.
		Dialogs dialogs = new Dialogs(Dialogs.click("MapManWebStore is unavailable", "Yes"), Dialogs.choose(new File("stubs/store")));
		Installer.getInstaller(tree).install(folder.getRoot());
		dialogs.await(10000);
		// Installing from the local folder must give the same 8 mappings and 50 pathways as the
		// web store.
		assertEquals(8, tree.getProjectNode().getMappingListNode().getChildCount());
		assertEquals(50, nodes(tree.getProjectNode().getPathwayListNode(), PathwayNode.class).size());
	}

	/** Picks the resources of the names in the store's list and presses OK. */
	static Dialogs.Step pick(String... names) {
		// The step accepts only a list dialog whose title ends with from MapManStore server; names
		// missing from the list are ignored, and with no names nothing gets selected.
		return d -> {
			JList<?> list = Dialogs.find(d, JList.class, null);
			if (list == null || !d.getTitle().endsWith("from MapManStore server")) return false;
			for (String name : names)
				for (int i = 0; i < list.getModel().getSize(); i++)
					if (list.getModel().getElementAt(i).toString().equals(name)) list.addSelectionInterval(i, i);
			Dialogs.click(null, "OK").act(d);
			return true;
		};
	}

	@Test(timeout = 60000)
	public void downloadsChosenMappingsAndPathwaysFromTheStoreIntoTheProject() throws Exception {
		MappingListNode mappings = tree.getProjectNode().getMappingListNode();
		PathwayListNode pathways = tree.getProjectNode().getPathwayListNode();
		String[] message = new String[1];
		Process server = serve();
		try {
			// Pressing OK with nothing picked brings up a warning whose message is kept in slot 0.
			Dialogs dialogs = new Dialogs(pick(), Dialogs.read("No Mapping selected!", "OK", message));
			Dialogs.popup(tree, mappings, "Download mappings ...");
			dialogs.await(10000);
			// with no sample data installed, the downloads are saved where the user says
			dialogs = new Dialogs(pick("Additional mapping 205"), Dialogs.choose(folder.getRoot()));
			Dialogs.popup(tree, mappings, "Download mappings ...");
			dialogs.await(10000);
			// The mapping download ends in a mappings event on the listener.
			recorder.await("mappings");
			dialogs = new Dialogs(pick("Hormones 165", "Overview 77"), Dialogs.click("Mapping", "OK"));
			Dialogs.popup(tree, pathways, "Download pathways ...");
			dialogs.await(10000);
			// Pathway downloads go on after their dialogs close, so this polls up to 50 times at
			// 100 ms until two pathways appear.
			for (int i = 0; i < 50 && pathways.getChildCount() < 2; i++) Thread.sleep(100);
		} finally {
			server.destroy();
		}
		assertEquals("No Mapping selected!", message[0]);
		// Spaces in store names become underscores: Additional mapping 205 turns into
		// Additional_mapping_205.
		assertEquals("[Additional_mapping_205]", mappings.getMappingContainers().toString());
		assertEquals("[Hormones_165, Overview_77]", Collections.list(pathways.children()).toString());
		PathwayNode pathway = (PathwayNode) pathways.getFirstChild();
		// A downloaded pathway image is saved in the pathways folder under the chosen root.
		assertEquals(new File(folder.getRoot(), "pathways/Hormones_165.png"), pathway.getFile());
		assertEquals("Additional_mapping_205", pathway.getMapping());
		tree.showPathway(pathway, false);
		// join surfaces any failure of the show job in this test.
		GuiJob.join();
	}

	static Vector<Object> nodes(DefaultMutableTreeNode node, Class<?> type) {
		Vector<Object> v = new Vector<Object>();
		// Depth-first over the whole subtree, the node itself included, keeping the instances of
		// the type.
		for (Object n : Collections.list(node.depthFirstEnumeration())) if (type.isInstance(n)) v.add(n);
		return v;
	}

	void assertInstalled() throws Exception {
		ProjectNode project = tree.getProjectNode();
		Vector<MappingContainer> mappings = project.getMappingListNode().getMappingContainers();
		assertEquals(8, mappings.size());
		assertEquals("Arabidopsis_Affy_TAIR9", mappings.firstElement().toString());
		// The first mapping's bin 1.2 must return two items from getBinItems(0).
		assertEquals(2, mappings.firstElement().getMappingProvider().getBinByCode("1.2").getBinItems(0).length);

		PathwayListNode pathways = project.getPathwayListNode();
		assertEquals("[Overview, Primary Metabolism, Secondary Metabolism, Hormones, Custom Arrays]",
				Collections.list(pathways.children()).toString());
		Vector<Object> pathwayNodes = nodes(pathways, PathwayNode.class);
		assertEquals(50, pathwayNodes.size());
		for (Object o : pathwayNodes) {
			PathwayNode p = (PathwayNode) o;
			assertTrue(p.getFile().isFile());
			// Each pathway image must have an annotation file of the same base name with .xml.
			assertTrue(new File(p.getFile().getPath().replace(".png", ".xml")).isFile());
			assertEquals("Arabidopsis_Affy_TAIR9", p.getMapping());
		}

		DefaultMutableTreeNode sample = (DefaultMutableTreeNode) project.getExperimentListNode().getFirstChild();
		assertEquals("sample data", sample.toString());
		Vector<Object> data = nodes(sample, DataNode.class);
		// The sample data folder must hold six data nodes, and the third, at index 2, is the
		// starvation file checked below.
		assertEquals(6, data.size());
		// the carbohydrate starvation files are read with a decimal comma
		DataNode starvation = (DataNode) data.elementAt(2);
		assertEquals("Carbohydrate_starvation_1.txt", starvation.toString());
		assertEquals(0.6f, starvation.getDataProvider().firstElement().getDataPoints()[0].getValue(), 1e-6);
	}
}
