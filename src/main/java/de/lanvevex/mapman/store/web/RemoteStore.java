package de.lanvevex.mapman.store.web;

import de.lanvevex.mapman.gui.project.ProjectTree;
import de.lanvevex.mapman.store.MapManStore;
import de.lanvevex.mapman.store.MapManStoreException;

import java.net.URL;

/**
 * The web store: the store laid out under the URL of the system property mapman.store.url,
 * http://127.0.0.1:8000/ if it is not set.
 */
public class RemoteStore extends MapManStore {

	private static final String URL_PROPERTY = "mapman.store.url";

	public RemoteStore(ProjectTree tree) {
		super(tree);
	}

	protected URL getBase() throws MapManStoreException {
		String url = System.getProperty(URL_PROPERTY, "http://127.0.0.1:8000/");
		try {
			return new URL(url.endsWith("/") ? url : url + "/");
		} catch (Exception e) {
			throw new MapManStoreException("Bad MapManStore address: " + url, e);
		}
	}
}
