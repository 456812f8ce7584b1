package de.lanvevex.mapman.image;

/**
 * A profile over the data sets: one value per data set.
 */
public class PlotLine {

	private final float[] values;

	public PlotLine(float[] values) {
		this.values = values;
	}

	public float[] getValues() {
		return values;
	}
}
