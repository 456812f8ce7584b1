/*
 * Runs AnalysisTrail.compute on an experiment of two data sets and a _spacer column over a mapping
 * of nested bins, for each summary method and several corrections. The resulting DataPacket is
 * then checked for its column names, spacer columns without results, directions, counts, corrected
 * p-values, bin means and bin order. The helpers read the experiment and mapping files again for
 * every compute, so no data is shared between calls. A last test reads the same mapping once as
 * XML and once as text through a file chooser answered by a Dialogs driver.
 */
package de.obvania.view.gui;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.CombinedDataProvider;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.TextMappingProvider;
import de.lanvevex.mapman.data.model.CombinedDataModel;
import de.lanvevex.mapman.data.stat.WilcoxonRankSumResult;
import de.lanvevex.mapman.gui.project.Dialogs;
import de.obvania.view.gui.StatsConf.MULTIPLE_TESTING_CORRECTION;
import de.obvania.view.gui.StatsConf.SUMMARY_METHOD;

import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The analysis step: an experiment of two data sets and a _spacer column over a mapping of nested
 * bins, for each summary method.
 */
public class AnalysisTrailTest {

	static File data(String name) {
		// The path is relative to the working directory, so the tests must run from the project
		// root.
		return new File("src/test/resources/launcher/gui/" + name);
	}

	/**
	 * Reads the combined file and returns one provider per data set, in the model's data set
	 * order.
	 */
	static Vector<DataProvider> experiment() throws Exception {
		CombinedDataProvider cdp = CombinedDataProvider.getDataProvider(data("experiment.txt"), null);
		cdp.read(true);
		CombinedDataModel model = cdp.getCombinedDataModel();
		Vector<DataProvider> providers = new Vector<DataProvider>();
		for (int i = 0; i < model.dataSetCount(); i++) providers.add(cdp.getDataProvider(model.getDataSet(i)));
		return providers;
	}

	static MappingProvider mapping() throws Exception {
		return new TextMappingProvider("MAP", new FileInputStream(data("mapping.txt")));
	}

	static DataPacket compute(SUMMARY_METHOD method, MULTIPLE_TESTING_CORRECTION correction) throws Exception {
		// A fresh configuration per call, so method and correction are the only settings changed
		// from the defaults.
		StatsConf conf = new StatsConf();
		conf.setSummaryMethod(method);
		conf.setMultiTestingCorrection(correction);
		// a failing test gets the question whether to go on: the answer is no, so the packet is null
		Dialogs no = new Dialogs(Dialogs.click(null, "No"));
		try {
			return new AnalysisTrail(null).compute(experiment(), mapping(), conf);
		} finally {
			// Stopping the driver whether compute returned or threw keeps an unused "No" answer
			// from reaching a later dialog.
			no.interrupt();
		}
	}

	/** The result of the bin in a row, null if none. */
	static WilcoxonRankSumResult result(DataPacket packet, String name, String binCode) {
		// Matches the column by its exact name, then looks through that column for the bin code,
		// skipping holes; the first match wins.
		String[] names = packet.getNames();
		for (int j = 0; j < names.length; j++)
			if (names[j].equals(name))
				for (WilcoxonRankSumResult r : packet.getDtable()[j])
					if (r != null && r.getBin().getBinCode().equals(binCode)) return r;
		return null;
	}

	/**
	 * Also true for an empty row.
	 */
	static boolean empty(WilcoxonRankSumResult[] row) {
		for (WilcoxonRankSumResult r : row) if (r != null) return false;
		return true;
	}

	@Test
	public void overRepresentationGivesUpAndDownRowsAndLeavesTheSpacerEmpty() throws Exception {
		for (SUMMARY_METHOD method : new SUMMARY_METHOD[] {SUMMARY_METHOD.ORA_FISHER, SUMMARY_METHOD.ORA_HYPERG_LIKE, SUMMARY_METHOD.ORA_CHI_SQUARE}) {
			DataPacket packet = compute(method, MULTIPLE_TESTING_CORRECTION.NONE);
			assertNotNull(method.name(), packet);
			// Over-representation gives each data set, the spacer included, an up column and then,
			// in a second block, a down column.
			assertArrayEquals(method.name(), new String[] {"Sugarstarvedup", "_spacerup", "Poisonedup", "Sugarstarveddown", "_spacerdown", "Poisoneddown"}, packet.getNames());
			assertTrue(packet.isPVal());
			assertEquals(0.05f, packet.getPvalThres(), 0);
			// Indexes 1 and 4 are the two spacer columns.
			assertTrue(method.name(), empty(packet.getDtable()[1]) && empty(packet.getDtable()[4]));
			// all four of bin 1.1 are >= 1 in Sugarstarved, only they: over-represented up, under down
			assertEquals(1, result(packet, "Sugarstarvedup", "1.1").getDirection());
			assertEquals(-1, result(packet, "Sugarstarveddown", "1.1").getDirection());
		}
	}

	@Test
	public void wilcoxonResultsAreCorrectedAsChosen() throws Exception {
		DataPacket none = compute(SUMMARY_METHOD.WILCOXON, MULTIPLE_TESTING_CORRECTION.NONE);
		// The Wilcoxon test gives one column per data set, without suffixes.
		assertArrayEquals(new String[] {"Sugarstarved", "_spacer", "Poisoned"}, none.getNames());
		assertTrue(empty(none.getDtable()[1]));
		WilcoxonRankSumResult raw = result(none, "Sugarstarved", "1.1");
		assertEquals(1, raw.getDirection());
		assertEquals(-1, result(none, "Poisoned", "1.2").getDirection());
		// Poisoned has no value for g16, so bin 3 counts 4 there
		assertEquals(4, result(none, "Poisoned", "3").getN());

		// m is the number of result slots in a column; with Bonferroni the raw p-value times m,
		// capped at 1, must come out.
		int m = none.getDtable()[0].length;
		double bonferroni = result(compute(SUMMARY_METHOD.WILCOXON, MULTIPLE_TESTING_CORRECTION.BONFERRONI), "Sugarstarved", "1.1").getPValue();
		assertEquals(Math.min(1, raw.getPValue() * m), bonferroni, 1e-9);

		// With p-values ignored, the packet reports a threshold of 1.
		StatsConf conf = new StatsConf();
		conf.setIgnorePValues(true);
		assertEquals(1f, new AnalysisTrail(null).compute(experiment(), mapping(), conf).getPvalThres(), 0);
	}

	@Test
	public void averageGivesTheMeanOfEachBinUncorrected() throws Exception {
		DataPacket packet = compute(SUMMARY_METHOD.AVERAGE, MULTIPLE_TESTING_CORRECTION.BONFERRONI);
		// Averages are not p-values: the threshold is 0 and the Bonferroni setting leaves the
		// values as they are.
		assertFalse(packet.isPVal());
		assertEquals(0f, packet.getPvalThres(), 0);
		assertTrue(empty(packet.getDtable()[1]));
		// The mean of bin 1.1's four values is carried in the p-value slot.
		assertEquals((2.1 + 1.8 + 2.5 + 1.5) / 4, result(packet, "Sugarstarved", "1.1").getPValue(), 1e-6);
		// all columns are aligned on the same sorted bins
		Bin[] bins = new Bin[packet.getDtable()[0].length];
		for (int i = 0; i < bins.length; i++) {
			bins[i] = packet.getDtable()[0][i].getBin();
			assertSame(bins[i], packet.getDtable()[2][i].getBin());
			if (i > 0) assertTrue(bins[i - 1].compareTo(bins[i]) < 0);
		}
	}

	/** "code name (identifiers)" of each bin under the root. */
	static String bins(MappingProvider mapping) {
		// One line per descendant of the root: code, name, then the identifiers of the bin's items
		// at index 0, each followed by a space.
		StringBuilder text = new StringBuilder();
		for (Bin bin : mapping.getRootBin().getDescendants()) {
			text.append(bin.getBinCode()).append(' ').append(bin.getName()).append(" (");
			for (de.lanvevex.mapman.data.BinItem item : bin.getBinItems(0)) text.append(item.getIdentifier()).append(' ');
			text.append(")\n");
		}
		return text.toString();
	}

	@Test
	public void theMappingIsReadByItsExtension() throws Exception {
		String[] read = new String[2];
		for (int i = 0; i < 2; i++) {
			// The driver picks the XML mapping first and the text mapping second in the chooser
			// that readMapping opens.
			Dialogs driver = new Dialogs(Dialogs.choose(new File("src/test/resources/data/mapping." + (i == 0 ? "xml" : "txt"))));
			read[i] = bins(AnalysisTrail.readMapping());
			// readMapping waits on the chooser while the driver answers it on its own thread;
			// awaiting afterwards makes sure the answer was given.
			driver.await(10000);
		}
		assertTrue(read[0], read[0].contains("1.1 light reaction (g1 g2 )"));
		assertEquals(read[0], read[1]);
	}
}
