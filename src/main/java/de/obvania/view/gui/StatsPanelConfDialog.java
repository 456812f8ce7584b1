/*
 * Modal dialog that edits a StatsConf in place. Each control starts from the current value, and
 * only the OK button copies the controls back. Closing the window any other way therefore leaves
 * the StatsConf unchanged. Because the dialog is modal, setVisible(true) blocks until it closes,
 * so the caller can read the StatsConf straight after that call.
 */
package de.obvania.view.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Modal dialog to choose the statistics of an analysis; OK writes the choice into the given
 * StatsConf.
 */
public class StatsPanelConfDialog extends JDialog {

	public StatsPanelConfDialog(final StatsConf statsConf) {
		// The dialog has no owner frame. The modal flag makes showing it block the calling code
		// until dispose runs.
		super((java.awt.Frame) null, "Statistics", true);
		final JComboBox<StatsConf.SUMMARY_METHOD> methodBox = new JComboBox<StatsConf.SUMMARY_METHOD>(StatsConf.SUMMARY_METHOD.values());
		methodBox.setSelectedItem(statsConf.getSummaryMethod());
		// The cut-off is a distance from 0, so only values from 0.01 to 1000 in steps of 0.1 are
		// offered. SpinnerNumberModel throws IllegalArgumentException if the stored cut-off lies
		// outside these bounds.
		final JSpinner cutOffSpinner = new JSpinner(new SpinnerNumberModel(statsConf.getOraCutOff(), 0.01, 1000.0, 0.1));
		final JComboBox<StatsConf.MULTIPLE_TESTING_CORRECTION> correctionBox = new JComboBox<StatsConf.MULTIPLE_TESTING_CORRECTION>(StatsConf.MULTIPLE_TESTING_CORRECTION.values());
		correctionBox.setSelectedItem(statsConf.getMultiTestingCorrection());
		final JCheckBox ignoreBox = new JCheckBox("show all values, ignore p-values", statsConf.isIgnorePValues());

		// Zero rows and two columns puts each label on the left and its control on the right,
		// adding rows as needed. The empty label keeps the checkbox in the right column.
		JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
		form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		form.add(new JLabel("Summary method"));
		form.add(methodBox);
		form.add(new JLabel("Over-representation cut-off (+ up, - down)"));
		form.add(cutOffSpinner);
		form.add(new JLabel("Multiple testing correction"));
		form.add(correctionBox);
		form.add(new JLabel(""));
		form.add(ignoreBox);

		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				statsConf.setSummaryMethod((StatsConf.SUMMARY_METHOD) methodBox.getSelectedItem());
				// The spinner value comes back as an Object, so it is read through Number.
				statsConf.setOraCutOff(((Number) cutOffSpinner.getValue()).doubleValue());
				statsConf.setMultiTestingCorrection((StatsConf.MULTIPLE_TESTING_CORRECTION) correctionBox.getSelectedItem());
				statsConf.setIgnorePValues(ignoreBox.isSelected());
				dispose();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(okButton);

		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Pressing Enter anywhere in the dialog presses OK.
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(null);
	}
}
