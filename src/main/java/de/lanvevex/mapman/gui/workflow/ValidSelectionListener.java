package de.lanvevex.mapman.gui.workflow;

/**
 * Told by a choice, on every change of its selection, whether it now holds a valid selection.
 */
public interface ValidSelectionListener {

	public void selection(boolean valid);
}
