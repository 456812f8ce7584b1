/*
 * Reads the test mapping from text, from XML and from an Excel copy, and checks that a dump of the
 * bins, their items and the link-outs is the same for each. It also checks that bins sort by code
 * with parents first, that containsBin tests for a descendant, and that match marks items by
 * substring or whole regular expression and resetAllMarks clears the marks. resource() and open()
 * are static helpers that the data tests use too.
 */
package de.lanvevex.mapman.data;

import static org.junit.Assert.*;

import de.lanvevex.mapman.data.mapping.LinkOut;
import de.lanvevex.mapman.lock.FileLock;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Mapping files of each format are read as AnalysisTrail.readMapping reads them.
 */
public class MappingProviderTest {

	/**
	 * Gives each test its own new folder, deleted once the test is over.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static File resource(String name) throws Exception {
		// Turning the URL into a File works only while the test resources sit on the file system;
		// a resource inside a jar has no file: URI and fails here.
		return new File(MappingProviderTest.class.getResource("/data/" + name).toURI());
	}

	static InputStream open(File f) throws Exception {
		// Every mapping stream in these tests goes through FileLock.unlockStream before a provider
		// reads it.
		return FileLock.unlockStream(new FileInputStream(f));
	}

	/** The text mapping copied cell by cell into the first sheet of an .xls file. */
	private File excelMapping() throws Exception {
		// Every cell is written as a label, empty ones included, so the sheet copies the text file
		// cell by cell with nothing turned into a number.
		File f = tmp.newFile("mapping.m01");
		WritableWorkbook wb = Workbook.createWorkbook(f);
		WritableSheet sheet = wb.createSheet("mapping", 0);
		int r = 0;
		for (String line : Files.readAllLines(resource("mapping.txt").toPath())) {
			String[] cells = line.split("\t", -1);
			for (int c = 0; c < cells.length; c++)
				sheet.addCell(new Label(c, r, cells[c]));
			r++;
		}
		wb.write();
		wb.close();
		return f;
	}

	/**
	 * Gives one line per bin that getDescendants returns, the root first with an empty code, then
	 * its items as identifier,description,type, then one line per link-out. Descriptions can
	 * contain commas, as in "psbA protein, second copy", so the dump is only compared, never
	 * split.
	 */
	private static String dump(MappingProvider mp) {
		StringBuilder s = new StringBuilder();
		for (Bin bin : mp.getRootBin().getDescendants()) {
			s.append(bin.getBinCode()).append('|').append(bin.getName());
			for (Iterator<BinItem> i = bin.getAllBinItems(); i.hasNext();) {
				BinItem item = i.next();
				s.append('|').append(item.getIdentifier()).append(',').append(item.getDescription()).append(',').append(item.getType());
			}
			s.append('\n');
		}
		for (LinkOut l : mp.getLinkOuts())
			s.append(l.getName()).append('|').append(l.getDescription()).append('|').append(l.getUrl()).append('\n');
		return s.toString();
	}

	@Test
	public void eachFormatGivesTheSameBinTree() throws Exception {
		MappingProvider text = new TextMappingProvider("MAP", open(resource("mapping.txt")));
		String expected = "|root\n1|photosynthesis\n1.1|light reaction|g1,psbA protein,1|g2,psbB protein,1\n"
				+ "1.2|calvin cycle|g3,rubisco,1|G1,psbA protein, second copy,1\n2|glycolysis|g4,enolase,1|m1,pyruvate,2\n"
				+ "3|not assigned|g5,unknown,1|g6,unknown,1\n10|empty bin\nTAIR|gene page|http://example.org/locus?name=\n";
		assertEquals(expected, dump(text));
		assertEquals(expected, dump(new XMLMappingProvider("MAP", open(resource("mapping.xml")))));
		assertEquals(expected, dump(new ExcelMappingProvider("MAP", open(excelMapping()))));
		// A leaf bin has null children rather than an empty array. getBinItems(2) returns only
		// items of type 2, while 0 returns items of every type.
		assertNull(text.getBinByCode("1.1").getChildren());
		assertEquals(2, text.getBinByCode("1").getChildren().length);
		assertEquals(1, text.getBinByCode("2").getBinItems(2).length);
		assertEquals(2, text.getBinByCode("2").getBinItems(0).length);
	}

	@Test
	public void binsSortByCodeParentsFirst() throws Exception {
		MappingProvider mp = new TextMappingProvider("MAP", open(resource("mapping.txt")));
		Bin[] bins = mp.getRootBin().getDescendants();
		Bin[] sorted = bins.clone();
		// Bin's natural order puts each parent before its children and compares codes by number,
		// so 10 comes after 3, where plain string order would put "10" before "2".
		Arrays.sort(sorted);
		String codes = "";
		for (Bin b : sorted)
			codes += "/" + b.getBinCode();
		assertEquals("//1/1.1/1.2/2/3/10", codes);
		// containsBin is one-way: an ancestor contains its descendants, but not the other way
		// round.
		assertTrue(mp.getBinByCode("1").containsBin(mp.getBinByCode("1.2")));
		assertFalse(mp.getBinByCode("1.2").containsBin(mp.getBinByCode("1")));
		assertTrue(mp.getRootBin().containsBin(mp.getBinByCode("10")));
	}

	@Test
	public void matchMarksItemsAndResetClearsThem() throws Exception {
		MappingProvider mp = new TextMappingProvider("MAP", open(resource("mapping.txt")));
		// substring of identifier or description, any case
		assertEquals(2, mp.match("PSBA"));
		assertTrue(mp.getBinByCode("1.2").getBinItems(0)[1].isMarked());
		assertFalse(mp.getBinByCode("1.2").getBinItems(0)[0].isMarked());
		mp.resetAllMarks();
		assertFalse(mp.getBinByCode("1.1").getBinItems(0)[0].isMarked());
		// a regular expression must match a whole identifier or description
		assertEquals(7, mp.match("RE://g\\d"));
		mp.resetAllMarks();
		assertEquals(0, mp.match("RE://g"));
		// ".*uvate" matches the whole description "pyruvate" of m1, and "g" alone matches no whole
		// identifier, so it finds nothing.
		assertEquals(1, mp.match("RE://.*uvate"));
		assertEquals(0, mp.match(""));
	}
}
