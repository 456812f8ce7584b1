/*
 * Places the Root column's values at fixed gene positions on a pseudo chromosome, then draws a Map
 * that holds a ChromosomeMapSlice and a PseudoChromosomeMapSlice starting at the same 800. The
 * checks look up elements by pixel coordinates and compare pixel colours against
 * FixedColorModel.BlueRed, in rows measured from the map's header offset.
 */
package de.lanvevex.mapman.data.chromosome;

import static org.junit.Assert.*;

import de.lanvevex.mapman.data.CombinedDataProvider;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.SourceDataPoint;
import de.lanvevex.mapman.data.model.CombinedDataModel;
import de.lanvevex.mapman.image.ChromosomeMapSlice;
import de.lanvevex.mapman.image.FixedColorModel;
import de.lanvevex.mapman.image.PseudoChromosomeMapSlice;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;

import org.junit.Test;

import rzpd.browser.Map;
import rzpd.browser.MapSliceElement;
import rzpd.browser.UnableToScaleException;

/**
 * An experiment's values placed at the locations of their genes on a chromosome and shown as a
 * PseudoChromosomeMapSlice beside the chromosome in a Map.
 */
public class PseudoChromosomeMapTest {

	@Test
	public void mappedDataIsShownInBucketsAlongTheChromosome() throws Exception {
		CombinedDataProvider cdp = CombinedDataProvider.getDataProvider(
				new File(getClass().getResource("/data/experiment.txt").toURI()), null);
		cdp.read(true);
		CombinedDataModel model = cdp.getCombinedDataModel();
		// Root is found by name rather than by index, so this test does not depend on the order of
		// the data sets.
		DataProvider root = null;
		for (int i = 0; i < model.dataSetCount(); i++)
			if (cdp.getDataProvider(model.getDataSet(i)).getName().equals("Root"))
				root = cdp.getDataProvider(model.getDataSet(i));
		HashMap<String, Float> locations = new HashMap<String, Float>();
		String[] genes = { "g1", "g2", "g3", "g4", "g5", "g6", "g7" };
		// Positions are in the same units as the range 800 to 16000 given to the provider and to
		// the chromosome slice.
		float[] at = { 1000, 1040, 5000, 9000, 12000, 12100, 15000 };
		for (int i = 0; i < genes.length; i++)
			locations.put(genes[i], at[i]);
		MappedPseudoChromosomeProvider provider = new MappedPseudoChromosomeProvider("chr1", 1, 800, 16000);
		// m1 has no position, so it is left out; g1 to g7 are added with their Root values, NaN
		// included.
		for (SourceDataPoint point : root.getDataPoints())
			if (locations.containsKey(point.identifier()))
				provider.add(new MappedPseudoChromosomeElement(point.identifier(), locations.get(point.identifier()), point.getValue()));

		// the long name gives the chromosome the higher header; both start at 800
		Map map = new Map(100);
		map.addMapSlice(new ChromosomeMapSlice("chromosome 1 of the plant", 100, 800, 16000));
		map.addMapSlice(new PseudoChromosomeMapSlice(provider, 100, 2, 2));
		BufferedImage image = null;
		// The map is drawn twice onto a new image each time, and the pixel checks use the image
		// from the second pass.
		for (int i = 0; i < 2; i++) {
			image = new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			try {
				map.draw(g);
			} catch (UnableToScaleException ex) {
				fail();
			}
		}
		// Every row checked below is measured from this point.
		int top = map.getHeaderOffset() - 8;
		assertEquals(800, map.getStartFrom(), 0);

		// g1 (-1) and g2 (no value) share a bucket of 2 px at 1000 / 100; g3 has no value
		MapSliceElement window = map.getMapSliceElementByCoordinates(19, top + 11);
		assertTrue(window instanceof MappedPseudoChromosomeWindow);
		assertEquals(2, ((MappedPseudoChromosomeWindow) window).getValueCount());
		assertEquals(-1, ((MappedPseudoChromosomeWindow) window).getValue(), 0);
		// The expected colours are those calcColor gives for half the values: g1's -1 gives -0.5,
		// and g4's 1.5 gives 0.75. Beside the bar at x 16 the row is black, and further down,
		// where no value lies, it is light grey.
		assertEquals(FixedColorModel.BlueRed.calcColor(-0.5f).getRGB(), image.getRGB(18, top + 10));
		assertEquals(Color.BLACK.getRGB(), image.getRGB(16, top + 10));
		assertEquals(Color.LIGHT_GRAY.getRGB(), image.getRGB(16, top + 50));
		assertEquals(FixedColorModel.BlueRed.calcColor(0.75f).getRGB(), image.getRGB(16, top + 90));
		assertEquals("g4", map.getMapSliceElementByCoordinates(19, top + 91).getId());
		// Just past g4's bucket no element is found.
		assertNull(map.getMapSliceElementByCoordinates(19, top + 95));
		// g5 (2) and g6 (-3) give a window of their mean
		assertEquals(-0.5f, ((MappedPseudoChromosomeElement) map.getMapSliceElementByCoordinates(19, top + 121)).getValue(), 0);
	}
}
