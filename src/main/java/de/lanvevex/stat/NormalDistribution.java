package de.lanvevex.stat;

/**
 * The standard normal distribution: its upper tail and its quantile function.
 */
public class NormalDistribution {

	/**
	 * Returns the upper tail beyond |z|, i.e. P(Z &gt;= |z|) = erfc(|z|/sqrt(2))/2, with a relative
	 * error below 1.2e-7 also far into the tail.
	 */
	public static double approx(double z) {
		double x = Math.abs(z) / Math.sqrt(2.0);
		double t = 1.0 / (1.0 + 0.5 * x);
		// Chebyshev fit of erfc (Numerical Recipes erfcc)
		double erfc = t * Math.exp(-x * x - 1.26551223 + t * (1.00002368 + t * (0.37409196 + t * (0.09678418
				+ t * (-0.18628806 + t * (0.27886807 + t * (-1.13520398 + t * (1.48851587
				+ t * (-0.82215223 + t * 0.17087277)))))))));
		return erfc / 2.0;
	}

	/**
	 * Returns the standard normal quantile for q in [0,1] (-Infinity for 0, Infinity for 1).
	 */
	public static double getInvCDF(double q) {
		if (q <= 0)
			return Double.NEGATIVE_INFINITY;
		if (q >= 1)
			return Double.POSITIVE_INFINITY;
		// Acklam's rational approximation, then one Newton/Halley step on approx
		double[] a = { -3.969683028665376e+01, 2.209460984245205e+02, -2.759285104469687e+02,
				1.383577518672690e+02, -3.066479806614716e+01, 2.506628277459239e+00 };
		double[] b = { -5.447609879822406e+01, 1.615858368580409e+02, -1.556989798598866e+02,
				6.680131188771972e+01, -1.328068155288572e+01 };
		double[] c = { -7.784894002430293e-03, -3.223964580411365e-01, -2.400758277161838e+00,
				-2.549671666476510e+00, 4.374664141464968e+00, 2.938163982698783e+00 };
		double[] d = { 7.784695709041462e-03, 3.224671290700398e-01, 2.445134137142996e+00,
				3.754408661907416e+00 };
		double p = Math.min(q, 1 - q), x;
		if (p < 0.02425) {
			double r = Math.sqrt(-2 * Math.log(p));
			x = (((((c[0] * r + c[1]) * r + c[2]) * r + c[3]) * r + c[4]) * r + c[5])
					/ ((((d[0] * r + d[1]) * r + d[2]) * r + d[3]) * r + 1);
		} else {
			double r = (p - 0.5) * (p - 0.5);
			x = (((((a[0] * r + a[1]) * r + a[2]) * r + a[3]) * r + a[4]) * r + a[5]) * (p - 0.5)
					/ (((((b[0] * r + b[1]) * r + b[2]) * r + b[3]) * r + b[4]) * r + 1);
		}
		// x is now the lower quantile of p (x <= 0); refine it: lower tail of x is approx(x)
		double e = approx(x) - p;
		double u = e * Math.sqrt(2 * Math.PI) * Math.exp(x * x / 2);
		x = x - u / (1 + x * u / 2);
		return q < 0.5 ? x : -x;
	}
}
