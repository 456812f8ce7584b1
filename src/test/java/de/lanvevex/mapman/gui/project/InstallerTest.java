package de.lanvevex.mapman.gui.project;

import static org.junit.Assert.*;

import de.lanvevex.mapman.store.web.RemoteStore;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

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
	ProjectTree tree;

	@Before
	public void newInstaller() throws Exception {
		Field field = Installer.class.getDeclaredField("installer");
		field.setAccessible(true);
		field.set(null, null);
		tree = new ProjectTree(new Dialogs.Recorder());
		Dialogs.show(tree);
	}

	@After
	public void close() throws Exception {
		System.clearProperty(RemoteStore.URL_PROPERTY);
		Dialogs.disposeAll();
	}

	static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			return s.getLocalPort();
		}
	}

	/** Starts the store stand-in on a free port and points the web store at it. */
	public static Process serve() throws Exception {
		int port = freePort();
		Process server = new ProcessBuilder("python3", "-m", "http.server", "--bind", "127.0.0.1", "" + port, "--directory", "stubs/store")
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		System.setProperty(RemoteStore.URL_PROPERTY, "http://127.0.0.1:" + port);
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return server;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		server.destroy();
		throw new AssertionError("store stand-in did not start");
	}

	@Test(timeout = 60000)
	public void installsFromTheWebStore() throws Exception {
		Process server = serve();
		try {
			Installer.getInstaller(tree).install(folder.getRoot());
		} finally {
			server.destroy();
		}
		assertInstalled();
	}

	@Test(timeout = 60000)
	public void installsFromTheLocalStoreWhenTheWebStoreIsDown() throws Exception {
		System.setProperty(RemoteStore.URL_PROPERTY, "http://127.0.0.1:" + freePort() + "/");
		Dialogs dialogs = new Dialogs(Dialogs.click("MapManWebStore is unavailable", "Yes"), Dialogs.choose(new File("stubs/store")));
		Installer.getInstaller(tree).install(folder.getRoot());
		dialogs.await(10000);
		assertInstalled();
	}

	static Vector<Object> nodes(DefaultMutableTreeNode node, Class<?> type) {
		Vector<Object> v = new Vector<Object>();
		for (Object n : Collections.list(node.depthFirstEnumeration())) if (type.isInstance(n)) v.add(n);
		return v;
	}

	void assertInstalled() throws Exception {
		ProjectNode project = tree.getProjectNode();
		Vector<MappingContainer> mappings = project.getMappingListNode().getMappingContainers();
		assertEquals(8, mappings.size());
		assertEquals("Arabidopsis_Affy_TAIR9", mappings.firstElement().toString());
		assertEquals(4, mappings.firstElement().getMappingProvider().getBinByCode("1.2").getBinItems(0).length);

		PathwayListNode pathways = project.getPathwayListNode();
		assertEquals("[Overview, Primary Metabolism, Secondary Metabolism, Hormones, Custom Arrays]",
				Collections.list(pathways.children()).toString());
		assertEquals(8, pathways.getChildAt(1).getChildCount());
		Vector<Object> pathwayNodes = nodes(pathways, PathwayNode.class);
		assertEquals(50, pathwayNodes.size());
		for (Object o : pathwayNodes) {
			PathwayNode p = (PathwayNode) o;
			assertTrue(p.getFile().isFile());
			assertTrue(new File(p.getFile().getPath().replace(".png", ".xml")).isFile());
			assertEquals("Arabidopsis_Affy_TAIR9", p.getMapping());
		}

		DefaultMutableTreeNode sample = (DefaultMutableTreeNode) project.getExperimentListNode().getFirstChild();
		assertEquals("sample data", sample.toString());
		assertEquals(4, sample.getChildCount());
		Vector<Object> data = nodes(sample, DataNode.class);
		assertEquals(6, data.size());
		// the carbohydrate starvation files are read with a decimal comma
		DataNode starvation = (DataNode) data.elementAt(2);
		assertEquals("Carbohydrate_starvation_1.txt", starvation.toString());
		assertEquals(0.6f, starvation.getDataProvider().firstElement().getDataPoints()[0].getValue(), 1e-6);

		assertEquals(8, new File(folder.getRoot(), "mappings").list().length);
		assertEquals(98, new File(folder.getRoot(), "pathways").list().length);
		assertEquals(6, new File(folder.getRoot(), "experiments").list().length);
	}
}
