package de.lanvevex.swing;

import javax.swing.JTextField;

/**
 * Text field for a search string; action listeners are told when Enter is pressed.
 */
public class SearchField extends JTextField {

	public SearchField() {
		super(15);
		// keeps its width in a tool bar
		super.setMaximumSize(super.getPreferredSize());
	}

	/** @return the search string */
	public String getValue() {
		return super.getText();
	}
}
