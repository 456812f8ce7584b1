/*
 * Builds a Swing page where the user picks several data sets and one mapping, then opens a Venn
 * view of them. The two choosers report validity through listener callbacks that set two boolean
 * flags, and the "Show in Venn diagram" button reads those flags in ok(). When both flags are set,
 * a new thread fetches the mapping container, checks the number of data sets and asks the project
 * tree to show the Venn panel; any exception on that path ends in an error dialog. Otherwise an
 * information dialog lists what is still missing, while Back returns control to the workflow panel
 * and Help opens a help window.
 */
package de.lanvevex.mapman.gui.workflow;

import de.lanvevex.mapman.gui.ImageAnnotatorHelp;
import de.lanvevex.mapman.gui.project.MappingContainer;
import de.lanvevex.mapman.gui.project.ProjectTree;
import de.lanvevex.swing.JHtmlPanel;
import de.lanvevex.swing.OptionPane;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Start page for the Venn view: a data chooser and a mapping chooser side by side. The number of
 * data sets is checked only when the action runs.
 */
public class VennWorkflow extends
		JPanel {

	/**
	 * Classpath resource loaded into the message panel; if loading throws, the exception is caught
	 * and the page is still built.
	 */
	private static final String MESSAGE_DOCUMENT = "de/lanvevex/mapman/gui/workflow/VennWorkflowMessage.html";
	private ProjectTree projectTree;
	private WorkflowPanel workflowPanel;
	/**
	 * Both flags start false and change only through the chooser listeners, so ok() shows the
	 * prerequisites dialog until each chooser has reported a valid selection.
	 */
	private boolean mappingSelected = false;
	private boolean dataSelected = false;
	private MappingChoice mappingChoice;
	private DataChoice dataChoice;

	public VennWorkflow (ProjectTree projectTree, WorkflowPanel workflowPanel) {
		this.projectTree = projectTree;
		this.workflowPanel = workflowPanel;

		initWorkflow ();
	}

	/**
	 * Called from the constructor. One GridBagConstraints object is reused for all three rows;
	 * this works because GridBagLayout.setConstraints stores a copy, so later changes to the
	 * object do not affect components already registered.
	 */
	public void initWorkflow () {
		GridBagLayout gridBagLayout = new GridBagLayout ();
		super.setLayout(gridBagLayout);

		GridBagConstraints gridBagConstraints = new GridBagConstraints ();
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1;
		// The row weights are 0.3 for the message, 0.5 for the choosers and 0.1 for the buttons,
		// so the button row also grows a little.
		gridBagConstraints.weighty = 0.3;
		gridBagConstraints.insets = new Insets (2,2,2,2);

		JHtmlPanel messagePanel = new JHtmlPanel ();
		messagePanel.setSize (400,260);
		try {
			messagePanel.setPackagedDocument(MESSAGE_DOCUMENT);
		} catch (Exception e) {
		}

		super.add(messagePanel);
		gridBagLayout.setConstraints(messagePanel, gridBagConstraints);

		// Multiple selection is needed because ok() rejects fewer than two data sets.
		this.dataChoice = new DataChoice(this.projectTree, new ValidSelectionListener () {
			public void selection (boolean valid) {
				dataSelected = valid;
			}
		}, DataChoice.SELECTION_MODE.MULTIPLE_SELECTION);
		// Data goes in column 0 and mapping in column 1, the reverse of the pathway page.
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// A gridwidth of 1 lets both choosers share row 1, and their equal weightx of 0.5 splits
		// any extra width evenly between them.
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.5;
		gridBagLayout.setConstraints(this.dataChoice, gridBagConstraints);
		super.add(this.dataChoice);

		this.mappingChoice = new MappingChoice(this.projectTree, new ValidSelectionListener () {
			public void selection (boolean valid) {
				mappingSelected = valid;
			}
		});
		// weightx and weighty stay at 0.5 from the data chooser.
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagLayout.setConstraints(this.mappingChoice, gridBagConstraints);
		super.add(this.mappingChoice);

		JButton helpButton = new JButton ("Help");
		helpButton.setToolTipText("Press to show help!");
		helpButton.setMnemonic (KeyEvent.VK_H);
		helpButton.addActionListener(new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				help();
			}
		});

		JButton backButton = new JButton ("Back");
		backButton.setToolTipText("Back to overview!");
		backButton.setMnemonic (KeyEvent.VK_B);
		backButton.addActionListener(new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				workflowPanel.back();
			}
		});

		JButton okButton = new JButton ("Show in Venn diagram");
		okButton.setToolTipText("Press to show now!");
		okButton.setMnemonic (KeyEvent.VK_S);
		okButton.addActionListener(new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				ok ();
			}
		});

		JPanel buttonPane = new JPanel ();
		buttonPane.setLayout (new BoxLayout (buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(backButton);
		buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPane.add(helpButton);
		buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPane.add(okButton);
		// With fill NONE and anchor EAST, the button row keeps its natural size and sits at the
		// right edge, while the leading glue packs the buttons to the right inside the box.
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.1;
		gridBagLayout.setConstraints (buttonPane, gridBagConstraints);
		super.add (buttonPane);
	}

	/**
	 * The flags are checked on the calling thread, and the actual work runs on a new thread. For
	 * example, with both flags true and three data sets chosen, the worker passes the count check
	 * and calls showVennPanel; with only one data set, the worker throws and the error dialog
	 * appears.
	 */
	public void ok() {
		if (this.mappingSelected && this.dataSelected) {
			new Thread () {
				public void run () {
					try {

						// The mapping container is fetched before the count check, so any
						// exception from this call is the one reported, even when the count is
						// also out of range.
						MappingContainer mappingContainer = VennWorkflow.this.mappingChoice.getMappingNode().getMappingContainer();
						// Between 2 and 4 data sets are accepted, inclusive: 1 or 5 raises this
						// exception and its text is shown in the error dialog.
						if (VennWorkflow.this.dataChoice.getDataNodes().size () < 2 || VennWorkflow.this.dataChoice.getDataNodes().size () > 4) {
							throw new Exception ("please select 2 up to 4 data sets to show in Venn diagram,\nuse (ctrl + mouse / shift + mouse) to select multiple data columns");
						}
						// The Venn panel is requested from the worker thread, not from the event
						// thread.
						VennWorkflow.this.projectTree.showVennPanel (VennWorkflow.this.dataChoice.getDataNodes(), mappingContainer.getMappingProvider());
					} catch (Exception ex) {
						ex.printStackTrace ();
						// The message is copied into a final local so the Runnable can read it; it
						// is null if the exception carries no message.
						final String message = ex.getMessage();
						try {
							// The dialog is shown on the event thread while the worker waits; a
							// failure to show it is ignored.
							SwingUtilities.invokeAndWait(new Runnable () {
								public void run () {
									OptionPane.showMessageDialog(VennWorkflow.this, message, "Error", JOptionPane.ERROR_MESSAGE);
								}
							});
						} catch (Exception ex1) {
						}
					}
				}
			}.start();
		} else {
			// Missing data is listed before a missing mapping, matching the column order.
			StringBuffer message = new StringBuffer ("The following prerequisites have to be met before showing data in Venn diagram.");
			if (!this.dataSelected) {
				message.append("\n - Select the data sets to show in the Venn diagram, using (ctrl + mouse / shift + mouse) to select multiple data columns");
			}
			if (!this.mappingSelected) {
				message.append("\n - Select a mapping to map data into bins");
			}
			// With neither selection made, the dialog shows the heading followed by two bullet
			// lines.
			OptionPane.showMessageDialog(this, message.toString(), "Sorry", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	public void help () {
		// Each press creates a new help object.
		new ImageAnnotatorHelp ().showHelp();
	}
}
