/*
 * Builds one SingleMappedDataProvider per data set in the constructor and answers every query by
 * visiting them in vector order: counts are summed, point and unmapped lists are concatenated, and
 * marking is passed on to each. The singles array is filled once, so it matches the data sets
 * present at construction.
 */
package de.lanvevex.mapman.data;

import java.util.Vector;

/**
 * Several data sets joined to one mapping, one SingleMappedDataProvider each; their points are
 * given one data set after the other.
 */
public class MappedDataSetProvider extends MappedDataProvider {

	private Vector<DataProvider> dataProvider;
	/**
	 * Same indexes as dataProvider; singles[i] joins dataProvider.elementAt(i) to the shared
	 * mapping.
	 */
	private SingleMappedDataProvider[] singles;

	public MappedDataSetProvider(MappingProvider mappingProvider, Vector<DataProvider> dataProvider) {
		super(mappingProvider);
		this.dataProvider = dataProvider;
		singles = new SingleMappedDataProvider[dataProvider.size()];
		for (int i = 0; i < singles.length; i++)
			singles[i] = new SingleMappedDataProvider(mappingProvider, dataProvider.elementAt(i));
	}

	public Vector<DataProvider> getDataProvider() {
		return dataProvider;
	}

	public SingleMappedDataProvider[] getSingles() {
		return singles;
	}

	public SingleMappedDataPoint[] getMappedDataPoints(String binCode, int type) {
		Vector<SingleMappedDataPoint> points = new Vector<SingleMappedDataPoint>();
		for (SingleMappedDataProvider single : singles) {
			SingleMappedDataPoint[] p = single.getMappedDataPoints(binCode, type);
			// All singles share one mapping, so null from any of them means the bin code is
			// unknown to that mapping. With no data sets the result is an empty array. Example: a
			// bin with 2 points in set A and 3 in set B yields 5 points, A's first.
			if (p == null)
				return null;
			for (SingleMappedDataPoint point : p)
				points.add(point);
		}
		return points.toArray(new SingleMappedDataPoint[points.size()]);
	}

	public int getNoOfMappedDataPoints() {
		int n = 0;
		for (SingleMappedDataProvider single : singles)
			n += single.getNoOfMappedDataPoints();
		return n;
	}

	public int getNoOfDataPoints() {
		int n = 0;
		for (SingleMappedDataProvider single : singles)
			n += single.getNoOfDataPoints();
		return n;
	}

	public Vector<SourceDataPoint> getUnmappedDataPoints() {
		Vector<SourceDataPoint> unmapped = new Vector<SourceDataPoint>();
		// An identifier missing from the mapping appears once per data set that holds it.
		for (SingleMappedDataProvider single : singles)
			unmapped.addAll(single.getUnmappedDataPoints());
		return unmapped;
	}

	public void markBin(String binCode) {
		for (SingleMappedDataProvider single : singles)
			single.markBin(binCode);
	}
}
