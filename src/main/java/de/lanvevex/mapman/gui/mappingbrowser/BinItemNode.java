package de.lanvevex.mapman.gui.mappingbrowser;

import de.lanvevex.mapman.data.BinItem;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree leaf for a BinItem, labelled with its identifier. A search sets it selected, which the tree
 * shows with an icon.
 */
public class BinItemNode extends DefaultMutableTreeNode
{
	private BinItem binItem;
	private boolean selected = false;

	public BinItemNode(final BinItem _binItem)
	{
		this.binItem = _binItem;
	}

	public BinItem getBinItem()
	{
		return this.binItem;
	}

	public String getInfo()
	{
		return this.binItem.toString();
	}

	public boolean isSelected()
	{
		return this.selected;
	}

	public void setSelected(boolean _selected)
	{
		this.selected = _selected;
	}

	/**
	 * Selects this node if its identifier is the name (ignoring case); others stay as they are.
	 */
	public void selectByName(String name)
	{
		if (this.binItem.getIdentifier().equalsIgnoreCase(name))
			this.selected = true;
	}

	public String toString()
	{
		return this.binItem.getIdentifier();
	}
}
