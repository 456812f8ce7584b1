/*
 * Checks the XML annotation format of AnnotatedImageVector, and how AnnotatedImage colours,
 * locates, describes and searches the data mapped onto its areas. image() loads two areas from a
 * test resource onto a blank 60×60 picture, mapping() and data() build the mapping and the data
 * sets, and pixel() paints the whole image into a fresh buffer to read back one colour. With one
 * data set each identifier gets one cell; with several sets each identifier gets a strip with one
 * cell per set.
 */
package de.lanvevex.mapman.image;

import static org.junit.Assert.*;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.MappedDataSetProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.mapman.data.SourceDataPoint;
import de.lanvevex.mapman.data.TextMappingProvider;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Vector;

import org.junit.Test;

/**
 * The annotation format and how mapped data are drawn into, found in and searched in the areas.
 */
public class AnnotatedImageTest {

	public static MappingProvider mapping() throws Exception {
		return new TextMappingProvider("MAP", AnnotatedImageTest.class.getResourceAsStream("/pathway/mapping.txt"));
	}

	/** Values for at1g01, at1g02, at2g01 and c00041. */
	public static DataProvider data(String name, float... values) {
		// values[i] goes to ids[i], so more than four values overflow ids and throw.
		String[] ids = {"AT1G01", "at1g02", "at2g01", "C00041"};
		SourceDataPoint[] points = new SourceDataPoint[values.length];
		for (int i = 0; i < values.length; i++) points[i] = new SourceDataPoint(ids[i], values[i]);
		return new DataProvider(name, points);
	}

	static AnnotatedImage image() throws Exception {
		AnnotatedImageVector vector = new AnnotatedImageVector("glycolysis.png");
		vector.loadFromXML(AnnotatedImageTest.class.getResourceAsStream("/pathway/glycolysis.xml"));
		AnnotatedImage image = new AnnotatedImage(vector);
		// Matches the 60×60 buffer that pixel() paints into.
		image.setImage(60, 60, new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB));
		return image;
	}

	static Color pixel(AnnotatedImage image, int x, int y) {
		// A new buffer on every call, so a read shows only the current state.
		BufferedImage b = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
		image.paint(b.createGraphics());
		return new Color(b.getRGB(x, y));
	}

	@Test
	public void annotationFormat() throws Exception {
		AnnotatedImageVector vector = image().getAnnotatedImageVector();
		assertEquals(2, vector.length());
		AnnotatedImageArea area = vector.annotatedImageAreaAt(0);
		assertEquals("1.1 0 4 true 10 10 http://example.org/hexokinase", area.getIdentifier() + " " + area.getDataType() + " " + area.grouping + " " + area.horizontal + " " + area.x + " " + area.y + " " + area.linkOut);
		// Every display setting is changed and the first area removed before saving, so the reread
		// values can only come from the written XML.
		vector.scaling = 2.5f;
		vector.datasize = 5;
		vector.backgroundColorIndex = 3;
		vector.visualizationType = VISUALIZER.SQUARES;
		vector.markedMode = 2;
		vector.removeAnnotatedImageArea(area);
		vector.setDataChanged(true);
		StringWriter writer = new StringWriter();
		vector.saveToXML(writer, "");
		AnnotatedImageVector read = new AnnotatedImageVector("glycolysis.png");
		read.loadFromXML(new ByteArrayInputStream(writer.toString().getBytes("UTF-8")));
		// Loading clears the changed flag that was set before saving.
		assertFalse(read.getDataChanged());
		assertEquals("2.5 5 3 SQUARES 2 BlueRed", read.scaling + " " + read.datasize + " " + read.backgroundColorIndex + " " + read.visualizationType + " " + read.markedMode + " " + read.model);
		area = read.annotatedImageAreaAt(0);
		// The former second area is now first; its link is empty, which leaves the trailing space.
		assertEquals("2 0 1 false 10 40 ", area.getIdentifier() + " " + area.getDataType() + " " + area.grouping + " " + area.horizontal + " " + area.x + " " + area.y + " " + area.linkOut);
		// left out attributes take the defaults; an empty annotation is loadable
		read = new AnnotatedImageVector("a.png");
		read.loadFromXML(new ByteArrayInputStream("<image><area x='1' y='2'/></image>".getBytes("UTF-8")));
		area = read.annotatedImageAreaAt(0);
		// The empty identifier gives the leading space; data type 0, grouping 1, horizontal true
		// and an empty link are the defaults.
		assertEquals(" 0 1 true ", area.getIdentifier() + " " + area.getDataType() + " " + area.grouping + " " + area.horizontal + " " + area.linkOut);
		assertEquals(1f, read.scaling, 0f);
		// malformed XML is no IOException, which PathwayDocument would take for a missing file
		try {
			read.loadFromXML(new ByteArrayInputStream("<image>".getBytes("UTF-8")));
			fail();
		} catch (IOException e) {
			fail("IOException");
		} catch (Exception e) {
		}
	}

	@Test
	public void drawsFindsAndSearchesData() throws Exception {
		AnnotatedImage image = image();
		MappingProvider mapping = mapping();
		// 1 and -1 fall on the first area's two identifiers, NaN and 0.5 on the others.
		image.setMappedDataProvider(new SingleMappedDataProvider(mapping, data("set1", 1f, -1f, Float.NaN, 0.5f)));
		// At the default scaling 1, a value of 1 is full red and -1 full blue.
		assertEquals(Color.RED, pixel(image, 14, 14));
		assertEquals(Color.BLUE, pixel(image, 24, 14));
		assertEquals(Color.LIGHT_GRAY, pixel(image, 19, 14)); // the margin between cells
		// a metabolite is a circle: its centre coloured, its corner not
		assertEquals(new Color(255, 128, 128), pixel(image, 14, 44));
		assertEquals(Color.LIGHT_GRAY, pixel(image, 10, 40));
		image.setVisualizationType(VISUALIZER.SQUARES);
		// Drawn as squares, the corner is coloured too.
		assertEquals(new Color(255, 128, 128), pixel(image, 10, 40));
		AnnotatedImageArea area = image.getAnnotatedImageVector().annotatedImageAreaAt(0);
		assertEquals("AT1G01: 1.0 (hexokinase 1)", image.getInfoByCoordinates(12, 12, area));
		assertEquals("at1g02", image.getIdByCoordinates(27, 17, area));
		// x 19 lies in the margin and x 34 past the last cell, so neither has info.
		assertNull(image.getInfoByCoordinates(19, 12, area));
		assertNull(image.getInfoByCoordinates(34, 12, area));
		assertSame(area, image.getAnnotatedImageAreaByCoordinates(25, 15));
		assertEquals("http://example.org/hexokinase", image.getLinkOutByCoordinates(12, 12, area));
		assertNull(image.getPlotLines(area));

		// The match ignores case, and two identifiers match and are marked.
		assertEquals(2, image.searchString("HEXOKINASE"));
		assertEquals(new Color(ImageAreaVisualizer.MARKED_COLOR.getRGB()), pixel(image, 14, 8));
		assertEquals(Color.BLACK, pixel(image, 12, 10)); // 3D marking
		assertEquals(0, image.searchString("RE://c0"));
		// Neither this pattern nor the empty string finds anything.
		assertEquals(0, image.searchString(""));
	}

	@Test
	public void drawsDataSetsAsStrips() throws Exception {
		AnnotatedImage image = image();
		Vector<DataProvider> sets = new Vector<DataProvider>();
		sets.add(data("set1", 1f, -1f));
		sets.add(data("set2", 0.5f, 0.25f));
		image.setMappedDataProvider(new MappedDataSetProvider(mapping(), sets));
		AnnotatedImageArea area = image.getAnnotatedImageVector().annotatedImageAreaAt(0);
		// a strip per identifier, a cell per set: at1g01 at x 10 and 20, at1g02 at 32 and 42
		assertEquals(Color.RED, pixel(image, 14, 14));
		// set2's 0.5 on at1g01 gives the half-red cell at x 20.
		assertEquals(new Color(255, 128, 128), pixel(image, 24, 14));
		assertEquals(Color.BLUE, pixel(image, 36, 14));
		assertEquals("set1: at1g02: -1.0 (hexokinase 2)\nset2: at1g02: 0.25 (hexokinase 2)", image.getInfoByCoordinates(36, 14, area));
		image.getClusterImageVisualizer().setAutoScales(true);
		// After auto scaling, set2's 0.5 turns full red and its 0.25 half red, as when set2 is
		// scaled to its own largest value.
		assertEquals(Color.RED, pixel(image, 24, 14));
		assertEquals(new Color(255, 128, 128), pixel(image, 46, 14));
		// One line per identifier of the area, holding that identifier's value in each set; for
		// at1g02 that is -1 from set1 and 0.25 from set2.
		PlotLine[] lines = image.getPlotLines(area);
		assertEquals(2, lines.length);
		assertEquals("at1g02", ((DataPlotLine) lines[1]).getIdentifier());
		assertArrayEquals(new float[] {-1f, 0.25f}, lines[1].getValues(), 0f);
	}
}
