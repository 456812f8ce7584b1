package de.lanvevex.mapman.image;

/**
 * A place on a pathway image where the data of a bin (of one data type, 0 for all) are drawn from
 * x, y (image pixels), grouping cells to a line; with its own link-out URL.
 */
public class AnnotatedImageArea {

	public String identifier;
	public int dataType;
	public int grouping;
	public boolean horizontal;
	public int x;
	public int y;
	public String linkOut;

	public AnnotatedImageArea(String identifier, int dataType, int grouping, boolean horizontal, int x, int y, String linkOut) {
		this.identifier = identifier;
		this.dataType = dataType;
		this.grouping = grouping;
		this.horizontal = horizontal;
		this.x = x;
		this.y = y;
		this.linkOut = linkOut;
	}

	public String getIdentifier() {
		return identifier;
	}

	public int getDataType() {
		return dataType;
	}
}
