/*
 * Lists one row per annotation area, holding its bin code, bin name, number of usable mapped
 * points and their mean, under a summary of how many points are mapped and visible. The table is
 * rebuilt lazily. dataChanged only sets a flag, and recomputes at once when this tab is the
 * selected one; otherwise gotVisible does it the next time the tab is shown. Selecting a row asks
 * the document to mark that row's bin.
 */
package de.lanvevex.mapman.gui.pathway;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.MappedDataPoint;
import de.lanvevex.mapman.data.MappedDataProvider;
import de.lanvevex.mapman.image.AnnotatedImage;
import de.lanvevex.mapman.image.AnnotatedImageArea;
import de.lanvevex.mapman.image.AnnotatedImageVector;
import de.lanvevex.swing.InfoPaneListener;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * The mapped data per annotation area: bin, name, number of data points and their average.
 * Selecting a row marks that bin in the image. It is computed when its tab is shown.
 */
public class PathwayStatistics extends JPanel implements InfoPaneListener {
	private final AnnotatedImage annotatedImage;
	private final AnnotatedImageVector annotatedImageVector;
	private final JTabbedPane tabbedPane;
	private final JLabel summary = new JLabel("no data");
	private final DefaultTableModel tableModel = new DefaultTableModel(new String[] {"Bin", "Name", "Data points", "Average"}, 0) {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	private final JTable table = new JTable(tableModel);
	/**
	 * Starts true so that the first showing fills the table.
	 */
	private boolean changed = true;

	public PathwayStatistics(AnnotatedImage annotatedImage, AnnotatedImageVector annotatedImageVector, final PathwayDocument document, JTabbedPane tabbedPane) {
		super(new BorderLayout());
		this.annotatedImage = annotatedImage;
		this.annotatedImageVector = annotatedImageVector;
		this.tabbedPane = tabbedPane;
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Clearing the rows also clears the selection, which reports row -1; this check
				// ignores that, and the adjusting check skips intermediate events during a drag.
				if (!e.getValueIsAdjusting() && table.getSelectedRow() >= 0)
					document.markBin((String) tableModel.getValueAt(table.getSelectedRow(), 0));
			}
		});
		add(summary, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public String getTitle() {
		return "Statistics";
	}

	/** Recomputes now if shown, else when shown next. */
	public void dataChanged() {
		changed = true;
		if (tabbedPane.getSelectedComponent() == this) gotVisible();
	}

	public void gotVisible() {
		if (!changed) return;
		changed = false;
		// Rows are removed before the provider check, so the table is empty rather than stale when
		// there is no data.
		tableModel.setRowCount(0);
		MappedDataProvider provider = annotatedImage.getMappedDataProvider();
		if (provider == null) {
			summary.setText("no data");
			return;
		}
		summary.setText("Mapped " + annotatedImage.getNoOfMappedDataPoints() + " of " + provider.getNoOfDataPoints() + " data points, "
				+ annotatedImage.getNoOfVisibleDataPoints() + " visible in this pathway");
		for (int i = 0; i < annotatedImageVector.length(); i++) {
			AnnotatedImageArea area = annotatedImageVector.annotatedImageAreaAt(i);
			Bin bin = provider.getMappingProvider().getBinByCode(area.getIdentifier());
			MappedDataPoint[] points;
			// A failing lookup is treated like having no points, so the area is skipped.
			try {
				points = provider.getMappedDataPoints(area.getIdentifier(), area.getDataType());
			} catch (Exception ex) {
				points = null;
			}
			// Areas with an empty identifier, an unknown bin or no points get no row at all.
			if (bin == null || points == null || area.getIdentifier().length() == 0) continue;
			int count = 0;
			float sum = 0;
			for (MappedDataPoint point : points) {
				// NaN values and filtered points count in neither the number nor the sum. For
				// example, values 1.0, NaN and 3.0 give 2 points with an average of 2.0.
				if (Float.isNaN(point.getValue()) || point.isFiltered()) continue;
				count++;
				sum += point.getValue();
			}
			// With no usable point the average is NaN rather than a division by zero.
			tableModel.addRow(new Object[] {area.getIdentifier(), bin.getName(), count, count > 0 ? sum / count : Float.NaN});
		}
	}
}
