package de.lanvevex.mapman.data.chromosome;

import java.util.Vector;

/**
 * Elements that share one bucket at the current scale, shown as one with the mean of their values
 * (NaN when none has a value).
 */
public class MappedPseudoChromosomeWindow extends MappedPseudoChromosomeElement {

	private Vector<MappedPseudoChromosomeElement> elements;

	public MappedPseudoChromosomeWindow(Vector<MappedPseudoChromosomeElement> elements) {
		super(elements.firstElement().getId() + " - " + elements.lastElement().getId(), elements.firstElement().getLocation(), mean(elements));
		this.elements = elements;
	}

	private static float mean(Vector<MappedPseudoChromosomeElement> elements) {
		float sum = 0;
		int count = 0;
		for (MappedPseudoChromosomeElement element : elements) {
			if (!Float.isNaN(element.getValue())) {
				sum += element.getValue();
				count++;
			}
		}
		return count == 0 ? Float.NaN : sum / count;
	}

	/**
	 * Returns the number of elements in the window.
	 */
	public int getValueCount() {
		return elements.size();
	}

	public String shortInfo() {
		return getId() + ": " + getValue() + " (mean of " + elements.size() + ")";
	}

	public String info() {
		StringBuffer info = new StringBuffer();
		for (MappedPseudoChromosomeElement element : elements) {
			info.append(element.info()).append('\n');
		}
		return info.toString();
	}
}
