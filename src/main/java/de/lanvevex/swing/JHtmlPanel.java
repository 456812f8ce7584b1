package de.lanvevex.swing;

import java.io.FileNotFoundException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * Scrollable read-only view of an HTML page.
 */
public class JHtmlPanel extends JScrollPane {
	private final JEditorPane editorPane = new JEditorPane();

	public JHtmlPanel() {
		super();
		editorPane.setEditable(false);
		editorPane.setContentType("text/html");
		super.setViewportView(editorPane);
	}

	/**
	 * Shows the page found on the class path under the given path (e.g.
	 * "de/lanvevex/mapman/gui/workflow/MapWorkflowMessage.html").
	 * @throws Exception if the page cannot be found or read
	 */
	public void setPackagedDocument(String path) throws Exception {
		URL url = JHtmlPanel.class.getClassLoader().getResource(path);
		if (url == null)
			throw new FileNotFoundException("Document not found: " + path);
		editorPane.setPage(url);
	}
}
