/*
 * Shows a Map as a Swing panel and turns mouse actions into MapEvents for the registered handlers.
 * Mouse motion tracks the element under the cursor to fire enter and exit events. Left single and
 * double clicks fire clicked and doubleClicked, and the platform popup trigger fires popUp, then
 * shows the menu from getPopupActions. Zooming and showFromZero change the map, then revalidate
 * and repaint, since the preferred size is the map's size. Painting may need a second pass because
 * the map settles its headers and scale while drawing, and getPageable cuts the map into printer
 * pages.
 */
package rzpd.browser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import rzpd.browser.gui.event.MapEvent;
import rzpd.browser.gui.event.MapEventHandler;

/**
 * Shows a map and passes the mouse events on its elements to the map event handlers.
 */
@SuppressWarnings("serial")
public class MapPanel extends JPanel {

	/**
	 * Factor by which zoomIn and zoomOut divide or multiply the scale.
	 */
	private static final float ZOOM = 2f;

	private Map map;
	private Vector<MapEventHandler> mapEventHandlers = new Vector<MapEventHandler>();
	// element under the cursor
	private MapSliceElement current;

	public MapPanel(Map map) {
		this.map = map;
		setBackground(Color.WHITE);
		setToolTipText("mouse over for info");
		MouseAdapter mouseAdapter = new MouseAdapter() {
			public void mouseMoved(MouseEvent e) {
				// Panel coordinates are used directly as map coordinates, since draw places the
				// first slice at x 0.
				MapSliceElement mapSliceElement = MapPanel.this.map.getMapSliceElementByCoordinates(e.getX(), e.getY());
				// Elements are compared by identity, so events fire only when the cursor crosses
				// into a different element. The exit of the old element fires before the enter of
				// the new one, and moving onto empty space fires only an exit.
				if (mapSliceElement != current) {
					if (current != null) {
						fire(2, new MapEvent(current));
					}
					current = mapSliceElement;
					if (current != null) {
						fire(1, new MapEvent(current));
					}
				}
			}

			public void mouseClicked(MouseEvent e) {
				// Swing reports a double click as a click with count 1 and then one with count 2,
				// so handlers get clicked and then doubleClicked. Triple clicks are ignored. On
				// empty space the event's source is null.
				if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() <= 2) {
					fire(e.getClickCount() == 1 ? 3 : 4, new MapEvent(MapPanel.this.map.getMapSliceElementByCoordinates(e.getX(), e.getY())));
				}
			}

			// The popup is checked on both press and release, because isPopupTrigger is true on
			// press on some platforms and on release on others.
			public void mousePressed(MouseEvent e) {
				popUp(e);
			}

			public void mouseReleased(MouseEvent e) {
				popUp(e);
			}
		};
		addMouseListener(mouseAdapter);
		addMouseMotionListener(mouseAdapter);
	}

	/**
	 * Returns the actions of the popup menu for the event; null shows no menu.
	 */
	public Vector<Action> getPopupActions(MapEvent event) {
		// By default no menu is shown. A subclass overrides this method to supply actions.
		return null;
	}

	public void addMapEventHandler(MapEventHandler mapEventHandler) {
		mapEventHandlers.add(mapEventHandler);
	}

	private void popUp(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		MapEvent mapEvent = new MapEvent(map.getMapSliceElementByCoordinates(e.getX(), e.getY()));
		// Handlers get the popUp event before the menu is built, even when the source is null.
		fire(5, mapEvent);
		Vector<Action> actions = getPopupActions(mapEvent);
		if (actions != null) {
			JPopupMenu popupMenu = new JPopupMenu();
			for (Action action : actions) {
				popupMenu.add(action);
			}
			popupMenu.show(this, e.getX(), e.getY());
		}
	}

	// 1 enter, 2 exit, 3 click, 4 double click, 5 popup
	private void fire(int type, MapEvent mapEvent) {
		// Handlers are called in the order they were added. Any type other than 1 to 4 goes to
		// popUp.
		for (MapEventHandler mapEventHandler : mapEventHandlers) {
			switch (type) {
			case 1: mapEventHandler.mouseEnter(mapEvent); break;
			case 2: mapEventHandler.mouseExit(mapEvent); break;
			case 3: mapEventHandler.clicked(mapEvent); break;
			case 4: mapEventHandler.doubleClicked(mapEvent); break;
			default: mapEventHandler.popUp(mapEvent);
			}
		}
	}

	public Map getMap() {
		return map;
	}

	public void zoomIn() {
		// The scale is in units per pixel, so dividing it makes the map larger. For example, scale
		// 4 becomes 2, and the map's drawn height roughly doubles.
		setScale(map.getScale() / ZOOM);
	}

	/**
	 * Zooms out as far as the slices can be drawn.
	 */
	public void zoomOut() {
		// The map may settle on a smaller scale than the one asked for, when a slice cannot be
		// drawn at it.
		setScale(map.getScale() * ZOOM);
	}

	private void setScale(float scale) {
		try {
			map.setScale(scale);
		} catch (UnableToScaleException ex) {
			// If the map finds no usable scale, the error is only printed and the panel repaints
			// at the scale the map keeps.
			ex.printStackTrace();
		}
		revalidate();
		repaint();
	}

	public void setShowFromZero(boolean showFromZero) throws UnableToScaleException {
		map.setShowFromZero(showFromZero);
		revalidate();
		repaint();
	}

	public Dimension getPreferredSize() {
		return new Dimension(map.getWidth(), map.getHeight());
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The size is taken before drawing, so it can be compared with the size once drawing has
		// settled the headers.
		Dimension size = getPreferredSize();
		try {
			map.draw(g);
		} catch (UnableToScaleException ex) {
			// the map has taken the scale it needs; draw again
			if (Float.isNaN(ex.getPreferredScaling())) {
				ex.printStackTrace();
				return;
			}
			// The map has already taken the new scale, so this schedules another paint at that
			// scale.
			repaint();
		}
		// headers are known after drawing
		if (!size.equals(getPreferredSize())) {
			// Revalidating lets an enclosing scroll pane pick up the new size.
			revalidate();
			repaint();
		}
	}

	/**
	 * Returns the map cut into pages of the imageable area of the format, row by row.
	 */
	public Pageable getPageable(final PageFormat pageFormat) {
		final int width = (int) pageFormat.getImageableWidth();
		final int height = (int) pageFormat.getImageableHeight();
		// Ceiling division. A map 1000 wide on an imageable width of 450 gives (1000 + 449) / 450
		// = 3 columns.
		final int columns = (map.getWidth() + width - 1) / width;
		int rows = (map.getHeight() + height - 1) / height;
		Book book = new Book();
		book.append(new Printable() {
			public int print(Graphics g, PageFormat format, int pageIndex) {
				// Pages run row by row, so page p is column p % columns and row p / columns. For
				// example, with 3 columns, page 4 is column 1, row 1. Translating by that cell's
				// offset brings its part of the map to the imageable origin.
				g.translate((int) format.getImageableX() - pageIndex % columns * width, (int) format.getImageableY() - pageIndex / columns * height);
				// The clip is given in map coordinates after the translation and limits drawing to
				// this page's cell.
				g.clipRect(pageIndex % columns * width, pageIndex / columns * height, width, height);
				try {
					map.draw(g);
				} catch (UnableToScaleException ex) {
					ex.printStackTrace();
				}
				// PAGE_EXISTS is returned for every index because the Book limits the page count
				// to columns * rows.
				return PAGE_EXISTS;
			}
		}, pageFormat, columns * rows);
		return book;
	}
}
