/*
 * Builds the panel where the user picks a pathway, a mapping and one or more data columns, then
 * shows the pathway with that data. Each of the three choice components reports its validity
 * through a listener that sets a boolean flag here. ok() reads the three flags and either starts
 * the display work on a new thread or lists what is still missing. The enclosing WorkflowPanel is
 * called back by the Back button to return to the overview card. The layout is a three-column grid
 * with a message row, a row of choices and a button row.
 */
package de.lanvevex.mapman.gui.workflow;

import de.lanvevex.mapman.gui.ImageAnnotatorHelp;
import de.lanvevex.mapman.gui.project.GuiJob;
import de.lanvevex.mapman.gui.project.MappingContainer;
import de.lanvevex.mapman.gui.project.PathwayNode;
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

public class PathwayWorkflow extends
		JPanel {

	/**
	 * Classpath resource path of the HTML text shown above the choices, loaded through the panel's
	 * packaged-document method.
	 */
	private static final String MESSAGE_DOCUMENT = "de/lanvevex/mapman/gui/workflow/PathwayWorkflowMessage.html";
	private ProjectTree projectTree;
	private WorkflowPanel workflowPanel;
	/**
	 * Set by the listeners of the three choice components and all false at first, so an untouched
	 * choice counts as missing; ok() needs all three true.
	 */
	private boolean pathwaySelected = false;
	private boolean mappingSelected = false;
	private boolean dataSelected = false;
	private PathwayChoice pathwayChoice;
	private MappingChoice mappingChoice;
	private DataChoice dataChoice;

	public PathwayWorkflow (ProjectTree projectTree, WorkflowPanel workflowPanel) {
		this.projectTree = projectTree;
		this.workflowPanel = workflowPanel;

		initWorkflow ();
	}

	/**
	 * Called once from the constructor. One GridBagConstraints object is changed between
	 * components; GridBagLayout stores a copy on each setConstraints call, so every call must come
	 * after that component's field changes.
	 */
	public void initWorkflow () {
		GridBagLayout gridBagLayout = new GridBagLayout ();
		super.setLayout (gridBagLayout);

		GridBagConstraints gridBagConstraints = new GridBagConstraints ();
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1;
		// The message row spans all three columns and takes 0.4 of the extra height; the choice
		// row takes 0.6 and the button row none.
		gridBagConstraints.weighty = 0.4;
		gridBagConstraints.insets = new Insets (2,2,2,2);

		JHtmlPanel messagePanel = new JHtmlPanel ();
		messagePanel.setSize (400,120);
		// Any exception while loading is dropped, leaving the message area without the document
		// while the rest of the panel still works.
		try {
			messagePanel.setPackagedDocument (MESSAGE_DOCUMENT);
		} catch (Exception e) {
		}

		super.add(messagePanel);

		gridBagLayout.setConstraints(messagePanel, gridBagConstraints);

		// The listener keeps pathwaySelected in step with the choice component's own validity
		// report; the other two choices are wired the same way.
		this.pathwayChoice = new PathwayChoice (this.projectTree, new ValidSelectionListener () {
			public void selection (boolean valid) {
				pathwaySelected = valid;
			}
		});
		super.add(this.pathwayChoice);

		// Middle row: three cells at columns 0 to 2, each with weight 0.3, so they share the width
		// evenly.
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 0.3;
		gridBagConstraints.weighty = 0.6;
		gridBagLayout.setConstraints(this.pathwayChoice, gridBagConstraints);

		this.mappingChoice = new MappingChoice(this.projectTree, new ValidSelectionListener () {
			public void selection (boolean valid) {
				mappingSelected = valid;
			}
		});
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 0.3;
		gridBagConstraints.weighty = 0.6;
		gridBagLayout.setConstraints(this.mappingChoice, gridBagConstraints);
		super.add(this.mappingChoice);

		// Only the data choice allows multiple selection, so several data columns can be shown on
		// one pathway.
		this.dataChoice = new DataChoice(this.projectTree, new ValidSelectionListener () {
			public void selection (boolean valid) {
				dataSelected = valid;
			}
		}, DataChoice.SELECTION_MODE.MULTIPLE_SELECTION);
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 0.3;
		gridBagConstraints.weighty = 0.6;
		gridBagLayout.setConstraints(this.dataChoice, gridBagConstraints);
		super.add(this.dataChoice);

		JButton backButton = new JButton ("Back");
		backButton.setToolTipText("Back to overview!");
		backButton.setMnemonic (KeyEvent.VK_B);
		backButton.addActionListener(new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				// Switches the parent's card layout back to the welcome overview.
				workflowPanel.back();
			}
		});

		JButton helpButton = new JButton ("Help");
		helpButton.setToolTipText("Press to show help!");
		helpButton.setMnemonic (KeyEvent.VK_H);
		helpButton.addActionListener(new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				new ImageAnnotatorHelp ().showHelp();
			}
		});

		JButton okButton = new JButton ("Show Pathway");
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
		// Horizontal glue before the buttons pushes them to the right edge of the button row.
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(backButton);
		buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPane.add(helpButton);
		buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPane.add(okButton);
		// The button row is anchored right, not stretched, and takes no extra height.
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagLayout.setConstraints (buttonPane, gridBagConstraints);
		super.add (buttonPane);
	}

	/**
	 * Called on the Swing event thread from the Show Pathway button. With all three flags set it
	 * runs the display steps on a new thread so the UI does not block; otherwise it shows one
	 * dialog listing each missing selection.
	 */
	public void ok() {
		if (this.pathwaySelected && this.mappingSelected && this.dataSelected) {
			new Thread () {
				public void run () {
					try {

						// Order matters here: the mapping name is set on the pathway node before
						// showPathway, and showData receives the selected data nodes only after
						// GuiJob.join returns.
						PathwayNode pathwayNode = PathwayWorkflow.this.pathwayChoice.getPathwayNode();
						MappingContainer mappingContainer = PathwayWorkflow.this.mappingChoice.getMappingNode().getMappingContainer();
						// The mapping is attached to the node by its string form.
						pathwayNode.setMapping (mappingContainer.toString());
						PathwayWorkflow.this.projectTree.showPathway (pathwayNode, false);
						GuiJob.join();
						PathwayWorkflow.this.projectTree.showData (PathwayWorkflow.this.dataChoice.getDataNodes());
					} catch (Exception ex) {
						// A failure in any step skips the remaining steps, and its message is
						// shown in an error dialog.
						ex.printStackTrace ();
						final String message = ex.getMessage();
						try {
							// This runs on the worker thread, so the dialog is opened on the event
							// thread through invokeAndWait; the message was copied to a final
							// local so the Runnable can read it.
							SwingUtilities.invokeAndWait(new Runnable () {
								public void run () {
									OptionPane.showMessageDialog(PathwayWorkflow.this, message, "Error", JOptionPane.ERROR_MESSAGE);
								}
							});
						} catch (Exception ex1) {
						}
					}
				}
			}.start();
		} else {
			// Example: with only a pathway chosen, the message gets two bullet lines, one for the
			// mapping and one for the data.
			StringBuffer message = new StringBuffer ("The following prerequisites have to be met before showing a pathway.");
			if (!this.pathwaySelected) {
				message.append("\n - Select a pathway");
			}
			if (!this.mappingSelected) {
				message.append("\n - Select a mapping");
			}
			if (!this.dataSelected) {
				message.append("\n - Select a data set, using (ctrl + mouse / shift + mouse) to select multiple data columns");
			}
			OptionPane.showMessageDialog(this, message.toString(), "Sorry", JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
