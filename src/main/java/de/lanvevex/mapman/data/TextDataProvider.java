/*
 * Reads the whole file into rows and passes them to CombinedDataProvider with the format, which is
 * null from the two-argument constructor.
 */
package de.lanvevex.mapman.data;

import de.lanvevex.data.DecimalFormat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.Vector;

/**
 * A tab-separated experiment text file.
 */
public class TextDataProvider extends CombinedDataProvider {

	public TextDataProvider(String name, File file) throws Exception {
		this(name, file, null);
	}

	public TextDataProvider(String name, File file, DecimalFormat.FORMAT format) throws Exception {
		super(name, format, readRows(new FileReader(file)));
	}

	/**
	 * Returns the non-empty lines split at tabs; the reader is closed.
	 */
	static Vector<String[]> readRows(Reader in) throws Exception {
		Vector<String[]> rows = new Vector<String[]>();
		BufferedReader reader = new BufferedReader(in);
		try {
			String line;
			while ((line = reader.readLine()) != null)
				if (line.trim().length() > 0)
					rows.add(line.split("\t", -1));
		} finally {
			reader.close();
		}
		return rows;
	}
}
