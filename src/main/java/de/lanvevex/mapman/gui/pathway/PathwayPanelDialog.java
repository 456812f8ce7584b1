/*
 * Edits the parameters of one annotation area in a reusable modal form, and supplies the form
 * builder that the options dialog also uses. Adding and editing both go through ask, which copies
 * an area's values into the controls, clears the ok flag and blocks while the dialog is visible.
 * Only the OK listener sets the flag, so Cancel or closing the window makes ask return false.
 * After OK, the add method builds a new area from the controls and the edit method writes them
 * into the given area; both then mark the document's data changed.
 */
package de.lanvevex.mapman.gui.pathway;

import de.lanvevex.mapman.data.model.DataType;
import de.lanvevex.mapman.image.AnnotatedImageArea;
import de.lanvevex.mapman.image.AnnotatedImageVector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Modal form for the parameters of an annotation area. OK adds or changes the area and marks the
 * annotation changed.
 */
public class PathwayPanelDialog extends JDialog {
	private final PathwayPanel pathwayPanel;
	private final JTextField binField = new JTextField(16);
	private final JComboBox<String> typeBox = new JComboBox<String>();
	private final JSpinner groupingSpinner = new JSpinner(new SpinnerNumberModel(4, 1, 1000, 1));
	private final JCheckBox horizontalBox = new JCheckBox("horizontal");
	private final JSpinner xSpinner = new JSpinner(new SpinnerNumberModel(0, -100000, 100000, 1));
	private final JSpinner ySpinner = new JSpinner(new SpinnerNumberModel(0, -100000, 100000, 1));
	private final JTextField linkOutField = new JTextField(16);
	/**
	 * Set by the OK listener and read by ask once the modal dialog has returned.
	 */
	private boolean ok;

	public PathwayPanelDialog(PathwayPanel pathwayPanel) {
		super((Frame) null, true);
		this.pathwayPanel = pathwayPanel;
		// Five entries with indices 0 to 4, so an area's dataType is used as the selected index
		// directly. An area whose dataType lies outside that range makes setSelectedIndex in ask
		// throw IllegalArgumentException.
		for (int type = 0; type <= 4; type++)
			typeBox.addItem(type == 0 ? "all" : DataType.nameForType(type).trim());
		layOut(this, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok = true;
			}
		}, "bin code", binField, "data type", typeBox, "grouping", groupingSpinner, "", horizontalBox, "x", xSpinner, "y", ySpinner,
				"link out URL", linkOutField);
	}

	/**
	 * Lays out the labels and fields of a form above OK and Cancel; both close the dialog, OK
	 * telling the listener first.
	 */
	static void layOut(final JDialog dialog, final ActionListener okListener, Object... labelsAndFields) {
		// Zero rows and two columns: rows are added as needed, so the arguments must alternate
		// label and field. An empty string gives a blank label cell, as before the horizontal
		// checkbox, and an argument that is neither a String nor a Component throws
		// ClassCastException.
		JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
		for (Object item : labelsAndFields)
			form.add(item instanceof String ? new JLabel((String) item) : (Component) item);
		final JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");
		ActionListener close = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The OK listener runs before the dialog is hidden, so a caller that reads its
				// result after the modal setVisible returns sees it.
				if (e.getSource() == okButton) okListener.actionPerformed(e);
				dialog.setVisible(false);
			}
		};
		okButton.addActionListener(close);
		cancelButton.addActionListener(close);
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);
		dialog.getContentPane().add(form, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		// Pressing Enter in the form acts as OK.
		dialog.getRootPane().setDefaultButton(okButton);
	}

	public void showAddAnnotatedImageArea(AnnotatedImageVector annotatedImageVector, int x, int y, String binCode) {
		// Starting values for a new area: the given bin code and position, type "all", grouping 4,
		// horizontal, and no link.
		if (ask("Add annotation area", new AnnotatedImageArea(binCode, 0, 4, true, x, y, ""))) {
			annotatedImageVector.addAnnotatedImageArea(new AnnotatedImageArea(binField.getText().trim(), typeBox.getSelectedIndex(),
					(Integer) groupingSpinner.getValue(), horizontalBox.isSelected(), (Integer) xSpinner.getValue(), (Integer) ySpinner.getValue(), linkOutField.getText().trim()));
			pathwayPanel.document.setDataChanged(true);
		}
	}

	public void showEditAnnotatedImageArea(AnnotatedImageVector annotatedImageVector, AnnotatedImageArea area) {
		if (ask("Edit annotation area", area)) {
			// The fields are written only after OK, so Cancel leaves the area unchanged.
			area.identifier = binField.getText().trim();
			area.dataType = typeBox.getSelectedIndex();
			area.grouping = (Integer) groupingSpinner.getValue();
			area.horizontal = horizontalBox.isSelected();
			area.x = (Integer) xSpinner.getValue();
			area.y = (Integer) ySpinner.getValue();
			area.linkOut = linkOutField.getText().trim();
			pathwayPanel.document.setDataChanged(true);
		}
	}

	/** Shows the area's values and waits for OK (true) or Cancel. */
	private boolean ask(String title, AnnotatedImageArea area) {
		setTitle(title);
		binField.setText(area.identifier);
		typeBox.setSelectedIndex(area.dataType);
		groupingSpinner.setValue(area.grouping);
		horizontalBox.setSelected(area.horizontal);
		xSpinner.setValue(area.x);
		ySpinner.setValue(area.y);
		linkOutField.setText(area.linkOut);
		ok = false;
		pack();
		setLocationRelativeTo(pathwayPanel);
		setVisible(true);
		return ok;
	}
}
