package de.lanvevex.mapman.gui.pathway;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * A tab of plain text messages about the shown data (mapping counts, search results).
 */
public class PathwayLog extends JScrollPane {

	private final JTabbedPane tabbedPane;
	private final JTextArea textArea = new JTextArea();

	public PathwayLog(JTabbedPane tabbedPane) {
		this.tabbedPane = tabbedPane;
		textArea.setEditable(false);
		setViewportView(textArea);
	}

	public String getTitle() {
		return "Log";
	}

	/** Selects this tab. */
	public void toFront() {
		tabbedPane.setSelectedComponent(this);
	}

	/** New data is shown; the old messages go. */
	public void dataChanged() {
		textArea.setText("");
	}

	public void append(String text) {
		textArea.append(text);
	}

	public void setText(String text) {
		textArea.setText(text);
	}
}
