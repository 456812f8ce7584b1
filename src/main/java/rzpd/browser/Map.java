package rzpd.browser;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.HashMap;
import java.util.Vector;

/**
 * Slices drawn side by side on one vertical axis, sharing the scale (units per pixel), the value
 * shown at the top (the smallest start of the slices, or 0) and the line below the highest header.
 */
public class Map {

	public enum COLOR {
		LOCUS, LOCUS_HEADER, LOCUS_ELEMENT, MARKED, CONNECTION, SCALE, SCALE_TEXT, SCALE_GRID
	}

	public enum FONT {
		ELEMENT, HEADER, SCALE
	}

	private static final int MARGIN = 10;

	private Vector<MapSlice> mapSlices = new Vector<MapSlice>();
	private HashMap<COLOR, Color> colors = new HashMap<COLOR, Color>();
	private float scale;
	private float start = Float.MAX_VALUE;
	private boolean showFromZero = false;

	public Map(float scale) {
		this.scale = scale;
	}

	/**
	 * Adds the slice right of the others and gives it the colours, top value and scale of the map.
	 */
	public void addMapSlice(MapSlice mapSlice) throws UnableToScaleException {
		mapSlice.setColors(colors);
		// taken before setStartFrom, which moves the start of a ScaleSlice
		start = Math.min(start, mapSlice.getStart());
		mapSlices.add(mapSlice);
		setShowFromZero(showFromZero);
		setScale(scale);
	}

	public void setColor(COLOR key, Color color) {
		colors.put(key, color);
		for (MapSlice mapSlice : mapSlices) {
			mapSlice.setColors(colors);
		}
	}

	public float getScale() {
		return scale;
	}

	/**
	 * Scales all slices. When a slice cannot be drawn at the scale, the scale it names is used
	 * instead (a little less if that is not smaller).
	 */
	public void setScale(float scale) throws UnableToScaleException {
		for (;;) {
			try {
				for (MapSlice mapSlice : mapSlices) {
					mapSlice.setScale(scale);
				}
				this.scale = scale;
				return;
			} catch (UnableToScaleException ex) {
				if (Float.isNaN(ex.getPreferredScaling())) {
					throw ex;
				}
				scale = Math.min(ex.getPreferredScaling(), scale * 0.999f);
			}
		}
	}

	public boolean isShowFromZero() {
		return showFromZero;
	}

	public void setShowFromZero(boolean showFromZero) throws UnableToScaleException {
		this.showFromZero = showFromZero;
		for (MapSlice mapSlice : mapSlices) {
			mapSlice.setStartFrom(getStartFrom());
		}
	}

	public float getStartFrom() {
		return showFromZero ? 0 : start;
	}

	public void resetLocusMarks() {
		for (MapSlice mapSlice : mapSlices) {
			mapSlice.resetMarks();
		}
	}

	public int getHeaderOffset() {
		int headerOffset = 0;
		for (MapSlice mapSlice : mapSlices) {
			headerOffset = Math.max(headerOffset, mapSlice.getHeaderOffset());
		}
		return headerOffset;
	}

	public int getWidth() {
		int width = 0;
		for (MapSlice mapSlice : mapSlices) {
			width += mapSlice.getWidth();
		}
		return width + MARGIN;
	}

	public int getHeight() {
		float end = getStartFrom();
		for (MapSlice mapSlice : mapSlices) {
			end = Math.max(end, mapSlice.getEnd());
		}
		return getHeaderOffset() + (int) ((end - getStartFrom()) / scale) + MARGIN;
	}

	/**
	 * Draws the slices. Headers and clusters are known only after a first draw; when a slice
	 * could not be drawn at the scale, the map takes the scale it needs and throws: draw again,
	 * on a fresh surface.
	 */
	public void draw(Graphics g) throws UnableToScaleException {
		Graphics graphics = g.create();
		try {
			int top = getHeaderOffset();
			int x = 0;
			for (MapSlice mapSlice : mapSlices) {
				// a Locus ranks its elements in getWidth, and moves the point it is given
				int width = mapSlice.getWidth();
				mapSlice.draw(graphics, new Point(x, top));
				x += width;
			}
		} catch (UnableToScaleException ex) {
			if (!Float.isNaN(ex.getPreferredScaling())) {
				setScale(ex.getPreferredScaling());
			}
			throw ex;
		} finally {
			graphics.dispose();
		}
	}

	/**
	 * Returns the element drawn at x, y, null if there is none.
	 */
	public MapSliceElement getMapSliceElementByCoordinates(int x, int y) {
		for (MapSlice mapSlice : mapSlices) {
			MapSliceElement mapSliceElement = mapSlice.getMapSliceElementByCoordinates(x, y);
			if (mapSliceElement != null) {
				return mapSliceElement;
			}
		}
		return null;
	}
}
