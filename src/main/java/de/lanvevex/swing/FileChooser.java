package de.lanvevex.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.HeadlessException;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

/**
 * File chooser whose dialog shows a message above the file list.
 */
public class FileChooser extends JFileChooser {
	private String message;

	/** @param message shown at the top of the dialog, null for none */
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	protected JDialog createDialog(Component parent) throws HeadlessException {
		JDialog dialog = super.createDialog(parent);
		if (message != null) {
			JLabel label = new JLabel(message);
			label.setBorder(BorderFactory.createEmptyBorder(6, 6, 0, 6));
			dialog.getContentPane().add(label, BorderLayout.NORTH);
			dialog.pack();
		}
		return dialog;
	}
}
