package de.lanvevex.swing;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.font.FontRenderContext;

/**
 * Font helpers that also work without a display.
 */
public class Toolkit {
	private static final FontRenderContext FONT_RENDER_CONTEXT = new FontRenderContext(null, false, false);

	/**
	 * @return the plain 12 pt font of the given family, null if the family is not available
	 */
	public static Font getFont(String family) {
		for (String name : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames())
			if (name.equalsIgnoreCase(family))
				return new Font(name, Font.PLAIN, 12);
		return null;
	}

	/** @return the width of the text in the font, in pixels */
	public static int getLength(Font font, String text) {
		return (int) Math.ceil(font.getStringBounds(text, FONT_RENDER_CONTEXT).getWidth());
	}
}
