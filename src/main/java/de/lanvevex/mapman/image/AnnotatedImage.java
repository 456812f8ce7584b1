package de.lanvevex.mapman.image;

import de.lanvevex.mapman.data.MappedDataPoint;
import de.lanvevex.mapman.data.MappedDataProvider;
import de.lanvevex.mapman.data.MappedDataSetProvider;
import de.lanvevex.mapman.data.SingleMappedDataPoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A pathway image with its annotation areas and the mapped data drawn into them. The display
 * options are those of the annotation, so they are saved with it.
 */
public class AnnotatedImage {

	/** The background colours offered, by index. */
	public static final String[] BACKGROUND_NAMES = {"light grey", "white", "grey", "dark grey", "black"};
	private static final Color[] BACKGROUND_COLORS = {Color.LIGHT_GRAY, Color.WHITE, Color.GRAY, Color.DARK_GRAY, Color.BLACK};

	private final AnnotatedImageVector annotatedImageVector;
	private final ImageAreaVisualizer imageAreaVisualizer = new ImageAreaVisualizer(this);
	private Image image;
	private int width;
	private int height;
	private MappedDataProvider mappedDataProvider;
	private int noOfMappedDataPoints;
	private int noOfVisibleDataPoints;
	private boolean selectionEnabled = false;

	public AnnotatedImage(AnnotatedImageVector annotatedImageVector) {
		this.annotatedImageVector = annotatedImageVector;
	}

	public void setImage(int width, int height, Image image) {
		this.width = width;
		this.height = height;
		this.image = image;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public AnnotatedImageVector getAnnotatedImageVector() {
		return annotatedImageVector;
	}

	/** Draws the image and the data of every area, in image pixels. */
	public void paint(Graphics2D g) {
		g.drawImage(image, 0, 0, width, height, null);
		for (int i = 0; i < annotatedImageVector.length(); i++)
			imageAreaVisualizer.paint(g, annotatedImageVector.annotatedImageAreaAt(i), selectionEnabled);
	}

	public void paintScaled(Graphics2D g, float factor) {
		g.scale(factor, factor);
		paint(g);
	}

	/** The value that gets the full colour. */
	public float getScaling() {
		return annotatedImageVector.scaling;
	}

	public void setScaling(float scaling) {
		annotatedImageVector.scaling = scaling;
	}

	public ColorModel getModel() {
		return annotatedImageVector.model;
	}

	public void setModel(FixedColorModel model) {
		annotatedImageVector.model = model;
	}

	/** The size of a data cell in pixels. */
	public int getDatasize() {
		return annotatedImageVector.datasize;
	}

	public void setDatasize(int datasize) {
		annotatedImageVector.datasize = datasize;
	}

	/** The gap between data cells in pixels. */
	public int getDatamargin() {
		return 2;
	}

	public Color getBackgroundColor() {
		return BACKGROUND_COLORS[annotatedImageVector.backgroundColorIndex];
	}

	public int getBackgroundColorIndex() {
		return annotatedImageVector.backgroundColorIndex;
	}

	/** @param index into BACKGROUND_NAMES */
	public void setBackgroundColor(int index) {
		annotatedImageVector.backgroundColorIndex = index;
	}

	public VISUALIZER getVisualizationType() {
		return annotatedImageVector.visualizationType;
	}

	public void setVisualizationType(VISUALIZER visualizationType) {
		annotatedImageVector.visualizationType = visualizationType;
	}

	/** How marked data are shown: 0 3D outline, 1 inner outline, 2 the unmarked ones greyed. */
	public int getMarkedMode() {
		return annotatedImageVector.markedMode;
	}

	public void setMarkedMode(int markedMode) {
		annotatedImageVector.markedMode = markedMode;
	}

	public MappedDataProvider getMappedDataProvider() {
		return mappedDataProvider;
	}

	/**
	 * @param noOfMappedDataPoints points mapped to any bin
	 * @param noOfVisibleDataPoints points drawn in the areas of this image
	 */
	public void setMappedDataProvider(MappedDataProvider mappedDataProvider, int noOfMappedDataPoints, int noOfVisibleDataPoints) {
		this.noOfMappedDataPoints = noOfMappedDataPoints;
		this.noOfVisibleDataPoints = noOfVisibleDataPoints;
		setMappedDataProvider(mappedDataProvider);
	}

	public void setMappedDataProvider(MappedDataProvider mappedDataProvider) {
		this.mappedDataProvider = mappedDataProvider;
		imageAreaVisualizer.dataChanged(mappedDataProvider);
	}

	public int getNoOfMappedDataPoints() {
		return noOfMappedDataPoints;
	}

	public int getNoOfVisibleDataPoints() {
		return noOfVisibleDataPoints;
	}

	/** The visualizer of the areas; it auto-scales data sets. */
	public ImageAreaVisualizer getClusterImageVisualizer() {
		return imageAreaVisualizer;
	}

	/** Marks of the data are drawn only while enabled. */
	public void setSelectionEnabled(boolean selectionEnabled) {
		this.selectionEnabled = selectionEnabled;
	}

	/**
	 * Marks the mapped data points whose identifier or description contains the text (ignoring
	 * case), or, after the prefix "RE://", matches it as a regular expression, unmarks all others
	 * and shows the marks.
	 * @return the number of marked points
	 */
	public int searchString(String text) throws Exception {
		boolean re = text.startsWith("RE://");
		Pattern pattern = Pattern.compile(re ? text.substring(5) : Pattern.quote(text), Pattern.CASE_INSENSITIVE);
		int count = 0;
		for (SingleMappedDataPoint single : mappedDataProvider.getMappedDataPoints("", 0)) {
			Matcher id = pattern.matcher(single.identifier()), description = pattern.matcher(single.getBinItem().getDescription());
			boolean match = text.length() > 0 && (re ? id.matches() || description.matches() : id.find() || description.find());
			single.setMarked(match);
			if (match) count++;
		}
		selectionEnabled = true;
		return count;
	}

	/** The topmost area whose data (or, without data, first cell) lies at x, y; null for none. */
	public AnnotatedImageArea getAnnotatedImageAreaByCoordinates(int x, int y) {
		for (int i = annotatedImageVector.length() - 1; i >= 0; i--)
			if (getBounds(annotatedImageVector.annotatedImageAreaAt(i)).contains(x, y))
				return annotatedImageVector.annotatedImageAreaAt(i);
		return null;
	}

	public Rectangle getBounds(AnnotatedImageArea area) {
		return imageAreaVisualizer.getBounds(area);
	}

	private MappedDataPoint[] getDataPointsByCoordinates(int x, int y, AnnotatedImageArea area) {
		if (area == null) return null;
		int[] index = imageAreaVisualizer.getDataPointIndex(area, x, y);
		return index == null ? null : imageAreaVisualizer.getDataPoints(area)[index[0]];
	}

	/**
	 * The data point at x, y with its value in each data set; null when no data point is there.
	 */
	public String getInfoByCoordinates(int x, int y, AnnotatedImageArea area) {
		MappedDataPoint[] points = getDataPointsByCoordinates(x, y, area);
		if (points == null) return null;
		if (points.length == 1) return points[0].toString();
		StringBuilder info = new StringBuilder();
		for (int s = 0; s < points.length; s++)
			if (points[s] != null)
				info.append(((MappedDataSetProvider) mappedDataProvider).getDataProvider().elementAt(s).getName()).append(": ").append(points[s]).append('\n');
		return info.toString().trim();
	}

	/** The identifier of the data point at x, y; null when no data point is there. */
	public String getIdByCoordinates(int x, int y, AnnotatedImageArea area) {
		MappedDataPoint[] points = getDataPointsByCoordinates(x, y, area);
		if (points == null) return null;
		for (MappedDataPoint point : points)
			if (point != null) return point.identifier();
		return null;
	}

	/** The area's own link-out URL. */
	public String getLinkOutByCoordinates(int x, int y, AnnotatedImageArea area) {
		return area.linkOut;
	}

	/**
	 * The profiles of the area's data points over the data sets; null unless several data sets
	 * are mapped.
	 */
	public PlotLine[] getPlotLines(AnnotatedImageArea area) {
		if (!(mappedDataProvider instanceof MappedDataSetProvider) || area == null) return null;
		MappedDataPoint[][] points = imageAreaVisualizer.getDataPoints(area);
		if (points == null) return null;
		PlotLine[] plotLines = new PlotLine[points.length];
		for (int i = 0; i < points.length; i++) {
			float[] values = new float[points[i].length];
			String identifier = null;
			for (int s = 0; s < values.length; s++) {
				values[s] = points[i][s] == null || points[i][s].isFiltered() ? Float.NaN : points[i][s].getValue();
				if (identifier == null && points[i][s] != null) identifier = points[i][s].identifier();
			}
			plotLines[i] = new DataPlotLine(identifier, values);
		}
		return plotLines;
	}
}
