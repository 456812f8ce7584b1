package de.lanvevex.swing;

/**
 * A component in a tabbed info pane that is told when its tab is selected.
 */
public interface InfoPaneListener {
	public void gotVisible();
}
