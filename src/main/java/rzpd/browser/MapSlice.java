package rzpd.browser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Collection;
import java.util.HashMap;

/**
 * One vertical strip of a map. Scale is in units per pixel; startFrom is the value drawn at the
 * top of the strip.
 */
public abstract class MapSlice {

	private float scale;
	private float startFrom;

	protected HashMap<MapSliceElement, MapSliceLocation> mapSliceLocationSet = new HashMap<MapSliceElement, MapSliceLocation>();

	/**
	 * Does not call rescale(), because the fields of the subclass are not set yet.
	 */
	public MapSlice(float scale, float startFrom) {
		this.scale = scale;
		this.startFrom = startFrom;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) throws UnableToScaleException {
		this.scale = scale;
		rescale();
	}

	public float getStartFrom() {
		return startFrom;
	}

	public void setStartFrom(float startFrom) throws UnableToScaleException {
		this.startFrom = startFrom;
		rescale();
	}

	/**
	 * Returns the largest scale at which the slice can be drawn; no limit by default.
	 */
	public float getMinimumScale() {
		return Float.MAX_VALUE;
	}

	public Collection<MapSliceLocation> getInfoLocations() {
		return mapSliceLocationSet.values();
	}

	/**
	 * Returns the element drawn at x, y (map coordinates), null if there is none.
	 */
	public MapSliceElement getMapSliceElementByCoordinates(int x, int y) {
		for (MapSliceLocation mapSliceLocation : mapSliceLocationSet.values()) {
			if (mapSliceLocation.contains(x, y)) {
				return mapSliceLocation.getMapSliceElement();
			}
		}
		return null;
	}

	public abstract void setColors(HashMap<Map.COLOR, Color> colors);

	public abstract void setFonts(HashMap<Map.FONT, Font> fonts);

	public abstract float getStart();

	public abstract float getEnd();

	public abstract int getHeight();

	public abstract int getWidth();

	/**
	 * Returns the space in pixels the slice needs above its origin for its header.
	 */
	protected abstract int getHeaderOffset();

	public abstract void rescale() throws UnableToScaleException;

	public abstract void resetMarks();

	public abstract String getName();

	public abstract void draw(Graphics g, Point origin) throws UnableToScaleException;
}
