package de.lanvevex.stat.wilcox;

/**
 * 
 * A very generic container holding any object as a reference plus its rank sum.
 *
 */
public class RankedSum {

	/**
	 * The rank sum
	 */
	public double sum;
	/**
	 * The object referenced from this rank sum 
	 */
	public Object referencedObject;
	/**
	 * The count of elements in this rank sum 
	 */
	public int count;
	
	
	public RankedSum(Object referencedObject, double sum, int count) {
		super();
		this.sum = sum;
		this.referencedObject = referencedObject;
		this.count = count;
	}


	public String toString(){
		return referencedObject.toString()+"("+count+" members): "+sum;
	}

}
