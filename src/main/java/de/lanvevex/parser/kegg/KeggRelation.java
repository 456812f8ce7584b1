package de.lanvevex.parser.kegg;

/**
 * A relation between two entries (either may be null); type 1 ECrel, 2 PPrel, 3 GErel, 4 PCrel,
 * 5 maplink.
 */
public class KeggRelation
{
	private KeggEntry entry1;
	private KeggEntry entry2;
	private int type;

	public KeggRelation(KeggEntry entry1, KeggEntry entry2, int type)
	{
		this.entry1 = entry1;
		this.entry2 = entry2;
		this.type = type;
	}

	public KeggEntry getEntry1()
	{
		return entry1;
	}

	public KeggEntry getEntry2()
	{
		return entry2;
	}

	public int getType()
	{
		return type;
	}
}
