/*
 * Displays an AnnotatedImage and lets the user work on its areas. Hovering sets the active area,
 * tool tips fill a shared HyperLinkedToolTip, and outside edit mode a left click fills the
 * document's cluster info panel. In edit mode a left press on an area drags it or the marked
 * group, and a press on the background draws a rectangle that marks every area it touches. Whether
 * pressing drags is asked of the document, while outlines and tip contents follow setToolTipMode.
 * Marked areas and the marking rectangle are shared by dragging, aligning and spacing; every move
 * tells the document its data changed.
 */
package de.lanvevex.mapman.gui.pathway;

import de.lanvevex.mapman.data.BinItemHash;
import de.lanvevex.mapman.data.MappedDataPoint;
import de.lanvevex.mapman.data.MappedDataSetProvider;
import de.lanvevex.mapman.data.SingleMappedDataPoint;
import de.lanvevex.mapman.gui.HyperLinkedToolTip;
import de.lanvevex.mapman.image.AnnotatedImage;
import de.lanvevex.mapman.image.AnnotatedImageArea;
import de.lanvevex.mapman.image.AnnotatedImageVector;
import de.lanvevex.mapman.image.DataPlotLine;
import de.lanvevex.mapman.image.PlotLine;
import de.lanvevex.swing.InteractiveToolTip;
import de.lanvevex.swing.OptionPane;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;

/**
 * Shows the annotated image of a PathwayDocument with tool tips on its data; in edit mode areas are
 * dragged, or marked with a rectangle for aligning and spacing.
 */
public class PathwayPanel extends JPanel {
	private final AnnotatedImage annotatedImage;
	private final AnnotatedImageVector annotatedImageVector;
	final PathwayDocument document;
	private final HyperLinkedToolTip hyperLinkedToolTip = new HyperLinkedToolTip();
	private final InteractiveToolTip toolTip;
	private boolean editMode = false;
	private Rectangle markedRectangle;
	private Vector<AnnotatedImageArea> markedAreas = new Vector<AnnotatedImageArea>();
	/**
	 * Non-null only between a left press in edit mode and its release; the release and drag
	 * handlers use it to tell a gesture in progress.
	 */
	private Point dragStart;
	/**
	 * Null during a gesture when the press was on the background, in which case dragging draws the
	 * marking rectangle. dragOrigins holds each dragged area's position at the press, index for
	 * index.
	 */
	private Vector<AnnotatedImageArea> draggedAreas;
	private Vector<Point> dragOrigins;
	private boolean moved;

	public PathwayPanel(AnnotatedImage annotatedImage, PathwayDocument document) {
		this.annotatedImage = annotatedImage;
		this.annotatedImageVector = annotatedImage.getAnnotatedImageVector();
		this.document = document;
		setPreferredSize(new Dimension(annotatedImage.getWidth(), annotatedImage.getHeight()));
		// The one InteractiveToolTip is returned by createToolTip, and getToolTipText fills
		// hyperLinkedToolTip first, so the tip always shows the last text asked for.
		toolTip = new InteractiveToolTip(this, hyperLinkedToolTip, true);
		MouseAdapter mouseAdapter = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// Popup triggers are checked on both press and release because platforms differ in
				// which event carries the trigger.
				if (e.isPopupTrigger()) {
					popup(e);
				} else if (PathwayPanel.this.document.isEditMode() && SwingUtilities.isLeftMouseButton(e)) {
					startDrag(e.getPoint());
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					popup(e);
				} else if (dragStart != null) {
					endDrag();
				}
			}

			public void mouseDragged(MouseEvent e) {
				if (dragStart != null) drag(e.getPoint());
			}

			public void mouseMoved(MouseEvent e) {
				annotatedImageVector.setActiveAnnotationArea(annotatedImage.getAnnotatedImageAreaByCoordinates(e.getX(), e.getY()));
			}

			public void mouseClicked(MouseEvent e) {
				if (!PathwayPanel.this.document.isEditMode() && SwingUtilities.isLeftMouseButton(e)) showClusterInfo(e.getX(), e.getY());
			}
		};
		addMouseListener(mouseAdapter);
		// The same adapter is also registered for motion; without this, mouseDragged and
		// mouseMoved would never be called.
		addMouseMotionListener(mouseAdapter);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		annotatedImage.paint(g2d);
		// Outlines, identifiers and the marking rectangle are drawn only in edit mode; marked
		// areas are blue and the rest red.
		if (!editMode) return;
		for (int i = 0; i < annotatedImageVector.length(); i++) {
			AnnotatedImageArea area = annotatedImageVector.annotatedImageAreaAt(i);
			g2d.setColor(markedAreas.contains(area) ? Color.BLUE : Color.RED);
			Rectangle bounds = annotatedImage.getBounds(area);
			g2d.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
			g2d.drawString(area.getIdentifier(), bounds.x, bounds.y - 2);
		}
		if (markedRectangle != null) {
			g2d.setColor(Color.BLUE);
			g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] {4, 4}, 0));
			g2d.draw(markedRectangle);
		}
	}

	private void popup(MouseEvent e) {
		AnnotatedImageArea area = annotatedImage.getAnnotatedImageAreaByCoordinates(e.getX(), e.getY());
		annotatedImageVector.setActiveAnnotationArea(area);
		document.showPopup(e.getX(), e.getY(), area);
	}

	/**
	 * On an area the marked areas are dragged if it is one of them, else the area alone; on the
	 * background a new marking rectangle starts.
	 */
	private void startDrag(Point point) {
		dragStart = point;
		AnnotatedImageArea area = annotatedImage.getAnnotatedImageAreaByCoordinates(point.x, point.y);
		// Pressing on a marked area keeps the marking so the group moves together. Pressing
		// anywhere else drops it, and on the background a zero-size rectangle starts at the point.
		if (area == null || !markedAreas.contains(area)) {
			markedAreas.clear();
			markedRectangle = area == null ? new Rectangle(point) : null;
		}
		if (area != null) {
			draggedAreas = markedAreas.contains(area) ? new Vector<AnnotatedImageArea>(markedAreas) : new Vector<AnnotatedImageArea>(Collections.singleton(area));
			dragOrigins = new Vector<Point>();
			for (AnnotatedImageArea dragged : draggedAreas)
				dragOrigins.add(new Point(dragged.x, dragged.y));
		}
		repaint();
	}

	private void drag(Point point) {
		if (draggedAreas != null) {
			for (int i = 0; i < draggedAreas.size(); i++) {
				// Each position is the origin plus the total offset from the press, not plus the
				// last step, so areas cannot drift. For example, origin (50, 30), press at (100,
				// 100) and pointer at (110, 95) put the area at (60, 25).
				draggedAreas.get(i).x = dragOrigins.get(i).x + point.x - dragStart.x;
				draggedAreas.get(i).y = dragOrigins.get(i).y + point.y - dragStart.y;
			}
			moved = true;
			if (markedRectangle != null) fitMarkedRectangle();
		} else {
			// The rectangle is rebuilt from the press to the pointer each time, so dragging back
			// shrinks it. The marking is recomputed from scratch, and an area that is only partly
			// inside counts.
			markedRectangle = new Rectangle(dragStart);
			markedRectangle.add(point);
			markedAreas.clear();
			for (int i = 0; i < annotatedImageVector.length(); i++)
				if (markedRectangle.intersects(annotatedImage.getBounds(annotatedImageVector.annotatedImageAreaAt(i))))
					markedAreas.add(annotatedImageVector.annotatedImageAreaAt(i));
		}
		repaint();
	}

	private void endDrag() {
		// Only an actual move marks the document as changed; a click without dragging does not.
		if (moved) document.setDataChanged(true);
		// A background click that marked nothing removes the rectangle, while a rectangle around
		// marked areas stays for aligning and spacing.
		if (draggedAreas == null && markedAreas.isEmpty()) markedRectangle = null;
		dragStart = null;
		draggedAreas = null;
		moved = false;
		repaint();
	}

	private void fitMarkedRectangle() {
		// The rectangle is rebuilt as the union of the marked areas' bounds and stays null when
		// nothing is marked.
		markedRectangle = null;
		for (AnnotatedImageArea area : markedAreas) {
			if (markedRectangle == null) markedRectangle = annotatedImage.getBounds(area);
			else markedRectangle.add(annotatedImage.getBounds(area));
		}
	}

	/** The rectangle of the marked areas, null when none are marked. */
	public Rectangle getMarkedRectangle() {
		return markedRectangle;
	}

	/** Puts the marked areas on one line: the top one's y, or for vertically the left one's x. */
	public void alignMarkedBins(boolean horizontally) {
		if (markedAreas.isEmpty()) return;
		// For example, marked areas at y 40, 55 and 70 all get y 40 when aligned horizontally.
		int min = Integer.MAX_VALUE;
		for (AnnotatedImageArea area : markedAreas)
			min = Math.min(min, horizontally ? area.y : area.x);
		for (AnnotatedImageArea area : markedAreas) {
			if (horizontally) area.y = min;
			else area.x = min;
		}
		marksMoved();
	}

	/** Spreads the marked areas evenly between the first and the last, along x or y. */
	public void spaceEvenlyMarkedBins(final boolean horizontally) {
		if (markedAreas.isEmpty()) return;
		Vector<AnnotatedImageArea> areas = new Vector<AnnotatedImageArea>(markedAreas);
		// Sorting by position keeps the first and last areas in place and the others in their
		// order between them.
		Collections.sort(areas, new Comparator<AnnotatedImageArea>() {
			public int compare(AnnotatedImageArea a, AnnotatedImageArea b) {
				return horizontally ? a.x - b.x : a.y - b.y;
			}
		});
		int first = horizontally ? areas.firstElement().x : areas.firstElement().y;
		int last = horizontally ? areas.lastElement().x : areas.lastElement().y;
		for (int i = 0; i < areas.size(); i++) {
			// With integer division, three areas between x 10 and x 25 go to 10, 17 and 25.
			// Math.max keeps a single area from dividing by zero and leaves it where it is.
			int position = first + (last - first) * i / Math.max(1, areas.size() - 1);
			if (horizontally) areas.get(i).x = position;
			else areas.get(i).y = position;
		}
		marksMoved();
	}

	private void marksMoved() {
		fitMarkedRectangle();
		document.setDataChanged(true);
		repaint();
	}

	/** In edit mode the tool tip shows the area's parameters; leaving it drops the marking. */
	public void setToolTipMode(boolean editMode) {
		this.editMode = editMode;
		// Switching mode either way drops the marking, so areas marked earlier are not moved later
		// by align or space.
		markedAreas.clear();
		markedRectangle = null;
		repaint();
	}

	public JToolTip createToolTip() {
		return toolTip;
	}

	private String getTip(int x, int y, AnnotatedImageArea area) {
		if (area == null) return null;
		// Outside edit mode the image supplies the text; in edit mode the tip shows the area's
		// layout parameters.
		if (!editMode) return annotatedImage.getInfoByCoordinates(x, y, area);
		return "bin: " + area.getIdentifier() + "\ndata type: " + area.getDataType() + "\ngrouping: " + area.grouping
				+ (area.horizontal ? " horizontal" : " vertical") + "\nposition: " + area.x + ", " + area.y + "\nlink out: " + area.linkOut;
	}

	public String getToolTipText(MouseEvent e) {
		AnnotatedImageArea area = annotatedImage.getAnnotatedImageAreaByCoordinates(e.getX(), e.getY());
		String tip = getTip(e.getX(), e.getY(), area);
		// The shared content is filled here, before Swing shows the tip; a null return shows no
		// tip at all.
		if (tip != null) hyperLinkedToolTip.setTip(tip, area.getIdentifier());
		return tip;
	}

	/** Shows the tool tip of the point in a popup that stays until the user clicks elsewhere. */
	public void showToolTip(Point point) {
		AnnotatedImageArea area = annotatedImage.getAnnotatedImageAreaByCoordinates(point.x, point.y);
		String tip = getTip(point.x, point.y, area);
		if (tip == null) return;
		// A separate content component keeps this lasting popup from sharing hyperLinkedToolTip
		// with the hover tip.
		HyperLinkedToolTip details = new HyperLinkedToolTip();
		details.setTip(tip, area.getIdentifier());
		JPopupMenu popup = new JPopupMenu();
		popup.add(details);
		popup.show(this, point.x, point.y);
	}

	/**
	 * With several data sets, shows the profiles of the area's data in the cluster info and selects
	 * the bin items of the data point clicked.
	 */
	private void showClusterInfo(int x, int y) {
		AnnotatedImageArea area = annotatedImage.getAnnotatedImageAreaByCoordinates(x, y);
		PlotLine[] plotLines = annotatedImage.getPlotLines(area);
		// Nothing happens when the image gives no plot lines for the area.
		if (plotLines == null) return;
		MappedDataSetProvider provider = (MappedDataSetProvider) annotatedImage.getMappedDataProvider();
		// The names follow the order of the provider's data sets, matching the x positions
		// ClusterInfoPanel gives to the profile values.
		String[] names = new String[provider.getDataProvider().size()];
		for (int i = 0; i < names.length; i++)
			names[i] = provider.getDataProvider().elementAt(i).getName();
		DataPlotLine[] lines = new DataPlotLine[plotLines.length];
		for (int i = 0; i < lines.length; i++)
			lines[i] = (DataPlotLine) plotLines[i];
		document.getClusterInfoPanel().setClusterData(names, lines);
		BinItemHash selected = new BinItemHash(this);
		// Only the area's points whose identifier is the one under the pointer are selected, and
		// they become the red lines in the cluster info.
		String id = annotatedImage.getIdByCoordinates(x, y, area);
		for (MappedDataPoint point : provider.getMappedDataPoints(area.getIdentifier(), area.getDataType()))
			if (point.identifier().equals(id)) selected.add(((SingleMappedDataPoint) point).getBinItem());
		document.getClusterInfoPanel().setSelectedBiItems(selected);
	}

	/** Prints the image with its data, shrunk to the page if needed. */
	public void print() {
		PrinterJob printerJob = PrinterJob.getPrinterJob();
		printerJob.setPrintable(new Printable() {
			public int print(Graphics g, PageFormat pageFormat, int page) {
				// The whole image goes on one page, so every page after the first is reported as
				// missing.
				if (page > 0) return NO_SUCH_PAGE;
				Graphics2D g2d = (Graphics2D) g;
				g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
				// The scale is the smaller of the width and height ratios, capped at 1 so a small
				// image is not enlarged. For example, a 1000 by 500 image on a 500 by 700 area is
				// drawn at 0.5.
				annotatedImage.paintScaled(g2d, (float) Math.min(1, Math.min(pageFormat.getImageableWidth() / annotatedImage.getWidth(),
						pageFormat.getImageableHeight() / annotatedImage.getHeight())));
				return PAGE_EXISTS;
			}
		});
		try {
			// Printing happens only if the user confirms the dialog; cancelling prints nothing and
			// shows no error.
			if (printerJob.printDialog()) printerJob.print();
		} catch (PrinterException ex) {
			OptionPane.showMessageDialog(this, "Printing failed: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
