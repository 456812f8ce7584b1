package de.lanvevex.mapman.data;

/**
 * An entry of a bin: an identifier with its description and type; a search marks it.
 */
public class BinItem {

	private String identifier;
	private String description;
	private int type;
	private Bin bin;
	private boolean marked;

	public BinItem(String identifier, String description, int type) {
		this.identifier = identifier;
		this.description = description;
		this.type = type;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getDescription() {
		return description;
	}

	public int getType() {
		return type;
	}

	public Bin getBin() {
		return bin;
	}

	void setBin(Bin bin) {
		this.bin = bin;
	}

	public boolean isMarked() {
		return marked;
	}

	void setMarked(boolean marked) {
		this.marked = marked;
	}

	public String toString() {
		return identifier + ": " + description;
	}
}
