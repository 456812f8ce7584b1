package de.lanvevex.mapman.data.chromosome;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

/**
 * The data values of one (pseudo) chromosome by location. Iteration gives the elements as windowed
 * by the last windowMap: one per bucket of bucketSize pixels, a window where several share one.
 */
public class MappedPseudoChromosomeProvider implements Iterable<MappedPseudoChromosomeElement> {

	private String name;
	private int chromosomeNo;
	private float start;
	private float end;
	private Vector<MappedPseudoChromosomeElement> elements = new Vector<MappedPseudoChromosomeElement>();
	private Vector<MappedPseudoChromosomeElement> windows = new Vector<MappedPseudoChromosomeElement>();

	public MappedPseudoChromosomeProvider(String name, int chromosomeNo, float start, float end) {
		this.name = name;
		this.chromosomeNo = chromosomeNo;
		this.start = start;
		this.end = end;
	}

	public void add(MappedPseudoChromosomeElement element) {
		elements.add(element);
	}

	public String getName() {
		return name;
	}

	public int getChromosomeNo() {
		return chromosomeNo;
	}

	public float getStart() {
		return start;
	}

	public float getEnd() {
		return end;
	}

	/**
	 * Groups the elements into buckets of bucketSize pixels at the scale (units per pixel); the
	 * position of a bucket is its first pixel row, counted from location 0.
	 */
	public void windowMap(float scale, int bucketSize) {
		Collections.sort(elements, new Comparator<MappedPseudoChromosomeElement>() {
			public int compare(MappedPseudoChromosomeElement e1, MappedPseudoChromosomeElement e2) {
				return Float.compare(e1.getLocation(), e2.getLocation());
			}
		});
		windows = new Vector<MappedPseudoChromosomeElement>();
		Vector<MappedPseudoChromosomeElement> bucket = new Vector<MappedPseudoChromosomeElement>();
		int position = 0;
		for (MappedPseudoChromosomeElement element : elements) {
			int p = (int) (element.getLocation() / scale) / bucketSize * bucketSize;
			if (!bucket.isEmpty() && p != position) {
				addWindow(bucket, position);
				bucket = new Vector<MappedPseudoChromosomeElement>();
			}
			position = p;
			bucket.add(element);
		}
		if (!bucket.isEmpty()) {
			addWindow(bucket, position);
		}
	}

	private void addWindow(Vector<MappedPseudoChromosomeElement> bucket, int position) {
		MappedPseudoChromosomeElement element = bucket.size() == 1 ? bucket.firstElement() : new MappedPseudoChromosomeWindow(bucket);
		element.setPosition(position);
		windows.add(element);
	}

	public Iterator<MappedPseudoChromosomeElement> iterator() {
		return windows.iterator();
	}
}
