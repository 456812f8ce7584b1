/*
 * Wraps an int sample value with its group index and orders elements by value; comparing against
 * another RankElement subclass throws ClassCastException.
 */
package de.lanvevex.stat.wilcox;

public class RankElementInt extends RankElement {

	int value;
	
	public RankElementInt(int value,int elementOf){
		this.value=value;
		this.elementOf=elementOf;
	}

	@Override
	public int compareTo(RankElement o) {
		return (value<((RankElementInt)o).value ? -1 : (value>((RankElementInt)o).value ? 1 : 0));
	}

}
