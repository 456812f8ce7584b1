/*
 * The constructor does the whole join once. It looks up each source point's identifier through
 * getBinItems and sends points with no items to unmapped. Every other point gets one mapped point
 * per item, kept both in a flat list and grouped by the item's bin. Bin queries then walk the bins
 * returned by getDescendants and collect their groups.
 */
package de.lanvevex.mapman.data;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Vector;

/**
 * One data set joined to a mapping: each data point gives one mapped point per bin item with its
 * identifier, so a point may sit in several bins.
 */
public class SingleMappedDataProvider extends MappedDataProvider {

	private DataProvider dataProvider;
	private Vector<SingleMappedDataPoint> mappedDataPoints = new Vector<SingleMappedDataPoint>();
	/**
	 * Holds only bins with at least one mapped point, hence the containsKey checks before each
	 * lookup.
	 */
	private HashMap<Bin, Vector<SingleMappedDataPoint>> binPoints = new HashMap<Bin, Vector<SingleMappedDataPoint>>();
	private Vector<SourceDataPoint> unmapped = new Vector<SourceDataPoint>();

	public SingleMappedDataProvider(MappingProvider mappingProvider, DataProvider dataProvider) {
		super(mappingProvider);
		this.dataProvider = dataProvider;
		for (SourceDataPoint sdp : dataProvider.getDataPoints()) {
			Vector<BinItem> items = mappingProvider.getBinItems(sdp.identifier());
			if (items == null) {
				unmapped.add(sdp);
				continue;
			}
			for (BinItem item : items) {
				SingleMappedDataPoint point = new SingleMappedDataPoint(sdp, item);
				mappedDataPoints.add(point);
				if (!binPoints.containsKey(item.getBin()))
					binPoints.put(item.getBin(), new Vector<SingleMappedDataPoint>());
				binPoints.get(item.getBin()).add(point);
			}
		}
	}

	public SingleMappedDataPoint[] getMappedDataPoints(String binCode, int type) {
		Bin bin = mappingProvider.getBinByCode(binCode);
		// An unknown code gives null, but a known bin without data gives an empty array, which
		// getDataPoints turns into an exception.
		if (bin == null)
			return null;
		Vector<SingleMappedDataPoint> points = new Vector<SingleMappedDataPoint>();
		for (Bin b : bin.getDescendants())
			if (binPoints.containsKey(b))
				for (SingleMappedDataPoint point : binPoints.get(b))
					if (type == 0 || point.getType() == type)
						points.add(point);
		return points.toArray(new SingleMappedDataPoint[points.size()]);
	}

	/**
	 * Returns the number of distinct mapped data points that pass the filter.
	 */
	public int getNoOfUniqueMappedDataPoints(Filter filter) {
		return countUnique(mappedDataPoints, filter, new IdentityHashMap<SourceDataPoint, SourceDataPoint>());
	}

	/**
	 * Returns the number of distinct data points in the bin or its sub-bins that pass the filter.
	 */
	public int getNoOfUniqueMappedDataPoints(Bin bin, Filter filter) {
		// One seen map spans all sub-bins, so a source point mapped to both 1.1 and 1.2 counts
		// once for bin 1. Identity keys make distinct points with equal identifiers count
		// separately.
		IdentityHashMap<SourceDataPoint, SourceDataPoint> seen = new IdentityHashMap<SourceDataPoint, SourceDataPoint>();
		int count = 0;
		for (Bin b : bin.getDescendants())
			if (binPoints.containsKey(b))
				count += countUnique(binPoints.get(b), filter, seen);
		return count;
	}

	private static int countUnique(Vector<SingleMappedDataPoint> points, Filter filter, IdentityHashMap<SourceDataPoint, SourceDataPoint> seen) {
		int count = 0;
		for (SingleMappedDataPoint point : points) {
			SourceDataPoint sdp = point.getSourceDataPoint();
			if (!seen.containsKey(sdp) && filter.filter(sdp)) {
				seen.put(sdp, sdp);
				count++;
			}
		}
		return count;
	}

	public int getNoOfMappedDataPoints() {
		return mappedDataPoints.size();
	}

	public int getNoOfDataPoints() {
		return dataProvider.getDataPoints().length;
	}

	public Vector<SourceDataPoint> getUnmappedDataPoints() {
		return unmapped;
	}

	public void markBin(String binCode) {
		Bin bin = mappingProvider.getBinByCode(binCode);
		for (SingleMappedDataPoint point : mappedDataPoints)
			point.setMarked(bin != null && bin.containsBin(point.getBin()));
	}
}
