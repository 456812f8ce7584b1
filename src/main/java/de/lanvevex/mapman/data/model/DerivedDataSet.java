package de.lanvevex.mapman.data.model;

import de.lanvevex.mapman.data.CombinedDataProvider;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.Filter;
import de.lanvevex.mapman.data.SourceDataPoint;

import java.util.HashMap;

/**
 * A column that belongs to a data set (e.g. its p-values); it filters the set's points by their
 * value in this column.
 */
public class DerivedDataSet extends DataSet {

	private CombinedDataProvider combinedDataProvider;

	public DerivedDataSet(DataColumn dataColumn, CombinedDataProvider combinedDataProvider) {
		super(dataColumn);
		this.combinedDataProvider = combinedDataProvider;
	}

	/**
	 * Returns a filter passing the points whose value in this column lies within [min, max].
	 */
	public Filter getFilter(final float min, final float max) throws Exception {
		final HashMap<String, Float> values = new HashMap<String, Float>();
		DataProvider dataProvider = combinedDataProvider.getDataProvider(this);
		for (SourceDataPoint sdp : dataProvider.getDataPoints())
			values.put(sdp.identifier(), sdp.getValue());
		return new Filter() {
			public boolean filter(SourceDataPoint sdp) {
				Float v = values.get(sdp.identifier());
				return v != null && v >= min && v <= max;
			}
		};
	}
}
