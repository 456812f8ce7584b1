package de.lanvevex.mapman.gui;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Tool bar spinner for the size of one data field in pixels.
 */
public class DataSizeSpinner extends JSpinner {

	public DataSizeSpinner(int size) {
		super(new SpinnerNumberModel(size, 1, 100, 1));
		setToolTipText("size of a data field");
		setMaximumSize(getPreferredSize());
	}

	public int getDataSize() {
		return ((Number) getValue()).intValue();
	}
}
