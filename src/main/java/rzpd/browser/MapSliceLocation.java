package rzpd.browser;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * The areas where a map slice element was last drawn, in map coordinates.
 */
public class MapSliceLocation {

	private MapSliceElement mapSliceElement;
	private Vector<Rectangle> rectangles = new Vector<Rectangle>();

	public MapSliceLocation(MapSliceElement mapSliceElement) {
		this.mapSliceElement = mapSliceElement;
	}

	public void clear() {
		rectangles.clear();
	}

	/**
	 * Adds the area x, y, width, height relative to origin.
	 */
	public void addRectangle(Point origin, int x, int y, int width, int height) {
		rectangles.add(new Rectangle(origin.x + x, origin.y + y, width, height));
	}

	public boolean contains(int x, int y) {
		for (Rectangle rectangle : rectangles) {
			if (rectangle.contains(x, y)) {
				return true;
			}
		}
		return false;
	}

	public MapSliceElement getMapSliceElement() {
		return mapSliceElement;
	}
}
