package de.lanvevex.mapman.gui.cluster;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.BinItem;
import de.lanvevex.mapman.data.BinItemHash;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.SourceDataPoint;
import de.lanvevex.mapman.gui.pathway.ClusterInfoPanel;
import de.lanvevex.mapman.image.DataPlotLine;
import de.lanvevex.swing.mdi.MDIDocument;

import java.awt.BorderLayout;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * The identifiers that the mapping maps and that have a value in every data set, clustered by
 * their profiles over the data sets: k-means with Euclidean distance, started from evenly spaced
 * profiles. Each cluster's tab draws all profiles with its members red and lists the members; the
 * text below gives each cluster's size and the bins of the mapping its members fall into.
 */
public class ClusterDocument extends MDIDocument {

	public ClusterDocument(Vector<DataProvider> dataProvider, MappingProvider mappingProvider, int clusters) throws Exception {
		setTitle("Cluster " + dataProvider + ", " + mappingProvider.getName());
		String[] names = new String[dataProvider.size()];
		Vector<LinkedHashMap<String, Float>> values = new Vector<LinkedHashMap<String, Float>>();
		for (int s = 0; s < names.length; s++) {
			names[s] = dataProvider.elementAt(s).getName();
			values.add(mappedValues(dataProvider.elementAt(s), mappingProvider));
		}
		Vector<DataPlotLine> lines = new Vector<DataPlotLine>();
		for (String identifier : values.firstElement().keySet()) {
			float[] profile = new float[names.length];
			int s = 0;
			while (s < names.length && values.elementAt(s).containsKey(identifier))
				profile[s] = values.elementAt(s++).get(identifier);
			if (s == names.length)
				lines.add(new DataPlotLine(identifier, profile));
		}
		if (lines.isEmpty())
			throw new Exception("No identifier of " + mappingProvider.getName() + " has a value in every data set");
		int[] cluster = kMeans(lines, clusters);

		JTabbedPane tabs = new JTabbedPane();
		JTextArea text = new JTextArea(8, 40);
		text.setEditable(false);
		DataPlotLine[] all = lines.toArray(new DataPlotLine[lines.size()]);
		for (int c = 0; c < clusters; c++) {
			BinItemHash members = new BinItemHash(this);
			TreeMap<Bin, Integer> bins = new TreeMap<Bin, Integer>();
			int size = 0;
			for (int i = 0; i < all.length; i++)
				if (cluster[i] == c) {
					size++;
					for (BinItem item : mappingProvider.getBinItems(all[i].getIdentifier())) {
						members.add(item);
						bins.merge(item.getBin(), 1, Integer::sum);
					}
				}
			ClusterInfoPanel panel = new ClusterInfoPanel(tabs);
			panel.setClusterData(names, all);
			panel.setSelectedBiItems(members);
			tabs.addTab("Cluster " + (c + 1) + " (" + size + ")", panel);
			text.append("Cluster " + (c + 1) + ": " + size + " identifiers\n");
			for (Map.Entry<Bin, Integer> bin : bins.entrySet())
				text.append("\tbin " + bin.getKey().getBinCode() + " " + bin.getKey().getName() + ": " + bin.getValue() + "\n");
		}
		getContentPane().add(tabs, BorderLayout.CENTER);
		getContentPane().add(new JScrollPane(text), BorderLayout.SOUTH);
		setResizable(true);
		setIconifiable(true);
		setMaximizable(true);
		setClosable(true);
		setSize(600, 500);
		setVisible(true);
	}

	/**
	 * The values of a data set by the identifiers of the mapping that map them, leaving out NaN
	 * and the points a filter of the data set excludes.
	 */
	public static LinkedHashMap<String, Float> mappedValues(DataProvider dataProvider, MappingProvider mappingProvider) {
		LinkedHashMap<String, Float> values = new LinkedHashMap<String, Float>();
		for (SourceDataPoint point : dataProvider.getDataPoints()) {
			Vector<BinItem> items = mappingProvider.getBinItems(point.identifier());
			if (items != null && !Float.isNaN(point.getValue()) && !point.isFiltered())
				values.put(items.firstElement().getIdentifier(), point.getValue());
		}
		return values;
	}

	/**
	 * Starts the clusters at evenly spaced profiles and moves a profile only to a strictly nearer
	 * centre, so the same data give the same clusters. Returns the cluster of each profile.
	 */
	private static int[] kMeans(Vector<DataPlotLine> lines, int clusters) {
		int n = lines.size();
		float[][] centres = new float[clusters][];
		for (int c = 0; c < clusters; c++)
			centres[c] = lines.elementAt(c * n / clusters).getValues().clone();
		int[] cluster = new int[n];
		boolean moved = true;
		while (moved) {
			moved = false;
			for (int i = 0; i < n; i++) {
				int nearest = cluster[i];
				for (int c = 0; c < clusters; c++)
					if (distance(lines.elementAt(i).getValues(), centres[c]) < distance(lines.elementAt(i).getValues(), centres[nearest]))
						nearest = c;
				moved |= nearest != cluster[i];
				cluster[i] = nearest;
			}
			for (int c = 0; c < clusters; c++) {
				float[] sum = new float[centres[c].length];
				int size = 0;
				for (int i = 0; i < n; i++)
					if (cluster[i] == c) {
						size++;
						for (int s = 0; s < sum.length; s++)
							sum[s] += lines.elementAt(i).getValues()[s];
					}
				for (int s = 0; size > 0 && s < sum.length; s++)
					centres[c][s] = sum[s] / size;
			}
		}
		return cluster;
	}

	private static double distance(float[] a, float[] b) {
		double sum = 0;
		for (int s = 0; s < a.length; s++)
			sum += (a[s] - b[s]) * (a[s] - b[s]);
		return Math.sqrt(sum);
	}

	public boolean closing() {
		return true;
	}
}
