package de.lanvevex.mapman.data;

import de.lanvevex.data.DecimalFormat;

import java.io.File;
import java.util.Vector;

import jxl.Cell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

/**
 * An experiment file in Excel format: the same grid as the text file, in the first sheet.
 */
public class ExcelDataProvider extends CombinedDataProvider {

	public ExcelDataProvider(String name, File file, DecimalFormat.FORMAT format) throws Exception {
		super(name, format, readRows(file));
	}

	private static Vector<String[]> readRows(File file) throws Exception {
		Workbook workbook = Workbook.getWorkbook(file);
		try {
			return readSheet(workbook.getSheet(0));
		} finally {
			workbook.close();
		}
	}

	/**
	 * Returns the non-empty rows of a sheet as text; numbers are given in full with a decimal
	 * point, whole numbers without one.
	 */
	static Vector<String[]> readSheet(Sheet sheet) {
		Vector<String[]> rows = new Vector<String[]>();
		for (int r = 0; r < sheet.getRows(); r++) {
			Cell[] cells = sheet.getRow(r);
			String[] row = new String[cells.length];
			boolean empty = true;
			for (int c = 0; c < cells.length; c++) {
				row[c] = cells[c].getContents();
				if (cells[c] instanceof NumberCell) {
					double v = ((NumberCell) cells[c]).getValue();
					row[c] = v == Math.rint(v) && Math.abs(v) < 1e15 ? Long.toString((long) v) : Double.toString(v);
				}
				empty &= row[c].trim().length() == 0;
			}
			if (!empty)
				rows.add(row);
		}
		return rows;
	}
}
