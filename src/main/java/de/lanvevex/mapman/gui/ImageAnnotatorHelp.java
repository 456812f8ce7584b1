/*
 * Opens the packaged help page in a new 500 by 500 window centred on the main window; each call
 * builds a fresh window, which is disposed of on close.
 */
package de.lanvevex.mapman.gui;

import de.lanvevex.mapman.ImageAnnotator;
import de.lanvevex.swing.JHtmlPanel;

import javax.swing.JFrame;

/**
 * The help of the program, a page shown in a window of its own.
 */
public class ImageAnnotatorHelp {

	private static final String HELP_DOCUMENT = "de/lanvevex/mapman/gui/ImageAnnotatorHelp.html";

	public void showHelp() {
		JHtmlPanel htmlPanel = new JHtmlPanel();
		try {
			htmlPanel.setPackagedDocument(HELP_DOCUMENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		JFrame frame = new JFrame("ImageAnnotator Help");
		frame.getContentPane().add(htmlPanel);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setSize(500, 500);
		frame.setLocationRelativeTo(ImageAnnotator.imageAnnotator);
		frame.setVisible(true);
	}
}
