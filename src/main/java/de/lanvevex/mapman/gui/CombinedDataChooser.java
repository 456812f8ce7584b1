package de.lanvevex.mapman.gui;

import de.lanvevex.data.DecimalFormat;
import de.lanvevex.mapman.data.CombinedDataProvider;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Asks how an experiment file is to be read: the decimal separator and, per column, whether it is
 * a data set, derived from the data set left of it (e.g. its p-values) or ignored.
 */
public class CombinedDataChooser {

	private static final String[] ROLES = { "data set", "derived from the data set before", "ignored" };

	/**
	 * Shows the modal dialog and applies the choice to the provider; false if cancelled.
	 */
	public static boolean showConfigurationDialog(CombinedDataProvider cdp) {
		JComboBox<String> format = new JComboBox<String>(new String[] { "decimal point (1.5)", "decimal comma (1,5)" });
		format.setSelectedIndex(cdp.getFormat() == DecimalFormat.FORMAT.DECIMAL_KOMMA ? 1 : 0);
		String[] names = cdp.getColumnNames();
		JPanel columns = new JPanel(new GridLayout(0, 2, 4, 2));
		JComboBox<?>[] roles = new JComboBox<?>[names.length];
		for (int i = 1; i < names.length; i++) {
			roles[i] = new JComboBox<String>(ROLES);
			roles[i].setSelectedIndex(cdp.getColumnRole(i));
			columns.add(new JLabel("col " + i + ": " + names[i]));
			columns.add(roles[i]);
		}
		JScrollPane scrollPane = new JScrollPane(columns);
		scrollPane.setPreferredSize(new Dimension(450, Math.min(300, columns.getPreferredSize().height + 8)));
		JPanel panel = new JPanel(new BorderLayout(4, 4));
		panel.add(format, BorderLayout.NORTH);
		panel.add(scrollPane, BorderLayout.CENTER);
		if (JOptionPane.showConfirmDialog(null, panel, "Reading " + cdp, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return false;
		cdp.setFormat(format.getSelectedIndex() == 1 ? DecimalFormat.FORMAT.DECIMAL_KOMMA : DecimalFormat.FORMAT.DECIMAL_POINT);
		for (int i = 1; i < names.length; i++)
			cdp.setColumnRole(i, roles[i].getSelectedIndex());
		return true;
	}
}
