package de.lanvevex.mapman.data;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A mapping as tab-separated text with a header row (see {@link MappingProvider}).
 */
public class TextMappingProvider extends MappingProvider {

	public TextMappingProvider(String name, InputStream in) throws Exception {
		super(name);
		addRows(TextDataProvider.readRows(new InputStreamReader(in)));
	}
}
