/*
 * Checks that RemoteStore, which gets its index location from the mapman.store.url system
 * property, reports an unknown id and an unknown resource type as MapManStoreException. store()
 * writes the given index text to a temporary folder and points the property at that folder. The
 * property is cleared after each test so it does not carry over to later ones.
 */
package de.lanvevex.mapman.store;

import static org.junit.Assert.*;

import de.lanvevex.mapman.store.web.RemoteStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The store index: what is not in it, or not of a known type, is a store error.
 */
public class StoreTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void clear() {
		System.clearProperty("mapman.store.url");
	}

	MapManStore store(String index) throws Exception {
		Files.write(new File(folder.getRoot(), "index.txt").toPath(), index.getBytes("UTF-8"));
		// The folder's file URI becomes the store URL and is set before the store is built.
		System.setProperty("mapman.store.url", folder.getRoot().toURI().toString());
		return new RemoteStore(null);
	}

	static void assertStoreError(MapManStore store, int id, String message) {
		try {
			store.getRessource(id);
			fail();
		} catch (MapManStoreException e) {
			// Only part of the message is checked, and it is printed if the check fails.
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}

	@Test
	public void aMissingRessourceOrAnUnknownTypeIsAStoreError() throws Exception {
		// Tab-separated columns: a # line, then one Mapping with id 1; asking for id 5 fails.
		assertStoreError(store("# id\ttype\tname\tfiles\n1\tMapping\tM one\tm/one.txt\n"), 5, "The store holds no ressource 5");
		// Id 1 exists, but Map is not a known type.
		assertStoreError(store("1\tMap\tM\tm.txt\n"), 1, "unknown type 'Map'");
	}
}
