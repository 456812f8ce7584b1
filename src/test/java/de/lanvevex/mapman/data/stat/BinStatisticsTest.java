package de.lanvevex.mapman.data.stat;

import static org.junit.Assert.*;

import de.lanvevex.mapman.data.CombinedDataProvider;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.mapman.data.TextMappingProvider;
import de.obvania.view.gui.AnalysisTrail;
import de.obvania.view.gui.StatsConf;

import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import org.junit.Test;

/**
 * Every test over every bin of the test data, run by AnalysisTrail.compute. The column "Leaf" maps
 * to the unique points g1 2.5, g2 1.0, g3 3.0 (bin 1: g1, g2 in 1.1; g3, g1 in 1.2), g4 -2.0,
 * m1 2.0 (bin 2), g5 0.5, g6 -1.5 (bin 3); bin 10 is empty. Rows come in bin order 1, 1.1, 1.2, 2,
 * 3, 10; the chi-square test also has the root first.
 */
public class BinStatisticsTest {

	private static Vector<DataProvider> leaf;
	private static MappingProvider mapping;

	private static WilcoxonRankSumResult[][] compute(StatsConf.SUMMARY_METHOD method) throws Exception {
		File dir = new File(BinStatisticsTest.class.getResource("/data/mapping.txt").toURI()).getParentFile();
		mapping = new TextMappingProvider("MAP", new FileInputStream(new File(dir, "mapping.txt")));
		CombinedDataProvider cdp = CombinedDataProvider.getDataProvider(new File(dir, "experiment.txt"), null);
		cdp.read(true);
		leaf = new Vector<DataProvider>();
		leaf.add(cdp.getDataProvider(cdp.getCombinedDataModel().getDataSet(0)));
		StatsConf conf = new StatsConf();
		conf.setSummaryMethod(method);
		conf.setMultiTestingCorrection(StatsConf.MULTIPLE_TESTING_CORRECTION.NONE);
		conf.setOraCutOff(1.0);
		WilcoxonRankSumResult[][] table = new AnalysisTrail(null).compute(leaf, mapping, conf).getDtable();
		String codes = "";
		for (WilcoxonRankSumResult r : table[0])
			codes += "/" + r.getBin().getBinCode();
		assertEquals(method == StatsConf.SUMMARY_METHOD.ORA_CHI_SQUARE ? "//1/1.1/1.2/2/3/10" : "/1/1.1/1.2/2/3/10", codes);
		return table;
	}

	private static void assertResult(double p, int direction, int n, WilcoxonRankSumResult r) {
		assertEquals(p, r.getPValue(), 1e-6 * p);
		assertEquals(direction, r.getDirection());
		assertEquals(n, r.getN());
	}

	/*
	 * Up (value >= 1): N = 7, 4 pass. Bin 1: [[3, 0], [1, 3]], tables with these margins have
	 * probabilities 1, 12, 18, 4 (/35) for 0..3 in the first cell. Bin 3: [[0, 2], [4, 1]], with 5,
	 * 20, 10 (/35). Down (value <= -1): 2 pass; bin 3: [[1, 1], [1, 4]].
	 */
	@Test
	public void fisher() throws Exception {
		WilcoxonRankSumResult[][] t = compute(StatsConf.SUMMARY_METHOD.ORA_FISHER);
		assertResult(5 / 35.0, 1, 3, t[0][0]);
		assertResult(5 / 35.0, -1, 2, t[0][4]);
		assertResult(1.0, 1, 0, t[0][5]);
		assertResult(1.0, 1, 2, t[1][4]);
	}

	@Test
	public void hypergeometricTailOfTheBinsPassingCount() throws Exception {
		WilcoxonRankSumResult[][] t = compute(StatsConf.SUMMARY_METHOD.ORA_HYPERG_LIKE);
		assertResult(4 / 35.0, 1, 3, t[0][0]);
		assertResult(1.0, -1, 2, t[0][4]);
		// down, bin 3: P(X >= 1) = 1 - P(0) = 1 - C(5,2)/C(7,2) = 11/21
		assertResult(11 / 21.0, 1, 2, t[1][4]);
	}

	@Test
	public void chiSquare() throws Exception {
		WilcoxonRankSumResult[][] t = compute(StatsConf.SUMMARY_METHOD.ORA_CHI_SQUARE);
		// the root: [[4, 3], [0, 0]]
		assertResult(1.0, 1, 7, t[0][0]);
		// bin 1: chi2 = 7 * (3*3 - 0*1)^2 / (3*4*4*3) = 3.9375, p = erfc(sqrt(3.9375 / 2))
		assertResult(0.04722090400357719, 1, 3, t[0][1]);
		// bin 1.1: [[2, 0], [2, 3]]: chi2 = 7 * 36 / (2*5*4*3) = 2.1
		assertResult(0.14729913862267172, 1, 2, t[0][2]);
	}

	/*
	 * The mapped values -2 -1.5 0.5 1 2 2.5 2.5 3 (g1 counted in 1.1 and 1.2) get ranks 1 2 3 4 5
	 * 6.5 6.5 8, one tie of two. Bin 1: W = 4 + 6.5 + 8 + 6.5 = 25, n = m = 4, mean 18, variance
	 * 16/12 * (9 - 6/56) = 11.857, z = 2.0329, p = 0.04207 (as scipy's mannwhitneyu without
	 * continuity correction).
	 */
	@Test
	public void wilcoxonRankSum() throws Exception {
		WilcoxonRankSumResult[][] t = compute(StatsConf.SUMMARY_METHOD.WILCOXON);
		assertResult(0.042066412206780826, 1, 4, t[0][0]);
		assertResult(0.17980962973459258, -1, 2, t[0][4]);
		assertResult(1.0, 1, 0, t[0][5]);
		assertEquals(0.042066412206780826, new WilcoxonRankSum(new SingleMappedDataProvider(mapping, leaf.get(0))).testBin(mapping.getBinByCode("1")).getPValue(), 1e-7);
	}

	@Test
	public void averageOfEachBin() throws Exception {
		WilcoxonRankSumResult[][] t = compute(StatsConf.SUMMARY_METHOD.AVERAGE);
		assertResult((2.5 + 1 + 3 + 2.5) / 4, 1, 4, t[0][0]);
		assertResult(-0.5, -1, 2, t[0][4]);
		assertTrue(Double.isNaN(t[0][5].getPValue()));
	}

	@Test(expected = NumberFormatException.class)
	public void aCutoffNothingPassesIsRejected() throws Exception {
		compute(StatsConf.SUMMARY_METHOD.AVERAGE);
		new FishersExactTest(new SingleMappedDataProvider(mapping, leaf.get(0)), 10).testAll(10);
	}
}
