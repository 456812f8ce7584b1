/*
 * Wraps a Bin as a Swing tree node and builds its whole subtree in the constructor, with child
 * bins as nested BinNodes followed by the bin's items as BinItemNode children. Selection flags
 * live on the item nodes, which resetSelected clears recursively.
 */
package de.lanvevex.mapman.gui.mappingbrowser;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.BinItem;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class BinNode extends DefaultMutableTreeNode
{
	private Bin bin;
	
	public BinNode(final Bin _bin)
	{
		this.bin = _bin;
		
		// A null result means the bin has no sub-bins. Because child bins are added before items,
		// bins are listed above items under each node.
		Bin[] binChilds = this.bin.getChildren();

		if (binChilds != null)
		{
			for (int ii=0; ii<binChilds.length; ii++)
				super.add(new BinNode(binChilds[ii]));
		}
		
		// The returned array is iterated directly, so it must be non-null here.
		BinItem[] binItems = this.bin.getBinItems(0);
		for (int jj=0; jj<binItems.length; jj++)
			super.add(new BinItemNode(binItems[jj]));
	}
	
	/**
	 * Only direct item children are visited; nested BinNodes are not descended into.
	 */
	public void selectByName(String name)
	{
		for (int ii=0; ii<this.children.size(); ii++)
		{
			if (this.children.elementAt(ii) instanceof BinItemNode)
				((BinItemNode)this.children.elementAt(ii)).selectByName(name);
		}
	}
	
	public void resetSelected()
	{
		for (int ii=0; ii<this.children.size(); ii++)
		{
			// The constructor adds only BinNode and BinItemNode children, so the cast in the else
			// branch holds.
			if (this.children.elementAt(ii) instanceof BinItemNode)
				((BinItemNode)this.children.elementAt(ii)).setSelected(false);
			else
				((BinNode)this.children.elementAt(ii)).resetSelected();
		}
	}
	
	/**
	 * Reports false even for an empty bin, so every bin is treated as a folder rather than a leaf.
	 */
	public boolean isLeaf()
	{
		return false;
	}
	
	public String getInfo()
	{
		return this.bin.toString();
	}
	
	public String getBinCode()
	{
		return this.bin.getBinCode();
	}
	
	public Bin getBin()
	{
		return this.bin;
	}
	
	public Enumeration<TreeNode> children()
	{
		return super.children();
	}
	
	public String toString()
	{
		return this.bin.getBinCode() + ":" + this.bin.getName();
	}
}
