package de.lanvevex.mapman.store.local;

import de.lanvevex.mapman.gui.project.ProjectTree;
import de.lanvevex.mapman.store.MapManStore;
import de.lanvevex.mapman.store.MapManStoreException;
import de.lanvevex.swing.JFileExplorer;

import java.io.File;
import java.net.URL;

/**
 * The local installation method: the store laid out in a folder, which the user picks when the
 * store is first read.
 */
public class MapManLocalStore extends MapManStore {

	private File folder;

	public MapManLocalStore(ProjectTree tree) {
		super(tree);
	}

	protected URL getBase() throws MapManStoreException {
		if (folder == null) {
			JFileExplorer fileExplorer = new JFileExplorer();
			fileExplorer.setFileSelectionMode(JFileExplorer.DIRECTORIES_ONLY);
			fileExplorer.setApproveButtonText("choose store folder");
			if (fileExplorer.showOpenDialog(tree) != JFileExplorer.APPROVE_OPTION)
				throw new MapManStoreException("No store folder chosen");
			folder = fileExplorer.getSelectedFile();
		}
		try {
			return folder.toURI().toURL();
		} catch (Exception e) {
			throw new MapManStoreException("Bad store folder: " + folder, e);
		}
	}
}
