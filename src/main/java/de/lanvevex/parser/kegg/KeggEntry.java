/*
 * Holds one pathway entry: id, name, type code and the raw reaction attribute from the
 * constructor, plus graphics and resolved reactions set afterwards. getKeggGraphics stays null
 * until setKeggGraphics is called, and the reaction list stays empty until addKeggReaction fills
 * it.
 */
package de.lanvevex.parser.kegg;

import java.util.Iterator;
import java.util.Vector;

/**
 * One entry of a KGML pathway with its graphics and the reactions its reaction attribute names.
 */
public class KeggEntry
{
	/**
	 * Type codes for the type field; the constructor stores whatever int it is given without
	 * checking it against these.
	 */
	public static final int TYPE_ENZYME = 1;
	public static final int TYPE_GENE = 2;
	public static final int TYPE_GROUP = 3;
	public static final int TYPE_ORTHOLOG = 4;
	public static final int TYPE_COMPOUND = 5;
	public static final int TYPE_MAP = 6;
	public static final int TYPE_OTHER = 7;

	private int id;
	private String name;
	private int type;
	private String reaction;
	/**
	 * Null until setKeggGraphics, so code reading the position must check for null first.
	 */
	private KeggGraphics keggGraphics;
	/**
	 * Reactions in the order added; the iterator from getKeggReactions runs over this list
	 * directly, so adding while iterating throws ConcurrentModificationException.
	 */
	private Vector<KeggReaction> keggReactionVector = new Vector<KeggReaction>();

	public KeggEntry(int id, String name, int type, String link, String reaction, String map)
	{
		this.id = id;
		this.name = name;
		this.type = type;
		this.reaction = reaction;
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public int getType()
	{
		return type;
	}

	/**
	 * The raw reaction attribute, space-separated reaction names, or null.
	 */
	public String getReaction()
	{
		return reaction;
	}

	public KeggGraphics getKeggGraphics()
	{
		return keggGraphics;
	}

	public void setKeggGraphics(KeggGraphics keggGraphics)
	{
		this.keggGraphics = keggGraphics;
	}

	public void addKeggReaction(KeggReaction keggReaction)
	{
		keggReactionVector.add(keggReaction);
	}

	public Iterator<KeggReaction> getKeggReactions()
	{
		return keggReactionVector.iterator();
	}
}
