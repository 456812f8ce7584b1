/*
 * Builds the panel for the map step. An HTML help text spans the top, a map chooser and a
 * single-select data chooser sit side by side, and a row of Back, Help and Show Map buttons lies
 * below. Listeners on the two choosers keep the mapSelected and dataSelected flags current. ok()
 * either lists the missing choices or starts a thread that shows the chosen map, waits on
 * GuiJob.join and then shows the chosen data. Exceptions from that sequence are reported in an
 * error dialog on the Swing event thread.
 */
package de.lanvevex.mapman.gui.workflow;

import de.lanvevex.mapman.gui.ImageAnnotatorHelp;
import de.lanvevex.mapman.gui.project.GuiJob;
import de.lanvevex.mapman.gui.project.MappedMapNode;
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
 * <p>Title: MapWorkflow</p>
 *
 */

public class MapWorkflow extends JPanel {

  /**
   * Classpath resource path of the HTML text placed in the top message panel during initWorkflow.
   */
  private static final String MESSAGE_DOCUMENT =
      "de/lanvevex/mapman/gui/workflow/MapWorkflowMessage.html";

  private ProjectTree projectTree;
  private WorkflowPanel workflowPanel;

  /**
   * Validity flags set by the chooser listeners. Both start false, so ok() shows the prerequisites
   * dialog until each chooser has reported a valid selection.
   */
  private boolean mapSelected = false;
  private boolean dataSelected = false;

  private MapChoice mapChoice;
  private DataChoice dataChoice;

  public MapWorkflow(ProjectTree projectTree, WorkflowPanel workflowPanel) {
    this.projectTree = projectTree;
    this.workflowPanel = workflowPanel;
    initWorkflow();
  }

  /**
   * Lays out three GridBagLayout rows with one reused constraints object. This works because
   * setConstraints stores a copy per component.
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
    gridBagConstraints.weighty = 0.3;
    gridBagConstraints.insets = new Insets(2, 2, 2, 2);
    JHtmlPanel messagePanel = new JHtmlPanel();
    messagePanel.setSize(400, 120);
    try {
      messagePanel.setPackagedDocument(this.MESSAGE_DOCUMENT);
    } catch (Exception ee) {
      // A failure to load the HTML document is ignored, so the choosers and buttons are still
      // added.
      ;
    }
    super.add(messagePanel);
    gridBagLayout.setConstraints(messagePanel, gridBagConstraints);

    this.mapChoice = new MapChoice(this.projectTree, new ValidSelectionListener() {

      public void selection(boolean valid) {
        // Writes each validity change to standard output before storing it.
        System.out.println("map selected now" + valid);
        mapSelected = valid;
      }
    });
    super.add(this.mapChoice);
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    // Equal weightx of 0.3 on both choosers splits spare width evenly between them. Row weights
    // 0.3, 0.6 and 0.1 give the chooser row six tenths of spare height, e.g. 60 of 100 extra
    // pixels.
    gridBagConstraints.weightx = 0.3;
    gridBagConstraints.weighty = 0.6;
    gridBagLayout.setConstraints(this.mapChoice, gridBagConstraints);

    dataChoice = new DataChoice(this.projectTree, new ValidSelectionListener() {

      public void selection(boolean valid) {
        dataSelected = valid;
      }
    }, DataChoice.SELECTION_MODE.SINGLE_SELECTION);

    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.weightx = 0.3;
    gridBagConstraints.weighty = 0.6;
    gridBagLayout.setConstraints(dataChoice, gridBagConstraints);
    super.add(dataChoice);

    JButton helpButton = new JButton("Help");
    helpButton.setToolTipText("Press to show help!");
    helpButton.setMnemonic(KeyEvent.VK_H);
    helpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        ImageAnnotatorHelp h = new ImageAnnotatorHelp();
        h.showHelp();
      }
    });
    JButton backButton = new JButton("Back");
    backButton.setToolTipText("Back to overview!");
    backButton.setMnemonic(KeyEvent.VK_B);
    backButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        workflowPanel.back();
      }
    });
    JButton okButton = new JButton("Show Map");
    okButton.setToolTipText("Press to show now!");
    okButton.setMnemonic(KeyEvent.VK_S);
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        ok();
      }
    });

    // Glue pushes the buttons to the right, with 10-pixel rigid gaps between them and an empty
    // border of 10 pixels above and below and 20 at the sides.
    JPanel buttonPane = new JPanel();
    buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
    buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
    buttonPane.add(Box.createHorizontalGlue());
    buttonPane.add(backButton);
    buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
    buttonPane.add(helpButton);
    buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
    buttonPane.add(okButton);

    // EAST with fill NONE keeps the button row at its preferred size on the right, spanning both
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
   * When both flags are true, the work is handed to a new thread. Otherwise an information dialog
   * lists the missing choices, map first and then data.
   */
  public void ok() {
    if (this.mapSelected && this.dataSelected) {
      new Thread() {
        public void run() {
          try {
            // map to show
            final MappedMapNode map = mapChoice.getMapNode();
            // Show the map and the data in this order. Because the join call runs on this worker
            // thread, any wait it makes does not hold the event thread.
            projectTree.showMap(map);
            // wait for gui job to finish
            GuiJob.join();
            // now show selected data
            projectTree.showData(dataChoice.getDataNodes());

          }

          catch (Exception ee) {
            ee.printStackTrace();
            final String message = ee.getMessage();

            try {
              SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                  // The error text is the exception's message, shown on the event thread.
                  // invokeAndWait keeps this worker alive until that code has run, and a failed
                  // hand-off is ignored.
                  OptionPane.showMessageDialog(MapWorkflow.this, message,
                      "Error", JOptionPane.ERROR_MESSAGE);
                }
              });

            } catch (Exception eee) {
              ;
            }

          }

        }
      }.start();

    } else {
      StringBuffer message = new StringBuffer(
          "The following prerequisites have to "
              + "be met before showing a map.");
      if (!mapSelected) {
        message.append("\n - Select a Map");
      }
      if (!dataSelected) {
        message.append("\n - Select a Data Set");
      }
      // Shown directly because ok() is called from the Show Map button's listener on the event
      // thread.
      OptionPane.showMessageDialog(this, message.toString(), "Sorry",
          JOptionPane.INFORMATION_MESSAGE);

    }

  }
}
