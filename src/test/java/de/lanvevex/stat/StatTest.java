/*
 * Checks the multiple testing corrections and the normal-distribution helpers against hand-worked
 * values. correct wraps each p-value in a WilcoxonRankSumResult and runs one correction in place
 * on the array. It then reads the adjusted values back in input order, so the expected arrays
 * follow the unsorted input and not the sorted one.
 */
package de.lanvevex.stat;

import static org.junit.Assert.*;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.stat.WilcoxonRankSumResult;

import org.junit.Test;

/**
 * Multiple testing corrections and the normal distribution.
 */
public class StatTest {

	/**
	 * Method 0 is Bonferroni, 1 is Benjamini–Hochberg and any other value is Benjamini–Yekutieli.
	 * Each result gets a distinct bin named after its index.
	 */
	private static double[] correct(int method, double... p) {
		WilcoxonRankSumResult[] r = new WilcoxonRankSumResult[p.length];
		for (int i = 0; i < p.length; i++)
			r[i] = new WilcoxonRankSumResult(new Bin("" + i, ""), p[i], 1, 1);
		if (method == 0)
			MultipleTestCorrection.correctByBonferroni(r);
		else if (method == 1)
			MultipleTestCorrection.correctByBenjaminiHochberg(r);
		else
			MultipleTestCorrection.correctByBenjaminiYekutieli(r);
		double[] q = new double[p.length];
		for (int i = 0; i < p.length; i++)
			q[i] = r[i].getPValue();
		return q;
	}

	/*
	 * p = 0.01 0.04 0.03 0.2, m = 4. Bonferroni: p*4, at most 1. BH: sorted p*4/j = 0.04 0.06
	 * 0.0533 0.2, then the minimum from the top: 0.04 0.0533 0.0533 0.2. BY: BH with m times
	 * 1+1/2+1/3+1/4 = 25/12.
	 */
	@Test
	public void corrections() {
		assertArrayEquals(new double[] { 0.04, 0.16, 0.12, 0.8 }, correct(0, 0.01, 0.04, 0.03, 0.2), 1e-12);
		// 0.9 * 2 = 1.8 is capped at 1.0.
		assertArrayEquals(new double[] { 0.6, 1.0 }, correct(0, 0.3, 0.9), 1e-12);
		assertArrayEquals(new double[] { 0.04, 0.16 / 3, 0.16 / 3, 0.2 }, correct(1, 0.01, 0.04, 0.03, 0.2), 1e-12);
		double c = 25 / 12.0;
		assertArrayEquals(new double[] { 0.04 * c, 0.16 / 3 * c, 0.16 / 3 * c, 0.2 * c }, correct(2, 0.01, 0.04, 0.03, 0.2), 1e-12);
	}

	@Test
	public void upperTailAndQuantile() {
		// relative error below 1.2e-7
		assertEquals(0.024997895148220435, NormalDistribution.approx(1.96), 3e-9);
		// Compared with zero tolerance, so approx returns exactly the same tail value for x and
		// -x.
		assertEquals(NormalDistribution.approx(1.96), NormalDistribution.approx(-1.96), 0);
		// The tolerance is relative, a millionth of the expected value, because an absolute bound
		// would say nothing at 1e-24.
		assertEquals(7.61985302416047e-24, NormalDistribution.approx(10), 7.62e-24 * 1e-6);
		assertEquals(-1.9599639845400545, NormalDistribution.getInvCDF(0.025), 1e-7);
		assertEquals(1.9599639845400545, NormalDistribution.getInvCDF(0.975), 1e-7);
		assertEquals(-6.361340902404056, NormalDistribution.getInvCDF(1e-10), 1e-6);
		// A probability of 0 maps to negative infinity and does not throw.
		assertEquals(Double.NEGATIVE_INFINITY, NormalDistribution.getInvCDF(0), 0);
	}
}
