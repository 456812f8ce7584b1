/*
 * Holds one orthology code with its description and, optionally, nested items, whose list is
 * created only when the first child is added.
 */
package de.lanvevex.parser.kegg;

import java.util.Iterator;
import java.util.Vector;

public class KeggOrthologyItem
{
	private String ko;
	private String description;
	private Vector<KeggOrthologyItem> keggOrthologyItemVector = null;

	public KeggOrthologyItem(String ko, String description)
	{
		this.ko = ko;
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}

	public String getKo()
	{
		return ko;
	}

	public void addKeggOrthologyItem(KeggOrthologyItem keggOrthologyItem)
	{
		if (keggOrthologyItemVector == null)
		{
			keggOrthologyItemVector = new Vector<KeggOrthologyItem>();
		}
		keggOrthologyItemVector.add(keggOrthologyItem);
	}

	public Iterator<KeggOrthologyItem> getKeggOrthologyItems()
	{
		// Returns null rather than an empty iterator while no child has been added, so callers
		// must check.
		return keggOrthologyItemVector == null ? null : keggOrthologyItemVector.iterator();
	}

	@Override
	public String toString()
	{
		return "Ko:" + ko + " Text:" + description;
	}

}
