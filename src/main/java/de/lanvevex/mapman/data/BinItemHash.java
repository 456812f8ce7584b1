package de.lanvevex.mapman.data;

import java.util.HashSet;

/**
 * A set of bin items collected by a component, e.g. the marked or clicked ones. Items are equal
 * only to themselves.
 */
public class BinItemHash extends HashSet<BinItem> {

	private static final long serialVersionUID = 1L;

	public BinItemHash(Object source) {
		super();
	}
}
