package de.lanvevex.swing;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * JOptionPane with an option dialog without icon and a dialog choosing several values of a list.
 */
public class OptionPane extends JOptionPane {

	public OptionPane(Object message, int messageType, int optionType, Icon icon,
			Object[] options, Object initialValue) {
		super(message, messageType, optionType, icon, options, initialValue);
	}

	/**
	 * @return the index of the chosen option, CLOSED_OPTION if the dialog was closed
	 */
	public static int showOptionDialog(Component parentComponent, Object message, String title,
			int optionType, int messageType, Object[] options, Object initialValue) {
		return JOptionPane.showOptionDialog(parentComponent, message, title, optionType,
				messageType, null, options, initialValue);
	}

	/**
	 * Shows the values in a list that allows selecting several of them (shift/control click).
	 * @return the selected values, null if cancelled or nothing was selected
	 */
	public static Object[] showMultipleInputDialog(Component parentComponent, Object message,
			String title, int messageType, Icon icon, Object[] selectionValues,
			Object initialSelectionValue) {
		JList<Object> list = new JList<>(selectionValues);
		if (initialSelectionValue != null)
			list.setSelectedValue(initialSelectionValue, true);
		JScrollPane scrollPane = new JScrollPane(list);
		if (JOptionPane.showConfirmDialog(parentComponent, new Object[] {message, scrollPane},
				title, OK_CANCEL_OPTION, messageType, icon) != OK_OPTION
				|| list.isSelectionEmpty())
			return null;
		return list.getSelectedValuesList().toArray();
	}
}
