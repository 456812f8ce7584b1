/*
 * Shows the fixed licence text in a small read-only, scrollable window that is freed when closed.
 * A caller only has to make it visible.
 */
package de.obvania.view.gui;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * A window with the licence text of the Launcher program.
 */
public class License extends JFrame {

	private static final String TEXT = "<html><h2>Licence</h2>"
			+ "<p>Version 0.13<br>Copyright Example Labs 2006-2007</p>"
			+ "<p>This program is provided as is, without warranty of any kind, express or implied. "
			+ "In no event shall the authors be liable for any claim, damages or other liability "
			+ "arising from the use of this program.</p></html>";

	public License() {
		super("License");
		JEditorPane pane = new JEditorPane("text/html", TEXT);
		pane.setEditable(false);
		// Caret at 0 keeps the view at the top of the text.
		pane.setCaretPosition(0);
		getContentPane().add(new JScrollPane(pane));
		setSize(400, 250);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
}
