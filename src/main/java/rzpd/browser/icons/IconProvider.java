/*
 * Toolbar icons, each loaded once when the enum initialises, from toolbarButtonGraphics/general on
 * the classpath. Reading the bytes through the context class loader is tried first and loading by
 * URL from this class's loader second; if both fail, getIcon returns null.
 */
package rzpd.browser.icons;

import java.io.BufferedInputStream;

import javax.swing.ImageIcon;

public enum IconProvider {
	
	ZoomIn("ZoomIn24.gif"),
	ZoomOut("ZoomOut24.gif"),
	Print("Print24.gif"),
	Save("Save24.gif");
	
	private static final String URL = "toolbarButtonGraphics/general/";
	private static final int BUFFER_SIZE = 65536;  
	
	private ImageIcon imageIcon = null;
	
	private IconProvider(String fileName) {
		try {
			// 1 = read the icon through the context class loader
			try (BufferedInputStream imgStream = new BufferedInputStream(Thread.currentThread().getContextClassLoader().getResourceAsStream(URL + fileName))) {
				byte[] buffer = new byte[BUFFER_SIZE];
				int bytesRead = imgStream.read(buffer);
				// A read that fills the whole buffer may have cut the image short, so it counts as
				// failure and the fallback load runs.
				if (bytesRead == BUFFER_SIZE) {
					throw new Exception("Icon stream buffer size to small exception"); 
				}
				imageIcon = new ImageIcon(buffer);
			} catch (Exception ex) {
				// 2 = load the icon as a class resource
				imageIcon = new ImageIcon(IconProvider.class.getClassLoader().getResource(URL+fileName));
			}
		} catch(Exception ex) {
			// 3 = icon can't be loaded, print the exception
			ex.printStackTrace();
		}
	}
	
	public ImageIcon getIcon() {
		return imageIcon;
	}
		
}
