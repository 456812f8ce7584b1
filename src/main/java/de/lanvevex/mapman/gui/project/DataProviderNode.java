package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.data.DataProvider;

import java.util.Vector;

/**
 * A project node that gives data: a data file or one of its columns.
 */
public interface DataProviderNode {

	public Vector<DataProvider> getDataProvider() throws Exception;
}
