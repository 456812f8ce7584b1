package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.gui.cluster.ClusterDocument;
import de.lanvevex.mapman.gui.mappingbrowser.MappingBrowser;
import de.lanvevex.mapman.gui.pathway.PathwayDocument;
import de.lanvevex.mapman.gui.venn.VennDocument;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.tree.DefaultNode;
import de.obvania.view.gui.PageManDocument;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The project as a tree: mappings, pathways, experiments with their data columns, and maps.
 * Nodes give their own tool tips and popups. The data nodes selected are the active data, which
 * the listener is given; the show methods put parts of the project into documents.
 */
public class ProjectTree extends JTree {

	private static final String INSTALL_MESSAGE = "de/lanvevex/mapman/gui/project/InstallerMessage.html";

	private ProjectListener listener;
	private ProjectNode projectNode;
	private DefaultTreeModel model;
	private Vector<DataProviderNode> activeDataNodes = new Vector<DataProviderNode>();
	private MappedMapNode shownMap;

	public ProjectTree(ProjectListener listener) {
		this.listener = listener;
		projectNode = new ProjectNode(this);
		model = new DefaultTreeModel(projectNode);
		setModel(model);
		ToolTipManager.sharedInstance().registerComponent(this);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				popup(e);
			}

			public void mouseReleased(MouseEvent e) {
				popup(e);
			}
		});
		addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				Vector<DataProviderNode> nodes = new Vector<DataProviderNode>();
				TreePath[] paths = getSelectionPaths();
				for (int i = 0; paths != null && i < paths.length; i++)
					if (paths[i].getLastPathComponent() instanceof DataProviderNode)
						nodes.add((DataProviderNode) paths[i].getLastPathComponent());
				activeDataNodes = nodes;
				if (!nodes.isEmpty()) {
					try {
						ProjectTree.this.listener.dataProviderActive(getDataProvider(nodes));
					} catch (Exception ex) {
						OptionPane.showMessageDialog(ProjectTree.this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		expandGroups();
	}

	/** A right click selects the node under the mouse, unless it is selected, and opens its popup. */
	private void popup(MouseEvent e) {
		TreePath path = getPathForLocation(e.getX(), e.getY());
		if (!e.isPopupTrigger() || path == null)
			return;
		if (!isPathSelected(path))
			setSelectionPath(path);
		if (path.getLastPathComponent() instanceof DefaultNode)
			((DefaultNode) path.getLastPathComponent()).treeSelectionPopupClicked(e);
	}

	/** Opens a popup of the one item at the mouse. */
	void showPopup(MouseEvent e, String item, ActionListener actionListener) {
		JPopupMenu p = new JPopupMenu();
		JMenuItem menuItem = new JMenuItem(item);
		menuItem.addActionListener(actionListener);
		p.add(menuItem);
		p.show(this, e.getX(), e.getY());
	}

	public String getToolTipText(MouseEvent e) {
		TreePath path = getPathForLocation(e.getX(), e.getY());
		if (path != null && path.getLastPathComponent() instanceof DefaultNode)
			return ((DefaultNode) path.getLastPathComponent()).getToolTipText();
		return null;
	}

	public ProjectNode getProjectNode() {
		return projectNode;
	}

	/** The data nodes selected in the tree. */
	public Vector<DataProviderNode> getActiveDataNodes() {
		return activeDataNodes;
	}

	/**
	 * Asks for a directory and installs the sample mappings, pathways and experiments there and
	 * into the project, on a thread of its own.
	 */
	public void install() {
		new Thread() {
			public void run() {
				Installer installer = Installer.getInstaller(ProjectTree.this);
				File dir = installer.getWritableDirectory("Install sample data",
						new File(System.getProperty("user.home"), "ImageAnnotatorData"), INSTALL_MESSAGE);
				if (dir == null)
					return;
				listener.startActivity("installing sample data into " + dir);
				try {
					installer.install(dir);
					listener.stopActivity();
				} catch (Exception e) {
					listener.interruptActivity();
					OptionPane.showMessageDialog(ProjectTree.this, e.getMessage(), "Installing sample data failed", JOptionPane.ERROR_MESSAGE);
				}
				reload();
			}
		}.start();
	}

	/**
	 * Lets the user pick pathways or mappings ("Pathway" or "Mapping") from the store and adds them
	 * to the project, pathways into the group, on a thread of its own.
	 */
	void download(final String type, final PathwayListNode group) {
		new Thread() {
			public void run() {
				listener.startActivity("downloading " + type + "s");
				try {
					Installer.getInstaller(ProjectTree.this).download(type, group);
					listener.stopActivity();
				} catch (Exception e) {
					listener.interruptActivity();
					OptionPane.showMessageDialog(ProjectTree.this, e.getMessage(), "Downloading failed", JOptionPane.ERROR_MESSAGE);
				}
				reload();
			}
		}.start();
	}

	private void reload() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				model.reload();
				expandGroups();
			}
		});
	}

	private void expandGroups() {
		Enumeration<TreeNode> e = projectNode.breadthFirstEnumeration();
		while (e.hasMoreElements()) {
			TreeNode node = e.nextElement();
			if (node instanceof GroupNode && ((GroupNode) node).isExpanded())
				expandPath(new TreePath(((DefaultMutableTreeNode) node).getPath()));
		}
	}

	void nodeChanged(DefaultNode node) {
		model.nodeChanged(node);
		listener.nodeChanged(node);
	}

	/** Tells the tree of new children of a node of the project, on the event thread. */
	void nodeStructureChanged(final DefaultMutableTreeNode node) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (node.getRoot() == projectNode)
					model.nodeStructureChanged(node);
			}
		});
	}

	void mappingsChanged() {
		listener.MappingsChanged();
	}

	/** Asks for one of the project's mappings; null if there is none or the user cancels. */
	MappingContainer chooseMappingContainer(String current) {
		MappingListNode mappings = projectNode.getMappingListNode();
		if (mappings.getChildCount() == 0) {
			OptionPane.showMessageDialog(this, "The project holds no mapping.", "No mapping", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return (MappingContainer) OptionPane.showInputDialog(this, "Choose a mapping", "Mapping", JOptionPane.QUESTION_MESSAGE,
				null, mappings.getMappingContainers().toArray(), mappings.getMappingContainer(current));
	}

	private MappingProvider resolve(MappingProvider mappingProvider) throws Exception {
		if (mappingProvider != null)
			return mappingProvider;
		MappingContainer mappingContainer = chooseMappingContainer(null);
		if (mappingContainer == null)
			throw new Exception("No mapping chosen");
		return mappingContainer.getMappingProvider();
	}

	private Vector<DataProvider> getDataProvider(Vector<DataProviderNode> nodes) throws Exception {
		Vector<DataProvider> v = new Vector<DataProvider>();
		for (DataProviderNode node : nodes)
			v.addAll(node.getDataProvider());
		if (v.isEmpty())
			throw new Exception("No data selected");
		return v;
	}

	/**
	 * Shows the pathway with the mapping its node names. Unless a new document is asked for, the
	 * pathway's document is shown again while it is open. Runs as a GuiJob.
	 */
	public void showPathway(final PathwayNode pathwayNode, final boolean newDocument) {
		new GuiJob(listener, "showing pathway " + pathwayNode) {
			protected void job() throws Exception {
				PathwayDocument document = pathwayNode.getDocument();
				if (newDocument || document == null || document.isClosed()) {
					document = new PathwayDocument(pathwayNode);
					pathwayNode.setDocument(document);
				}
				listener.showDocument(document);
				MappingContainer mappingContainer = projectNode.getMappingListNode().getMappingContainer(pathwayNode.getMapping());
				if (mappingContainer != null)
					document.setMappingProvider(mappingContainer.getMappingProvider());
			}
		}.start();
	}

	/** Shows the mapping in a MappingBrowser. Runs as a GuiJob. */
	void showMappingBrowser(final MappingContainer mappingContainer) {
		new GuiJob(listener, "browsing mapping " + mappingContainer) {
			protected void job() throws Exception {
				listener.showDocument(new MappingBrowser(mappingContainer.getMappingProvider()));
			}
		}.start();
	}

	/** Asks for a map file and adds it to the project's maps; a malformed file adds nothing. */
	void addMap() {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("Add map file");
		if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		try {
			projectNode.getMapListNode().add(new MappedMapNode(fileChooser.getSelectedFile()));
		} catch (Exception e) {
			OptionPane.showMessageDialog(this, e.getMessage(), "Cannot read map file", JOptionPane.ERROR_MESSAGE);
			return;
		}
		model.nodeStructureChanged(projectNode.getMapListNode());
		expandPath(new TreePath(projectNode.getMapListNode().getPath()));
	}

	/** Shows the map in a dialog of its own; the next showData gives it its values. Runs as a GuiJob. */
	public void showMap(final MappedMapNode mappedMapNode) throws Exception {
		new GuiJob(listener, "showing map " + mappedMapNode) {
			protected void job() throws Exception {
				mappedMapNode.show();
				shownMap = mappedMapNode;
			}
		}.start();
	}

	/** Gives the data of the nodes to the map just shown, else to the document shown. */
	public void showData(Vector<DataProviderNode> nodes) throws Exception {
		final Vector<DataProvider> dataProvider = getDataProvider(nodes);
		final MappedMapNode mappedMapNode = shownMap;
		shownMap = null;
		if (mappedMapNode == null) {
			listener.dataProviderActive(dataProvider);
			return;
		}
		new GuiJob(listener, "showing " + dataProvider.firstElement() + " on map " + mappedMapNode) {
			protected void job() throws Exception {
				mappedMapNode.showData(dataProvider.firstElement());
			}
		}.start();
	}

	/**
	 * Clusters the data in a new ClusterDocument; a null mapping is asked for, and so is the number
	 * of clusters, whose cancel shows nothing.
	 */
	public void showClusterPanel(Vector<DataProviderNode> nodes, MappingProvider mappingProvider) throws Exception {
		Vector<DataProvider> dataProvider = getDataProvider(nodes);
		mappingProvider = resolve(mappingProvider);
		String clusters = OptionPane.showInputDialog(this, "Number of clusters", "4");
		if (clusters == null)
			return;
		listener.showDocument(new ClusterDocument(dataProvider, mappingProvider, Integer.parseInt(clusters.trim())));
	}

	/** Shows the data in a new VennDocument; a null mapping is asked for. */
	public void showVennPanel(Vector<DataProviderNode> nodes, MappingProvider mappingProvider) throws Exception {
		listener.showDocument(new VennDocument(getDataProvider(nodes), resolve(mappingProvider)));
	}

	/** Analyses the data in a new PageManDocument; a null mapping is asked for. */
	public void showPageMan(Vector<DataProviderNode> nodes, MappingProvider mappingProvider) throws Exception {
		Vector<DataProvider> dataProvider = getDataProvider(nodes);
		mappingProvider = resolve(mappingProvider);
		PageManDocument pageManDocument = new PageManDocument(listener);
		listener.showDocument(pageManDocument);
		pageManDocument.addDataProvider(dataProvider, mappingProvider);
	}
}
