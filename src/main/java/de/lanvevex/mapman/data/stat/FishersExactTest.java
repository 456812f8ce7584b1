/*
 * Tests each coded bin for over- or under-representation of data points beyond a threshold, using
 * Fisher's exact test on a 2x2 table. The constructor counts all non-NaN points (N) and all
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

public class FishersExactTest extends RankSum {

	private int N,nf;
	private int[] ns;
	private Bin[] bins;
	private static final Filter filterNaN = new Filter() {
		public boolean filter(SourceDataPoint sdp) {
			return !Float.isNaN(sdp.getValue());
		}
	};
	private SingleMappedDataProvider mappedDataProvider;

	public FishersExactTest(SingleMappedDataProvider mappedDataProvider, double thres) {
		this.mappedDataProvider = mappedDataProvider;
		preCalculateFisher(thres);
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
		int n, M, N_n, Nf_nf, N_n_Nf_nf;
		// macro for counting of all those that have a value greater equal threshold
		Filter filterThres = new Filter() {
			public boolean filter(SourceDataPoint sdp) {
				// For negative thres the sign flip turns the test into value <= thres, e.g. thres
				// -1.5 passes -2 but not -1, while thres 1.5 passes 2.
				return (sdp.getValue() * thres / Math.abs(thres)) >= Math.abs(thres);
			}
		};
		// get the number in this bin that have a values >= threshold
		M = mappedDataProvider.getNoOfUniqueMappedDataPoints(bin, filterThres);
		n = mappedDataProvider.getNoOfUniqueMappedDataPoints(bin, filterNaN);
		// n - M counts the bin's non-passing points and nf - M the passing points outside it; N -
		// n - nf + M is the rest, so the four cells sum to N.
		N_n = n - M;
		Nf_nf = nf - M;
		N_n_Nf_nf = N - n - nf + M;
		// Bins with no non-NaN point get p 1.0 and direction 1, which also keeps M/n from dividing
		// by zero.
		if (n >= 1) {
			double p = de.obvania.math.Functions.FisherTest(M, N_n, Nf_nf, N_n_Nf_nf); 
			// nf was counted with the constructor's threshold, while M uses the thres passed here.
			return new WilcoxonRankSumResult(bin, p, (((float)nf/(float)N)>((float)M/(float)n)?-1:1), n);
		}else {
			return new WilcoxonRankSumResult(bin, 1.0, 1, n);
		}
	}

	private void preCalculateFisher(final double thres) {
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
