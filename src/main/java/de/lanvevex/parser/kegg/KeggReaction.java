/*
 * Holds a reaction in two stages: substrate and product names as read, then the KeggEntry objects
 * they resolve to, added by separate calls. The name lists and entry lists are independent, so
 * they can differ in length.
 */
package de.lanvevex.parser.kegg;

import java.util.Iterator;
import java.util.Vector;

/**
 * A reaction (type 1 reversible, 2 irreversible): substrate and product names as read, and the
 * entries they resolve to.
 */
public class KeggReaction
{
	private String name;
	/**
	 * Type code 1 or 2, stored as given without a check.
	 */
	private int type;
	private Vector<String> substrateNames = new Vector<String>();
	private Vector<String> productNames = new Vector<String>();
	/**
	 * Filled only through addSubstrate and addProduct; nothing here ties the n-th entry to the
	 * n-th name.
	 */
	private Vector<KeggEntry> substrates = new Vector<KeggEntry>();
	private Vector<KeggEntry> products = new Vector<KeggEntry>();

	public KeggReaction(String name, int type)
	{
		this.name = name;
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public int getType()
	{
		return type;
	}

	public void addSubstrateName(String substrateName)
	{
		substrateNames.add(substrateName);
	}

	public void addProductName(String productName)
	{
		productNames.add(productName);
	}

	public Iterator<String> getSubstrateNames()
	{
		return substrateNames.iterator();
	}

	public Iterator<String> getProductNames()
	{
		return productNames.iterator();
	}

	public void addSubstrate(KeggEntry substrate)
	{
		substrates.add(substrate);
	}

	public void addProduct(KeggEntry product)
	{
		products.add(product);
	}

	public Iterator<KeggEntry> getSubstrates()
	{
		return substrates.iterator();
	}

	public Iterator<KeggEntry> getProducts()
	{
		return products.iterator();
	}
}
