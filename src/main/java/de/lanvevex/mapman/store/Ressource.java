package de.lanvevex.mapman.store;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * An entry of a store: its id, its name and its files, the first of them the main one.
 */
public abstract class Ressource {

	private MapManStore store;
	private int ressourceId;
	private String name;
	private String[] fileNames;

	protected Ressource(MapManStore store, int ressourceId, String name, String[] fileNames) {
		this.store = store;
		this.ressourceId = ressourceId;
		this.name = name;
		this.fileNames = fileNames;
	}

	public int getRessourceId() {
		return ressourceId;
	}

	/**
	 * Copies the files from the store into the directory, each by the last part of its name, and
	 * returns the main one. A file that is there already is kept unless overwrite is set; mkdirs
	 * first creates a missing directory.
	 */
	public File save(File dir, boolean overwrite, boolean mkdirs) throws Exception {
		if (mkdirs)
			dir.mkdirs();
		File main = null;
		for (String fileName : fileNames) {
			File file = new File(dir, fileName.substring(fileName.lastIndexOf('/') + 1));
			if (overwrite || !file.exists()) {
				InputStream in = store.openStream(fileName, name);
				try {
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} finally {
					in.close();
				}
			}
			if (main == null)
				main = file;
		}
		return main;
	}

	public String toString() {
		return name;
	}
}
