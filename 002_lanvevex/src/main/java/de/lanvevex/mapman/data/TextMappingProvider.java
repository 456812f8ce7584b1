package de.lanvevex.mapman.data;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * A mapping as tab-separated text with a header row (see {@link MappingProvider}).
 */
public class TextMappingProvider extends MappingProvider {

	public TextMappingProvider(String name, InputStream in) throws Exception {
		super(name);
		Vector<String[]> rows = new Vector<String[]>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		try {
			String line;
			while ((line = reader.readLine()) != null)
				if (line.trim().length() > 0)
					rows.add(line.split("\t", -1));
		} finally {
			reader.close();
		}
		addRows(rows);
	}
}
