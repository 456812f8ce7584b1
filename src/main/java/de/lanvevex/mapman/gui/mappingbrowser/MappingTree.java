/*
 * A JTree over a BinNode hierarchy built from the root Bin, with single selection, a custom
 * renderer and a hyperlinked interactive tooltip. expandSelected shows search results in several
 * steps. It gathers marked BinItems from the Bin data into a BinItemHash and clears and collapses
 * the node tree. It then flags the item nodes found in the hash, expands their paths and scrolls
 * to the first one. The renderer reads those flags to pick icons and also writes each painted
 * cell's text into the shared tooltip.
 */
package de.lanvevex.mapman.gui.mappingbrowser;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.BinItem;
import de.lanvevex.mapman.data.BinItemHash;
import de.lanvevex.mapman.gui.HyperLinkedToolTip;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.swing.InteractiveToolTip;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class MappingTree extends JTree
{
	private DefaultTreeModel treeModel;
	private Bin		         rootBin;
	private InteractiveToolTip toolTip;
	/**
	 * Shared by the tooltip and the renderer. The renderer overwrites its content for each cell it
	 * paints, and setToolTipText writes to it too.
	 */
	private HyperLinkedToolTip hyperLinkedToolTip = new HyperLinkedToolTip();
	
	public MappingTree(Bin _rootBin)
	{
		super();
		
		this.rootBin = _rootBin;
		// The entire node tree is built here in one pass from rootBin.
		this.treeModel = new DefaultTreeModel(new BinNode(this.rootBin));

		super.setModel(this.treeModel);
		
		super.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		this.toolTip = new InteractiveToolTip(this, this.hyperLinkedToolTip, true);
		this.toolTip.setDisposeOnLostFocus( true );

		super.setCellRenderer(new MappingTreeRenderer());
		super.setEditable(false);
		super.setInvokesStopCellEditing(false);

		putClientProperty("JTree.lineStyle", "Angled");
	}

	public JToolTip createToolTip()
	{
		return this.toolTip;
	}

	/**
	 * Plain tooltip text goes into the hyperlinked tooltip with an empty second argument instead
	 * of being stored on the component.
	 */
	public void setToolTipText(String text)
	{
		this.hyperLinkedToolTip.setTip( text, "" );
	}
	
	/**
	 *  selects all entries with matching name
	 */
	public void selectByName( String name )
	{
		((BinNode)this.treeModel.getRoot()).selectByName(name);
	}
	
	/**
	 *  collapse the tree and expand the selected nodes
	 */
	public void expandSelected()
	{
		// The hash is filled from the Bin data rather than from the nodes, so it reflects the
		// marks set by the provider's match.
		BinItemHash binItemHash =  new BinItemHash(MappingTree.this);
		getSelectedBinItems(binItemHash, this.rootBin);
		
		BinNode root = (BinNode)super.getModel().getRoot();

		// Flags and open branches left from an earlier search are cleared before the new matches
		// are opened.
		root.resetSelected();
		collapseTreePath(root);
		
		// There is one slot per marked item, filled in tree order. For example, three marked items
		// fill path[0] to path[2], and path[0] is the first match scrolled into view.
		TreePath path[] = new TreePath[binItemHash.size()];
		
		markTreePath(root, binItemHash, path, 0);
		
		// Expanding an item's path also opens every ancestor bin, which makes the item visible.
		for(int ii=0; ii<path.length; ii++)
			if (!isExpanded(path[ii]))
				super.setExpandedState(path[ii], true);
		
		if (path[0] != null)
			super.scrollPathToVisible(path[0]);
	}
	
	/**
	 *  resets the selection
	 */
	public void resetSelected()
	{
		BinNode root = (BinNode)super.getModel().getRoot();
		
		root.resetSelected();
		super.getSelectionModel().clearSelection();
		
		// Only the root's children are collapsed, so the root stays open and the first level of
		// bins stays visible.
		Enumeration<TreeNode> enumeration = root.children();
		
		while(enumeration.hasMoreElements())
		{
			collapseTreePath(enumeration.nextElement());
		}
	}
	
	/**
	 * Iterates over all bins beginning with the actual node and 
	 * accumulate the marked bin items into a bin item hash
	 * 
	 * @param binItemHash
	 * @param bin
	 */
	private void getSelectedBinItems(BinItemHash binItemHash, Bin bin)
	{
		Iterator<BinItem> iter = bin.getAllBinItems();
		BinItem binItem;
		
		while (iter.hasNext())
		{
			binItem = iter.next();
			if (binItem.isMarked())
				binItemHash.add(binItem);
		}
		
		Bin []childBins = bin.getChildren();
		
		// A null result marks a bin with no sub-bins, the same convention BinNode uses.
		if (childBins != null)
		{
			for (Bin bin1 : childBins)
				getSelectedBinItems(binItemHash, bin1);
		}
	}
	
	/**
	 *  recursivly find all treePathes from a Bins with marked bin items down the tree
	 */
	protected int markTreePath(final BinNode node, final BinItemHash binItemHash, TreePath[] path, int ii)
	{
		Enumeration<TreeNode> enumeration = node.children();
		DefaultMutableTreeNode child;
		
		while (enumeration.hasMoreElements())
		{
			child = (DefaultMutableTreeNode)enumeration.nextElement();
			if (child instanceof BinNode)
				ii = markTreePath((BinNode)child, binItemHash, path, ii);
			else if (child instanceof BinItemNode && binItemHash.contains(((BinItemNode)child).getBinItem()))
			{
				((BinItemNode)child).setSelected(true);
				// getPathToRoot lists nodes from the root down, so the TreePath ends at this item
				// node.
				path[ii++] = new TreePath(this.treeModel.getPathToRoot(child));
			}
		}
		
		return ii;
	}
		
	/**
	 * recursively collapses down the given tree path
	 */
    protected void collapseTreePath(TreeNode node)
    {
		TreePath path     = new TreePath(this.treeModel.getPathToRoot(node));
    	
		// Only expanded nodes are descended. Child bins are collapsed before their parent, so
		// collapsing runs deepest first.
		if (isExpanded(path))
		{
    		Enumeration<? extends TreeNode> e = node.children();

    		while(e.hasMoreElements())
    		{
    			Object obj = e.nextElement();
    			// Item nodes have nothing to collapse, so only bins are recursed into.
    			if (obj instanceof BinNode)
    			{
    				collapseTreePath((BinNode)obj);
    			}
    		}
    		collapsePath(path);
    	}
	}

	private class MappingTreeRenderer extends DefaultTreeCellRenderer
	{
		private final ImageIcon iconDelete     = IconProvider.Delete.getIcon();
		private final ImageIcon iconDeleteOpen = IconProvider.DeleteOpen.getIcon();
		private final ImageIcon iconSelected   = IconProvider.Selected.getIcon();
		
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			// The super call sets the text, colours and default icon, and the icon is then
			// replaced according to the node type.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;

			if (node != null)
			{
				if (node instanceof BinItemNode)
				{
					// The tooltip content is replaced for every cell painted, so it holds
					// whichever cell was rendered last.
					MappingTree.this.hyperLinkedToolTip.setTip(((BinItemNode)node).getBinItem().getDescription(), ((BinItemNode)node).getBinItem().getIdentifier());
					
					if (((BinItemNode)node).isSelected())
						super.setIcon(this.iconSelected);
					else
						super.setIcon(null);
				}
				else if (node instanceof BinNode)
				{
					MappingTree.this.hyperLinkedToolTip.setTip(((BinNode)node).getBin().toString(),((BinNode)node).getBin().getBinCode());

					// Expanded bins get the open icon and collapsed bins the closed one, each with
					// its own tooltip text on the renderer label.
					if (expanded)
					{
						super.setIcon(this.iconDeleteOpen);
						super.setToolTipText("click to open bin to see content");
					}
					else
					{
						super.setIcon(this.iconDelete);
						super.setToolTipText("click to open bin to close");
					}
				}
			}
			// The same configured renderer component is returned and reused for every cell.
			return this;
		}
	}
}
