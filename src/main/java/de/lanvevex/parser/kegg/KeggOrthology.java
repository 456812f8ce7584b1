/*
 * Node of an orthology tree: each node has an id, a name and a hierarchy level, and keeps its
 * child nodes and its items in two separate lists in insertion order, which callers fill and walk
 * through the add and iterator methods.
 */
package de.lanvevex.parser.kegg;

import java.util.Iterator;
import java.util.Vector;

public class KeggOrthology
{
	private String id;
	private String name;
	private int hierarchy;
	private Vector<KeggOrthology> keggOrthologyVector = new Vector<KeggOrthology>();
	private Vector<KeggOrthologyItem> keggOrthologyItemVector = new Vector<KeggOrthologyItem>();

	public KeggOrthology(String id, String name, int hierarchy)
	{
		this.id = id;
		this.name = name;
		this.hierarchy = hierarchy;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public int getHierarchy()
	{
		return hierarchy;
	}

	public Iterator<KeggOrthology> getKeggOrthologys()
	{
		return keggOrthologyVector.iterator();
	}

	public void addKeggOrthology(KeggOrthology keggOrthology)
	{
		keggOrthologyVector.add(keggOrthology);
	}

	public Iterator<KeggOrthologyItem> getKeggOrthologyItems()
	{
		return keggOrthologyItemVector.iterator();
	}

	public void addKeggOrthologyItem(KeggOrthologyItem keggOrthologyItem)
	{
		keggOrthologyItemVector.add(keggOrthologyItem);
	}

	public boolean removeKeggOrthologyItem(KeggOrthologyItem keggOrthologyItem) 
	{
		// Removes the first equal item and reports whether one was found.
		return keggOrthologyItemVector.remove(keggOrthologyItem);
	}

	@Override
	public String toString()
	{
		// With hierarchy 1, id "a" and name "b" this gives 1 'a' b.
		return hierarchy + " '" + id + "' " + name;
	}
}
