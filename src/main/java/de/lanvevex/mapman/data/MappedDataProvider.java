package de.lanvevex.mapman.data;

import java.util.Vector;

/**
 * Data joined to the bins of a mapping.
 */
public abstract class MappedDataProvider {

	protected MappingProvider mappingProvider;

	protected MappedDataProvider(MappingProvider mappingProvider) {
		this.mappingProvider = mappingProvider;
	}

	public MappingProvider getMappingProvider() {
		return mappingProvider;
	}

	/**
	 * Returns the points of the bin and its sub-bins of the item type (0 for all types); null if
	 * the mapping has no such bin.
	 */
	public abstract SingleMappedDataPoint[] getMappedDataPoints(String binCode, int type) throws Exception;

	/**
	 * As getMappedDataPoints, but throws when the bin holds no data.
	 */
	public SingleMappedDataPoint[] getDataPoints(String binCode, int type) throws Exception {
		SingleMappedDataPoint[] points = getMappedDataPoints(binCode, type);
		if (points == null || points.length == 0)
			throw new Exception("No data mapped to bin " + binCode);
		return points;
	}

	/** Returns the number of (data point, bin item) pairs. */
	public abstract int getNoOfMappedDataPoints();

	/** Returns the number of data points read. */
	public abstract int getNoOfDataPoints();

	/** Returns the data points no bin item matches. */
	public abstract Vector<SourceDataPoint> getUnmappedDataPoints();

	/** Marks the points of the bin and its sub-bins and unmarks all others. */
	public abstract void markBin(String binCode);
}
