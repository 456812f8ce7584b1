package de.lanvevex.swing;

import java.awt.Color;

import javax.swing.border.MatteBorder;

/**
 * Solid border whose color can be changed afterwards.
 */
public class JColoredBorder extends MatteBorder {

	public JColoredBorder(int top, int left, int bottom, int right, Color color) {
		super(top, left, bottom, right, color);
	}

	/** The new color shows at the next repaint of the bordered component. */
	public void setColor(Color color) {
		this.color = color;
	}
}
