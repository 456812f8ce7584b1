/*
 * Builds maps from LocusProviders, Locus slices, a ScaleSlice, a ChromosomeMapSlice and
 * ConnectionSlices, draws them into a BufferedImage and checks the layout through pixel colours
 * and the map's hit test. The render helper repeats Map.draw until a draw completes and the image
 * still matches the map's size, because drawing can change the map's scale and header height.
 * Positions become pixel rows through row, find scans a row for an element, and runs counts
 * coloured stretches of a column. The pixel checks depend on the colours that map sets: blue for
 * elements and red for marked ones.
 */
package rzpd.browser;

import static org.junit.Assert.*;

import de.lanvevex.mapman.image.ChromosomeMapSlice;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Loci of LocusProviders laid out with a ruler, a chromosome and their connections in a Map, drawn
 * as MapPanel and SVG draw it.
 */
public class MapTest {

	static LocusElement element(float start, float end, String name, String id) throws Exception {
		return new LocusElement(start, end, name, id, name + " protein");
	}

	/**
	 * The colours are fixed here so that pixel assertions can compare against Color.BLUE and
	 * Color.RED.
	 */
	static Map map(float scale) {
		Map map = new Map(scale);
		map.setColor(Map.COLOR.LOCUS_ELEMENT, Color.BLUE);
		map.setColor(Map.COLOR.MARKED, Color.RED);
		return map;
	}

	/** Draws the map until its scale and headers are settled, as MapPanel repaints. */
	static BufferedImage render(Map map) throws Exception {
		// A draw that throws UnableToScaleException is retried, but at most three times; a fourth
		// failure trips the assertion.
		for (int i = 0;; i++) {
			BufferedImage image = new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			try {
				map.draw(g);
			} catch (UnableToScaleException ex) {
				assertTrue(i < 3);
				continue;
			}
			// If the draw changed the map's width or height, the image has the wrong size, so the
			// loop draws again on a new image.
			if (image.getHeight() == map.getHeight() && image.getWidth() == map.getWidth())
				return image;
		}
	}

	static int row(Map map, float value) {
		// Scale is units per pixel: with header offset 40, start 0 and scale 0.5, the value 15
		// maps to row 40 + 15 / 0.5 = 70.
		return map.getHeaderOffset() + (int) ((value - map.getStartFrom()) / map.getScale());
	}

	/** Returns the first x of the row where the element is hit, -1 if nowhere. */
	static int find(Map map, MapSliceElement element, int y) {
		for (int x = 0; x < map.getWidth(); x++)
			if (map.getMapSliceElementByCoordinates(x, y) == element)
				return x;
		return -1;
	}

	/** Counts the runs of the colour in column x. */
	static int runs(BufferedImage image, int x, Color color) {
		// A run is a stretch of adjacent matching pixels, so it is counted only on entry, when the
		// pixel above did not match.
		int runs = 0;
		boolean in = false;
		for (int y = 0; y < image.getHeight(); y++) {
			boolean c = image.getRGB(x, y) == color.getRGB();
			if (c && !in)
				runs++;
			in = c;
		}
		return runs;
	}

	@Test
	public void lociAreLaidOutInSlicesOfAMap() throws Exception {
		// At 0.5 kb per pixel, the 0 to 100 kb ruler spans 200 rows.
		float scale = 0.5f;
		LocusProvider bac1 = new LocusProvider("BAC F12", "kb");
		bac1.add(element(70, 95, "psbO", "g104"));
		bac1.add(element(12, 19, "rbcS1", "g101"));
		bac1.add(element(22, 30, "rbcS2", "g102"));
		LocusProvider bac2 = new LocusProvider("BAC T7", "kb");
		bac2.add(element(15, 21, "rbcS2", "h201"));
		bac2.add(element(84, 100, "psbO", "h204"));
		Locus left = new Locus(scale, bac1, Locus.Label.RIGHT_ALIGNED);
		Locus right = new Locus(scale, bac2, Locus.Label.LEFT_ALIGNED);
		Map map = map(scale);
		ScaleSlice ruler = new ScaleSlice(scale, 0, 100, 10, "kb");
		ChromosomeMapSlice chromosome = new ChromosomeMapSlice("chromosome 1", scale, 0, 100);
		map.addMapSlice(ruler);
		map.addMapSlice(chromosome);
		map.addMapSlice(left);
		map.addMapSlice(new ConnectionSlice(scale, left, right));
		map.addMapSlice(right);
		BufferedImage image = render(map);

		// the provider was sorted by position, and the slices share the highest header
		assertEquals("g101", left.getLocusElements()[0].getId());
		assertTrue(map.getHeaderOffset() >= left.getHeaderOffset() && left.getHeaderOffset() > 30);
		// The left locus is expected at x 70 (60 + 10). The right locus then follows the left
		// locus's width and the ConnectionSlice strip.
		int rightX = 60 + 10 + left.getWidth() + ConnectionSlice.WIDTH;
		LocusElement h201 = right.getLocusElements()[0];
		int x = find(map, h201, row(map, h201.getPosition()));
		assertTrue(x >= rightX && x < rightX + right.getWidth());
		// h201 covers 15 to 21 kb, so the row of 60 kb must not hit it.
		assertEquals(-1, find(map, h201, row(map, 60)));
		LocusElement g104 = left.getLocusElements()[2];
		x = find(map, g104, row(map, g104.getPosition()));
		assertTrue(x >= 70 && x < 70 + left.getWidth());
		// The hit pixel carries the element colour set in map.
		assertEquals(Color.BLUE.getRGB(), image.getRGB(x, row(map, g104.getPosition())));
	}

	@Test
	public void aLocusOfOneElementShowsItsLabelOnce() throws Exception {
		LocusProvider provider = new LocusProvider("solo", "bp");
		provider.add(element(100, 200, "Hg", "x1"));
		Map map = map(1);
		map.addMapSlice(new Locus(1, provider, Locus.Label.RIGHT_ALIGNED));
		BufferedImage image = render(map);
		// The rows of the first and last blue pixels in the left 80 columns must lie within one
		// 8-point text line, so a second copy of the label would fail the check.
		int first = -1, last = -1;
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < 80; x++)
				if (image.getRGB(x, y) == Color.BLUE.getRGB()) {
					last = y;
					if (first < 0)
						first = y;
				}
		// labels are drawn in the default font at 8 points
		FontMetrics metrics = image.getGraphics().getFontMetrics(new Font(Font.DIALOG, Font.PLAIN, 8));
		assertTrue(first >= 0);
		assertTrue(last - first < metrics.getAscent() + metrics.getDescent());
	}

	@Test
	public void everyMarkedConnectionIsDrawn() throws Exception {
		LocusProvider one = new LocusProvider("one", "bp");
		one.add(element(10, 20, "a", "1a"));
		one.add(element(40, 50, "b", "1b"));
		LocusProvider two = new LocusProvider("two", "bp");
		two.add(element(10, 20, "a", "2a"));
		two.add(element(60, 70, "a", "2a'"));
		// Only the left "a" matches both right "a" elements, so marking one right "a" has to
		// spread through it to the other.
		Locus left = new Locus(0.5f, one, Locus.Label.NONE);
		Locus right = new Locus(0.5f, two, Locus.Label.NONE);
		Map map = map(0.5f);
		map.addMapSlice(left);
		map.addMapSlice(new ConnectionSlice(0.5f, left, right));
		map.addMapSlice(right);
		render(map);
		// the first "a" on the right marks its connection, the left "a" and so the other connection
		right.getLocusElements()[0].setMark(true);
		assertTrue(right.getLocusElements()[1].getMark());
		// The column left.getWidth() + 30 lies in the connection strip, and each marked connection
		// crosses it as one red run.
		assertEquals(2, runs(render(map), left.getWidth() + 30, Color.RED));
	}

	@Test
	public void theMapTakesTheScaleItsLabelsNeed() throws Exception {
		LocusProvider provider = new LocusProvider("dense", "bp");
		// Ten elements lie 10 units apart, and at 10 units per pixel that is 1 pixel each, too
		// close for their labels, so drawing lowers the scale.
		for (int i = 0; i < 10; i++)
			provider.add(element(i * 10, i * 10 + 5, "e" + i, "id" + i));
		Map map = map(10);
		map.addMapSlice(new Locus(10, provider, Locus.Label.LEFT_ALIGNED));
		render(map);
		float fitted = map.getScale();
		assertTrue(fitted < 10);
		// zooming out stops where the labels still fit
		map.setScale(fitted * 4);
		assertTrue(map.getScale() <= fitted);
		assertTrue(map.getScale() > fitted * 0.99f);
	}

	@Test
	public void showFromZeroMovesAllSlicesAlike() throws Exception {
		LocusProvider provider = new LocusProvider("locus", "bp");
		provider.add(element(1500, 1600, "g", "g"));
		Locus locus = new Locus(10, provider, Locus.Label.LEFT_ALIGNED);
		Map map = map(10);
		map.addMapSlice(new ChromosomeMapSlice("c", 10, 1000, 3000));
		map.addMapSlice(locus);
		BufferedImage image = render(map);
		// Without showFromZero, the map starts at the chromosome's start of 1000.
		assertEquals(1000, map.getStartFrom(), 0);
		int top = map.getHeaderOffset();
		// the chromosome starts at the top, where the map shows its start
		assertEquals(Color.LIGHT_GRAY.getRGB(), image.getRGB(6, top + 1));
		LocusElement g = locus.getLocusElements()[0];
		// g starts at 1500, which is (1500 − 1000) / 10 = 50 rows below the header, so top + 55
		// falls inside its 1500 to 1600 span.
		assertTrue(find(map, g, top + 55) >= 10);
		int height = map.getHeight();

		map.setShowFromZero(true);
		image = render(map);
		// Starting at 0 adds 1000 units, which at 10 per pixel is 100 rows, shifting the
		// chromosome and g down by 100.
		assertEquals(height + 100, map.getHeight());
		assertEquals(Color.WHITE.getRGB(), image.getRGB(6, top + 1));
		assertEquals(Color.LIGHT_GRAY.getRGB(), image.getRGB(6, top + 101));
		assertEquals(-1, find(map, g, top + 55));
		assertTrue(find(map, g, top + 155) >= 10);
	}
}
