/*
 * Edits a pathway's display options in a modal dialog built with PathwayPanelDialog.layOut.
 * setConfiguration loads the current values into the controls, keeps a snapshot of them from
 * getValues in shown, and then blocks while the dialog is visible. On OK the listener reads the
 * controls again and passes them to the document's setOptions, with a flag that is true when they
 * differ from the snapshot; Cancel only hides the dialog.
 */
package de.lanvevex.mapman.gui.pathway;

import de.lanvevex.mapman.image.AnnotatedImage;
import de.lanvevex.mapman.image.ColorModel;
import de.lanvevex.mapman.image.FixedColorModel;
import de.lanvevex.mapman.image.VISUALIZER;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Modal dialog for the display options of a pathway. OK hands them to the document, telling it
 * whether any of them changed.
 */
public class PathwayPanelConfDialog extends JDialog {
	/**
	 * The selected index of this box is passed on, not its text, so the order of these names fixes
	 * the numbers 0 to 2.
	 */
	private static final String[] MARKED_MODES = {"3D outline", "inner outline", "grey the others"};

	private final PathwayDocument document;
	private final JSpinner scalingSpinner = new JSpinner(new SpinnerNumberModel(1.0, 0.01, 1000.0, 0.1));
	private final JComboBox<FixedColorModel> modelBox = new JComboBox<FixedColorModel>(FixedColorModel.values());
	private final JSpinner datasizeSpinner = new JSpinner(new SpinnerNumberModel(8, 1, 100, 1));
	private final JComboBox<String> backgroundBox = new JComboBox<String>(AnnotatedImage.BACKGROUND_NAMES);
	private final JComboBox<VISUALIZER> visualizerBox = new JComboBox<VISUALIZER>(VISUALIZER.values());
	private final JComboBox<String> markedBox = new JComboBox<String>(MARKED_MODES);
	/**
	 * Snapshot taken by setConfiguration; on OK it is compared element by element with the current
	 * values.
	 */
	private Object[] shown;

	public PathwayPanelConfDialog(PathwayDocument document) {
		super((Frame) null, "Pathway options", true);
		this.document = document;
		PathwayPanelDialog.layOut(this, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object[] values = getValues();
				PathwayPanelConfDialog.this.document.setOptions(((Number) values[0]).floatValue(), (FixedColorModel) values[1], (Integer) values[2],
						(Integer) values[3], (VISUALIZER) values[4], (Integer) values[5], !Arrays.equals(values, shown));
			}
		}, "scaling", scalingSpinner, "colour model", modelBox, "data size", datasizeSpinner, "background", backgroundBox,
				"visualization", visualizerBox, "marked data", markedBox);
	}

	/**
	 * OK and setConfiguration both build their arrays here, so unchanged controls give arrays that
	 * Arrays.equals accepts. Scaling is stored as a Float, and background and marked mode as
	 * indices.
	 */
	private Object[] getValues() {
		return new Object[] {((Number) scalingSpinner.getValue()).floatValue(), modelBox.getSelectedItem(), datasizeSpinner.getValue(),
				backgroundBox.getSelectedIndex(), visualizerBox.getSelectedItem(), markedBox.getSelectedIndex()};
	}

	/** Shows the given options and waits until the dialog is closed. */
	public void setConfiguration(float scaling, ColorModel model, int datasize, int backgroundColorIndex, VISUALIZER visualizationType, int markedMode) {
		scalingSpinner.setValue(Double.valueOf(scaling));
		modelBox.setSelectedItem(model);
		datasizeSpinner.setValue(datasize);
		backgroundBox.setSelectedIndex(backgroundColorIndex);
		visualizerBox.setSelectedItem(visualizationType);
		markedBox.setSelectedIndex(markedMode);
		// This must come after every control is set, or OK would report a change the user did not
		// make.
		shown = getValues();
		pack();
		setLocationRelativeTo(document);
		// The dialog is modal, so this returns only after OK or Cancel has hidden it.
		setVisible(true);
	}
}
