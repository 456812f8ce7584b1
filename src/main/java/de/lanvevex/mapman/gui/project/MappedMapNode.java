package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.SourceDataPoint;
import de.lanvevex.mapman.data.chromosome.MappedPseudoChromosomeElement;
import de.lanvevex.mapman.data.chromosome.MappedPseudoChromosomeProvider;
import de.lanvevex.mapman.image.ChromosomeMapSlice;
import de.lanvevex.mapman.image.PseudoChromosomeMapSlice;
import de.lanvevex.swing.tree.DefaultNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import rzpd.browser.Map;
import rzpd.browser.ScaleSlice;
import rzpd.browser.UnableToScaleException;
import rzpd.browser.ui.MapDialog;

/**
 * A chromosome map of the project, read from a tab-separated file: a header row, then rows
 * IDENTIFIER CHROMOSOME POSITION (the chromosome a number, the position in base pairs). Each
 * chromosome reaches from 0 to its last position; shown with a data set, each identifier has the
 * set's value.
 */
public class MappedMapNode extends DefaultNode {

	private File file;
	private Vector<MappedPseudoChromosomeProvider> chromosomes = new Vector<MappedPseudoChromosomeProvider>();
	private Vector<MappedPseudoChromosomeElement> elements = new Vector<MappedPseudoChromosomeElement>();
	private Vector<PseudoChromosomeMapSlice> slices;
	private MapDialog mapDialog;

	/** Reads the map file; a malformed line throws an exception that names it. */
	public MappedMapNode(File file) throws Exception {
		this.file = file;
		HashMap<Integer, Vector<MappedPseudoChromosomeElement>> lines = new HashMap<Integer, Vector<MappedPseudoChromosomeElement>>();
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			String line = reader.readLine();
			for (int n = 2; (line = reader.readLine()) != null; n++) {
				String[] fields = line.split("\t");
				try {
					if (fields.length != 3)
						throw new NumberFormatException();
					MappedPseudoChromosomeElement element = new MappedPseudoChromosomeElement(fields[0].trim(), Float.parseFloat(fields[2]), Float.NaN);
					Integer chromosome = Integer.valueOf(fields[1].trim());
					if (!lines.containsKey(chromosome))
						lines.put(chromosome, new Vector<MappedPseudoChromosomeElement>());
					lines.get(chromosome).add(element);
					elements.add(element);
				} catch (NumberFormatException e) {
					throw new Exception("Malformed line " + n + " of " + file.getName() + ": " + line);
				}
			}
		} finally {
			reader.close();
		}
		for (Integer chromosome : lines.keySet()) {
			float end = 0;
			for (MappedPseudoChromosomeElement element : lines.get(chromosome))
				end = Math.max(end, element.getLocation());
			MappedPseudoChromosomeProvider provider = new MappedPseudoChromosomeProvider("chr " + chromosome, chromosome, 0, end);
			for (MappedPseudoChromosomeElement element : lines.get(chromosome))
				provider.add(element);
			chromosomes.add(provider);
		}
	}

	/**
	 * Shows the map in a dialog of its own: a scale, then each chromosome in ascending order, its
	 * data beside it. The map's earlier dialog is closed, since its elements take the new data.
	 */
	void show() throws UnableToScaleException {
		if (mapDialog != null)
			mapDialog.dispose();
		float end = 0;
		for (MappedPseudoChromosomeProvider provider : chromosomes)
			end = Math.max(end, provider.getEnd());
		float scale = Math.max(1, end / 600);
		slices = new Vector<PseudoChromosomeMapSlice>();
		for (MappedPseudoChromosomeProvider provider : chromosomes)
			slices.add(new PseudoChromosomeMapSlice(provider, scale, 1, 2));
		Collections.sort(slices);
		Map map = new Map(scale);
		map.addMapSlice(new ScaleSlice(scale, 0, end, 10, "bp"));
		for (PseudoChromosomeMapSlice slice : slices) {
			map.addMapSlice(slice);
			map.addMapSlice(new ChromosomeMapSlice(slice.getName(), scale, slice.getStart(), slice.getEnd()));
		}
		mapDialog = new MapDialog(map);
		mapDialog.setTitle(toString());
		mapDialog.setSize(500, 700);
		mapDialog.setVisible(true);
	}

	/**
	 * Gives each identifier of the map the value of the data set, NaN where the set has none, and
	 * draws the map again.
	 */
	void showData(DataProvider dataProvider) throws UnableToScaleException {
		HashMap<String, Float> values = new HashMap<String, Float>();
		for (SourceDataPoint sourceDataPoint : dataProvider.getDataPoints())
			values.put(sourceDataPoint.identifier().trim().toLowerCase(), sourceDataPoint.getValue());
		for (MappedPseudoChromosomeElement element : elements) {
			Float value = values.get(element.getId().toLowerCase());
			element.setValue(value == null ? Float.NaN : value);
		}
		for (PseudoChromosomeMapSlice slice : slices)
			slice.rescale();
		mapDialog.setTitle(toString() + ": " + dataProvider.getName());
		mapDialog.repaint();
	}

	public String getToolTipText() {
		return file.getAbsolutePath();
	}

	public String toString() {
		String name = file.getName();
		return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
	}
}
