package rzpd.browser;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.Writer;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.util.SVGConstants;

/**
 * Writes a map as an SVG document.
 */
public class SVG {

	/**
	 * Writes the whole map at its scale and closes the writer.
	 */
	public static void getSVG(Map map, Writer writer) throws Exception {
		try {
			// a first draw settles headers and clusters, so nothing is drawn twice into the document
			Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
			try {
				map.draw(g);
			} catch (UnableToScaleException ex) {
				map.draw(g);
			}
			g.dispose();
			SVGGraphics2D svg = new SVGGraphics2D(GenericDOMImplementation.getDOMImplementation().createDocument(SVGConstants.SVG_NAMESPACE_URI, "svg", null));
			svg.setSVGCanvasSize(new Dimension(map.getWidth(), map.getHeight()));
			map.draw(svg);
			svg.stream(writer, true);
		} finally {
			writer.close();
		}
	}
}
