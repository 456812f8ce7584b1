/*
 * Tests each bin of a mapping for over- or under-representation of data points beyond a threshold,
 * using a chi-square test on a 2x2 table. The constructor counts the non-NaN points (N) and the
 * points passing the threshold (nf) across all data once and lists the root bin's descendants.
 * testBin counts the same for one bin and builds the table, and testAll runs testBin over every
 * listed bin.
 */
package de.lanvevex.mapman.data.stat;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.Filter;
import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.mapman.data.SourceDataPoint;
import de.lanvevex.stat.wilcox.RankSum;

import java.util.Vector;

public class ChiSquareTest extends RankSum {

	/**
	 * N and nf are counted over the whole provider; bins, ns and nfs share one index.
	 */
	private int N,nf;
	private int[] ns;
	private int[] nfs;
	private Bin[] bins;
	private static final Filter filterNaN = new Filter() {
		public boolean filter(SourceDataPoint sdp) {
			return !Float.isNaN(sdp.getValue());
		}
	};
	private SingleMappedDataProvider mappedDataProvider;

	public ChiSquareTest(SingleMappedDataProvider mappedDataProvider, double thres) {
		this.mappedDataProvider = mappedDataProvider;
		preCalculateChi(thres);
	}

	public WilcoxonRankSumResult[] testAll(final double thres) throws Exception {
		Vector<WilcoxonRankSumResult> resultVector = new Vector<WilcoxonRankSumResult>();
		for (int i = 0; i < bins.length; i++) {
			resultVector.add(testBin(bins[i],thres));
		}
		WilcoxonRankSumResult[] results = new WilcoxonRankSumResult[resultVector.size()];
		resultVector.copyInto(results);
		return results;
	}

	protected WilcoxonRankSumResult testBin(Bin bin, final double thres) throws Exception {
		if (bin == null) {
			return null;
		}
		int n, M, N_n, Nf_nf, N_n_Nf_nf;
		// macro for counting of all those that have a value greater equal threshold
		Filter filterThres = new Filter() {
			public boolean filter(SourceDataPoint sdp) {
				// Passes values at or beyond thres on its side of zero: thres 2 passes values of 2
				// or more, thres -2 passes values of -2 or less because both sides flip sign. NaN
				// compares false, so it never passes.
				return (sdp.getValue() * thres / Math.abs(thres)) >= Math.abs(thres);
			}
		};
		// get the number in this bin that have a values >= threshold
		M = mappedDataProvider.getNoOfUniqueMappedDataPoints(bin, filterThres);
		n = mappedDataProvider.getNoOfUniqueMappedDataPoints(bin, filterNaN);
		// Table cells: M is in the bin and passing, N_n is in the bin and not passing, Nf_nf is
		// passing outside the bin and N_n_Nf_nf is neither; e.g. N 100, nf 20, n 10 and M 5 give
		// 5, 5, 15 and 75.
		N_n = n - M;
		Nf_nf = nf - M;
		N_n_Nf_nf = N - n - nf + M;
		// A bin with no non-NaN point would divide by zero in M/n, so it gets p 1.0 and direction
		// 1.
		if (n >= 1) {
			double p = de.obvania.math.Functions.chitest(M, N_n, Nf_nf, N_n_Nf_nf); 
			// Direction is -1 when the overall passing fraction nf/N exceeds the bin's M/n, else
			// 1; with the numbers above, 0.2 against 0.5 gives 1.
			return new WilcoxonRankSumResult(bin, p, (((float)nf/(float)N)>((float)M/(float)n)?-1:1), n);
		}else {
			return new WilcoxonRankSumResult(bin, 1.0, 1, n);
		}
	}

	private void preCalculateChi(final double thres) {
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
		nfs = new int[bins.length];
		// Alle M Daten und alle Daten in diesen Bins zählen
		for (int i = 0; i < bins.length; i++) {
			ns[i] = mappedDataProvider.getNoOfUniqueMappedDataPoints(bins[i], filterNaN);
			nfs[i] = mappedDataProvider.getNoOfUniqueMappedDataPoints(bins[i], filterThres);
		}
	}

}
