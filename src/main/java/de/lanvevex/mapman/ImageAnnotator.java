/*
 * Main window: a tool bar, the project tree and the document desktop side by side, and a status
 * line. As an MDIListener it rebuilds its menus and tool bar whenever a document is activated or
 * deactivated. As a ProjectListener it passes data sets to an active pathway document and shows
 * activity in the status line and cursor. The constructor stores the instance in the static field
 * first, and it adds the Get Started panel only after the window is visible.
 */
package de.lanvevex.mapman;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.gui.ImageAnnotatorHelp;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.pathway.PathwayDocument;
import de.lanvevex.mapman.gui.project.ProjectListener;
import de.lanvevex.mapman.gui.project.ProjectTree;
import de.lanvevex.mapman.gui.workflow.WorkflowPanel;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.mdi.MDIDocument;
import de.lanvevex.swing.mdi.MDIFrame;
import de.lanvevex.swing.mdi.MDIListener;
import de.lanvevex.swing.tree.DefaultNode;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The main window: the project tree beside the desktop of documents, which starts with the "Get
 * Started" window. Menus and tool bar follow the active document, as in the Launcher.
 */
public class ImageAnnotator extends JFrame implements MDIListener, ProjectListener {

	/** The main window once made; other windows open relative to it. */
	public static ImageAnnotator imageAnnotator;

	/**
	 * The File menu's first three items (install, separator, exit) are fixed; layoutMenus keeps
	 * them and replaces anything after them.
	 */
	private JMenuBar menuBar = new JMenuBar();
	private JMenu fileMenu = new JMenu("File");
	private JMenu helpMenu = new JMenu("Help");
	private JToolBar toolBar = new JToolBar();
	private JButton helpBtn = new JButton(IconProvider.Information.getIcon());
	private JLabel statusLabel = new JLabel(" ");
	private MDIFrame mdiFrame;
	private ProjectTree projectTree;
	private WorkflowPanel workflowPanel;

	public ImageAnnotator() {
		super("ImageAnnotator");
		// The static field is set before the project tree and workflow panel are built.
		imageAnnotator = this;
		setIconImage(IconProvider.App.getIcon().getImage());
		mdiFrame = new MDIFrame();
		// Registering here makes every document activation or deactivation rebuild the menus.
		mdiFrame.addMDIListener(this);
		projectTree = new ProjectTree(this);
		workflowPanel = new WorkflowPanel(projectTree);

		fileMenu.setMnemonic('F');
		JMenuItem installMenuItem = new JMenuItem("Install sample data", KeyEvent.VK_I);
		installMenuItem.setToolTipText("Install the sample mappings, pathways and experiments from the store");
		installMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				projectTree.install();
			}
		});
		fileMenu.add(installMenuItem);
		fileMenu.addSeparator();
		JMenuItem exitMenuItem = new JMenuItem("Exit", KeyEvent.VK_X);
		// Exit is also bound to Alt+X.
		exitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.ALT_MASK));
		exitMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				exit();
			}
		});
		fileMenu.add(exitMenuItem);

		// The Help menu item and the tool bar button share this one listener.
		ActionListener help = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				new ImageAnnotatorHelp().showHelp();
			}
		};
		JMenuItem helpMenuItem = new JMenuItem("Help", KeyEvent.VK_H);
		helpMenuItem.addActionListener(help);
		helpMenu.add(helpMenuItem);
		helpBtn.setToolTipText("help");
		helpBtn.addActionListener(help);
		// Run once before any document is active, so the bar starts with File, Window and Help.
		layoutMenus();
		setJMenuBar(menuBar);

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(projectTree), mdiFrame);
		splitPane.setDividerLocation(250);
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(splitPane, BorderLayout.CENTER);
		getContentPane().add(statusLabel, BorderLayout.SOUTH);

		// Closing the window does nothing by default, so the only way out is through exit().
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
		setSize(1000, 700);
		setVisible(true);
		// The desktop has its size now, so the window can be maximised in it.
		mdiFrame.add(workflowPanel);
	}

	public void documentActivated(MDIDocument document) {
		layoutMenus();
	}

	public void documentDeactivated(MDIDocument document) {
		layoutMenus();
	}

	/**
	 * Rebuilds menu bar and tool bar: File with the active document's file items after Exit, the
	 * document's menus and tool bar components, Window, and Help at the right.
	 */
	private void layoutMenus() {
		menuBar.removeAll();
		// Removes everything after the three fixed items; for example, after a document added a
		// separator and two items (six in all), three are removed.
		while (fileMenu.getItemCount() > 3)
			fileMenu.remove(3);
		MDIDocument document = mdiFrame.getActiveDocument();
		// The separator is added only when the document has file items, so File never ends in a
		// bare separator.
		if (document != null && document.getFileMenuItems().size() > 0) {
			fileMenu.addSeparator();
			for (JMenuItem item : document.getFileMenuItems())
				fileMenu.add(item);
		}
		menuBar.add(fileMenu);
		if (document != null)
			for (JMenu menu : document.getJMenus())
				menuBar.add(menu);
		// The Window menu follows the document's menus, and the glue pushes Help to the right
		// edge.
		menuBar.add(mdiFrame.getWindowMenu());
		menuBar.add(Box.createHorizontalGlue());
		menuBar.add(helpMenu);

		toolBar.removeAll();
		if (document != null)
			for (JComponent button : document.getJButtons())
				toolBar.add(button);
		// The help button is always added last, after the document's own buttons.
		toolBar.add(helpBtn);
		// The bars are revalidated because their contents change while the window is showing.
		menuBar.revalidate();
		toolBar.revalidate();
		repaint();
	}

	private void exit() {
		// Quits only when the desktop's closing() returns true; otherwise the window stays open.
		if (mdiFrame.closing())
			System.exit(0);
	}

	/** Gives the data to the active document if it is a pathway. */
	public void dataProviderActive(Vector<DataProvider> dataProvider) {
		// The data is dropped when the active document is not a pathway.
		if (mdiFrame.getActiveDocument() instanceof PathwayDocument) {
			try {
				((PathwayDocument) mdiFrame.getActiveDocument()).setDataProvider(dataProvider);
			} catch (Exception e) {
				// If setting the data fails, the exception's message is shown in an error dialog.
				OptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public void showDocument(final MDIDocument document) {
		mdiFrame.add(document);
	}

	/**
	 * The text and wait cursor stay until stopActivity or interruptActivity resets them.
	 */
	public void startActivity(String text) {
		statusLabel.setText(text);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void stopActivity() {
		statusLabel.setText(" ");
		setCursor(Cursor.getDefaultCursor());
	}

	public void interruptActivity() {
		// Keeps the current text and puts "interrupted: " in front of it.
		statusLabel.setText("interrupted: " + statusLabel.getText());
		setCursor(Cursor.getDefaultCursor());
	}

	public void MappingsChanged() {
		projectTree.repaint();
	}

	public void nodeChanged(DefaultNode node) {
		// Only the active document is repainted, and nothing happens when there is none.
		if (mdiFrame.getActiveDocument() != null)
			mdiFrame.getActiveDocument().repaint();
	}

	public static void main(String[] args) {
		// The window is built on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new ImageAnnotator();
			}
		});
	}
}
