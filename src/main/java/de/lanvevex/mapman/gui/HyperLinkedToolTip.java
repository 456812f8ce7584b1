/*
 * Renders tool tip text as HTML in a read-only, transparent editor pane, with the identifier in
 * bold above it. setTip escapes the text, turns web addresses into anchors and newlines into
 * breaks. Activating an anchor hands its href to BrowserLauncher, and any failure is shown in an
 * error dialog over this component.
 */
package de.lanvevex.mapman.gui;

import de.lanvevex.swing.InterActiveToolTipComponent;
import de.lanvevex.swing.OptionPane;

import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Tool tip content showing the identifier as a heading above the text; web addresses in the text
 * are links that open in the browser.
 */
public class HyperLinkedToolTip extends InterActiveToolTipComponent<String> {
	private final JEditorPane editorPane = new JEditorPane("text/html", "");

	public HyperLinkedToolTip() {
		super.setLayout(new BorderLayout());
		editorPane.setEditable(false);
		editorPane.setOpaque(false);
		editorPane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only activation opens the browser; the entered and exited events that hovering
				// over a link produces are ignored.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					try {
						BrowserLauncher.openURL(e.getDescription());
					} catch (Exception ex) {
						OptionPane.showMessageDialog(HyperLinkedToolTip.this, ex.getMessage(), "Error opening browser window", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		super.add(editorPane, BorderLayout.CENTER);
	}

	public void setTip(String text, String identifier) {
		// The ampersand is escaped first so the entities made for angle brackets are not escaped
		// again. A web address ends at whitespace or a double quote, and newlines become breaks
		// only after linking, so an address never runs across a line.
		String html = text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replaceAll("(https?://[^\\s\"]+)", "<a href=\"$1\">$1</a>").replace("\n", "<br>");
		editorPane.setText("<html>" + (identifier == null || identifier.length() == 0 ? "" : "<b>" + identifier + "</b><br>") + html + "</html>");
	}
}
