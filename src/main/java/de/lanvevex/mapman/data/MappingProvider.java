package de.lanvevex.mapman.data;

import de.lanvevex.mapman.data.mapping.LinkOut;

import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A mapping: a tree of bins under the root bin (code "", name "root") whose items name the
 * identifiers of the data, plus optional link-outs. Rows of the text and Excel forms are: bin
 * code, bin name, identifier, description, type; or LINKOUT, name, description, URL.
 */
public abstract class MappingProvider {

	private String name;
	private Bin rootBin = new Bin("", "root");
	private HashMap<String, Bin> bins = new HashMap<String, Bin>();
	private HashMap<String, Vector<BinItem>> items = new HashMap<String, Vector<BinItem>>();
	private Vector<LinkOut> linkOuts = new Vector<LinkOut>();

	protected MappingProvider(String name) {
		this.name = name;
		bins.put("", rootBin);
	}

	/**
	 * Adds the rows of a table whose first row is a header.
	 */
	protected void addRows(Vector<String[]> rows) {
		for (int i = 1; i < rows.size(); i++) {
			String[] row = rows.elementAt(i);
			String[] c = new String[5];
			for (int j = 0; j < 5; j++)
				c[j] = j < row.length ? row[j].trim() : "";
			if (c[0].equalsIgnoreCase("LINKOUT"))
				addLinkOut(new LinkOut(c[1], c[2], c[3]));
			else
				addBinItem(addBin(c[0], c[1]), c[2], c[3], c[4]);
		}
	}

	/**
	 * Returns the bin of the code, creating it and any missing parent; a non-empty name is set.
	 */
	protected Bin addBin(String code, String name) {
		Bin bin = bins.get(code);
		if (bin == null) {
			int dot = code.lastIndexOf('.');
			bin = new Bin(code, code);
			addBin(dot < 0 ? "" : code.substring(0, dot), "").addChild(bin);
			bins.put(code, bin);
		}
		if (name.length() > 0)
			bin.setName(name);
		return bin;
	}

	/**
	 * Adds an item to the bin unless the identifier is empty; an empty type is type 0.
	 */
	protected void addBinItem(Bin bin, String identifier, String description, String type) {
		if (identifier.length() == 0)
			return;
		BinItem item = new BinItem(identifier, description, type.length() == 0 ? 0 : Integer.parseInt(type));
		item.setBin(bin);
		bin.addBinItem(item);
		String key = identifier.toLowerCase();
		if (!items.containsKey(key))
			items.put(key, new Vector<BinItem>());
		items.get(key).add(item);
	}

	protected void addLinkOut(LinkOut linkOut) {
		linkOuts.add(linkOut);
	}

	public String getName() {
		return name;
	}

	public Bin getRootBin() {
		return rootBin;
	}

	public Bin getBinByCode(String code) {
		return bins.get(code);
	}

	/**
	 * Returns the items of an identifier (ignoring case) in all bins, or null.
	 */
	public Vector<BinItem> getBinItems(String identifier) {
		return items.get(identifier.trim().toLowerCase());
	}

	/**
	 * Returns the link-outs, or null if the mapping has none.
	 */
	public LinkOut[] getLinkOuts() {
		return linkOuts.isEmpty() ? null : linkOuts.toArray(new LinkOut[linkOuts.size()]);
	}

	/**
	 * Marks the items whose identifier or description contains the query (ignoring case), or,
	 * after the prefix "RE://", matches it as a regular expression; returns the number of hits.
	 */
	public int match(String query) {
		if (query.length() == 0)
			return 0;
		boolean re = query.startsWith("RE://");
		Pattern pattern = Pattern.compile(re ? query.substring(5) : Pattern.quote(query), Pattern.CASE_INSENSITIVE);
		int hits = 0;
		for (Vector<BinItem> v : items.values())
			for (BinItem item : v) {
				Matcher id = pattern.matcher(item.getIdentifier()), description = pattern.matcher(item.getDescription());
				if (re ? id.matches() || description.matches() : id.find() || description.find()) {
					item.setMarked(true);
					hits++;
				}
			}
		return hits;
	}

	public void resetAllMarks() {
		for (Vector<BinItem> v : items.values())
			for (BinItem item : v)
				item.setMarked(false);
	}

	public String toString() {
		return name;
	}
}
