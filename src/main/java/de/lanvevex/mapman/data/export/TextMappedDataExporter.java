package de.lanvevex.mapman.data.export;

import de.lanvevex.mapman.data.MappedDataPoint;
import de.lanvevex.mapman.data.SingleMappedDataPoint;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes the data points of a bin as tab-separated text: a header row, then one row per point
 * with bin code, identifier, description and value.
 */
public class TextMappedDataExporter {

	static final String[] HEADER = { "BINCODE", "IDENTIFIER", "DESCRIPTION", "VALUE" };
	private File file;

	public TextMappedDataExporter(File file) {
		this.file = file;
	}

	public void export(String binCode, MappedDataPoint[] pts) throws Exception {
		check(binCode, pts);
		PrintWriter writer = new PrintWriter(new FileWriter(file));
		try {
			writer.println(String.join("\t", HEADER));
			for (MappedDataPoint p : pts)
				writer.println(String.join("\t", row(p)) + "\t" + p.getValue());
		} finally {
			writer.close();
		}
	}

	static void check(String binCode, MappedDataPoint[] pts) throws Exception {
		if (pts == null || pts.length == 0)
			throw new Exception("No data mapped to bin " + binCode);
	}

	/**
	 * Returns the point's own (sub-)bin code, identifier and description.
	 */
	static String[] row(MappedDataPoint p) {
		SingleMappedDataPoint s = (SingleMappedDataPoint) p;
		return new String[] { s.getBin().getBinCode(), s.identifier(), s.getBinItem().getDescription() };
	}
}
