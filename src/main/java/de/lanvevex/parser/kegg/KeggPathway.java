package de.lanvevex.parser.kegg;

import java.util.Iterator;
import java.util.Vector;

/**
 * A KGML pathway: its name and title, the entries in document order and the relations between them.
 */
public class KeggPathway
{
	private String name;
	private String title;
	private Vector<KeggEntry> keggEntryVector = new Vector<KeggEntry>();
	private Vector<KeggRelation> keggRelationVector = new Vector<KeggRelation>();

	public KeggPathway(String name, String org, String number, String title, String image, String link)
	{
		this.name = name;
		this.title = title;
	}

	public String getName()
	{
		return name;
	}

	public String getTitle()
	{
		return title;
	}

	public void addKeggEntry(KeggEntry keggEntry)
	{
		keggEntryVector.add(keggEntry);
	}

	public Iterator<KeggEntry> getKeggEntries()
	{
		return keggEntryVector.iterator();
	}

	/**
	 * Returns the entry with that id, or null.
	 */
	public KeggEntry getKeggEntry(int id)
	{
		for (KeggEntry keggEntry : keggEntryVector)
		{
			if (keggEntry.getId() == id)
			{
				return keggEntry;
			}
		}
		return null;
	}

	/**
	 * Returns the first entry with that name, or null.
	 */
	public KeggEntry getKeggEntry(String name)
	{
		for (KeggEntry keggEntry : keggEntryVector)
		{
			if (name != null && name.equals(keggEntry.getName()))
			{
				return keggEntry;
			}
		}
		return null;
	}

	public void addKeggRelation(KeggRelation keggRelation)
	{
		keggRelationVector.add(keggRelation);
	}

	public Iterator<KeggRelation> getKeggRelations()
	{
		return keggRelationVector.iterator();
	}
}
