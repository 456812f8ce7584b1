package de.lanvevex.mapman.store;

/**
 * A pathway of a store: its image, then its annotation (.xml of the same base name).
 */
public class Pathway extends Ressource {

	public Pathway(MapManStore store, int ressourceId, String name, String[] fileNames) {
		super(store, ressourceId, name, fileNames);
	}
}
