/*
 * Provides an internal MDI window that collects conversion options and, when Start is pressed,
 * runs the subclass's convert() on a low-priority background thread. Subclasses add option rows
 * through addFileDialogPanel, addCheckBox or addComponent, each of which appends a row to the
 * panel at the top. Progress goes through parserLogger, which forwards text to the message area on
 * the event dispatch thread. A static busy flag, shared by all instances, allows only one
 * conversion at a time, and success or failure is reported in a dialog.
 */
package de.lanvevex.mapman.scavenger.gui;

import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.parser.ParserLogger;
import de.lanvevex.swing.JFileExplorer;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.mdi.MDIDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Base class for GUI conversions
 *
 */
public abstract class Converter extends MDIDocument {

    /**
     * Static, so every Converter instance shares it; only setBusy reads or writes it, and that
     * method holds the class lock.
     */
    private static boolean busy = false;

    /**
     * A single chooser shared by all converter windows and handed to subclasses through
     * getFileExplorer.
     */
    private static final JFileExplorer fileExplorer = new JFileExplorer();

    /**
     * Overriding getBackground keeps the log area white whatever the look and feel's default is.
     */
    protected JTextArea messages = new JTextArea() {
            public Color getBackground() { return Color.WHITE; }
        };
        
    protected ParserLogger parserLogger;

    private JPanel optionPanel = new JPanel();

    /**
     * Counts the option rows added so far. Each add method increments it and rebuilds the panel's
     * GridLayout with that many rows and one column, so after two additions the layout is two rows
     * by one column.
     */
    private int optionCount = 0;
    
    protected Converter() {
        
        // Log calls come from the conversion thread, so each append is queued onto the event
        // dispatch thread rather than touching the text area directly. The messages field
        // initializer has already run, so the area exists when these calls are made.
        parserLogger =  new ParserLogger() {
                public void print(String logMessage) {
                    SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                messages.append(logMessage);
                            }
                        });
                }
                public void println(String logMessage) {
                    SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                messages.append(logMessage);
                                messages.append("\n");
                            }
                        });
                }
            };
        
        super.getContentPane().setLayout(new BorderLayout());

        super.getContentPane().add(optionPanel, BorderLayout.NORTH);
        // Options sit at the top and the log fills the rest of the window, with both scroll bars
        // always shown.
        super.getContentPane().add(new JScrollPane(messages, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS) ,BorderLayout.CENTER);

        // add buttons
        JButton startBtn = new JButton("Start");
        // Start only calls runConvert, which does the busy check and starts the thread.
        startBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) { runConvert(); }
            });
        super.addJButton(startBtn);


        super.setFrameIcon(IconProvider.MappingFile.getIcon());
        super.setVisible(true);
        super.setResizable(true);
        super.setIconifiable(true);
        super.setMaximizable(true);
        super.setClosable(true);

    }


    // keep just 1 converter running
    private static synchronized boolean setBusy(boolean busy) {
        
        // Being synchronized makes this check and the assignment below one atomic step. It returns
        // false only when a run already holds the flag and another run asks for it; clearing the
        // flag, or setting it while idle, always succeeds.
        if(Converter.busy && busy) return false; // cannot set to busy already running

        Converter.busy = busy;
        return true;
    }
    
    protected static JFileExplorer getFileExplorer() {
        return fileExplorer;
    }

    /**
     * Runs on the background thread started by runConvert. Any Exception it throws is shown to the
     * user as an error dialog.
     */
    protected abstract void convert() throws Exception;

    /**
     * Adds a titled row with a read-only path field and a choose button, and returns the field so
     * the subclass can read the chosen path later. save picks a save or open dialog, dir restricts
     * selection to directories, and packagedHtmlPath is passed on to the chooser.
     */
    protected JTextField addFileDialogPanel(String dialogTitle, final boolean save, final boolean dir , final String packagedHtmlPath) {
        JPanel jPanel = new JPanel();
        optionPanel.setLayout(new GridLayout(++optionCount,1));
        optionPanel.add(jPanel);
        jPanel.setBorder(new TitledBorder(new EmptyBorder(3,3,3,3), dialogTitle));

        final JTextField fileTextField = new JTextField(40) {
                public Color getBackground() { return  Color.WHITE; }
            };
        // Not editable, so the path can only be set through the chooser.
        fileTextField.setEditable(false);
        jPanel.add(fileTextField);

        // select file button
        JButton selectFileBtn = new JButton("choose");
        jPanel.add(selectFileBtn);
        selectFileBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {

                    JFileExplorer newFileExplorer = GoConverterDocument.getFileExplorer();
                    newFileExplorer.setAcceptAllFileFilterUsed(true);
                    if(dir) newFileExplorer.setFileSelectionMode(JFileExplorer.DIRECTORIES_ONLY);
                    else newFileExplorer.setFileSelectionMode(JFileExplorer.FILES_ONLY);
                    newFileExplorer.setApproveButtonText("choose");
                    newFileExplorer.setPackagedHtmlDocument(packagedHtmlPath);
                    // Save targets are checked for a writable parent directory and open targets
                    // for readability (see checkFile).
                    if(save) {
                        if (newFileExplorer.showSaveDialog(Converter.this) == JFileExplorer.APPROVE_OPTION) {
                            fileTextField.setText( checkFile(newFileExplorer.getSelectedFile(), false).getAbsolutePath());
                        }
                    }
                    else {
                        if (newFileExplorer.showOpenDialog(Converter.this) == JFileExplorer.APPROVE_OPTION) {
                            fileTextField.setText(checkFile(newFileExplorer.getSelectedFile(), true).getAbsolutePath());                
                        }
                    }
                }
            });

        return fileTextField;
    }


    protected void addComponent(Component component) {
        optionPanel.setLayout(new GridLayout(++optionCount,1));
        optionPanel.add(component);
    }
    
    /**
     * Adds a titled row holding one check box with an empty label, so the row title acts as its
     * label.
     */
    protected JCheckBox addCheckBox(String dialogTitle) {
        JPanel jPanel = new JPanel();
        optionPanel.setLayout(new GridLayout(++optionCount,1));
        optionPanel.add(jPanel);
        jPanel.setBorder(new TitledBorder(new EmptyBorder(3,3,3,3), dialogTitle));
        
        JCheckBox cPathways = new JCheckBox("");
        jPanel.add(cPathways);

        return cPathways;
    }
        

    /**
     * For input, checks that the file is readable; for output, checks that its parent directory is
     * writable. A failed check shows an error dialog, but the file is still returned, so the
     * caller's path field is filled either way.
     */
    protected File checkFile(File file, boolean read) {
        try {
            if(read) {
                if(!file.canRead()) throw new Exception("cannot read: '" + file.getAbsolutePath() + "'");
            }
            else {
                if(!file.getParentFile().canWrite()) throw  new Exception("cannot write to: '" + file.getParentFile().getAbsolutePath() + "'");
            }

        }
        catch (Exception ex) {
            OptionPane.showConfirmDialog(this, ex.getMessage(), "Error with " + (read?"input":"output") + " file" , OptionPane.OK_CANCEL_OPTION, OptionPane.ERROR_MESSAGE);
        }
        return file;
    }










    /**
     * Sets the shared busy flag before starting work, so a second press in any converter window
     * during a run gets an error dialog instead of a second thread.
     */
    public  void runConvert() {
        
        if(!setBusy(true)) {
            OptionPane.showConfirmDialog(this, "Already running conversion job!", "Error while converting" , OptionPane.OK_CANCEL_OPTION, OptionPane.ERROR_MESSAGE);
            return;
        }


        // Runs the conversion off the event dispatch thread so the window stays responsive; the
        // finished dialog appears only if convert returns normally.
        Thread thread = new Thread() {
                public void run() {
                    try {
                        convert();
                        SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    OptionPane.showConfirmDialog(Converter.this, "Conversion finished", "Finished converting" , OptionPane.YES_NO_OPTION, OptionPane.INFORMATION_MESSAGE);
                                }
                            });
                            
                    }
                    catch (final Exception ex) {
                        // Both dialogs are posted to the event dispatch thread.
                        SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    ex.printStackTrace();
                                    OptionPane.showConfirmDialog(Converter.this, ex.getMessage(), "Error while converting" , OptionPane.OK_CANCEL_OPTION, OptionPane.ERROR_MESSAGE);
                                }
                            });
                    }

                    // Reached after success and after a caught Exception alike, releasing the flag
                    // for the next run.
                    setBusy(false);
                }
            };
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }



    /**
     * Returns true unconditionally, even while a conversion is running.
     */
    public boolean closing() {
        return true;
    }




}
