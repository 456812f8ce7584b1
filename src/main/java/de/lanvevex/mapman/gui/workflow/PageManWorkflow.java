/*
 * Builds the panel that sends data to PageMan. An HTML help text spans the top, a multi-select
 * data chooser and a mapping chooser sit side by side, and a row of Back, Help and Show in PageMan
 * buttons lies below. The choosers' listeners keep the dataSelected and mappingSelected flags
 * current. ok() checks both flags, then on a new thread takes the mapping container of the chosen
 * mapping node and calls projectTree.showPageMan with the data nodes and the mapping provider. Any
 * exception there becomes an error dialog raised on the Swing event thread.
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
 * <p>
 * Title: PageManWorkflow
 * 
 * </p>
 *
 */
public class PageManWorkflow extends JPanel
{

    /**
     * Classpath resource path of the HTML text shown in the top message panel.
     */
    private static final String MESSAGE_DOCUMENT = "de/lanvevex/mapman/gui/workflow/PageManWorkflowMessage.html";

    private ProjectTree projectTree;
    private WorkflowPanel workflowPanel;

    /**
     * Validity flags, each set by one chooser's listener. Both start false, so an untouched
     * chooser always blocks ok().
     */
    private boolean mappingSelected = false;
    private boolean dataSelected = false;

    private MappingChoice mappingChoice;
    private DataChoice dataChoice;

    public PageManWorkflow(ProjectTree projectTree, WorkflowPanel workflowPanel)
    {
        this.projectTree = projectTree;
        this.workflowPanel = workflowPanel;
        initWorkflow();
    }

    /**
     * Places three GridBagLayout rows. A single constraints object is reused for every component,
     * which works because setConstraints stores a copy. Each row's fields are set again before
     * that row's component is placed.
     */
    public void initWorkflow()
    {
        GridBagLayout gridBagLayout = new GridBagLayout();
        super.setLayout(gridBagLayout);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1;
        // Row weights 0.3, 0.5 and 0.1 split spare height 3:5:1. For example, 90 extra pixels
        // become 30 for the message, 50 for the choosers and 10 for the buttons.
        gridBagConstraints.weighty = 0.3;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        JHtmlPanel messagePanel = new JHtmlPanel();
        messagePanel.setSize(400, 260);
        try
        {
            // A missing document is ignored, so the choosers and buttons are still built.
            messagePanel.setPackagedDocument(this.MESSAGE_DOCUMENT);
        }
        catch (Exception ee)
        {
            ;
        }

        // The component is added before its constraints are set. The layout reads constraints per
        // component at layout time, so the order does not matter.
        super.add(messagePanel);
        gridBagLayout.setConstraints(messagePanel, gridBagConstraints);

        dataChoice = new DataChoice(this.projectTree,
                new ValidSelectionListener()
                {
                    public void selection(boolean valid)
                    {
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
                new ValidSelectionListener()
                {
                    public void selection(boolean valid)
                    {
                        mappingSelected = valid;
                    }
                });
        // Fill BOTH, gridwidth 1 and weights of 0.5 are kept from the data chooser, so the mapping
        // chooser takes the second column at equal width.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagLayout.setConstraints(this.mappingChoice, gridBagConstraints);
        super.add(this.mappingChoice);
        JButton helpButton = new JButton("Help");
        helpButton.setToolTipText("Press to show help!");
        helpButton.setMnemonic(KeyEvent.VK_H);
        helpButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                help();
            }
        });
        JButton backButton = new JButton("Back");
        backButton.setToolTipText("Back to overview!");
        backButton.setMnemonic(KeyEvent.VK_B);
        backButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                workflowPanel.back();
            }
        });
        JButton okButton = new JButton("Show in PageMan");
        okButton.setToolTipText("Press to show now!");
        okButton.setMnemonic(KeyEvent.VK_S);
        okButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                ok();
            }
        });

        // The glue pushes the three buttons to the right edge, with 10-pixel rigid gaps between
        // them and an empty border of 10 pixels above and below and 20 at the sides.
        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
        buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
        buttonPane.add(Box.createHorizontalGlue());
        buttonPane.add(backButton);
        buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPane.add(helpButton);
        buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPane.add(okButton);

        // EAST with fill NONE keeps the button row at its preferred size, right-aligned across
        // both columns. The 2-pixel insets set earlier still apply.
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
     * Decides on the calling thread using the two flags. When both are true, the work goes to a
     * new thread. Otherwise a dialog lists each missing prerequisite, data before mapping.
     */
    public void ok()
    {
        if (this.mappingSelected && this.dataSelected)
        {
            // A separate thread keeps the event thread responsive while PageMan is prepared.
            new Thread()
            {
                public void run()
                {
                    try
                    {
                        MappingContainer mapping = mappingChoice
                                .getMappingNode().getMappingContainer();

                        // check size of data nodes
                        if (dataChoice.getDataNodes().size() < 1)
                        {
                            throw new Exception("please select the data sets to show in PageMan,\n"
                                    + "use (ctrl + mouse / shift + mouse) to select multiple data columns");
                        }
                        projectTree.showPageMan(dataChoice.getDataNodes(),
                                mapping.getMappingProvider());
                    }

                    catch (Exception ee)
                    {
                        // The exception's message becomes the dialog text, so the hint thrown
                        // above is what the user reads.
                        ee.printStackTrace();
                        final String message = ee.getMessage();
                        try
                        {
                            // invokeAndWait runs the dialog code on the event thread and holds
                            // this worker until it has run. An exception from the hand-off itself
                            // is ignored.
                            SwingUtilities.invokeAndWait(new Runnable()
                            {
                                public void run()
                                {
                                    OptionPane.showMessageDialog(
                                            PageManWorkflow.this, message,
                                            "Error",
                                            JOptionPane.ERROR_MESSAGE);
                                }
                            });
                        }
                        catch (Exception eee)
                        {
                            ;
                        }
                    }

                }
            }.start();

        }
        else
        {
            // Each unmet condition appends its own line, so with nothing selected the dialog shows
            // both hints, and with only a mapping chosen it shows just the data hint.
            StringBuffer message = new StringBuffer(
                    "The following prerequisites have to be met before showing data in PageMan.");
            if (!dataSelected)
            {
                message
                        .append("\n - Select the data sets to show in PageMan,"
                                + "" + " using (ctrl + mouse / shift + mouse) to select multiple data columns");
            }
            if (!mappingSelected)
            {
                message.append("\n - Select a mapping to map data into bins");
            }
            // Shown directly because ok() is reached from the button's listener on the event
            // thread.
            OptionPane.showMessageDialog(PageManWorkflow.this,
                    message.toString(), "Sorry",
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Called from the Help button. It opens help through ImageAnnotatorHelp.
     */
    public void help()
    {
        ImageAnnotatorHelp h = new ImageAnnotatorHelp();
        h.showHelp();
    }

}
