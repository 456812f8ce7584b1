package de.lanvevex.mapman.data;

/**
 * A data value as drawn: its identifier, value, item type and whether it is marked or filtered.
 */
public interface MappedDataPoint {

	public String identifier();

	public float getValue();

	public int getType();

	public boolean isMarked();

	public boolean isFiltered();
}
