package de.lanvevex.swing;

import javax.swing.JPanel;

/**
 * Content of an InteractiveToolTip: a panel showing a tip of type T, which the user may reach
 * with the mouse (e.g. to follow links).
 */
public abstract class InterActiveToolTipComponent<T> extends JPanel {

	/**
	 * Shows the given tip.
	 * @param identifier what the tip is about, e.g. a bin code or item id
	 */
	public abstract void setTip(T tip, String identifier);
}
