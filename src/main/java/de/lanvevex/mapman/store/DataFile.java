package de.lanvevex.mapman.store;

/**
 * An experiment data file of a store.
 */
public class DataFile extends Ressource {

	public DataFile(MapManStore store, int ressourceId, String name, String[] fileNames) {
		super(store, ressourceId, name, fileNames);
	}
}
