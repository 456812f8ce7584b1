package de.lanvevex.parser.kegg;

import java.util.Iterator;
import java.util.Vector;

/**
 * A KGML pathway: its attributes, the entries in document order and the relations between them.
 */
public class KeggPathway
{
	private String name;
	private String org;
	private String number;
	private String title;
	private String image;
	private String link;
	private Vector<KeggEntry> keggEntryVector = new Vector<KeggEntry>();
	private Vector<KeggRelation> keggRelationVector = new Vector<KeggRelation>();

	public KeggPathway(String name, String org, String number, String title, String image, String link)
	{
		this.name = name;
		this.org = org;
		this.number = number;
		this.title = title;
		this.image = image;
		this.link = link;
	}

	public String getName()
	{
		return name;
	}

	public String getOrg()
	{
		return org;
	}

	public String getNumber()
	{
		return number;
	}

	public String getTitle()
	{
		return title;
	}

	public String getImage()
	{
		return image;
	}

	public String getLink()
	{
		return link;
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
