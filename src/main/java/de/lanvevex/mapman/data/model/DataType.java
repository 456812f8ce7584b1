package de.lanvevex.mapman.data.model;

/**
 * The types of bin items: 1 transcript, 2 metabolite, 3 protein, 4 enzyme; 0 stands for all.
 */
public class DataType {

	private static final String[] NAMES = { "", " transcripts", " metabolites", " proteins", " enzymes" };

	public static String nameForType(int type) {
		return type >= 0 && type < NAMES.length ? NAMES[type] : " type " + type;
	}
}
