package de.lanvevex.mapman.data.model;

import java.util.Vector;

/**
 * A data set of an experiment file: one value column plus the columns derived from it.
 */
public class DataSet {

	private DataColumn dataColumn;
	private Vector<DerivedDataSet> derivedDataSets = new Vector<DerivedDataSet>();

	public DataSet(DataColumn dataColumn) {
		this.dataColumn = dataColumn;
	}

	public String getName() {
		return dataColumn.getName();
	}

	public DataColumn getDataColumn() {
		return dataColumn;
	}

	public void addDerivedDataSet(DerivedDataSet derivedDataSet) {
		derivedDataSets.add(derivedDataSet);
	}

	public DerivedDataSet[] getDerivedDataSets() {
		return derivedDataSets.toArray(new DerivedDataSet[derivedDataSets.size()]);
	}

	public String toString() {
		return getName();
	}
}
