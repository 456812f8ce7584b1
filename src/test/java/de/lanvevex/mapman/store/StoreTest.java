package de.lanvevex.mapman.store;

import static org.junit.Assert.*;

import de.lanvevex.mapman.store.web.RemoteStore;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The store layout: the index and the files of its ressources.
 */
public class StoreTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void clear() {
		System.clearProperty(RemoteStore.URL_PROPERTY);
	}

	File write(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), "store/" + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	MapManStore store(String... index) throws Exception {
		write(MapManStore.INDEX, String.join("\n", index) + "\n");
		System.setProperty(RemoteStore.URL_PROPERTY, new File(folder.getRoot(), "store").toURI().toString());
		return new RemoteStore(null);
	}

	static void assertStoreError(MapManStore store, int id, String message) {
		try {
			store.newerRessourceAvailable(id);
			fail();
		} catch (MapManStoreException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}

	@Test
	public void theIndexNamesTheRessourcesByType() throws Exception {
		MapManStore store = store("# id\ttype\tname\tfiles", "1\tMapping\tM one\tm/one.txt", "2\tPathway\tP two\tp/two.png\tp/two.xml",
				"3\tDataFile\tD three\td.txt", "4\tMapping\tM four\tm/four.txt");
		assertEquals("[M one, M four]", Arrays.toString(store.getMappings()));
		assertEquals("[P two]", Arrays.toString(store.getPathways()));
		assertTrue(store.getRessource(3) instanceof DataFile);
		assertEquals(2, store.getRessource(2).getRessourceId());
		assertNull(store.newerRessourceAvailable(2));
		assertStoreError(store, 5, "The store holds no ressource 5");
	}

	@Test
	public void anUnreadableIndexIsAStoreError() throws Exception {
		assertStoreError(store("1\tMap\tM\tm.txt"), 1, "unknown type 'Map'");
		new File(folder.getRoot(), "store/" + MapManStore.INDEX).delete();
		assertStoreError(new RemoteStore(null), 1, "Cannot read the store index");
	}

	@Test
	public void aPathwayIsSavedWithItsAnnotationAndKeptUnlessOverwritten() throws Exception {
		MapManStore store = store("2\tPathway\tP two\tp/two.png\tp/two.xml");
		write("p/two.png", "image");
		write("p/two.xml", "<image/>");
		File dir = new File(folder.getRoot(), "pathways");
		File image = store.getRessource(2).save(dir, false, true);
		assertEquals(new File(dir, "two.png"), image);
		assertEquals("image", new String(Files.readAllBytes(image.toPath())));
		assertEquals("<image/>", new String(Files.readAllBytes(new File(dir, "two.xml").toPath())));

		write("p/two.png", "new image");
		store.getRessource(2).save(dir, false, false);
		assertEquals("image", new String(Files.readAllBytes(image.toPath())));
		store.getRessource(2).save(dir, true, false);
		assertEquals("new image", new String(Files.readAllBytes(image.toPath())));
	}
}
