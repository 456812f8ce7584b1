/*
 * Builds a modal file dialog from a lazily loaded directory tree, a list of the current
 * directory's entries, a name field and a filter box. Every directory change runs through
 * fileSelectionListener.directorySelected, which sets currentDirectory, clears the name field and
 * relists through listFiles. A list selection copies a file name into the field, and approve turns
 * the field's text into the result. Each showOpenDialog or showSaveDialog call wraps this panel in
 * a new JDialog; approve or Cancel disposes it, and the result field carries the outcome back.
 * Mode and filters are set before showing, and getSelectedFile is read after APPROVE_OPTION.
 */
package de.lanvevex.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import de.lanvevex.swing.fileexplorer.DirectoryNode;
import de.lanvevex.swing.fileexplorer.FileFilterBox;
import de.lanvevex.swing.fileexplorer.FileFilterChangedListener;
import de.lanvevex.swing.fileexplorer.FileHandler;
import de.lanvevex.swing.fileexplorer.FileListModel;
import de.lanvevex.swing.fileexplorer.FileSelectionListener;
import de.lanvevex.swing.fileexplorer.MyFileSystemView;

/**
 * File dialog with a directory tree, the files of the selected directory, a file name field and a
 * file filter box. Its calls follow JFileChooser.
 */
public class JFileExplorer extends JPanel {
	public static final int FILES_ONLY = JFileChooser.FILES_ONLY;
	public static final int DIRECTORIES_ONLY = JFileChooser.DIRECTORIES_ONLY;
	public static final int APPROVE_OPTION = JFileChooser.APPROVE_OPTION;
	public static final int CANCEL_OPTION = JFileChooser.CANCEL_OPTION;

	private final MyFileSystemView fileSystemView = new MyFileSystemView(FileSystemView.getFileSystemView());
	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private final DefaultTreeModel treeModel = new DefaultTreeModel(root);
	private final JTree tree = new JTree(treeModel);
	private final FileListModel fileListModel = new FileListModel();
	private final JList fileList = new JList(fileListModel);
	private final JTextField nameField = new JTextField();
	private final FileFilterBox fileFilterBox = new FileFilterBox();
	private final JButton approveButton = new JButton();
	private final JButton cancelButton = new JButton("Cancel");
	private JComponent accessory;
	private JDialog dialog;
	private String approveButtonText;
	/**
	 * Decides which entries listFiles shows and whether a double-clicked or typed directory is
	 * opened or chosen.
	 */
	private int fileSelectionMode = FILES_ONLY;
	private File currentDirectory;
	private File selectedFile;
	/**
	 * Set to CANCEL_OPTION before each dialog is shown; only approve changes it to APPROVE_OPTION.
	 */
	private int result;

	/**
	 * One listener is shared by every DirectoryNode, the file list and setCurrentDirectory, so all
	 * directory changes take the same path.
	 */
	private final FileSelectionListener fileSelectionListener = new FileSelectionListener() {
		@Override
		public void directorySelected(File dir) {
			currentDirectory = dir;
			nameField.setText("");
			listFiles();
		}

		@Override
		public void filesSelected(File[] files) {
			// With multi-selection enabled, only the first selected file's name goes into the
			// field.
			if (files.length > 0)
				nameField.setText(files[0].getName());
		}
	};

	public JFileExplorer() {
		super(new BorderLayout(4, 4));
		// One top-level node per root of the file system view; its subdirectories are read only
		// when the node is expanded.
		for (File dir : fileSystemView.getRoots())
			root.add(new DirectoryNode(dir, fileSystemView, fileSelectionListener));
		// Hiding the empty root makes the file system roots appear as the top-level entries.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		// The tree has to be registered, otherwise the tool tip texts set by the renderer are
		// never shown.
		ToolTipManager.sharedInstance().registerComponent(tree);
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
					boolean expanded, boolean leaf, int row, boolean hasFocus) {
				super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
				if (value instanceof DirectoryNode) {
					setIcon(((DirectoryNode) value).getIcon(expanded, selected));
					setToolTipText(((DirectoryNode) value).getToolTipText());
				}
				return this;
			}
		});
		tree.addTreeWillExpandListener(new TreeWillExpandListener() {
			@Override
			public void treeWillExpand(TreeExpansionEvent event) {
				Object node = event.getPath().getLastPathComponent();
				// load returns true only the first time, so the model is told about the new
				// children just once; without this the expanded node would show no children.
				if (node instanceof DirectoryNode && ((DirectoryNode) node).load())
					treeModel.nodeStructureChanged((DirectoryNode) node);
			}

			@Override
			public void treeWillCollapse(TreeExpansionEvent event) {
			}
		});
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				// The lead path is null when the selection is cleared.
				Object node = (e.getNewLeadSelectionPath() == null) ? null : e.getNewLeadSelectionPath().getLastPathComponent();
				if (node instanceof DirectoryNode)
					((DirectoryNode) node).nodeSelected();
			}
		});

		fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		fileList.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				setText(fileSystemView.getSystemDisplayName((File) value));
				setIcon(fileSystemView.getSystemIcon((File) value));
				return this;
			}
		});
		fileList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				List<?> values = fileList.getSelectedValuesList();
				// This skips the interim events fired while the mouse is dragged, and an empty
				// selection, which leaves the name field unchanged.
				if (!e.getValueIsAdjusting() && values.size() > 0)
					fileSelectionListener.filesSelected(values.toArray(new File[values.size()]));
			}
		});
		fileList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The index is -1 only when the list is empty.
				int index = fileList.locationToIndex(e.getPoint());
				if (e.getClickCount() == 2 && index >= 0) {
					File file = fileListModel.fileAt(index);
					// In DIRECTORIES_ONLY mode a double-clicked directory is approved; the first
					// click has already put its name into the name field.
					if (fileSystemView.isTraversable(file) && fileSelectionMode == FILES_ONLY)
						setCurrentDirectory(file);
					else
						approve();
				}
			}
		});
		fileFilterBox.setFileFilterChangedListener(new FileFilterChangedListener() {
			@Override
			public void FileFilterChanged(FileFilter filefilter) {
				listFiles();
			}
		});

		ActionListener approveListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				approve();
			}
		};
		approveButton.addActionListener(approveListener);
		// Enter in the name field approves, just like the button.
		nameField.addActionListener(approveListener);
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Leaves result at CANCEL_OPTION; dialog was set by showDialog.
				dialog.dispose();
			}
		});

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JScrollPane(fileList));
		// The tree receives 40% of any extra width.
		splitPane.setResizeWeight(0.4);
		super.add(splitPane, BorderLayout.CENTER);
		JPanel labels = new JPanel(new GridLayout(2, 1, 4, 4));
		labels.add(new JLabel("File name:"));
		labels.add(new JLabel("Files of type:"));
		JPanel fields = new JPanel(new GridLayout(2, 1, 4, 4));
		fields.add(nameField);
		fields.add(fileFilterBox);
		JPanel buttons = new JPanel(new GridLayout(2, 1, 4, 4));
		buttons.add(approveButton);
		buttons.add(cancelButton);
		JPanel bottom = new JPanel(new BorderLayout(4, 4));
		bottom.add(labels, BorderLayout.WEST);
		bottom.add(fields, BorderLayout.CENTER);
		bottom.add(buttons, BorderLayout.EAST);
		super.add(bottom, BorderLayout.SOUTH);
		// showDialog replaces this with the current size once the panel has been laid out.
		super.setPreferredSize(new Dimension(640, 400));
	}

	/** @param currentDir the directory shown first */
	public JFileExplorer(File currentDir) {
		this();
		setCurrentDirectory(currentDir);
	}

	/** Lists the entries of the current directory that fit the selection mode and the filter. */
	private void listFiles() {
		// The list is cleared first, so a null directory shows an empty list.
		fileListModel.clear();
		if (currentDirectory == null)
			return;
		Vector<File> files = fileSystemView.getFiles(currentDirectory, true);
		// Plain String.compareTo is case-sensitive, so uppercase names sort before lowercase ones.
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				return f1.getName().compareTo(f2.getName());
			}
		});
		FileFilter fileFilter = fileFilterBox.getSelectedFileFilter();
		for (File file : files) {
			boolean dir = fileSystemView.isTraversable(file);
			// In DIRECTORIES_ONLY mode only traversable entries are listed, and the filter is
			// ignored. Otherwise only non-traversable entries that pass the filter are listed, and
			// a null filter accepts all of them. In FILES_ONLY mode, subdirectories are therefore
			// reached through the tree.
			if ((fileSelectionMode == DIRECTORIES_ONLY) ? dir : (!dir && (fileFilter == null || fileFilter.accept(file))))
				fileListModel.addElement(file);
		}
	}

	/**
	 * Shows the given directory, or its nearest existing parent, in the tree and lists it.
	 */
	public void setCurrentDirectory(File dir) {
		// Walks up to the nearest existing directory: "/home/u/report.txt" becomes "/home/u". If
		// no ancestor exists, dir ends as null and nothing changes.
		while (dir != null && !dir.isDirectory())
			dir = dir.getParentFile();
		if (dir == null)
			return;
		try {
			// Resolves "." and ".." so the path can match node directories through File.equals.
			dir = dir.getCanonicalFile();
		} catch (IOException e) {
			dir = dir.getAbsoluteFile();
		}
		for (int i = 0; i < root.getChildCount(); i++) {
			// Each root gets a fresh FileHandler, because showDir pops matched levels off it.
			DirectoryNode node = ((DirectoryNode) root.getChildAt(i)).showDir(new FileHandler(dir));
			if (node != null) {
				// showDir may have loaded children along the way without notifying the model, so
				// the whole tree is reloaded before the path is shown.
				treeModel.reload();
				TreePath path = new TreePath(node.getPath());
				tree.expandPath(path);
				tree.setSelectionPath(path);
				tree.scrollPathToVisible(path);
				// selecting the node lists it, unless it was selected already
				if (!dir.equals(currentDirectory))
					fileSelectionListener.directorySelected(dir);
				return;
			}
		}
		// A directory that no tree node matches is still listed, though nothing in the tree is
		// selected.
		fileSelectionListener.directorySelected(dir);
	}

	/** @param mode FILES_ONLY or DIRECTORIES_ONLY */
	public void setFileSelectionMode(int mode) {
		fileSelectionMode = mode;
		// Relists at once so the shown entries match the new mode.
		listFiles();
	}

	public void setMultiSelectionEnabled(boolean enabled) {
		fileList.setSelectionMode(enabled ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
	}

	public void setAcceptAllFileFilterUsed(boolean used) {
		fileFilterBox.setAcceptAllFileFilterUsed(used);
	}

	/** @param text text of the approve button, null for "Open" or "Save" */
	public void setApproveButtonText(String text) {
		// Read only in showDialog, so it takes effect with the next dialog.
		approveButtonText = text;
	}

	/** Shows a component beside the file list, null for none. */
	public void setAccessory(JComponent accessory) {
		if (this.accessory != null)
			super.remove(this.accessory);
		this.accessory = accessory;
		if (accessory != null)
			super.add(accessory, BorderLayout.EAST);
		super.revalidate();
	}

	/**
	 * Shows an HTML page from the class path beside the file list as help; null or a page that
	 * cannot be loaded shows none.
	 */
	public void setPackagedHtmlDocument(String path) {
		JHtmlPanel htmlPanel = new JHtmlPanel();
		htmlPanel.setPreferredSize(new Dimension(240, 300));
		try {
			htmlPanel.setPackagedDocument(path);
			setAccessory(htmlPanel);
		} catch (Exception e) {
			// Any failure removes the current accessory, whichever it was.
			setAccessory(null);
		}
	}

	/** @return the file chosen in the last accepted dialog */
	public File getSelectedFile() {
		return selectedFile;
	}

	public int showOpenDialog(Component parent) {
		return showDialog(parent, "Open");
	}

	public int showSaveDialog(Component parent) {
		return showDialog(parent, "Save");
	}

	/** Shows the modal dialog; returns APPROVE_OPTION if a file was chosen, else CANCEL_OPTION. */
	private int showDialog(Component parent, String title) {
		// The parent itself if it is a Window, otherwise its window ancestor; a null parent gives
		// a dialog without an owner.
		Window owner = (parent == null || parent instanceof Window) ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
		dialog = new JDialog(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
		// The dialog title also serves as the default button text.
		approveButton.setText(approveButtonText == null ? title : approveButtonText);
		// The first dialog starts in the default directory. Later dialogs relist, so changes of
		// mode, filter or directory content are picked up.
		if (currentDirectory == null)
			setCurrentDirectory(fileSystemView.getDefaultDirectory());
		else
			listFiles();
		result = CANCEL_OPTION;
		// The panel moves into a new dialog each time, so it keeps the size it had in the previous
		// one.
		if (getWidth() > 0 && getHeight() > 0)
			super.setPreferredSize(getSize());
		dialog.getContentPane().add(this);
		dialog.getRootPane().setDefaultButton(approveButton);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		// Blocks until approve or Cancel disposes the dialog, because it is application-modal.
		dialog.setVisible(true);
		return result;
	}

	/**
	 * Takes the typed name relative to the current directory; an empty name chooses the current
	 * directory in DIRECTORIES_ONLY mode. A directory chosen in FILES_ONLY mode is opened instead.
	 */
	private void approve() {
		String name = nameField.getText().trim();
		File file;
		// An empty name chooses the current directory in DIRECTORIES_ONLY mode, and does nothing
		// in FILES_ONLY mode.
		if (name.length() == 0)
			file = (fileSelectionMode == DIRECTORIES_ONLY) ? currentDirectory : null;
		else
			file = new File(name).isAbsolute() ? new File(name) : new File(currentDirectory, name);
		if (file == null)
			return;
		// A typed directory in FILES_ONLY mode opens it, and the dialog stays open.
		if (fileSelectionMode == FILES_ONLY && file.isDirectory()) {
			setCurrentDirectory(file);
			return;
		}
		// The file is not checked for existence, so a save dialog can name a new file.
		selectedFile = file;
		result = APPROVE_OPTION;
		dialog.dispose();
	}
}
