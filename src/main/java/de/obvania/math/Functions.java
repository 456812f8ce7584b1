package de.obvania.math;

import de.lanvevex.stat.NormalDistribution;

/**
 * p-values of a 2x2 table [[a, b], [c, d]] (rows: in bin / not in bin, columns: passes / fails).
 * A table with an empty row or column throws NumberFormatException, except an empty row in chitest.
 */
public class Functions {

	/**
	 * Returns ln(n!), exact sums up to 20 and Stirling's series above.
	 */
	private static double logFactorial(int n) {
		if (n < 20) {
			double s = 0;
			for (int i = 2; i <= n; i++)
				s += Math.log(i);
			return s;
		}
		double x = n;
		return x * Math.log(x) - x + 0.5 * Math.log(2 * Math.PI * x) + 1 / (12 * x) - 1 / (360 * x * x * x)
				+ 1 / (1260 * x * x * x * x * x);
	}

	/**
	 * Probability of the table (x, r1-x, c1-x, r2-c1+x) with the given margins.
	 */
	private static double hypergeometric(int x, int r1, int r2, int c1) {
		int n = r1 + r2;
		return Math.exp(logFactorial(r1) + logFactorial(r2) + logFactorial(c1) + logFactorial(n - c1) - logFactorial(n)
				- logFactorial(x) - logFactorial(r1 - x) - logFactorial(c1 - x) - logFactorial(r2 - c1 + x));
	}

	private static void check(int a, int b, int c, int d) {
		if (a < 0 || b < 0 || c < 0 || d < 0 || a + b == 0 || c + d == 0 || a + c == 0 || b + d == 0)
			throw new NumberFormatException("degenerate 2x2 table: " + a + " " + b + " " + c + " " + d);
	}

	/**
	 * Two-sided Fisher's exact test: the sum of the probabilities of all tables with the same
	 * margins that are no more probable than this one.
	 */
	public static double FisherTest(int a, int b, int c, int d) {
		check(a, b, c, d);
		int r1 = a + b, r2 = c + d, c1 = a + c;
		double pa = hypergeometric(a, r1, r2, c1) * (1 + 1e-7), p = 0;
		for (int x = Math.max(0, c1 - r2); x <= Math.min(r1, c1); x++) {
			double px = hypergeometric(x, r1, r2, c1);
			if (px <= pa)
				p += px;
		}
		return Math.min(1, p);
	}

	/**
	 * Hypergeometric test for over-representation: P(X &gt;= k) for k passing of the k+m_k in the
	 * bin, given l_k passing among the rest.
	 */
	public static double HyperGeometricTest(int k, int m_k, int l_k, int n_m_l_k) {
		check(k, m_k, l_k, n_m_l_k);
		int r1 = k + m_k, r2 = l_k + n_m_l_k, c1 = k + l_k;
		double p = 0;
		for (int x = k; x <= Math.min(r1, c1); x++)
			p += hypergeometric(x, r1, r2, c1);
		return Math.min(1, p);
	}

	/**
	 * Pearson's chi-square test (1 degree of freedom, no continuity correction); an empty row, as
	 * the root bin gives, has p = 1.
	 */
	public static double chitest(int a, int b, int c, int d) {
		if (a + b == 0 || c + d == 0)
			return 1;
		check(a, b, c, d);
		double n = (double) a + b + c + d, ad_bc = (double) a * d - (double) b * c;
		double chi2 = n * ad_bc * ad_bc / ((double) (a + b) * (c + d) * (a + c) * (b + d));
		return 2 * NormalDistribution.approx(Math.sqrt(chi2));
	}
}
