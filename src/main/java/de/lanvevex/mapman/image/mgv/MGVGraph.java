/*
 * Draws one image area's data points as a grid of coloured symbols in a Swing panel, and answers
 * which point sits under a given pixel. The constructor copies the display settings from the
 * AnnotatedImage, fetches the points through getColouredDataPoints, and derives the grid size from
 * the area's grouping. getPreferredSize, the hit test and both paint methods share one layout: a
 * cell sits at padding plus its grid position times dataspace. The index divided by grouping picks
 * the group and the remainder picks the slot inside it; a horizontal area swaps which of the two
 * runs along x. setDatasize changes the cell pitch that later layout and paint calls use.
 */
package de.lanvevex.mapman.image.mgv;

import de.lanvevex.mapman.data.SingleMappedDataPoint;
import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.mapman.data.model.DataType;
import de.lanvevex.mapman.image.AnnotatedImage;
import de.lanvevex.mapman.image.AnnotatedImageArea;
import de.lanvevex.mapman.image.ColorModel;
import de.lanvevex.mapman.image.ColouredDataPoint;
import de.lanvevex.mapman.image.ImageAreaVisualizer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JPanel;

/**
 *
 * Visualization of an MGV graph in an image.
 *
 */

public class MGVGraph extends JPanel {

	/**
	 * Supplies the identifier and data type used for fetching, plus the grouping and horizontal
	 * flag that shape the grid.
	 */
	private AnnotatedImageArea aIA;

	/**
	 * When true, the background is drawn in the marked colour with a bgcolor fill inset by one
	 * pixel, which leaves a thin coloured outline.
	 */
	private boolean selected;
	/**
	 * Has an effect only together with MARK_GREYING, where it dims every point that is not marked.
	 */
	private boolean selectionEnabled;
	private boolean showSymbols;

	private Color bgcolor;
	private ColorModel model;

	/**
	 * Stays null when there is no provider, the identifier is empty or the fetch fails; every
	 * paint and hit-test path checks for this first.
	 */
	private ColouredDataPoint[] dataPoints;

	private float scaling;

	/**
	 * These are compared with markedMode; MARK_GREYING only changes fill colours and has no
	 * outline case in paintData.
	 */
	private final int MARK_3D = 0;
	private final int MARK_INNER = 1;
	private final int MARK_GREYING = 2;

	/**
	 * columns counts the groups and rows the slots in the longest group, whatever the orientation.
	 */
	private int columns;
	private int datamargin;
	private int datasize;
	private int dataspace;
	private int markedMode;
	private int padding;
	private int rows;

	private SingleMappedDataProvider dataProvider;
	
	public MGVGraph (final AnnotatedImage annotatedImage, final AnnotatedImageArea aIA,
					 final SingleMappedDataProvider dataProvider) {
		
		this.aIA = aIA;
		selected = false;
		selectionEnabled = false;
		showSymbols = true;
		bgcolor = annotatedImage.getBackgroundColor();
		model = annotatedImage.getModel();
		columns = 0;
		dataPoints = null;
		this.scaling = annotatedImage.getScaling();
		this.datamargin = annotatedImage.getDatamargin();
		this.datasize = annotatedImage.getDatasize();
		// dataspace is the pitch of one cell and must stay equal to datamargin plus datasize,
		// which setDatasize also maintains.
		this.dataspace = datamargin + datasize;
		this.markedMode = annotatedImage.getMarkedMode();
		this.padding = 5;
		this.rows = 0;
		this.dataProvider = dataProvider;
		
		// build the data set from an existing data provider
		if (dataProvider != null) {			
			if (!aIA.getIdentifier().equals("")) {
				dataPoints = getColouredDataPoints();
			}
		}
		
		if (dataPoints != null) {
			// determine relevant values	
			columns = dataPoints.length / aIA.grouping;
			
			if (dataPoints.length % aIA.grouping > 0) {
				columns++;
			}
		
			// set the appropriate rows
			if (dataPoints.length > aIA.grouping) {
				rows = aIA.grouping;
			} else {
				rows = dataPoints.length;
			}
		}
	}
	
	/**
	 * Gets the ColouredDataPoint array for this mGraph
	 * 
	 * @return array of ColouredDataPoint for this mGraph
	 */
	
	public ColouredDataPoint[] getColouredDataPoints() {		
		SingleMappedDataPoint[] singlePoints;
		
		// Any exception from the provider is treated the same as a null result, so the graph
		// simply has no data.
		try {
			singlePoints = dataProvider.getDataPoints(aIA.getIdentifier(), aIA.getDataType());
		} catch (Exception ex) {
			singlePoints = null;			
		}
		
		if (singlePoints == null) {
			return null;
		}

		ColouredDataPoint[] colouredDataPoints = new ColouredDataPoint[singlePoints.length];
		
		// Declared outside the loop, so a type outside 0 to 4 keeps the previous point's value, or
		// 0 for the first point.
		int visualizationType = 0;
		
		// determine colours etc.; maps the data point type to the symbol type used when painting
		for (int i = 0; i < singlePoints.length; i++) {
			// Types 0 and 1 become 0, 2 becomes 3, 3 becomes 1 and 4 becomes 2.
			switch (singlePoints[i].getType()) {
				case 0 :
					visualizationType = 0;
					break;
				case 1 :
					visualizationType = 0;
					break;
				case 2 :
					visualizationType = 3;
					break;
				case 3 :
					visualizationType = 1;
					break;
				case 4 :
					visualizationType = 2;
					break;
			}
			
			colouredDataPoints[i] = new ColouredDataPoint(singlePoints[i], this.scaling, model, visualizationType);
		}
		
		return colouredDataPoints;
	}

	public ColouredDataPoint getColouredDataPointByCoordinates(final Point coordinates) {
		ColouredDataPoint colouredDataPoint = null;

			
		// If the MGVGraph is empty, return the empty point
		if (dataPoints == null || dataPoints.length < 1) {
			return colouredDataPoint;
		}
		
		// otherwise, select the data point depending on the coordinates
		for (int index = 0; index < dataPoints.length; index ++) {
			
			// Example with padding 5, datasize 10 and datamargin 2, so dataspace is 12: in a
			// vertical area with grouping 4, index 5 is in group 1, slot 1, so its cell spans 17
			// to 27 on both axes.
			final int dpx = 
				padding + dataspace * (aIA.horizontal ? index % aIA.grouping 
														: index / aIA.grouping);
			final int dpy = 
				padding + dataspace * (aIA.horizontal ? index / aIA.grouping 
														: index % aIA.grouping);
		
			// Bounds are inclusive, so a click in the margin between cells matches nothing and
			// returns null. With a zero margin, neighbouring cells share an edge pixel and the
			// lower index wins.
			if (coordinates.x >= dpx && coordinates.y >= dpy 
					&& coordinates.x <= dpx + datasize	&& coordinates.y <= dpy + datasize) {
				
				colouredDataPoint = dataPoints[index];
				break;
			}
		}
		
		return colouredDataPoint;
	}

	public SingleMappedDataProvider getDataProvider() {
		return this.dataProvider;
	}

	public String getInfoByCoordinates (final Point coordinates) {
		String title;
		
		final ColouredDataPoint colouredDataPoint = getColouredDataPointByCoordinates(coordinates);
		
		if (colouredDataPoint == null) {
			// Used when the pixel hits no cell; the identifier and the type name are joined with
			// no separator.
			title = aIA.identifier + DataType.nameForType(aIA.getDataType());
		} else {
			title = colouredDataPoint.toString();
		}		

		return title;		
	}

	public Dimension getPreferredSize() {		
		int width = 0;
		int height = 0;

		
		// With 10 points, grouping 4, padding 5 and dataspace 12, a vertical area is 10 + 3*12 =
		// 46 wide and 10 + 4*12 = 58 high; a horizontal area swaps the two.
		if (aIA.horizontal) {
			width = padding * 2 + rows * dataspace;
			height = padding * 2 + columns * dataspace;
		} else {
			width = padding * 2 + columns * dataspace;
			height = padding * 2 + rows * dataspace;
		}
		
		return new Dimension(width, height);
	}

	/**
	 * Sets the datasize new to <code>datasize</code> and calculates the dataspace
	 * 
	 * @param datasize, the new data size
	 */

	public void setDatasize (final int datasize) {
		// Nothing here repaints or revalidates, so the new size appears on the next layout and
		// paint.
		this.datasize = datasize;
		this.dataspace = datasize + datamargin;
	}

	/**
	 * Defines whether symbols should be shown or not.
	 * @param showSymbols, indicates if symbols should be shown
	 */
	public void showSymbols(boolean showSymbols){
		this.showSymbols = showSymbols;
	}

	public void paintComponent(final Graphics g) {
		super.paintComponent(g);
	
		// empty the panel	
		setBackground(Color.white);
		
		// The 8 by 8 dot is centred on the point (padding, padding).
		if (dataPoints == null || dataPoints.length < 1) {
			// if MGVGraph null or empty -> draw a small placeholder dot
			g.fillOval(padding - 4, padding - 4, 8, 8);
		} else {		
			paintBackground(g);
			paintData(g);
		}
	}

	private void paintBackground (final Graphics g) {
		// paint background
		if (selected) {
			g.setColor(ImageAreaVisualizer.MARKED_COLOR);
		} else {
			g.setColor(bgcolor);
		}
		
		// Two overlapping rounded rectangles form a stepped outline. One covers every group but
		// the last at full length, and the other covers all groups but only as far as the last
		// group reaches (the remainder, or a full group if there is none). Each starts
		// 2*datamargin before the first cell and ends 2*datamargin past the last, since
		// n*dataspace + 3*datamargin minus that offset reaches datamargin beyond the grid end.
		if (aIA.horizontal) {
			g.fillRoundRect(padding - 2 * datamargin, padding - 2 * datamargin,
					rows * dataspace + datamargin * 3, (columns - 1) * dataspace
					+ datamargin * 3, datamargin * 2, datamargin * 2);
			
			g.fillRoundRect(
					padding - 2 * datamargin,
					padding - 2 * datamargin,
					(dataPoints.length % aIA.grouping != 0 ? (dataPoints.length % aIA.grouping)
							: aIA.grouping) * dataspace
							+ datamargin * 3, columns * dataspace + datamargin
							* 3, datamargin * 2, datamargin * 2);
			
			// Repaints the same two shapes one pixel smaller in bgcolor, so only a one-pixel
			// border keeps the marked colour.
			if (selected) {
				g.setColor(bgcolor);
				g.fillRoundRect(padding - 2 * datamargin + 1, padding - 2
						* datamargin + 1, rows * dataspace + datamargin * 3 - 2,
						(columns - 1) * dataspace + datamargin * 3 - 2, 
						datamargin * 2, datamargin * 2);
				
				g.fillRoundRect(
						padding - 2 * datamargin + 1,
						padding - 2 * datamargin + 1,
						(dataPoints.length % aIA.grouping != 0 ? (dataPoints.length % aIA.grouping)
								: aIA.grouping) * dataspace + datamargin * 3 - 2,
						columns * dataspace + datamargin * 3 - 2,
						datamargin * 2, datamargin * 2);
			}
		}else {
			// Same stepped shape as the horizontal branch with width and height swapped, because
			// here the groups run along x.
			g.fillRoundRect(padding - 2 * datamargin, padding - 2 * datamargin,
					(columns - 1) * dataspace + datamargin * 3, rows * dataspace + datamargin * 3,
					datamargin * 2, datamargin * 2);
			
			g.fillRoundRect(
					padding - 2 * datamargin,
					padding - 2 * datamargin,
					columns * dataspace + datamargin * 3, 
					(dataPoints.length % aIA.grouping != 0 ? (dataPoints.length % aIA.grouping)
							: aIA.grouping) * dataspace + datamargin * 3,
					datamargin * 2, datamargin * 2);
			
			if (selected) {
				g.setColor(bgcolor);
				g.fillRoundRect(padding - 2 * datamargin + 1, padding - 2
						* datamargin + 1, (columns - 1) * dataspace + datamargin * 3 - 2, 
						rows * dataspace + datamargin * 3 - 2, 
						datamargin * 2, datamargin * 2);
				
				g.fillRoundRect(
						padding - 2 * datamargin + 1,
						padding - 2 * datamargin + 1,
						columns * dataspace + datamargin * 3 - 2,
						(dataPoints.length % aIA.grouping != 0 ? (dataPoints.length % aIA.grouping)
								: aIA.grouping) * dataspace + datamargin * 3 - 2,
						datamargin * 2, datamargin * 2);
			}
		}
	}

	private void paintData (final Graphics g) {
		for (int i = 0; i < dataPoints.length; i++) {
			// Uses the same cell formula as getColouredDataPointByCoordinates, so painted cells
			// and hit areas line up.
			final int x1 = padding + dataspace
					* (aIA.horizontal ? i % aIA.grouping : i / aIA.grouping);

			final int y1 = padding + dataspace
					* (aIA.horizontal ? i / aIA.grouping : i % aIA.grouping);

			// set color
			if (selectionEnabled && markedMode == MARK_GREYING
					&& !dataPoints[i].isMarked()) {
				// Pulls each channel toward a dark grey; for example a red channel of 255 becomes
				// (255 + 18) / 3 = 91.
				g.setColor(new Color((dataPoints[i].getColor().getRed() + 18) / 3,
						(dataPoints[i].getColor().getGreen() + 18) / 3,
						(dataPoints[i].getColor().getBlue() + 18) / 3));
			} else if (!Float.isNaN(dataPoints[i].getValue())
					&& !dataPoints[i].isFiltered()) {
				g.setColor(dataPoints[i].getColor());
			} else {
				// NaN or filtered points take the background colour, so their cell blends into the
				// panel.
				g.setColor(bgcolor);
			}

			// paint symbol: 0 square, 1 upward triangle, 2 downward triangle, 3 circle
			switch (this.showSymbols? dataPoints[i].getType(): 0) {
				case 0 :
					g.fillRect(x1, y1, datasize, datasize);
					break;
					
				case 1 :
					final int[] xCoords = { x1, x1 + datasize, x1 + datasize / 2 };
					// The apex sits at y1 - 1, one pixel above the cell top.
					final int[] yCoords = { y1 + datasize, y1 + datasize, y1 - 1 };
					
					g.fillPolygon(xCoords, yCoords, 3);
					break;
					
				case 2 :
					final int[] xcoords = { x1, x1 + datasize, x1 + datasize / 2 };
					final int[] ycoords = { y1, y1, y1 + datasize };
					
					g.fillPolygon(xcoords, ycoords, 3);
					break;

				case 3 :
					g.fillOval(x1, y1, datasize, datasize);
					break;
			}

			// PAINT MARKING
			if (dataPoints[i].isMarked()) {
				switch (this.showSymbols? dataPoints[i].getType(): 0) {
					case 0 :
						switch (markedMode) {
							case MARK_3D :
								// Bevel effect: the bottom and right edges are white, and the top
								// and left edges are black.
								g.setColor(Color.WHITE);
								
								final int x2 = x1 + datasize - 1;
								final int y2 = y1 + datasize - 1;

								g.drawLine(x2, y2, x1, y2);
								g.drawLine(x2, y2, x2, y1);
								g.setColor(Color.BLACK);
								g.drawLine(x1, y1, x2, y1);
								g.drawLine(x1, y1, x1, y2 - 1);
								break;
								
							case MARK_INNER :
								// useLightMarking picks light or dark grey so the outline
								// contrasts with the fill.
								g.setColor(dataPoints[i].useLightMarking() ? Color.LIGHT_GRAY
										: Color.DARK_GRAY);
								
								// drawRect covers width + 1 pixels, so this outline runs from x1 +
								// 1 to x1 + datasize - 2, one pixel inside the square.
								g.drawRect(x1 + 1, y1 + 1, datasize - 3, datasize - 3);
								break;
						}
						
						break;
					
					case 1 :
						switch (markedMode) {
							case MARK_3D :
								g.setColor(Color.WHITE);
								
								final int[] xwcoords = { x1, x1 + datasize, x1 + datasize/2 };
								final int[] ywcoords = { y1 + datasize, y1 + datasize, y1 };
								
								// The triangle is outlined in white first, then its left edge is
								// redrawn in black to shade it.
								g.drawPolygon(xwcoords, ywcoords, 3);
								g.setColor(Color.BLACK);
								g.drawLine(x1 + datasize/2, y1, x1, y1 + datasize);
								break;
								
							case MARK_INNER : 
								g.setColor(dataPoints[i].useLightMarking() ? Color.LIGHT_GRAY
										: Color.DARK_GRAY);
								
								// The fourth vertex repeats the first, so this draws the triangle
								// inset by two pixels.
								int[] xCoords = { x1 + 2, x1 + datasize - 2, 
										x1 + datasize / 2, x1 + 2 };								
								int[] yCoords = { y1 - 2 + datasize, 
										y1 + datasize - 2, y1 + 2, y1 + datasize - 2 };
								
								g.drawPolygon(xCoords, yCoords, 4);
								break;
						}
						
						break;
					
					case 2 :
						switch (markedMode) {
							case MARK_3D :
								// The mirror of the upward case: a black outline first, then the
								// right edge redrawn in white.
								g.setColor(Color.BLACK);
								
								final int[] xbcoords = { x1 + datasize, x1, x1 + datasize / 2 };
								final int[] ybcoords = { y1, y1, y1 + datasize };
								
								g.drawPolygon(xbcoords, ybcoords, 3);
								g.setColor(Color.WHITE);
								g.drawLine(x1 + datasize, y1, x1 + datasize / 2, y1 + datasize);
								break;
									
							case MARK_INNER :
								g.setColor(dataPoints[i].useLightMarking() ? Color.LIGHT_GRAY
										: Color.DARK_GRAY);
								
								final int[] xCoords = { x1 + 2, x1 + datasize - 2, x1 + datasize / 2 };
								final int[] yCoords = { y1 + 2, y1 + 2, y1 + datasize - 2 };
								
								g.drawPolygon(xCoords, yCoords, 3);
								break;
						}
						
						break;
					
					case 3 :
						switch (markedMode) {
							case MARK_3D :
								g.setColor(Color.WHITE);
								// The white arc spans 225 to 45 degrees through the lower right,
								// and the black arc spans 45 to 225 degrees through the upper
								// left, giving the same lighting as the square bevel.
								g.drawArc(x1, y1, datasize, datasize, 225, 180);
								g.setColor(Color.BLACK);
								g.drawArc(x1, y1, datasize, datasize, 45, 180);
								break;
							
							case MARK_INNER :
								g.setColor(dataPoints[i].useLightMarking() ? Color.LIGHT_GRAY
										: Color.DARK_GRAY);
								
								// The oval is inset by two pixels on each side, hence the size
								// datasize - 4.
								g.drawOval(x1 + 2, y1 + 2, datasize - 4, datasize - 4);
								break;
						}
						
						break;
				}
			}
		}
	}

} // end of class MGVGraph
