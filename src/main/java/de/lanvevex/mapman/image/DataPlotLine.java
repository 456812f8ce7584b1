package de.lanvevex.mapman.image;

/**
 * The profile of one data point (identifier) over the data sets.
 */
public class DataPlotLine extends PlotLine {

	private final String identifier;

	public DataPlotLine(String identifier, float[] values) {
		super(values);
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}
}
