package de.lanvevex.mapman.image.mgv;

import de.lanvevex.mapman.image.AnnotatedImage;
import de.lanvevex.mapman.image.ColouredDataPoint;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JPanel;

/**
 * One row of the colour bar view: the points of one identifier in every graph, one coloured cell
 * per data set, followed by the identifier.
 */
public class MGVListItem extends JPanel {

	private ColouredDataPoint[] dataPoints;
	private Color bgcolor;
	private int datamargin;
	private int datasize;

	/**
	 * @param dataPoints the points of one identifier, in graph order
	 */
	public MGVListItem(AnnotatedImage annotatedImage, ColouredDataPoint[] dataPoints) {
		this.dataPoints = dataPoints;
		this.bgcolor = annotatedImage.getBackgroundColor();
		this.datamargin = annotatedImage.getDatamargin();
		this.datasize = annotatedImage.getDatasize();
	}

	/**
	 * Returns true when the points of all data sets are filtered.
	 */
	public boolean isFiltered() {
		for (int i = 0; i < dataPoints.length; i++) {
			if (!dataPoints[i].isFiltered()) return false;
		}
		return true;
	}

	public void setDatasize(int datasize) {
		this.datasize = datasize;
	}

	/**
	 * Returns the point of the first data set.
	 */
	public ColouredDataPoint getColouredDataPoint() {
		return dataPoints[0];
	}

	/**
	 * Returns the point under the cell at the coordinates, else the identifier.
	 */
	public String getInfoByCoordinates(Point coordinates) {
		int index = coordinates.x / (datasize + datamargin);
		if (index < dataPoints.length && coordinates.y < datasize) return dataPoints[index].toString();
		return dataPoints[0].identifier();
	}

	private Font getLabelFont() {
		return new Font("Arial", Font.PLAIN, datasize + 2);
	}

	public Dimension getPreferredSize() {
		int width = dataPoints.length * (datasize + datamargin) + datamargin
				+ getFontMetrics(getLabelFont()).stringWidth(dataPoints[0].identifier());
		return new Dimension(width, Math.max(datasize, getFontMetrics(getLabelFont()).getHeight()));
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		setBackground(Color.white);
		for (int i = 0; i < dataPoints.length; i++) {
			// as in the graphs, no value or a filtered one shows the background colour
			if (Float.isNaN(dataPoints[i].getValue()) || dataPoints[i].isFiltered()) g.setColor(bgcolor);
			else g.setColor(dataPoints[i].getColor());
			g.fillRect(i * (datasize + datamargin), 0, datasize, datasize);
		}
		g.setColor(Color.black);
		g.setFont(getLabelFont());
		g.drawString(dataPoints[0].identifier(), dataPoints.length * (datasize + datamargin) + datamargin,
				g.getFontMetrics().getAscent());
	}
}
