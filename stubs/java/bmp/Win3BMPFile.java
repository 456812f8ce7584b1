// Stand-in for the outside library class bmp.Win3BMPFile (not available): reads a BMP file with javax.imageio.
package bmp;

import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * A Windows bitmap file read into memory.
 */
public class Win3BMPFile {
	private final BufferedImage image;

	public Win3BMPFile(File file) throws IOException {
		image = ImageIO.read(file);
		if (image == null)
			throw new IOException("Not a readable BMP file: " + file);
	}

	/** @return the pixels as an image source, e.g. for Component.createImage */
	public ImageProducer getMemoryImageSource() {
		int width = image.getWidth(), height = image.getHeight();
		return new MemoryImageSource(width, height, image.getRGB(0, 0, width, height, null, 0, width), 0, width);
	}
}
