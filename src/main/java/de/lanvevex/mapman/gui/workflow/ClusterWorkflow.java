/*
 * Builds the panel for the cluster step. An HTML help text spans the top, a multi-select data
 * chooser and a mapping chooser sit side by side, and a row of Back, Help and Show Cluster buttons
 * lies below. The two choosers report validity through listeners that set the mappingSelected and
 * dataSelected flags. ok() reads those flags to decide between starting clustering and listing
 * what is still missing. Clustering runs on a new thread that fetches the chosen mapping, requires
 * at least two data nodes and passes both to the project tree, and any exception is reported in an
 * error dialog on the Swing event thread.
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
 * 
 * <p>Title: ClusterWorkflow</p>
 *
 */


public class ClusterWorkflow extends JPanel {

  /**
   * Classpath resource path of the HTML text shown in the top message panel. It is loaded through
   * JHtmlPanel.setPackagedDocument during initWorkflow.
   */
  private static final String MESSAGE_DOCUMENT =
      "de/lanvevex/mapman/gui/workflow/ClusterWorkflowMessage.html";

  private ProjectTree projectTree;
  private WorkflowPanel workflowPanel;

  /**
   * Validity flags, written by the chooser listeners created in initWorkflow. Both start false, so
   * ok() refuses to run until each chooser has reported a valid selection.
   */
  private boolean mappingSelected = false;
  private boolean dataSelected = false;

  private MappingChoice mappingChoice;
  private DataChoice dataChoice;

  public ClusterWorkflow(ProjectTree projectTree, WorkflowPanel workflowPanel) {
    this.projectTree = projectTree;
    this.workflowPanel = workflowPanel;
    initWorkflow();
  }

  /**
   * Builds a three-row grid: message, choosers, buttons. A single GridBagConstraints object is
   * reused for every component, which works because GridBagLayout.setConstraints keeps its own
   * copy, so later field changes do not move components already placed.
   */
  public void initWorkflow() {
    GridBagLayout gridBagLayout = new GridBagLayout();
    super.setLayout(gridBagLayout);
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 1;
    // Row weights 0.3, 0.5 and 0.1 share spare height 3:5:1. For example, 90 extra pixels give 30
    // to the message, 50 to the choosers and 10 to the buttons.
    gridBagConstraints.weighty = 0.3;
    gridBagConstraints.insets = new Insets(2, 2, 2, 2);
    JHtmlPanel messagePanel = new JHtmlPanel();
    messagePanel.setSize(400, 260);
    try {
      // A missing or unreadable document is ignored, so the rest of the panel is still built.
      messagePanel.setPackagedDocument(this.MESSAGE_DOCUMENT);
    } catch (Exception ee) {
      ;
    }

    // Adding the component before setting its constraints works because the layout looks up
    // constraints per component when it lays out the container.
    super.add(messagePanel);
    gridBagLayout.setConstraints(messagePanel, gridBagConstraints);

    dataChoice = new DataChoice(this.projectTree,
                                new ValidSelectionListener() {
      public void selection(boolean valid) {
        dataSelected = valid;
      }
    }, DataChoice.SELECTION_MODE.MULTIPLE_SELECTION);

    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.weighty = 0.5;
    gridBagLayout.setConstraints(dataChoice, gridBagConstraints);
    super.add(dataChoice);

    this.mappingChoice = new MappingChoice(this.projectTree,
                                           new ValidSelectionListener() {
      public void selection(boolean valid) {
        mappingSelected = valid;
      }
    });
    // Only the column changes. Fill BOTH, gridwidth 1 and both weights of 0.5 carry over from the
    // data chooser, so the two choosers share spare width equally.
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagLayout.setConstraints(this.mappingChoice, gridBagConstraints);
    super.add(this.mappingChoice);

    JButton helpButton = new JButton("Help");
    helpButton.setToolTipText("Press to show help!");
    helpButton.setMnemonic(KeyEvent.VK_H);
    helpButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent ae) {
        help();
      }
    });
    JButton backButton = new JButton("Back");
    backButton.setToolTipText("Back to overview!");
    backButton.setMnemonic(KeyEvent.VK_B);
    backButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent ae) {
        workflowPanel.back();
      }
    });
    JButton okButton = new JButton("Show Cluster");
    okButton.setToolTipText("Press to show now!");
    okButton.setMnemonic(KeyEvent.VK_S);
    okButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent ae) {
        ok();
      }
    });

    // Horizontal glue ahead of the buttons pushes them to the right end. The rigid areas leave
    // 10-pixel gaps, and the empty border adds 10 pixels above and below and 20 at the sides.
    JPanel buttonPane = new JPanel();
    buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
    buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
    buttonPane.add(Box.createHorizontalGlue());
    buttonPane.add(backButton);
    buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
    buttonPane.add(helpButton);
    buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
    buttonPane.add(okButton);

    // EAST with fill NONE keeps the button row at its preferred size, right-aligned across both
    // columns.
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.weighty = 0.1;
    gridBagLayout.setConstraints(buttonPane, gridBagConstraints);
    super.add(buttonPane);

  }

  /**
   * If either flag is false, no thread starts. Instead an information dialog lists each missing
   * prerequisite, the data hint before the mapping hint.
   */
  public void ok() {
    if (this.mappingSelected && this.dataSelected) {
      // Runs the work on its own thread so the event thread that called ok() is not held while the
      // cluster panel is prepared.
      new Thread() {
        public void run() {
          try {
            MappingContainer mapping = mappingChoice.
                getMappingNode().getMappingContainer();

            // check size of data nodes
            if (dataChoice.getDataNodes().size() < 2) {
              // If fewer than two data nodes are selected, this exception's text becomes the error
              // dialog message. For example, a single selected column ends here and
              // showClusterPanel is never reached.
              throw new Exception(
                  "select more than one data set to cluster,\n" +
                  "use (ctrl + mouse / shift + mouse) to select multiple data columns");
            }
            projectTree.showClusterPanel(dataChoice.getDataNodes(),
                                         mapping.getMappingProvider());
          }

          catch (Exception ee) {
            ee.printStackTrace();
            final String message = ee.getMessage();

            try {
              // Shows the dialog on the event thread. invokeAndWait holds this worker until that
              // code has run, and a failure of the hand-off itself is ignored.
              SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                  OptionPane.showMessageDialog(ClusterWorkflow.this,
                                               message, "Error",
                                               JOptionPane.ERROR_MESSAGE);
                }
              });
            }
            catch (Exception eee) {;
            }
          }

        }
      }.start();

    }
    else {
      StringBuffer message = new StringBuffer(
          "The following prerequisites have to be met before clustering a data set.");
      if (!dataSelected) {
        message.append("\n - Select the data sets to  cluster," +
                       "" +
                       " using (ctrl + mouse / shift + mouse) to select multiple data columns");
      }
      if (!mappingSelected) {
        message.append("\n - Select a mapping to map data into bins");
      }

      OptionPane.showMessageDialog(ClusterWorkflow.this, message.toString(),
                                   "Sorry",
                                   JOptionPane.INFORMATION_MESSAGE);
    }
  }

  /**
   * Reached from the Help button. It opens help through ImageAnnotatorHelp.
   */
  public void help() {
    ImageAnnotatorHelp h = new ImageAnnotatorHelp();
    h.showHelp();
  }

}
