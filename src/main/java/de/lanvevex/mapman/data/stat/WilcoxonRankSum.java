package de.lanvevex.mapman.data.stat;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.SingleMappedDataPoint;
import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.stat.wilcox.RankElement;
import de.lanvevex.stat.wilcox.RankElementFloat;
import de.lanvevex.stat.wilcox.RankSum;

import java.util.HashMap;
import java.util.Vector;

/**
 * Tests each bin with the Wilcoxon rank-sum test: the values mapped into the bin and its sub-bins
 * against all other mapped values. A point mapped to several bins counts once per bin; NaN values
 * are left out.
 */
public class WilcoxonRankSum extends RankSum {

	private SingleMappedDataProvider mappedDataProvider;
	/** Rank sum and count of the values of each bin, its sub-bins included. */
	private HashMap<Bin, double[]> binRankSums = new HashMap<Bin, double[]>();
	private int total;

	public WilcoxonRankSum(SingleMappedDataProvider mappedDataProvider) {
		this.mappedDataProvider = mappedDataProvider;
		Vector<SingleMappedDataPoint> valid = new Vector<SingleMappedDataPoint>();
		for (SingleMappedDataPoint point : mappedDataProvider.getMappedDataPoints("", 0))
			if (!Float.isNaN(point.getValue()))
				valid.add(point);
		total = valid.size();
		rankedElements = new RankElement[total];
		for (int i = 0; i < total; i++)
			rankedElements[i] = new RankElementFloat(valid.elementAt(i).getValue(), i);
		calculateRanks(rankedElements.clone());
		for (RankElement element : rankedElements)
			for (Bin b = valid.elementAt(element.getElementOf()).getBin(); b != null; b = b.getParent()) {
				if (!binRankSums.containsKey(b))
					binRankSums.put(b, new double[2]);
				binRankSums.get(b)[0] += element.getRank();
				binRankSums.get(b)[1]++;
			}
	}

	/**
	 * Returns one result per bin below the root, in getDescendants() order.
	 */
	public WilcoxonRankSumResult[] testAll() throws Exception {
		Vector<WilcoxonRankSumResult> results = new Vector<WilcoxonRankSumResult>();
		for (Bin bin : mappedDataProvider.getMappingProvider().getRootBin().getDescendants())
			if (!bin.getBinCode().equals(""))
				results.add(testBin(bin));
		return results.toArray(new WilcoxonRankSumResult[results.size()]);
	}

	protected WilcoxonRankSumResult testBin(Bin bin) throws Exception {
		double[] sum = binRankSums.get(bin);
		double rankSum = sum == null ? 0 : sum[0];
		int n = sum == null ? 0 : (int) sum[1];
		int m = total - n;
		if (n == 0 || m == 0)
			return new WilcoxonRankSumResult(bin, 1.0, 1, n);
		return new WilcoxonRankSumResult(bin, calculatePValue(rankSum, n, m, tieCorrectionSum), calculateDirection(rankSum, n, m), n);
	}
}
