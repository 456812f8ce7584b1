package de.lanvevex.mapman.data;

import java.io.InputStream;

import jxl.Workbook;

/**
 * A mapping in Excel format: the rows of the text form in the first sheet.
 */
public class ExcelMappingProvider extends MappingProvider {

	public ExcelMappingProvider(String name, InputStream in) throws Exception {
		super(name);
		Workbook workbook = Workbook.getWorkbook(in);
		try {
			addRows(ExcelDataProvider.readSheet(workbook.getSheet(0)));
		} finally {
			workbook.close();
			in.close();
		}
	}
}
