/*
 * Keeps the data sets in the order they are added; getDataSet takes a zero-based index into that
 * order and throws for one out of range.
 */
package de.lanvevex.mapman.data.model;

import java.util.Vector;

/**
 * The data sets of an experiment file, in column order.
 */
public class CombinedDataModel {

	private String name;
	private Vector<DataSet> dataSets = new Vector<DataSet>();

	public CombinedDataModel(String name) {
		this.name = name;
	}

	public void addDataSet(DataSet dataSet) {
		dataSets.add(dataSet);
	}

	public int dataSetCount() {
		return dataSets.size();
	}

	public DataSet getDataSet(int i) {
		return dataSets.elementAt(i);
	}

	public String toString() {
		return name + " " + dataSets;
	}
}
