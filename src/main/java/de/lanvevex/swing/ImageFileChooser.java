package de.lanvevex.swing;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

/**
 * Chooser for saving an image: besides the file it asks whether to rescale the image and, if so,
 * for its width in millimetres at a resolution in dots per inch.
 */
public class ImageFileChooser extends TypedFileChooser {
	private final JCheckBox rescaleBox = new JCheckBox("rescale image");
	private final JSpinner widthSpinner = new JSpinner(new SpinnerNumberModel(100.0, 1.0, null, 1.0));
	private final JSpinner resolutionSpinner = new JSpinner(new SpinnerNumberModel(300.0, 1.0, null, 10.0));

	public ImageFileChooser() {
		super();
		JPanel panel = new JPanel(new GridLayout(0, 1));
		panel.setBorder(new TitledBorder("image size"));
		panel.add(rescaleBox);
		panel.add(new JLabel("width (mm)"));
		panel.add(widthSpinner);
		panel.add(new JLabel("resolution (dpi)"));
		panel.add(resolutionSpinner);
		widthSpinner.setEnabled(false);
		rescaleBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				widthSpinner.setEnabled(rescaleBox.isSelected());
			}
		});
		super.setAccessory(panel);
	}

	/** @return dots per inch, always above 0 (300 unless the user changed it) */
	public float getResolution() {
		return ((Number) resolutionSpinner.getValue()).floatValue();
	}

	/** @param width in millimetres */
	public void setImageWidth(float width) {
		widthSpinner.setValue(Double.valueOf(width));
	}

	/** @return width in millimetres */
	public float getImageWidth() {
		return ((Number) widthSpinner.getValue()).floatValue();
	}

	public void setRescale(boolean rescale) {
		rescaleBox.setSelected(rescale);
	}

	public boolean getRescale() {
		return rescaleBox.isSelected();
	}
}
