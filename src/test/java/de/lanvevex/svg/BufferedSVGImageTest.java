package de.lanvevex.svg;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringReader;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * An SVG pathway image is rendered at the document size and drawn like any image.
 */
public class BufferedSVGImageTest {

	@Test
	public void loadsAndDrawsFile() throws Exception {
		BufferedSVGImage svg = new BufferedSVGImage(new File("src/test/resources/svg/pathway.svg"));
		assertEquals(201, svg.getWidth(null));
		assertEquals(101, svg.getHeight(null));
		BufferedImage target = new BufferedImage(201, 101, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = target.createGraphics();
		g.drawImage(svg, 0, 0, null);
		g.dispose();
		// the red rectangle near the lower right corner, white elsewhere
		assertEquals(0xff0000, target.getRGB(185, 90) & 0xffffff);
		assertEquals(0xffffff, target.getRGB(100, 50) & 0xffffff);
	}

	@Test
	public void viewBoxIsMappedOntoDocumentSize() throws Exception {
		String svg = "<svg xmlns='http://www.w3.org/2000/svg' width='200' height='100' viewBox='0 0 20 10'>"
				+ "<rect x='1' y='1' width='2' height='2' fill='#0000ff'/></svg>";
		BufferedSVGImage image = new BufferedSVGImage("file:///mem.svg", new StringReader(svg));
		assertEquals(201, image.getWidth());
		assertEquals(0x0000ff, image.getRGB(25, 25) & 0xffffff);
		assertEquals(0xffffff, image.getRGB(45, 45) & 0xffffff);
		// drawn at half scale the rectangle lies at 5..15
		BufferedImage half = new BufferedImage(101, 51, BufferedImage.TYPE_INT_RGB);
		image.drawSVG(half.createGraphics(), 0.5);
		assertEquals(0x0000ff, half.getRGB(10, 10) & 0xffffff);
		assertEquals(0xffffff, half.getRGB(20, 20) & 0xffffff);
	}
}
