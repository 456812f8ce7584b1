package de.lanvevex.mapman.store;

/**
 * A store cannot be read, or does not hold the ressource asked for.
 */
public class MapManStoreException extends Exception {

	public MapManStoreException(String message) {
		super(message);
	}

	public MapManStoreException(String message, Throwable cause) {
		super(message, cause);
	}
}
