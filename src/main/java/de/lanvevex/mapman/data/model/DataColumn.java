package de.lanvevex.mapman.data.model;

/**
 * A column of an experiment file: its index (0 holds the identifiers) and its header.
 */
public class DataColumn {

	private int column;
	private String name;

	public DataColumn(int column, String name) {
		this.column = column;
		this.name = name;
	}

	public int getColumn() {
		return column;
	}

	public String getName() {
		return name;
	}
}
