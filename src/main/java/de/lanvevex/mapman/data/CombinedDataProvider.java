package de.lanvevex.mapman.data;

import de.lanvevex.data.DecimalFormat;
import de.lanvevex.mapman.data.model.CombinedDataModel;
import de.lanvevex.mapman.data.model.DataColumn;
import de.lanvevex.mapman.data.model.DataSet;
import de.lanvevex.mapman.data.model.DerivedDataSet;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

/**
 * An experiment file: a header row, identifiers in the first column and one column per data set.
 * The cells are read as text when it is opened; {@link #read(boolean)} turns them into values, an
 * empty or unreadable cell into NaN.
 */
public abstract class CombinedDataProvider {

	/** Roles of a value column (2 ignores it). A derived column belongs to the data set left of it. */
	public static final int DATA_SET = 0, DERIVED = 1;

	private String name;
	private DecimalFormat.FORMAT format;
	private Vector<String[]> rows;
	private int[] roles;
	private CombinedDataModel combinedDataModel;
	private HashMap<DataSet, DataProvider> dataProviders;

	protected CombinedDataProvider(String name, DecimalFormat.FORMAT format, Vector<String[]> rows) {
		this.name = name;
		this.format = format == null ? DecimalFormat.FORMAT.DECIMAL_POINT : format;
		this.rows = rows;
		roles = new int[rows.elementAt(0).length];
		buildModel();
	}

	/**
	 * Opens an .xls file as Excel, any other as tab-separated text; format null means decimal
	 * point.
	 */
	public static CombinedDataProvider getDataProvider(File file, DecimalFormat.FORMAT format) throws Exception {
		if (file.getName().toLowerCase().endsWith(".xls"))
			return new ExcelDataProvider(file.getName(), file, format);
		return new TextDataProvider(file.getName(), file, format);
	}

	public String[] getColumnNames() {
		return rows.elementAt(0);
	}

	public int getColumnRole(int column) {
		return roles[column];
	}

	public void setColumnRole(int column, int role) {
		roles[column] = role;
		buildModel();
	}

	public DecimalFormat.FORMAT getFormat() {
		return format;
	}

	public void setFormat(DecimalFormat.FORMAT format) {
		this.format = format;
		dataProviders = null;
	}

	private void buildModel() {
		combinedDataModel = new CombinedDataModel(name);
		DataSet last = null;
		String[] header = getColumnNames();
		for (int i = 1; i < header.length; i++) {
			DataColumn column = new DataColumn(i, header[i].trim());
			if (roles[i] == DATA_SET)
				combinedDataModel.addDataSet(last = new DataSet(column));
			else if (roles[i] == DERIVED && last != null)
				last.addDerivedDataSet(new DerivedDataSet(column, this));
		}
		dataProviders = null;
	}

	public CombinedDataModel getCombinedDataModel() {
		return combinedDataModel;
	}

	/**
	 * Reads the values anew with the current format; unless force is set, values already read
	 * are kept. A data set's cells are parsed when its provider is first asked for.
	 */
	public void read(boolean force) {
		if (dataProviders != null && !force)
			return;
		dataProviders = new HashMap<DataSet, DataProvider>();
	}

	/**
	 * Returns the data points of a data set or derived data set; the same provider each time.
	 */
	public DataProvider getDataProvider(DataSet dataSet) throws Exception {
		read(false);
		DataProvider dataProvider = dataProviders.get(dataSet);
		if (dataProvider == null) {
			int c = dataSet.getDataColumn().getColumn();
			SourceDataPoint[] points = new SourceDataPoint[rows.size() - 1];
			for (int i = 1; i < rows.size(); i++) {
				String[] row = rows.elementAt(i);
				points[i - 1] = new SourceDataPoint(row.length > 0 ? row[0].trim() : "", parse(c < row.length ? row[c] : ""));
			}
			dataProviders.put(dataSet, dataProvider = new DataProvider(dataSet.getName(), points));
		}
		return dataProvider;
	}

	private float parse(String cell) {
		cell = cell.trim();
		if (format == DecimalFormat.FORMAT.DECIMAL_KOMMA)
			cell = cell.replace(',', '.');
		try {
			return Float.parseFloat(cell);
		} catch (NumberFormatException e) {
			return Float.NaN;
		}
	}

	public String toString() {
		return name;
	}
}
