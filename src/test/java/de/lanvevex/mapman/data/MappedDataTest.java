/*
 * Reads the shared experiment resource through CombinedDataProvider and checks what comes out: the
 * same data sets from the text file and from an Excel copy of it, decimal commas read only when
 * that format is chosen, a column turned into a derived set that filters its parent, and the
 * settings made in the configuration dialog. The same data is then mapped onto the test mapping
 * with SingleMappedDataProvider and MappedDataSetProvider, and one bin is exported as text and
 * Excel. experiment() and mapping() are the static helpers that the mapping and export tests build
 * on.
 */
package de.lanvevex.mapman.data;

import static org.junit.Assert.*;

import de.lanvevex.data.DecimalFormat;
import de.lanvevex.mapman.data.export.ExcelMappedDataExporter;
import de.lanvevex.mapman.data.export.TextMappedDataExporter;
import de.lanvevex.mapman.data.model.CombinedDataModel;
import de.lanvevex.mapman.data.model.DataSet;

import de.lanvevex.mapman.gui.CombinedDataChooser;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Experiment files read as AnalysisTrail.readExperiment reads them, mapped onto the test mapping
 * as PathwayDocument and the statistics map them, and a bin exported as PathwayDocument.exportBin
 * does.
 */
public class MappedDataTest {

	/**
	 * Gives each test its own new folder, deleted once the test is over.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Opens experiment.txt with no decimal format chosen and reads it before the model is handed
	 * out.
	 */
	static CombinedDataProvider experiment() throws Exception {
		CombinedDataProvider cdp = CombinedDataProvider.getDataProvider(MappingProviderTest.resource("experiment.txt"), null);
		cdp.read(true);
		return cdp;
	}

	static MappingProvider mapping() throws Exception {
		return new TextMappingProvider("MAP", MappingProviderTest.open(MappingProviderTest.resource("mapping.txt")));
	}

	/**
	 * Gives one line per data set in model order, "name: id=value ...", e.g. "Root: g1=-1.0 g2=NaN
	 * ...". Float's toString makes a cell with no number show as NaN.
	 */
	private static String values(CombinedDataProvider cdp) throws Exception {
		CombinedDataModel model = cdp.getCombinedDataModel();
		String s = "";
		for (int i = 0; i < model.dataSetCount(); i++) {
			DataProvider dp = cdp.getDataProvider(model.getDataSet(i));
			s += dp.getName() + ":";
			for (SourceDataPoint p : dp.getDataPoints())
				s += " " + p.identifier() + "=" + p.getValue();
			s += "\n";
		}
		return s;
	}

	@Test
	public void experimentTextAndExcelGiveTheSameDataSets() throws Exception {
		String expected = "Leaf: g1=2.5 g2=1.0 g3=3.0 g4=-2.0 g5=0.5 g6=-1.5 m1=2.0 g7=4.0\n"
				+ "Leaf_p: g1=0.01 g2=0.2 g3=0.03 g4=0.5 g5=0.04 g6=0.9 m1=0.001 g7=0.01\n"
				+ "Root: g1=-1.0 g2=NaN g3=NaN g4=1.5 g5=2.0 g6=-3.0 m1=0.0 g7=1.0\n";
		assertEquals(expected, values(experiment()));

		// Rebuilds experiment.txt as a workbook. Row 0 and column 0 always become labels. Other
		// cells that match -?[0-9.]+ become numbers, e.g. "-2.0", and any other non-empty text
		// becomes a label. Empty cells are left out, so the reader finds blanks where the text
		// file has blanks.
		File xls = tmp.newFile("experiment.xls");
		WritableWorkbook wb = Workbook.createWorkbook(xls);
		WritableSheet sheet = wb.createSheet("data", 0);
		List<String> lines = Files.readAllLines(MappingProviderTest.resource("experiment.txt").toPath());
		for (int r = 0; r < lines.size(); r++) {
			// The limit -1 keeps trailing empty fields, so the column indexes still line up when a
			// row ends in blanks.
			String[] cells = lines.get(r).split("\t", -1);
			for (int c = 0; c < cells.length; c++)
				if (r > 0 && c > 0 && cells[c].matches("-?[0-9.]+"))
					sheet.addCell(new Number(c, r, Double.parseDouble(cells[c])));
				else if (cells[c].length() > 0)
					sheet.addCell(new Label(c, r, cells[c]));
		}
		// jxl writes the cells to the file only on write(), and close() then releases it, so both
		// calls must come before the file is read back.
		wb.write();
		wb.close();
		CombinedDataProvider excel = CombinedDataProvider.getDataProvider(xls, null);
		excel.read(true);
		assertEquals(expected, values(excel));
	}

	@Test
	public void decimalCommaIsReadOnlyWhenChosen() throws Exception {
		File f = tmp.newFile("comma.txt");
		// One data set "A" with a single value written with a comma: read as -1.5 when
		// DECIMAL_KOMMA is chosen, and as NaN when no format is given.
		Files.write(f.toPath(), "ID\tA\ng1\t-1,5\n".getBytes());
		assertEquals(-1.5f, value(CombinedDataProvider.getDataProvider(f, DecimalFormat.FORMAT.DECIMAL_KOMMA)), 0);
		assertTrue(Float.isNaN(value(CombinedDataProvider.getDataProvider(f, null))));
	}

	/**
	 * Takes the first data point of the first data set.
	 */
	private static float value(CombinedDataProvider cdp) throws Exception {
		return cdp.getDataProvider(cdp.getCombinedDataModel().getDataSet(0)).getDataPoints()[0].getValue();
	}

	@Test
	public void derivedColumnFiltersItsDataSet() throws Exception {
		CombinedDataProvider cdp = experiment();
		// Column 2 (Leaf_p) becomes derived. Leaf_p stops being a data set of its own and hangs
		// under Leaf, leaving two data sets, and Root keeps its file column 3.
		cdp.setColumnRole(2, CombinedDataProvider.DERIVED);
		CombinedDataModel model = cdp.getCombinedDataModel();
		assertEquals(2, model.dataSetCount());
		DataSet leaf = model.getDataSet(0);
		assertEquals("Root", model.getDataSet(1).getName());
		assertEquals(3, model.getDataSet(1).getDataColumn().getColumn());
		assertEquals("Leaf_p", leaf.getDerivedDataSets()[0].getName());
		Vector<Filter> filters = new Vector<Filter>();
		// The range 0 to 0.05 on Leaf_p's p-values. g2 (0.2), g4 (0.5) and g6 (0.9) fall outside
		// it, so exactly these three points of Leaf are flagged as filtered.
		filters.add(leaf.getDerivedDataSets()[0].getFilter(0f, 0.05f));
		// DataColumnNode filters the provider it is given again and again: it must be the same one
		cdp.getDataProvider(leaf).filter(filters);
		String filtered = "";
		for (SourceDataPoint p : cdp.getDataProvider(leaf).getDataPoints())
			if (p.isFiltered())
				filtered += p.identifier();
		assertEquals("g2g4g6", filtered);
	}

	/** Sets the chooser's boxes (decimal format first, then one per column) and presses a button. */
	private static boolean choose(final CombinedDataProvider cdp, final int[] boxes, final String button) throws Exception {
		// showConfigurationDialog blocks until the dialog closes, so it runs on its own thread,
		// and the one-element array carries its return value back.
		final boolean[] result = new boolean[1];
		Thread t = new Thread() {
			public void run() {
				result[0] = CombinedDataChooser.showConfigurationDialog(cdp);
			}
		};
		t.start();
		JDialog dialog = null;
		// Polls up to 200 × 50 ms = 10 s; when several dialogs are showing, the last one found is
		// used.
		for (int i = 0; i < 200 && dialog == null; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					dialog = (JDialog) w;
		// collect walks the tree depth first, so the combo boxes come in the same order as the
		// entries of boxes.
		final Vector<Component> parts = new Vector<Component>();
		collect(dialog, parts);
		// Each combo box gets the next index from boxes. Then the button whose text matches the
		// look-and-feel string under the given key, e.g. "OptionPane.okButtonText", is clicked.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				int b = 0;
				for (Component c : parts)
					if (c instanceof JComboBox)
						((JComboBox<?>) c).setSelectedIndex(boxes[b++]);
				for (Component c : parts)
					if (c instanceof JButton && UIManager.getString(button).equals(((JButton) c).getText()))
						((JButton) c).doClick();
			}
		});
		// Waits at most 5 s; if the dialog has not returned by then, result[0] is still false.
		t.join(5000);
		return result[0];
	}

	/**
	 * Adds each component before its children, and containers themselves as well as their
	 * contents.
	 */
	private static void collect(Container container, Vector<Component> parts) {
		for (Component c : container.getComponents()) {
			parts.add(c);
			if (c instanceof Container)
				collect((Container) c, parts);
		}
	}

	@Test
	public void configurationDialogSetsFormatAndColumns() throws Exception {
		// The dialog needs a display, so the test is skipped on a headless machine.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		CombinedDataProvider cdp = experiment();
		// Cancel returns false and leaves the model as read, with three data sets. The same
		// choices confirmed with OK take effect on the next read.
		assertFalse(choose(cdp, new int[] { 1, 0, 1, 2 }, "OptionPane.cancelButtonText"));
		assertEquals(3, cdp.getCombinedDataModel().dataSetCount());
		assertTrue(choose(cdp, new int[] { 1, 0, 1, 2 }, "OptionPane.okButtonText"));
		// The chosen format and column roles apply only once the file is read again.
		cdp.read(true);
		assertEquals(DecimalFormat.FORMAT.DECIMAL_KOMMA, cdp.getFormat());
		assertEquals(1, cdp.getCombinedDataModel().dataSetCount());
		assertEquals(1, cdp.getCombinedDataModel().getDataSet(0).getDerivedDataSets().length);
	}

	@Test
	public void mappingCountsSubBinsAndEachBinOfAPoint() throws Exception {
		CombinedDataProvider cdp = experiment();
		MappingProvider mp = mapping();
		SingleMappedDataProvider smdp = new SingleMappedDataProvider(mp, cdp.getDataProvider(cdp.getCombinedDataModel().getDataSet(0)));
		Filter all = new Filter() {
			public boolean filter(SourceDataPoint sdp) {
				return true;
			}
		};
		// g1 sits in 1.1 and (as G1) in 1.2: one point, two mapped points
		assertEquals(8, smdp.getNoOfDataPoints());
		// The mapping holds eight items that the data matches (g1, g2, g3, G1, g4, m1, g5, g6). g7
		// is in no bin, so it is the unmapped point. Counting unique points takes g1 once, giving
		// 7, and bin 1 holds only g1, g2 and g3, giving 3.
		assertEquals(8, smdp.getNoOfMappedDataPoints());
		assertEquals("g7", smdp.getUnmappedDataPoints().elementAt(0).identifier());
		assertEquals(7, smdp.getNoOfUniqueMappedDataPoints(all));
		assertEquals(3, smdp.getNoOfUniqueMappedDataPoints(mp.getBinByCode("1"), all));

		// Bin "1" takes in its sub-bins: 1.1 gives g1 and g2, 1.2 gives g3 and g1, so 4 points. An
		// unknown code gives null, while the empty bin 10 gives an empty array, though
		// getDataPoints throws for it.
		MappedDataPoint[] points = smdp.getMappedDataPoints("1", 0);
		assertEquals(4, points.length);
		assertEquals("m1", smdp.getMappedDataPoints("2", 2)[0].identifier());
		assertNull(smdp.getMappedDataPoints("7", 0));
		assertEquals(0, smdp.getMappedDataPoints("10", 0).length);
		try {
			smdp.getDataPoints("10", 0);
			fail("a bin without data throws");
		} catch (Exception e) {
		}
		// Only points in 1.2 get marked, and the empty code returns the points of every bin. The
		// mapping's G1 shows up with the data's identifier g1.
		smdp.markBin("1.2");
		String marked = "";
		for (MappedDataPoint p : smdp.getMappedDataPoints("", 0))
			marked += p.isMarked() ? ((SingleMappedDataPoint) p).getBin().getBinCode() + p.identifier() + " " : "";
		assertEquals("1.2g1 1.2g3 ", marked);

		// With the Leaf and Root columns there is one single provider per column: bin 1 gives 4
		// points per column, 8 in all, and 2 × 8 = 16 mapped points altogether.
		Vector<DataProvider> columns = new Vector<DataProvider>();
		columns.add(cdp.getDataProvider(cdp.getCombinedDataModel().getDataSet(0)));
		columns.add(cdp.getDataProvider(cdp.getCombinedDataModel().getDataSet(2)));
		MappedDataSetProvider set = new MappedDataSetProvider(mp, columns);
		assertEquals(2, set.getSingles().length);
		assertEquals(8, set.getDataPoints("1", 0).length);
		assertEquals(16, set.getNoOfMappedDataPoints());
	}

	@Test
	public void binExportsAsTextAndExcel() throws Exception {
		CombinedDataProvider cdp = experiment();
		// Data set 2 is Root, where g1 is -1.0 and g2 and g3 have no value.
		SingleMappedDataProvider smdp = new SingleMappedDataProvider(mapping(), cdp.getDataProvider(cdp.getCombinedDataModel().getDataSet(2)));
		MappedDataPoint[] points = smdp.getMappedDataPoints("1", 0);
		File txt = tmp.newFile("bin.txt");
		new TextMappedDataExporter(txt).export("1", points);
		// One row per mapped point in bin order, with the sub-bin's code rather than "1", and a
		// missing value written as NaN.
		assertEquals("[BINCODE\tIDENTIFIER\tDESCRIPTION\tVALUE, 1.1\tg1\tpsbA protein\t-1.0, 1.1\tg2\tpsbB protein\tNaN, "
				+ "1.2\tg1\tpsbA protein, second copy\t-1.0, 1.2\tg3\trubisco\tNaN]", Files.readAllLines(txt.toPath()).toString());

		File xls = tmp.newFile("bin.xls");
		new ExcelMappedDataExporter(xls).export("1", points);
		Workbook wb = Workbook.getWorkbook(xls);
		Sheet sheet = wb.getSheet(0);
		// A header row plus four points gives five rows. In the workbook a missing value is an
		// empty cell (row 2 is g2) rather than NaN.
		assertEquals(5, sheet.getRows());
		assertEquals("psbA protein, second copy", sheet.getCell(2, 3).getContents());
		assertEquals(-1.0, ((NumberCell) sheet.getCell(3, 3)).getValue(), 0);
		assertEquals("", sheet.getCell(3, 2).getContents());
		wb.close();
	}
}
