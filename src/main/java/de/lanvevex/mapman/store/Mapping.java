package de.lanvevex.mapman.store;

/**
 * A mapping file of a store.
 */
public class Mapping extends Ressource {

	public Mapping(MapManStore store, int ressourceId, String name, String[] fileNames) {
		super(store, ressourceId, name, fileNames);
	}
}
