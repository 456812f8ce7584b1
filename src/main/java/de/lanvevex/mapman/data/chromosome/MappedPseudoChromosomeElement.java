package de.lanvevex.mapman.data.chromosome;

import rzpd.browser.MapSliceElement;

/**
 * A data value at a location of a pseudo chromosome; NaN means no data.
 */
public class MappedPseudoChromosomeElement implements MapSliceElement {

	private String id;
	private float location;
	private float value;
	private int position;

	public MappedPseudoChromosomeElement(String id, float location, float value) {
		this.id = id;
		this.location = location;
		this.value = value;
	}

	/**
	 * Returns the location in units of the chromosome.
	 */
	public float getLocation() {
		return location;
	}

	/**
	 * Returns the pixel row of the element at the scale of the last windowing.
	 */
	public int getPosition() {
		return position;
	}

	void setPosition(int position) {
		this.position = position;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public String shortInfo() {
		return id + ": " + value;
	}

	public String info() {
		return id + " (" + location + "): " + value;
	}

	/** Marks are not shown on a pseudo chromosome. */
	public void setMark(boolean mark) {
	}
}
