package de.obvania.math;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The 2x2 table tests on textbook tables.
 */
public class FunctionsTest {

	/*
	 * Lady tasting tea [[3, 1], [1, 3]]: tables with these margins have probabilities 1, 16, 36,
	 * 16, 1 (/70). Fisher two-sided 34/70, upper tail 17/70; chi2 = 8 * (9 - 1)^2 / 4^4 = 2, p =
	 * erfc(1).
	 */
	@Test
	public void textbookTable() {
		assertEquals(34 / 70.0, Functions.FisherTest(3, 1, 1, 3), 1e-9);
		assertEquals(17 / 70.0, Functions.HyperGeometricTest(3, 1, 1, 3), 1e-9);
		assertEquals(0.15729920705028513, Functions.chitest(3, 1, 1, 3), 1e-7);
	}

	/* 20000 points, 1060 passing, bin of 1000 with 60 passing; values from scipy.stats */
	@Test
	public void largeCounts() {
		assertEquals(0.3103455729687648, Functions.FisherTest(60, 940, 1000, 18000), 1e-6);
		assertEquals(0.17259547429953553, Functions.HyperGeometricTest(60, 940, 1000, 18000), 1e-6);
		assertEquals(0.3107104752236769, Functions.chitest(60, 940, 1000, 18000), 1e-6);
	}

	@Test
	public void emptyRowOrColumnThrows() {
		try {
			Functions.chitest(0, 5, 0, 7);
			fail();
		} catch (NumberFormatException e) {
		}
		try {
			Functions.FisherTest(3, 4, 0, 0);
			fail();
		} catch (NumberFormatException e) {
		}
		// but the root bin's table, with its empty row, gives chitest p = 1
		assertEquals(1, Functions.chitest(3, 4, 0, 0), 0);
	}
}
