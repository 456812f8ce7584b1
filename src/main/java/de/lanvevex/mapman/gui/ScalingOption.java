package de.lanvevex.mapman.gui;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tool bar control for the scaling of a Scalable: the value at which colours saturate and, when
 * asked for, an auto-scale box.
 */
public class ScalingOption extends JPanel {

	private final JSpinner spinner = new JSpinner(new SpinnerNumberModel(1.0, 0.01, 1000.0, 0.1));
	private final JCheckBox autoBox = new JCheckBox("auto");
	private final Scalable scalable;

	public ScalingOption(final Scalable scalable, boolean showAutoScale) {
		super(new FlowLayout(FlowLayout.LEADING, 2, 0));
		this.scalable = scalable;
		add(new JLabel("scale"));
		spinner.setToolTipText("values of this size get the full colour");
		add(spinner);
		spinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				scalable.setScaling(((Number) spinner.getValue()).floatValue());
			}
		});
		if (showAutoScale) {
			autoBox.setToolTipText("scale each data set by itself");
			add(autoBox);
			autoBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (scalable.allowsAutoSCaling()) scalable.setAutoScales(autoBox.isSelected());
					else autoBox.setSelected(false);
				}
			});
		}
		setMaximumSize(getPreferredSize());
	}

	/** Shows the Scalable's scaling once it is put on a tool bar. */
	public void addNotify() {
		super.addNotify();
		setScaling(scalable.getScaling());
	}

	/** Shows the given scaling; the Scalable is told as well. */
	public void setScaling(float scaling) {
		spinner.setValue(Double.valueOf(scaling));
	}

	/** Shows the auto-scale state without telling the Scalable. */
	public void setAutoScales(boolean autoScales) {
		autoBox.setSelected(autoScales);
	}
}
