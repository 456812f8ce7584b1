package de.lanvevex.mapman.gui;

import de.lanvevex.mapman.image.ColorModel;
import de.lanvevex.mapman.image.FixedColorModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Tool bar choice of the fixed colour models; choosing one hands it to the Colourable.
 */
public class ColouringOption extends JComboBox<FixedColorModel> {

	private final Colourable colourable;

	public ColouringOption(Colourable colourable) {
		super(FixedColorModel.values());
		this.colourable = colourable;
		setToolTipText("colour model");
		setMaximumSize(getPreferredSize());
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ColouringOption.this.colourable.setMode((FixedColorModel) getSelectedItem());
			}
		});
	}

	/** Shows the given model without telling the Colourable. */
	public void setMode(ColorModel model) {
		ActionListener[] listeners = getActionListeners();
		for (ActionListener l : listeners) removeActionListener(l);
		setSelectedItem(model);
		for (ActionListener l : listeners) addActionListener(l);
	}
}
