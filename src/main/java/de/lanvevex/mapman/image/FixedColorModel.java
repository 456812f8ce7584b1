package de.lanvevex.mapman.image;

import java.awt.Color;

/**
 * The built-in colour models.
 */
public enum FixedColorModel implements ColorModel {

	/** -1 is blue, 0 white and 1 red. */
	BlueRed;

	public Color calcColor(float value) {
		float v = Math.max(-1f, Math.min(1f, value));
		int c = Math.round(255 * (1 - Math.abs(v)));
		return v < 0 ? new Color(c, c, 255) : new Color(255, c, c);
	}
}
