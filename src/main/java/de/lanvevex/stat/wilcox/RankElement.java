package de.lanvevex.stat.wilcox;

/**
 * An element to be ranked by RankSum: it knows the group it belongs to and receives its rank.
 */
public abstract class RankElement implements Comparable<RankElement> {

	protected int elementOf;
	private float rank;

	public void setRank(float rank) {
		this.rank = rank;
	}

	public float getRank() {
		return rank;
	}

	public int getElementOf() {
		return elementOf;
	}

	public abstract int compareTo(RankElement o);
}
