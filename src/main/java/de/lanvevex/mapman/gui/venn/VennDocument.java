package de.lanvevex.mapman.gui.venn;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.gui.cluster.ClusterDocument;
import de.lanvevex.swing.mdi.MDIDocument;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Two to four data sets as overlapping shapes labelled with their names; each region shows the
 * number of identifiers in just the sets that overlap there. A data set's identifiers are those
 * the mapping maps whose value is not NaN and that no filter of the data set excludes.
 */
public class VennDocument extends MDIDocument {

	private static final Color[] COLORS = {Color.RED, Color.BLUE, Color.GREEN.darker(), Color.ORANGE};

	/** Per number of data sets, per shape: centre x, y, radii x, y, turn in degrees, name x, y. */
	private static final int[][][] LAYOUTS = {
			{{150, 180, 100, 100, 0, 150, 65}, {250, 180, 100, 100, 0, 250, 65}},
			{{150, 140, 100, 100, 0, 150, 28}, {250, 140, 100, 100, 0, 250, 28}, {200, 227, 100, 100, 0, 200, 345}},
			{{140, 180, 140, 50, -45, 45, 300}, {200, 180, 140, 50, -45, 300, 65}, {200, 180, 140, 50, 45, 100, 65}, {260, 180, 140, 50, 45, 355, 300}}};

	private final String[] names;
	private final Shape[] shapes;
	private final int[] counts;
	private final Point[] regions;

	public VennDocument(Vector<DataProvider> dataProvider, MappingProvider mappingProvider) throws Exception {
		int n = dataProvider.size();
		if (n < 2 || n > 4)
			throw new Exception("A Venn diagram shows 2 up to 4 data sets");
		setTitle("Venn " + dataProvider + ", " + mappingProvider.getName());
		names = new String[n];
		shapes = new Shape[n];
		HashMap<String, Integer> sets = new HashMap<String, Integer>();
		for (int s = 0; s < n; s++) {
			names[s] = dataProvider.elementAt(s).getName();
			int[] l = LAYOUTS[n - 2][s];
			shapes[s] = AffineTransform.getRotateInstance(Math.toRadians(l[4]), l[0], l[1])
					.createTransformedShape(new Ellipse2D.Double(l[0] - l[2], l[1] - l[3], 2 * l[2], 2 * l[3]));
			for (String identifier : ClusterDocument.mappedValues(dataProvider.elementAt(s), mappingProvider).keySet())
				sets.merge(identifier, 1 << s, Integer::sum);
		}
		counts = new int[1 << n];
		for (int set : sets.values())
			counts[set]++;
		regions = regions();

		JPanel panel = new JPanel() {
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				paintDiagram((Graphics2D) g);
			}
		};
		panel.setBackground(Color.WHITE);
		panel.setPreferredSize(new Dimension(400, 360));
		getContentPane().add(panel);
		setResizable(true);
		setIconifiable(true);
		setMaximizable(true);
		setClosable(true);
		pack();
		setVisible(true);
	}

	/** A point of each region (set of shapes) near its centre, found on a grid over the diagram. */
	private Point[] regions() {
		Point[] points = new Point[counts.length];
		double[] x = new double[counts.length], y = new double[counts.length];
		int[] size = new int[counts.length];
		for (int i = 0; i < 400; i += 2)
			for (int j = 0; j < 360; j += 2) {
				int r = region(i, j);
				x[r] += i;
				y[r] += j;
				size[r]++;
			}
		for (int i = 0; i < 400; i += 2)
			for (int j = 0; j < 360; j += 2) {
				int r = region(i, j);
				double cx = x[r] / size[r], cy = y[r] / size[r];
				if (points[r] == null || points[r].distance(cx, cy) > Point.distance(i, j, cx, cy))
					points[r] = new Point(i, j);
			}
		return points;
	}

	private int region(int x, int y) {
		int r = 0;
		for (int s = 0; s < shapes.length; s++)
			if (shapes[s].contains(x, y))
				r |= 1 << s;
		return r;
	}

	private void paintDiagram(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		for (int s = 0; s < shapes.length; s++) {
			g.setColor(new Color(COLORS[s].getRed(), COLORS[s].getGreen(), COLORS[s].getBlue(), 40));
			g.fill(shapes[s]);
			g.setColor(COLORS[s]);
			g.draw(shapes[s]);
			int[] l = LAYOUTS[shapes.length - 2][s];
			drawCentred(g, names[s], l[5], l[6]);
		}
		g.setColor(Color.BLACK);
		for (int r = 1; r < counts.length; r++)
			drawCentred(g, "" + counts[r], regions[r].x, regions[r].y);
	}

	private static void drawCentred(Graphics2D g, String text, int x, int y) {
		g.drawString(text, x - g.getFontMetrics().stringWidth(text) / 2, y + g.getFontMetrics().getAscent() / 2);
	}

	public boolean closing() {
		return true;
	}
}
