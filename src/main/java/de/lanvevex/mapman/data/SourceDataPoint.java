package de.lanvevex.mapman.data;

/**
 * One value of a data set as read from the experiment file, with its identifier.
 */
public class SourceDataPoint {

	private String identifier;
	private float value;
	private boolean filtered;

	public SourceDataPoint(String identifier, float value) {
		this.identifier = identifier;
		this.value = value;
	}

	public String identifier() {
		return identifier;
	}

	public float getValue() {
		return value;
	}

	public boolean isFiltered() {
		return filtered;
	}

	void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}

	public String toString() {
		return identifier + ": " + value;
	}
}
