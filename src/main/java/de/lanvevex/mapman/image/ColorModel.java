package de.lanvevex.mapman.image;

import java.awt.Color;

/**
 * Turns a value into a colour. Values run from -1 to 1; beyond that the colour stays saturated.
 */
public interface ColorModel {

	public Color calcColor(float value);
}
