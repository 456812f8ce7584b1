package de.lanvevex.mapman.data;

import java.util.Iterator;
import java.util.Vector;

/**
 * A bin of a mapping: a code such as "1.2.3", a name, its own items and its sub-bins. The root bin
 * has the code "" and the name "root". Bins sort by code, parents before their children.
 */
public class Bin implements Comparable<Bin> {

	private String binCode;
	private String name;
	private Bin parent;
	private Vector<Bin> children = new Vector<Bin>();
	private Vector<BinItem> binItems = new Vector<BinItem>();

	public Bin(String binCode, String name) {
		this.binCode = binCode;
		this.name = name;
	}

	public String getBinCode() {
		return binCode;
	}

	public String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	public Bin getParent() {
		return parent;
	}

	void addChild(Bin bin) {
		bin.parent = this;
		children.add(bin);
	}

	void addBinItem(BinItem binItem) {
		binItems.add(binItem);
	}

	/**
	 * Returns the direct sub-bins, or null for a bin without any.
	 */
	public Bin[] getChildren() {
		return children.isEmpty() ? null : children.toArray(new Bin[children.size()]);
	}

	/**
	 * Returns this bin and all bins below it, parents before their children.
	 */
	public Bin[] getDescendants() {
		Vector<Bin> bins = new Vector<Bin>();
		addDescendants(bins);
		return bins.toArray(new Bin[bins.size()]);
	}

	private void addDescendants(Vector<Bin> bins) {
		bins.add(this);
		for (Bin child : children)
			child.addDescendants(bins);
	}

	/**
	 * Returns the bin's own items of the given type; type 0 gives all of them.
	 */
	public BinItem[] getBinItems(int type) {
		Vector<BinItem> items = new Vector<BinItem>();
		for (BinItem item : binItems)
			if (type == 0 || item.getType() == type)
				items.add(item);
		return items.toArray(new BinItem[items.size()]);
	}

	public Iterator<BinItem> getAllBinItems() {
		return binItems.iterator();
	}

	/**
	 * True if bin is this bin or lies below it.
	 */
	public boolean containsBin(Bin bin) {
		for (Bin b = bin; b != null; b = b.parent)
			if (b == this)
				return true;
		return false;
	}

	public String toString() {
		return "Bin " + binCode + ": " + name + "\n" + children.size() + " sub-bins, " + binItems.size() + " items";
	}

	/**
	 * Compares the codes part by part, numerically where both parts are numbers.
	 */
	public int compareTo(Bin other) {
		String[] a = binCode.length() == 0 ? new String[0] : binCode.split("\\.");
		String[] b = other.binCode.length() == 0 ? new String[0] : other.binCode.split("\\.");
		for (int i = 0; i < Math.min(a.length, b.length); i++) {
			int c;
			try {
				c = Long.valueOf(a[i]).compareTo(Long.valueOf(b[i]));
			} catch (NumberFormatException e) {
				c = a[i].compareTo(b[i]);
			}
			if (c != 0)
				return c;
		}
		return a.length != b.length ? a.length - b.length : binCode.compareTo(other.binCode);
	}
}
