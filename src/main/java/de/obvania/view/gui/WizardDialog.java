package de.obvania.view.gui;

import java.awt.Dimension;

import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * A file chooser for one step of the analysis, with an HTML help text beside it, and the plain
 * question and message dialogs of the analysis.
 */
public class WizardDialog extends JFileChooser {

	public WizardDialog(String htmlHelp, String stepTitle) {
		JEditorPane helpPane = new JEditorPane("text/html", "<html><h3>" + stepTitle + "</h3>" + htmlHelp + "</html>");
		helpPane.setEditable(false);
		JScrollPane helpScroll = new JScrollPane(helpPane);
		helpScroll.setPreferredSize(new Dimension(260, 250));
		setAccessory(helpScroll);
	}

	/** Asks a yes/no question; returns JOptionPane.YES_OPTION, NO_OPTION or CLOSED_OPTION. */
	public static int wdialog(String title, String message) {
		return JOptionPane.showConfirmDialog(null, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
	}

	public static void wMessage(String title, String message) {
		JOptionPane.showMessageDialog(null, message, title, JOptionPane.INFORMATION_MESSAGE);
	}
}
