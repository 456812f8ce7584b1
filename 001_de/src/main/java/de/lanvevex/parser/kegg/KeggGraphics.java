package de.lanvevex.parser.kegg;

import java.awt.Color;

/**
 * Position, size, shape (1 rectangle, 2 circle, 3 round rectangle) and colours of an entry.
 */
public class KeggGraphics
{
	private String name;
	private int x;
	private int y;
	private int type;
	private int width;
	private int height;
	private Color fgColor;
	private Color bgColor;

	public KeggGraphics(String name, int x, int y, int type, int width, int height, Color fgColor, Color bgColor)
	{
		this.name = name;
		this.x = x;
		this.y = y;
		this.type = type;
		this.width = width;
		this.height = height;
		this.fgColor = fgColor;
		this.bgColor = bgColor;
	}

	public String getName()
	{
		return name;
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

	public int getHeight()
	{
		return height;
	}

	public Color getFgColor()
	{
		return fgColor;
	}

	public Color getBgColor()
	{
		return bgColor;
	}
}
