package de.lanvevex.stat;

import de.lanvevex.mapman.data.stat.WilcoxonRankSumResult;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Corrects the p-values of a set of results for multiple testing, in place; m is the number of
 * results.
 */
public class MultipleTestCorrection {

	/** p * m, at most 1. */
	public static void correctByBonferroni(WilcoxonRankSumResult[] results) {
		for (WilcoxonRankSumResult r : results)
			r.setPValue(Math.min(1.0, r.getPValue() * results.length));
	}

	/** Benjamini-Hochberg: the i-th smallest p becomes min over j &gt;= i of p(j) * m / j. */
	public static void correctByBenjaminiHochberg(WilcoxonRankSumResult[] results) {
		stepUp(results, results.length);
	}

	/** Benjamini-Yekutieli: as Benjamini-Hochberg, times 1 + 1/2 + ... + 1/m. */
	public static void correctByBenjaminiYekutieli(WilcoxonRankSumResult[] results) {
		double c = 0;
		for (int i = 1; i <= results.length; i++)
			c += 1.0 / i;
		stepUp(results, results.length * c);
	}

	private static void stepUp(WilcoxonRankSumResult[] results, double m) {
		WilcoxonRankSumResult[] sorted = results.clone();
		Arrays.sort(sorted, new Comparator<WilcoxonRankSumResult>() {
			public int compare(WilcoxonRankSumResult a, WilcoxonRankSumResult b) {
				return Double.compare(a.getPValue(), b.getPValue());
			}
		});
		double min = 1.0;
		for (int j = sorted.length; j >= 1; j--) {
			min = Math.min(min, sorted[j - 1].getPValue() * m / j);
			sorted[j - 1].setPValue(min);
		}
	}
}
