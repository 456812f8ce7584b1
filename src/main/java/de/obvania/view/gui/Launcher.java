/*
 * Main window of the PageMan tool: a frame that hosts analysis documents in an MDI area and offers
 * fixed File, Help and tool bar actions. Menu and tool bar actions either open a document (load a
 * saved analysis), run an analysis on a background thread, or convert a clustering file. Whenever
 * the MDI frame reports that a document was activated or deactivated, layoutMenus rebuilds the
 * menu bar and tool bar from the fixed items plus those the active document supplies. Closing the
 * window and the Exit item both go through exitFormActionPerformed, which lets the MDI frame veto
 * shutdown.
 */
package de.obvania.view.gui;

import de.obvania.view.data.PreProcessCluster;
import de.lanvevex.mapman.data.CombinedDataProvider;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.model.CombinedDataModel;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.project.ProjectListener;
import de.lanvevex.swing.UniversalFileFilter;
import de.lanvevex.swing.mdi.MDIDocument;
import de.lanvevex.swing.mdi.MDIFrame;
import de.lanvevex.swing.mdi.MDIListener;
import de.lanvevex.swing.tree.DefaultNode;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ProgressMonitor;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class Launcher extends JFrame implements MDIListener, ProjectListener {

    /**
     * Path of an XML file in the user's home folder, joined with the platform separator, e.g.
     * "/home/u" gives "/home/u/.ImageAnnotator.xml".
     */
    public static final String CONFIGURATION = System.getProperty("user.home") +
            System.getProperty("file.separator") + ".ImageAnnotator.xml";
    private JMenuBar menuBar;
    private JMenu fileMenu;
    private JMenu helpMenu;
    private JToolBar toolBar;
    private JButton helpBtn;
    private JButton analyzeBtn;
    private MDIFrame mdiFrame;
    private License license;
    private Help help;
    
    /**
     * Written by the analysis thread in dataMan and holds the packet of the most recent successful
     * analysis.
     */
    public DataPacket dataPacket;

    /**
     * Builds and shows the whole frame, so constructing it is all main has to do.
     */
    public Launcher() {
        initComponents();
    }

    /**
     * Same effect as showDocument: the document goes straight into the MDI area.
     */
    public void addDocument(MDIDocument document) {
        mdiFrame.add(document);
    }

    /**
     * Project notifications are accepted but ignored; only the MDI activation callbacks change
     * this frame.
     */
    @Override
    public void dataProviderActive(Vector<DataProvider> dataProvider) {
    }

    @Override
    public void interruptActivity() {
    }

    @Override
    public void MappingsChanged() {
    }

    @Override
    public void nodeChanged(DefaultNode node) {
    }

    @Override
    public void showDocument(MDIDocument document) {
        mdiFrame.add(document);
    }

    @Override
    public void startActivity(String text) {
    }

    @Override
    public void stopActivity() {
    }

    /**
     * Order matters here: toolBar and mdiFrame must exist before layoutMenus runs, because it
     * clears and refills both bars and asks mdiFrame for its window menu and active document.
     */
    private void initComponents() {
        // Routes the window close button through the same veto logic as the Exit menu item.
        addWindowListener(new java.awt.event.WindowAdapter() {

            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitFormActionPerformed();
            }
        });

        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        fileMenu.setText("File");
        fileMenu.setToolTipText("file menu");
        fileMenu.setMnemonic('F');
        menuBar.add(fileMenu);

        // Load a previous analysis from file
        JMenuItem addExperimentMenuItem = newMenuItem(
                "Load a previous analysis",
                "Create a New false Color View and load the data from a file",
                KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.ALT_MASK),
                'L');
        addExperimentMenuItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The document is added to the MDI area first and only then asked to load its data
                // from a file.
                PageManDocument pageManDocument = new PageManDocument(Launcher.this);
                showDocument(pageManDocument);
                pageManDocument.load();
            }
        });
        fileMenu.add(addExperimentMenuItem);

        // Analyze Data
        JMenuItem addDataMenuItem = newMenuItem(
                "Analyze Experiment Data",
                "Analyze Experiment Data.",
                KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.ALT_MASK),
                'D');
        addDataMenuItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dataMan();
            }
        });
        fileMenu.add(addDataMenuItem);
        
        
        // Convert a clustering file into a cluster set
        JMenuItem addClusterMenuItem = newMenuItem(
                "Prepare Cluster Sets for Analysis", 
                "Prepare a Cluster Set for overrepresntation of classes in that cluster",
                KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.ALT_MASK),
                'C');
        addClusterMenuItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                prepareCluster();
            }
        });
        fileMenu.add(addClusterMenuItem);
        
        fileMenu.addSeparator();

        JMenuItem exitMenuItem = newMenuItem(
                "Exit", 
                "Exit application.",
                KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.ALT_MASK),
                'X');
        exitMenuItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitFormActionPerformed();
            }
        });
        fileMenu.add(exitMenuItem);

        // The five fixed File items added above are the ones layoutMenus keeps; any later
        // additions here must match the count it preserves.
        fileMenu.revalidate();

        menuBar.add(Box.createHorizontalGlue());

        helpMenu = new JMenu();
        helpMenu.setText("Help");
        menuBar.add(helpMenu);

        // Help
        JMenuItem contentsMenuItem = new JMenuItem();
        contentsMenuItem.setText("Help");
        contentsMenuItem.setMnemonic('H');
        contentsMenuItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Each click opens a new Help window and overwrites the field with it.
                help = new Help();
                help.setVisible(true);
            }
        });
        helpMenu.add(contentsMenuItem);

        // About
        JMenuItem aboutMenuItem = new JMenuItem();
        aboutMenuItem.setText("About");
        aboutMenuItem.setMnemonic('A');
        aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aboutMenuItemActionPerformed();
            }
        });
        helpMenu.add(aboutMenuItem);

        // License
        JMenuItem licenseMenuItem = new JMenuItem();
        licenseMenuItem.setText("License");
        licenseMenuItem.setMnemonic('L');
        licenseMenuItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                license = new License();
                license.setVisible(true);
            }
        });
        helpMenu.add(licenseMenuItem);

        helpBtn = new JButton(IconProvider.Information.getIcon());
        helpBtn.setToolTipText("help");
        helpBtn.setHorizontalTextPosition(SwingConstants.RIGHT);
        helpBtn.setHorizontalAlignment(SwingConstants.RIGHT);
        helpBtn.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                help = new Help();
                help.setVisible(true);
            }
        });

        analyzeBtn = new JButton(IconProvider.Analyze.getIcon());
        analyzeBtn.setToolTipText("Start Analysis");
        analyzeBtn.setHorizontalTextPosition(SwingConstants.RIGHT);
        analyzeBtn.setHorizontalAlignment(SwingConstants.RIGHT);
        analyzeBtn.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dataMan();
            }
        });

        toolBar = new JToolBar();
        // The tool bar is created empty here; its buttons are added by layoutMenus.
        super.getContentPane().add(toolBar, BorderLayout.NORTH);

        mdiFrame = new MDIFrame();
        mdiFrame.addMDIListener(this);

        // Replaces the provisional File/glue/Help bar built above with the full layout, including
        // the MDI window menu.
        layoutMenus();

        getContentPane().add(mdiFrame, BorderLayout.CENTER);

        setJMenuBar(menuBar);

        super.setTitle("PageMan");
        super.setIconImage(IconProvider.PageMan.getIcon().getImage());
        super.validate();
        // pack computes a preferred size, but the fixed 800x600 size set next overrides it.
        super.pack();

        super.setSize(800, 600);

        // Changes the tooltip delay to one second for every component in the application, since
        // the manager is shared.
        ToolTipManager.sharedInstance().setInitialDelay(1000);

        super.setVisible(true);
    }

    /**
     * Builds a menu item; a null accelerator or a zero mnemonic leaves that property unset, so
     * callers can pass either to skip it.
     */
    private JMenuItem newMenuItem(String text, String toolTip, KeyStroke accelerator, int mnemonic) {
        JMenuItem menuItem = new JMenuItem();
        menuItem.setText(text);
        menuItem.setToolTipText(toolTip);
        if (accelerator != null) {
            menuItem.setAccelerator(accelerator);
        }

        if (mnemonic != 0) {
            menuItem.setMnemonic(mnemonic);
        }

        return menuItem;
    }

    /**
     * Rebuilds the menus on every activation change so the bars always reflect the document now in
     * front.
     */
    public void documentActivated(MDIDocument document) {
        layoutMenus();
    }

    public void documentDeactivated(MDIDocument document) {
        layoutMenus();
    }

    /**
     * Rebuilds both bars from scratch: File, then the active document's menus, the MDI window
     * menu, glue that pushes Help to the right edge, then Help.
     */
    private void layoutMenus() {
        // Main menubar
        menuBar.removeAll();

        // File menu
        while (fileMenu.getItemCount() > 5) {
            // Keeps indices 0 to 4, namely the load, analyze and cluster items, the separator and
            // Exit, and drops document items left from an earlier layout, so repeated calls never
            // pile up duplicates.
            fileMenu.remove(5);
        }

        if (mdiFrame.getActiveDocument() != null) {
            Vector<JMenuItem> fileitems = mdiFrame.getActiveDocument().getFileMenuItems();
            // The separator is added only when the document actually contributes File items, so an
            // empty list leaves no trailing separator.
            if (fileitems.size() > 0) {
                fileMenu.addSeparator();
            }

            for (int index = 0; index < fileitems.size(); index++) {
                fileMenu.add(fileitems.elementAt(index));
            }
        }

        menuBar.add(fileMenu);

        if (mdiFrame.getActiveDocument() != null) {
            JMenu[] menus = mdiFrame.getActiveDocument().getJMenus();
            for (int index = 0; index < menus.length; index++) {
                menuBar.add(menus[index]);
            }
        }

        menuBar.add(mdiFrame.getWindowMenu());
        menuBar.add(Box.createHorizontalGlue());
        menuBar.add(helpMenu);

        // Tool bar
        toolBar.removeAll();
        if (mdiFrame.getActiveDocument() != null) {
            JComponent[] buttons = mdiFrame.getActiveDocument().getJButtons();

            for (int index = 0; index < buttons.length; index++) {
                toolBar.add(buttons[index]);
            }
        }
        // Help and Analyze always come after the document's own buttons, even when no document is
        // active.
        toolBar.add(helpBtn);
        toolBar.add(analyzeBtn);

        repaint();
    }

    private void aboutMenuItemActionPerformed() {
        JOptionPane.showMessageDialog(
                this,
                "PageMan Version 0.13\nCopyright Example Labs 2006-2007\nBy Jan Muster and Eva Beispiel",
                "About",
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Runs the whole analysis off the event thread, because reading the experiment and mapping and
     * computing the statistics are chained calls that can take long.
     */
    private void dataMan() {
        
        new ProgressMonitor(this, "Adding Data...", "", 0, 30);
        setVisible(true);

        //start thread
        new Thread() {

            public void run() {
                CombinedDataProvider combinedDataProvider = AnalysisTrail.readExperiment(Launcher.this);
                // A null from either reader ends the thread without building a document, e.g. when
                // the user cancels one of the selections.
                if (combinedDataProvider == null) {
                    return;
                }
                MappingProvider mappingProvider = AnalysisTrail.readMapping();
                if (mappingProvider == null) {
                    return;
                }
                
                StatsConf statsConf = new StatsConf();
                // The dialog fills statsConf before it is handed to compute below.
                PageManDocument.showStatsDialog(statsConf);
                
                Vector<DataProvider> dataProvider = new Vector<DataProvider>();
                try {
                    CombinedDataModel combinedDataModel = combinedDataProvider.getCombinedDataModel();
                    // Collects one provider per data set of the combined model, in data set index
                    // order.
                    for(int i=0; i<combinedDataModel.dataSetCount(); i++) {
                        dataProvider.add(combinedDataProvider.getDataProvider(combinedDataModel.getDataSet(i)));
                    }
                } catch (Exception ex) {
                    // Any failure is rethrown unchecked, which ends this background thread before
                    // compute is reached.
                    throw new RuntimeException("Failed to load data provider by data model", ex);
                }

                dataPacket = new AnalysisTrail(Launcher.this).compute(dataProvider, mappingProvider, statsConf);
                if (dataPacket == null) {
                    System.out.println("data provider is null!");
                    return;
                }
                // A final local copy is captured so the document gets this run's packet even if a
                // later run replaces the dataPacket field before the queued task executes.
                final DataPacket result = dataPacket;
                // the document is built and shown on the event thread
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        PageManDocument pageManDocument = new PageManDocument(result, Launcher.this);
                        showDocument(pageManDocument);
                    }
                });
            }
        }.start();
    }

    /**
     * Converts a two-column identifier/cluster file chosen by the user into a cluster set file via
     * PreProcessCluster.
     */
    private void prepareCluster() {
        // A local string that shadows the help field; it only feeds the explanatory text of the
        // wizard dialog.
        String help = 
                "Choose your ClusteringFile.\n" +
                "<br>Usually this is a tab seperated txt or xls file. " +
                "<br>It might look like this\n" +
                "<table border=\"0\" cellspacing=\"0\" font size=3>" +
                "<tr><td>Identi</td><td>Cluster</td></tr>" +
                "<tr><td>pgm</td><td>1</td></tr>" +
                "<tr><td>agene</td><td>2</td></tr>" +
                "</table>" +
                "It will then be safed as a matrix with<br>" +
                "the same name as your original file +.asCluster.txt<br>" +
                "which you can use for ORA (not for Wilcoxon)";

        WizardDialog fileChooser = new WizardDialog(help, "Convert Clustering Data File");
        fileChooser.setDialogTitle("Read Cluster Data for Conversion");
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Only .xls and .txt files can be picked because the accept-all filter is turned off on
        // the next line.
        fileChooser.setFileFilter(new UniversalFileFilter(new String[]{".xls", ".txt"}, "data files, *.xls, *.txt"));
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setApproveButtonText("open file");

        // Cancelling or closing the chooser ends the method with no message.
        if (fileChooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
            return;
        }

        try {
            // On success the output path is the canonical input path plus ".asCluster.txt", e.g.
            // "/data/c.txt" becomes "/data/c.txt.asCluster.txt".
            if (PreProcessCluster.convertFile(fileChooser.getSelectedFile().getCanonicalPath())) {
                WizardDialog.wMessage("Cluster conversion", "Converted Clustering data" +
                        "\nThe file was saved as:\n" +
                        fileChooser.getSelectedFile().getCanonicalPath() + ".asCluster.txt");
            } else {
                WizardDialog.wMessage("Cluster conversion", "Converting the clustering data failed");
            }
        } catch (Exception e) {
            // Exceptions, including an IOException from resolving the canonical path, are reported
            // with their message instead of propagating.
            WizardDialog.wMessage("Cluster conversion", "Converting the clustering data failed\n" + e.getMessage());
        }
    }

    /**
     * The MDI frame decides whether closing may proceed; when it refuses, DO_NOTHING_ON_CLOSE
     * stops the frame's default close handling, which JFrame applies after window listeners run,
     * so the window stays open.
     */
    private void exitFormActionPerformed() {
        if (mdiFrame.closing()) {
            setDefaultCloseOperation(EXIT_ON_CLOSE);
            System.exit(0);
        } else {
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        }
    }

    public static void main(String[] args) {
        new Launcher();
    }
}
