package de.lanvevex.mapman.image;

import de.lanvevex.mapman.data.MappedDataPoint;
import de.lanvevex.mapman.data.MappedDataProvider;
import de.lanvevex.mapman.data.MappedDataSetProvider;
import de.lanvevex.mapman.data.SingleMappedDataProvider;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * Draws the data of an annotated area as a grid of cells; with several data sets each data point
 * takes a strip of one cell per set, and auto-scaling scales each set by its largest value.
 */
public class ImageAreaVisualizer {

	/** Background of an area that holds marked data. */
	public static final Color MARKED_COLOR = new Color(255, 200, 0);

	private final AnnotatedImage annotatedImage;
	private boolean autoScales = false;
	private float[] setScalings = new float[0];

	ImageAreaVisualizer(AnnotatedImage annotatedImage) {
		this.annotatedImage = annotatedImage;
	}

	public boolean isAutoScales() {
		return autoScales;
	}

	public void setAutoScales(boolean autoScales) {
		this.autoScales = autoScales;
	}

	private static SingleMappedDataProvider[] getSingles(MappedDataProvider provider) {
		return provider instanceof MappedDataSetProvider ? ((MappedDataSetProvider) provider).getSingles()
				: new SingleMappedDataProvider[] {(SingleMappedDataProvider) provider};
	}

	/** Takes the largest absolute value of each data set for auto-scaling. */
	void dataChanged(MappedDataProvider provider) {
		SingleMappedDataProvider[] singles = provider == null ? new SingleMappedDataProvider[0] : getSingles(provider);
		setScalings = new float[singles.length];
		for (int s = 0; s < singles.length; s++) {
			float max = 0;
			for (MappedDataPoint point : singles[s].getMappedDataPoints("", 0))
				if (!Float.isNaN(point.getValue()) && !point.isFiltered()) max = Math.max(max, Math.abs(point.getValue()));
			setScalings[s] = max > 0 ? max : 1;
		}
	}

	/**
	 * The data of the area, one row per data point and one column per data set (null where a set
	 * has fewer points); null when there is no data or the area has no bin.
	 */
	MappedDataPoint[][] getDataPoints(AnnotatedImageArea area) {
		MappedDataProvider provider = annotatedImage.getMappedDataProvider();
		if (provider == null || area.identifier.equals("")) return null;
		SingleMappedDataProvider[] singles = getSingles(provider);
		MappedDataPoint[][] sets = new MappedDataPoint[singles.length][];
		int n = 0;
		for (int s = 0; s < singles.length; s++) {
			sets[s] = singles[s].getMappedDataPoints(area.identifier, area.dataType);
			if (sets[s] == null) return null;
			n = Math.max(n, sets[s].length);
		}
		if (n == 0) return null;
		MappedDataPoint[][] points = new MappedDataPoint[n][singles.length];
		for (int s = 0; s < singles.length; s++)
			for (int i = 0; i < sets[s].length; i++)
				points[i][s] = sets[s][i];
		return points;
	}

	private int getSpace() {
		return annotatedImage.getDatasize() + annotatedImage.getDatamargin();
	}

	private int getStripWidth(int sets) {
		return sets * getSpace() + (sets > 1 ? annotatedImage.getDatamargin() : 0);
	}

	/** The area's rectangle with its margin; without data it holds one cell. */
	Rectangle getBounds(AnnotatedImageArea area) {
		MappedDataPoint[][] points = getDataPoints(area);
		int n = points == null ? 1 : points.length;
		int sets = points == null ? 1 : points[0].length;
		int lines = (n + area.grouping - 1) / area.grouping;
		int along = Math.min(n, area.grouping);
		int columns = area.horizontal ? along : lines;
		int rows = area.horizontal ? lines : along;
		int margin = annotatedImage.getDatamargin();
		return new Rectangle(area.x - margin, area.y - margin, columns * getStripWidth(sets) + margin, rows * getSpace() + margin);
	}

	/** Row and data set of the cell at x, y; null between cells or outside. */
	int[] getDataPointIndex(AnnotatedImageArea area, int x, int y) {
		MappedDataPoint[][] points = getDataPoints(area);
		if (points == null || x < area.x || y < area.y) return null;
		int sets = points[0].length;
		int column = (x - area.x) / getStripWidth(sets);
		int row = (y - area.y) / getSpace();
		int set = (x - area.x - column * getStripWidth(sets)) / getSpace();
		if (set >= sets || x - area.x - column * getStripWidth(sets) - set * getSpace() >= annotatedImage.getDatasize()
				|| y - area.y - row * getSpace() >= annotatedImage.getDatasize()) return null;
		if (area.horizontal ? column >= area.grouping : row >= area.grouping) return null;
		int i = area.horizontal ? row * area.grouping + column : column * area.grouping + row;
		return i < points.length && points[i][set] != null ? new int[] {i, set} : null;
	}

	private Shape getSymbol(int type, int x, int y, int size) {
		switch (type) {
			case 1 :
				return new Polygon(new int[] {x, x + size, x + size / 2}, new int[] {y + size, y + size, y - 1}, 3);
			case 2 :
				return new Polygon(new int[] {x, x + size, x + size / 2}, new int[] {y, y, y + size}, 3);
			case 3 :
				return new Ellipse2D.Float(x, y, size, size);
			default :
				return new Rectangle(x, y, size, size);
		}
	}

	/**
	 * Paints the area's data: a rounded background (with a marked border when it holds marked
	 * data and marks are shown), then the cells. Marked mode 0 outlines marked cells 3D, 1 inside,
	 * 2 greys the unmarked ones.
	 */
	void paint(Graphics2D g, AnnotatedImageArea area, boolean selectionEnabled) {
		MappedDataPoint[][] points = getDataPoints(area);
		if (points == null) return;
		int datasize = annotatedImage.getDatasize();
		int margin = annotatedImage.getDatamargin();
		int markedMode = annotatedImage.getMarkedMode();
		Color background = annotatedImage.getBackgroundColor();
		boolean marked = false;
		for (MappedDataPoint[] row : points)
			for (MappedDataPoint point : row)
				marked |= point != null && point.isMarked();
		marked &= selectionEnabled;
		Rectangle bounds = getBounds(area);
		g.setColor(marked ? MARKED_COLOR : background);
		g.fillRoundRect(bounds.x, bounds.y, bounds.width, bounds.height, margin * 2, margin * 2);
		if (marked) {
			g.setColor(background);
			g.fillRoundRect(bounds.x + 1, bounds.y + 1, bounds.width - 2, bounds.height - 2, margin * 2, margin * 2);
		}
		for (int i = 0; i < points.length; i++) {
			int column = area.horizontal ? i % area.grouping : i / area.grouping;
			int row = area.horizontal ? i / area.grouping : i % area.grouping;
			for (int s = 0; s < points[i].length; s++) {
				if (points[i][s] == null) continue;
				float scaling = autoScales && points[i].length > 1 ? setScalings[s] : annotatedImage.getScaling();
				int type = points[i][s].getType();
				int symbol = annotatedImage.getVisualizationType() == VISUALIZER.SQUARES ? 0 : type == 2 ? 3 : type == 3 ? 1 : type == 4 ? 2 : 0;
				ColouredDataPoint point = new ColouredDataPoint(points[i][s], scaling, annotatedImage.getModel(), symbol);
				int x = area.x + column * getStripWidth(points[i].length) + s * getSpace();
				int y = area.y + row * getSpace();
				Color color = point.getColor();
				if (selectionEnabled && markedMode == 2 && !point.isMarked())
					g.setColor(new Color((color.getRed() + 18) / 3, (color.getGreen() + 18) / 3, (color.getBlue() + 18) / 3));
				else
					g.setColor(!Float.isNaN(point.getValue()) && !point.isFiltered() ? color : background);
				g.fill(getSymbol(symbol, x, y, datasize));
				if (!selectionEnabled || !point.isMarked()) continue;
				if (markedMode == 0 && symbol == 0) {
					g.setColor(Color.WHITE);
					g.drawLine(x + datasize - 1, y + datasize - 1, x, y + datasize - 1);
					g.drawLine(x + datasize - 1, y + datasize - 1, x + datasize - 1, y);
					g.setColor(Color.BLACK);
					g.drawLine(x, y, x + datasize - 1, y);
					g.drawLine(x, y, x, y + datasize - 2);
				} else if (markedMode == 0) {
					g.setColor(Color.BLACK);
					g.draw(getSymbol(symbol, x, y, datasize));
				} else if (markedMode == 1) {
					g.setColor(point.useLightMarking() ? Color.LIGHT_GRAY : Color.DARK_GRAY);
					g.draw(getSymbol(symbol, x + 2, y + 2, datasize - 4));
				}
			}
		}
	}
}
