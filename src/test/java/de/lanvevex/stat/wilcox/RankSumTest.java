package de.lanvevex.stat.wilcox;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Ranks with ties and the direction of a rank sum.
 */
public class RankSumTest {

	@Test
	public void tiedValuesShareTheMeanRank() {
		float[] values = { 2, 1, 2, 3, 2, 5, 5 };
		RankElement[] elements = new RankElement[values.length];
		for (int i = 0; i < values.length; i++)
			elements[i] = new RankElementFloat(values[i], i);
		RankSum rankSum = new RankSum();
		rankSum.calculateRanks(elements.clone());
		// 1 -> 1; the three 2s share ranks 2..4 -> 3; 3 -> 5; the two 5s share 6, 7 -> 6.5
		float[] ranks = { 3, 1, 3, 5, 3, 6.5f, 6.5f };
		for (int i = 0; i < values.length; i++)
			assertEquals(ranks[i], elements[i].getRank(), 0);
		// (27 - 3) + (8 - 2)
		assertEquals(30, rankSum.tieCorrectionSum, 0);
	}

	@Test
	public void directionFollowsTheRankSum() throws Exception {
		// n = 2, m = 3: the expected rank sum is 2 * 6 / 2 = 6
		assertEquals(1, RankSum.calculateDirection(9, 2, 3));
		assertEquals(-1, RankSum.calculateDirection(3, 2, 3));
		assertEquals(RankSum.calculatePValue(9, 2, 3, 0), RankSum.calculatePValue(3, 2, 3, 0), 1e-12);
	}
}
