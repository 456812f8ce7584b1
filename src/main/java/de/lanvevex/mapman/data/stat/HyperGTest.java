/*
 * Tests each coded bin for over- or under-representation of data points beyond a threshold, using
 * a hypergeometric test on a 2x2 table. The constructor counts all non-NaN points (N) and all
 * passing points (nf) once and lists the root's descendants. testBin adds the counts for one bin,
 * and testAll runs it over the listed bins.
 */
package de.lanvevex.mapman.data.stat;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.Filter;
import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.mapman.data.SourceDataPoint;
import de.lanvevex.stat.wilcox.RankSum;

import java.util.Vector;

public class HyperGTest extends RankSum {

	private int N,nf;
	private int[] ns;
	private Bin[] bins;
	private static final Filter filterNaN = new Filter() {
		public boolean filter(SourceDataPoint sdp) {
			return !Float.isNaN(sdp.getValue());
		}
	};
	private SingleMappedDataProvider mappedDataProvider;

	public HyperGTest(SingleMappedDataProvider mappedDataProvider, double thres) {
		this.mappedDataProvider = mappedDataProvider;
		preCalculateHyperG(thres);
	}

	public WilcoxonRankSumResult[] testAll(final double thres) throws Exception {
		Vector<WilcoxonRankSumResult> resultVector = new Vector<WilcoxonRankSumResult>();
		for (int i = 0; i < bins.length; i++) {
			// Bins whose code is empty are skipped and get no entry in the result array.
			if(!bins[i].getBinCode().equals("")){
				resultVector.add(testBin(bins[i],thres));
			}
		}
		WilcoxonRankSumResult[] results = new WilcoxonRankSumResult[resultVector.size()];
		resultVector.copyInto(results);
		return results;
	}

	protected WilcoxonRankSumResult testBin(Bin bin, final double thres) throws Exception {
		if (bin == null) {
			return null;
		}
		int n, k, m_k, l_k, n_m_l_k;
		// macro for counting of all those that have a value greater equal threshold
		Filter filterThres = new Filter() {
			public boolean filter(SourceDataPoint sdp) {
				// Passes values at or beyond thres on its side of zero, e.g. thres -1 passes -3
				// and thres 1 passes 3; NaN never passes.
				return (sdp.getValue() * thres / Math.abs(thres)) >= Math.abs(thres);
			}
		};
		// get the number in this bin that have a values >= threshold
		k = mappedDataProvider.getNoOfUniqueMappedDataPoints(bin, filterThres);
		n = mappedDataProvider.getNoOfUniqueMappedDataPoints(bin, filterNaN);
		// Cells are k, the bin's non-passing points, the passing points outside the bin, and the
		// rest; with N 50, nf 10, n 5 and k 3 they are 3, 2, 7 and 38.
		m_k = n - k;
		l_k = nf - k;
		n_m_l_k = N - n - nf + k;
		if (n >= 1) {
			double p = de.obvania.math.Functions.HyperGeometricTest(k, m_k, l_k, n_m_l_k); 
			// With those numbers 10/50 = 0.2 is below 3/5 = 0.6, so the direction is 1; it would
			// be -1 if the bin's passing fraction were below the overall one.
			return new WilcoxonRankSumResult(bin, p, (((float)nf/(float)N)>((float)k/(float)n)?-1:1), n);
		}else {
			// An empty bin gets p 1.0 and direction 1, which also keeps k/n from dividing by zero.
			return new WilcoxonRankSumResult(bin, 1.0, 1, n);
		}
	}

	private void preCalculateHyperG(final double thres) {
		Filter filterThres = new Filter() {
			public boolean filter(SourceDataPoint sdp) {
				return (sdp.getValue() * thres / Math.abs(thres)) >= Math.abs(thres);
			}
		};
		// This guard limits the precount to one run per instance.
		if (ns != null) {
			return;
		}
		// Gesamtdatenmenge finden
		N = mappedDataProvider.getNoOfUniqueMappedDataPoints(filterNaN);
		nf = mappedDataProvider.getNoOfUniqueMappedDataPoints(filterThres);
		// Alle Bins holen
		bins = mappedDataProvider.getMappingProvider().getRootBin().getDescendants();
		ns = new int[bins.length];
	}

}
