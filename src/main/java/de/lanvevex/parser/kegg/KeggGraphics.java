/*
 * Holds the drawn form of an entry: position, shape code, width and background colour. The
 * constructor also takes a name, height and foreground colour but keeps only the five values the
 * getters return.
 */
package de.lanvevex.parser.kegg;

import java.awt.Color;

/**
 * Position, width, shape (1 rectangle, 2 circle, 3 round rectangle) and background colour of an entry.
 */
public class KeggGraphics
{
	private int x;
	private int y;
	private int type;
	private int width;
	private Color bgColor;

	public KeggGraphics(String name, int x, int y, int type, int width, int height, Color fgColor, Color bgColor)
	{
		this.x = x;
		this.y = y;
		this.type = type;
		this.width = width;
		this.bgColor = bgColor;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public int getType()
	{
		return type;
	}

	public int getWidth()
	{
		return width;
	}

	public Color getBgColor()
	{
		return bgColor;
	}
}
