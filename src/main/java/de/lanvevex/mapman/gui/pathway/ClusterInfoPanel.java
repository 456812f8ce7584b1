/*
 * Plots the profiles of data points across data sets, one line per DataPlotLine, and lists the
 * selected bin items beside the plot. setClusterData supplies the names and lines, and
 * setSelectedBiItems the items to highlight; both only store state and repaint, and paintPlot
 * reads that state when painting. Lines are matched to items by lower-cased identifier, so case
 * differences do not matter.
 */
package de.lanvevex.mapman.gui.pathway;

import de.lanvevex.mapman.data.BinItem;
import de.lanvevex.mapman.data.BinItemHash;
import de.lanvevex.mapman.image.DataPlotLine;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.HashSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * The profiles of data points over several data sets, one line per point; the lines of the
 * selected bin items are drawn red and the items listed beside.
 */
public class ClusterInfoPanel extends JPanel {
	private final JTabbedPane tabbedPane;
	private final JTextArea textArea = new JTextArea(4, 20);
	private String[] dataSetNames = new String[0];
	private DataPlotLine[] lines = new DataPlotLine[0];
	private HashSet<String> selected = new HashSet<String>();

	public ClusterInfoPanel(JTabbedPane tabbedPane) {
		super(new BorderLayout());
		this.tabbedPane = tabbedPane;
		textArea.setEditable(false);
		JPanel plot = new JPanel() {
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				paintPlot((Graphics2D) g, getWidth(), getHeight());
			}
		};
		plot.setBackground(Color.WHITE);
		plot.setPreferredSize(new Dimension(300, 120));
		add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, plot, new JScrollPane(textArea)), BorderLayout.CENTER);
	}

	public String getTitle() {
		return "Cluster Info";
	}

	/** New data is mapped; the shown profiles belong to the old. */
	public void dataChanged() {
		setClusterData(new String[0], new DataPlotLine[0]);
		setSelectedBiItems(new BinItemHash(this));
	}

	/** Shows the profiles and, when it is a tab, selects its tab. */
	public void setClusterData(String[] dataSetNames, DataPlotLine[] lines) {
		this.dataSetNames = dataSetNames;
		this.lines = lines;
		// The tab is selected only when there are lines, so dataChanged, which passes empty
		// arrays, does not bring it to the front; indexOfComponent gives -1 when the panel is not
		// a tab of this pane.
		if (lines.length > 0 && tabbedPane.indexOfComponent(this) >= 0) tabbedPane.setSelectedComponent(this);
		repaint();
	}

	public void setSelectedBiItems(BinItemHash binItems) {
		selected = new HashSet<String>();
		StringBuilder text = new StringBuilder();
		for (BinItem binItem : binItems) {
			selected.add(binItem.getIdentifier().toLowerCase());
			text.append(binItem).append(" (bin ").append(binItem.getBin().getBinCode()).append(")\n");
		}
		textArea.setText(text.toString());
		repaint();
	}

	/** Data sets run along x, values along y around a zero line, up to the largest absolute value. */
	private void paintPlot(Graphics2D g, int width, int height) {
		if (lines.length == 0 || dataSetNames.length == 0) return;
		int margin = 20;
		float max = 0;
		for (DataPlotLine line : lines)
			for (float value : line.getValues())
				if (!Float.isNaN(value)) max = Math.max(max, Math.abs(value));
		// If every value is zero or NaN, the maximum would be zero and the scale infinite, so 1 is
		// used instead.
		if (max == 0) max = 1;
		// The bottom margin holds the data set names, and the zero line sits midway in the height
		// above it. For example, height 220 gives middle 100, and with max 4 yScale is (100 - 5) /
		// 4 = 23.75, leaving 5 pixels at the top.
		int plotWidth = width - 2 * margin, middle = (height - margin) / 2;
		float yScale = (middle - 5) / max;
		// With a single data set the step is 0, so every point falls on x = margin.
		int step = dataSetNames.length > 1 ? plotWidth / (dataSetNames.length - 1) : 0;
		g.setColor(Color.LIGHT_GRAY);
		g.drawLine(margin, middle, width - margin, middle);
		g.setColor(Color.BLACK);
		g.drawString("" + max, 2, 12);
		// The last name is right-aligned to its point so that it ends at the right margin instead
		// of running off.
		for (int s = 0; s < dataSetNames.length; s++)
			g.drawString(dataSetNames[s], margin + s * step - (s == dataSetNames.length - 1 && s > 0 ? g.getFontMetrics().stringWidth(dataSetNames[s]) : 0), height - 5);
		// Unselected lines are drawn in the first pass and selected ones in the second, so the red
		// lines lie on top of the grey.
		for (int pass = 0; pass < 2; pass++) {
			for (DataPlotLine line : lines) {
				boolean isSelected = line.getIdentifier() != null && selected.contains(line.getIdentifier().toLowerCase());
				if (isSelected != (pass == 1)) continue;
				g.setColor(isSelected ? Color.RED : Color.GRAY);
				g.setStroke(new BasicStroke(isSelected ? 2 : 1));
				float[] values = line.getValues();
				for (int s = 0; s < values.length; s++) {
					if (Float.isNaN(values[s])) continue;
					int x = margin + s * step, y = middle - (int) (values[s] * yScale);
					g.fillOval(x - 2, y - 2, 4, 4);
					// A segment is drawn only when both its ends are numbers, so a NaN value
					// leaves a gap in the line.
					if (s + 1 < values.length && !Float.isNaN(values[s + 1]))
						g.drawLine(x, y, x + step, middle - (int) (values[s + 1] * yScale));
				}
			}
		}
	}
}
