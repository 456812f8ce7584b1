/*
 * Parses an SVG document with Batik into a graphics tree and renders it once, at scale 1, into a
 * private ARGB BufferedImage on a white background. The listed BufferedImage methods are
 * overridden to forward to that private image, so pixels, rasters and sizes come from the rendered
 * SVG. Methods not overridden here still act on the 1x1 raster the superclass constructor creates.
 * Both constructors call loadDocument, which sets the tree and size that drawSVG and loadImage
 * read, so those fields exist before any delegate method runs.
 */
package de.lanvevex.svg;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.TileObserver;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.Vector;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.svg.SVGDocument;

/**
 * Dieses BufferedImage Subtyp ermöglicht das Darstellen eines SVG Images.
 * Standardmäßig wird eine ungünstige Größe von 1x1 pixeln verwendet.
 */

public class BufferedSVGImage extends BufferedImage {
	/**
	 * Root of the Batik graphics tree built from svgDocument; drawSVG paints it.
	 */
	private GraphicsNode rootSvgNode;
	private SVGDocument svgDocument;
	/**
	 * Document size reported by the bridge context after the tree is built. All pixel sizes are
	 * derived from it.
	 */
	private Dimension2D documentSize;
	/**
	 * Target of every delegating method below. It is sized from documentSize rather than the 1x1
	 * superclass raster.
	 */
	private BufferedImage bufferedImage;
	/**
	 * Set by loadImage to the rendered image's width. getWidth(ImageObserver) reads the image
	 * itself, so it gives the same number.
	 */
	private int width;
	private int height;

	/**
	 * Builds a file URI from the absolute path and passes it as the document URI. Parsing finishes
	 * inside the constructor, so the try-with-resources block can close the reader afterwards.
	 */
	public BufferedSVGImage(File svgFile) throws Exception {
		super(1, 1, BufferedImage.TYPE_3BYTE_BGR);
		try (FileReader reader = new FileReader(svgFile)) {
			loadDocument("file://" + svgFile.getAbsolutePath(), reader);
		}
	}

	/**
	 * The reader is not closed here, so the caller keeps ownership of it. The uri is passed to the
	 * parser as the document's URI.
	 */
	public BufferedSVGImage(String uri, Reader svgReader) throws Exception {
		super(1, 1, BufferedImage.TYPE_3BYTE_BGR);
		loadDocument(uri, svgReader);
	}

	/**
	 * Parses the document, then builds the graphics tree in a new bridge context. The document
	 * size is read only after the build, because that same context supplies it. Finally the image
	 * is rendered at scale 1.
	 */
	private void loadDocument(String uri, Reader reader) throws Exception {
		svgDocument =
			(SVGDocument) new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName())
				.createDocument(
					uri,
					reader);
		BridgeContext bridgeContext = new BridgeContext(new UserAgentAdapter());
		rootSvgNode = new GVTBuilder().build(bridgeContext, svgDocument);
		documentSize = bridgeContext.getDocumentSize();
		loadImage(1);
	}

	private void loadImage(double scale) throws Exception {
		// The document size is truncated after scaling and padded by one pixel. A document width
		// of 200 at scale 0.5 gives 101.
		width = (int) (documentSize.getWidth() * scale) + 1;
		height = (int) (documentSize.getHeight() * scale) + 1;
		// now create the graphics
		bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		// BufferedImage.getGraphics returns a Graphics2D, so this cast holds.
		Graphics2D g2d = (Graphics2D) bufferedImage.getGraphics();
		drawSVG(g2d, scale);
		g2d.dispose();
	}

	/**
	 * Public, so callers can paint the SVG onto any Graphics2D at any scale. The white fill uses
	 * the same truncate-plus-one size as loadImage. For a 200x100 document at scale 2, that gives
	 * 401x201.
	 */
	public void drawSVG(Graphics2D g2d, double scale) throws Exception {
		int drawWidth = (int) (documentSize.getWidth() * scale) + 1,
			drawHeight = (int) (documentSize.getHeight() * scale) + 1;
		// first fill with white - to get rid of the standard black
		g2d.setColor(Color.WHITE);
		// The fill happens before g2d.scale, so it is in the caller's current coordinates.
		g2d.fillRect(0, 0, drawWidth, drawHeight);
		g2d.setRenderingHint(
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(
			RenderingHints.KEY_INTERPOLATION,
			RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		// Only the transform is restored afterwards. The white color and both rendering hints stay
		// set on g2d after the call.
		AffineTransform originalTranssform = g2d.getTransform();
		// The GVT root already maps the root element's viewBox onto the document size.
		g2d.scale(scale, scale);
		rootSvgNode.paint(g2d);
		g2d.setTransform(originalTranssform);
	}
	
	
	
	// Delegation
	

    public void flush() {
		// Flushes only the rendered image, not the superclass raster.
		bufferedImage.flush();
	}

	/**
	 * Drawing through this Graphics changes the rendered image, and getRGB and getRaster then show
	 * the change.
	 */
	public Graphics getGraphics() {
		return bufferedImage.getGraphics();
	}

	/**
	 * Returns the cached height from loadImage. The observer is ignored.
	 */
	public int getHeight(ImageObserver observer) {
		return height;
	}

	public Object getProperty(String name, ImageObserver observer) {
		return bufferedImage.getProperty(name, observer);
	}

	public ImageProducer getSource() {
		return bufferedImage.getSource();
	}

	/**
	 * The observer is ignored.
	 */
	public int getWidth(ImageObserver observer) {
		return bufferedImage.getWidth();
	}

	public void addTileObserver(TileObserver to) {
		bufferedImage.addTileObserver(to);
	}

	public void coerceData(boolean isAlphaPremultiplied) {
		bufferedImage.coerceData(isAlphaPremultiplied);
	}

	public WritableRaster copyData(WritableRaster outRaster) {
		return bufferedImage.copyData(outRaster);
	}

	public Graphics2D createGraphics() {
		return bufferedImage.createGraphics();
	}

	public WritableRaster getAlphaRaster() {
		return bufferedImage.getAlphaRaster();
	}

	public ColorModel getColorModel() {
		return bufferedImage.getColorModel();
	}

	public Raster getData() {
		return bufferedImage.getData();
	}

	public Raster getData(Rectangle rect) {
		return bufferedImage.getData(rect);
	}

	public int getHeight() {
		return bufferedImage.getHeight();
	}

	public int getMinTileX() {
		return bufferedImage.getMinTileX();
	}

	public int getMinTileY() {
		return bufferedImage.getMinTileY();
	}

	public int getMinX() {
		return bufferedImage.getMinX();
	}

	public int getMinY() {
		return bufferedImage.getMinY();
	}

	public int getNumXTiles() {
		return bufferedImage.getNumXTiles();
	}

	public int getNumYTiles() {
		return bufferedImage.getNumYTiles();
	}

	public Object getProperty(String name) {
		return bufferedImage.getProperty(name);
	}

	public String[] getPropertyNames() {
		return bufferedImage.getPropertyNames();
	}

	public WritableRaster getRaster() {
		return bufferedImage.getRaster();
	}

	public int[] getRGB(
		int startX,
		int startY,
		int w,
		int h,
		int[] rgbArray,
		int offset,
		int scansize) {
		return bufferedImage.getRGB(startX, startY, w, h, rgbArray, offset, scansize);
	}

	public int getRGB(int x, int y) {
		return bufferedImage.getRGB(x, y);
	}

	public SampleModel getSampleModel() {
		return bufferedImage.getSampleModel();
	}

	public Vector<RenderedImage> getSources() {
		return bufferedImage.getSources();
	}

	public BufferedImage getSubimage(int x, int y, int w, int h) {
		return bufferedImage.getSubimage(x, y, w, h);
	}

	public Raster getTile(int tileX, int tileY) {
		return bufferedImage.getTile(tileX, tileY);
	}

	public int getTileGridXOffset() {
		return bufferedImage.getTileGridXOffset();
	}

	public int getTileGridYOffset() {
		return bufferedImage.getTileGridYOffset();
	}

	public int getTileHeight() {
		return bufferedImage.getTileHeight();
	}

	public int getTileWidth() {
		return bufferedImage.getTileWidth();
	}

	public int getType() {
		return bufferedImage.getType();
	}

	public int getWidth() {
		return bufferedImage.getWidth();
	}

	public WritableRaster getWritableTile(int tileX, int tileY) {
		return bufferedImage.getWritableTile(tileX, tileY);
	}

	public Point[] getWritableTileIndices() {
		return bufferedImage.getWritableTileIndices();
	}

	public boolean hasTileWriters() {
		return bufferedImage.hasTileWriters();
	}

	public boolean isAlphaPremultiplied() {
		return bufferedImage.isAlphaPremultiplied();
	}

	public boolean isTileWritable(int tileX, int tileY) {
		return bufferedImage.isTileWritable(tileX, tileY);
	}

	public void releaseWritableTile(int tileX, int tileY) {
		bufferedImage.releaseWritableTile(tileX, tileY);
	}

	public void removeTileObserver(TileObserver to) {
		bufferedImage.removeTileObserver(to);
	}

	public void setData(Raster r) {
		bufferedImage.setData(r);
	}

	public void setRGB(
		int startX,
		int startY,
		int w,
		int h,
		int[] rgbArray,
		int offset,
		int scansize) {
		bufferedImage.setRGB(startX, startY, w, h, rgbArray, offset, scansize);
	}

	/**
	 * Synchronizes on this wrapper, not on the internal image.
	 */
	public synchronized void setRGB(int x, int y, int rgb) {
		bufferedImage.setRGB(x, y, rgb);
	}

	public String toString() {
		return bufferedImage.toString();
	}
}
