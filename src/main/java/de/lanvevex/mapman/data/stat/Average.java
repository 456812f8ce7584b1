package de.lanvevex.mapman.data.stat;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.SingleMappedDataPoint;
import de.lanvevex.mapman.data.SingleMappedDataProvider;

import java.util.Vector;

/**
 * The mean of the values mapped into each bin and its sub-bins, carried in the p-value slot of
 * the result (NaN for a bin without values); NaN values are left out.
 */
public class Average {

	private SingleMappedDataProvider mappedDataProvider;

	public Average(SingleMappedDataProvider mappedDataProvider) {
		this.mappedDataProvider = mappedDataProvider;
	}

	/**
	 * Returns one result per bin below the root, in getDescendants() order.
	 */
	public WilcoxonRankSumResult[] testAll() throws Exception {
		Vector<WilcoxonRankSumResult> results = new Vector<WilcoxonRankSumResult>();
		for (Bin bin : mappedDataProvider.getMappingProvider().getRootBin().getDescendants()) {
			if (bin.getBinCode().equals(""))
				continue;
			double sum = 0;
			int n = 0;
			for (SingleMappedDataPoint point : mappedDataProvider.getMappedDataPoints(bin.getBinCode(), 0))
				if (!Float.isNaN(point.getValue())) {
					sum += point.getValue();
					n++;
				}
			double mean = n == 0 ? Double.NaN : sum / n;
			results.add(new WilcoxonRankSumResult(bin, mean, mean < 0 ? -1 : 1, n));
		}
		return results.toArray(new WilcoxonRankSumResult[results.size()]);
	}
}
