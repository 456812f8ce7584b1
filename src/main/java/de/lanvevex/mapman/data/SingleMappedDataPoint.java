/*
 * Pairs one source point with one bin item. Identifier, value and filtered state come from the
 * source point, while type and bin come from the item.
 */
package de.lanvevex.mapman.data;

/**
 * A data point joined to one bin item with the same identifier.
 */
public class SingleMappedDataPoint implements MappedDataPoint {

	private SourceDataPoint sourceDataPoint;
	private BinItem binItem;
	/**
	 * This point's own flag, false until markBin sets it, so the other mapped copies of the same
	 * source point keep theirs.
	 */
	private boolean marked;

	public SingleMappedDataPoint(SourceDataPoint sourceDataPoint, BinItem binItem) {
		this.sourceDataPoint = sourceDataPoint;
		this.binItem = binItem;
	}

	public SourceDataPoint getSourceDataPoint() {
		return sourceDataPoint;
	}

	public BinItem getBinItem() {
		return binItem;
	}

	public Bin getBin() {
		return binItem.getBin();
	}

	public String identifier() {
		return sourceDataPoint.identifier();
	}

	public float getValue() {
		return sourceDataPoint.getValue();
	}

	public int getType() {
		return binItem.getType();
	}

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public boolean isFiltered() {
		return sourceDataPoint.isFiltered();
	}

	public String toString() {
		return identifier() + ": " + getValue() + " (" + binItem.getDescription() + ")";
	}
}
