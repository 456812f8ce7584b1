package de.lanvevex.mapman.data.export;

import de.lanvevex.mapman.data.MappedDataPoint;

import java.io.File;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Writes the data points of a bin as an Excel sheet with the columns of the text export; a NaN
 * value is left empty.
 */
public class ExcelMappedDataExporter {

	private File file;

	public ExcelMappedDataExporter(File file) {
		this.file = file;
	}

	public void export(String binCode, MappedDataPoint[] pts) throws Exception {
		TextMappedDataExporter.check(binCode, pts);
		WritableWorkbook workbook = Workbook.createWorkbook(file);
		WritableSheet sheet = workbook.createSheet("data", 0);
		for (int c = 0; c < TextMappedDataExporter.HEADER.length; c++)
			sheet.addCell(new Label(c, 0, TextMappedDataExporter.HEADER[c]));
		for (int r = 0; r < pts.length; r++) {
			String[] row = TextMappedDataExporter.row(pts[r]);
			for (int c = 0; c < row.length; c++)
				sheet.addCell(new Label(c, r + 1, row[c]));
			if (!Float.isNaN(pts[r].getValue()))
				sheet.addCell(new Number(row.length, r + 1, pts[r].getValue()));
		}
		workbook.write();
		workbook.close();
	}
}
