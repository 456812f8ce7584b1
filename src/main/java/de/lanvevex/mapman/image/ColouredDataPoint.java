package de.lanvevex.mapman.image;

import de.lanvevex.mapman.data.MappedDataPoint;

import java.awt.Color;

/**
 * A mapped data point with the colour its value takes in a colour model (value/scaling) and the
 * symbol it is drawn with: 0 square, 1 triangle up, 2 triangle down, 3 circle.
 */
public class ColouredDataPoint {

	private final MappedDataPoint point;
	private final Color color;
	private final int type;

	public ColouredDataPoint(MappedDataPoint point, float scaling, ColorModel model, int symbolType) {
		this.point = point;
		this.color = model.calcColor(point.getValue() / scaling);
		this.type = symbolType;
	}

	public Color getColor() {
		return color;
	}

	public float getValue() {
		return point.getValue();
	}

	public boolean isFiltered() {
		return point.isFiltered();
	}

	public boolean isMarked() {
		return point.isMarked();
	}

	/** True when the colour is dark, so a marking on it is drawn light. */
	public boolean useLightMarking() {
		return (299 * color.getRed() + 587 * color.getGreen() + 114 * color.getBlue()) / 1000 < 128;
	}

	public int getType() {
		return type;
	}

	public String identifier() {
		return point.identifier();
	}

	public String toString() {
		return point.identifier() + ": " + point.getValue();
	}
}
