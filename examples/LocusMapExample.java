import de.lanvevex.mapman.image.ChromosomeMapSlice;

import java.awt.Color;
import java.io.FileWriter;

import javax.swing.SwingUtilities;

import rzpd.browser.ConnectionSlice;
import rzpd.browser.Locus;
import rzpd.browser.LocusElement;
import rzpd.browser.LocusProvider;
import rzpd.browser.Map;
import rzpd.browser.MapSliceElement;
import rzpd.browser.SVG;
import rzpd.browser.ScaleSlice;
import rzpd.browser.ui.MapDialog;

/**
 * Two loci (kb), the genes they share connected, beside a ruler and a chromosome, shown in a
 * MapDialog; prints where the slices and genes were laid out and saves the map as SVG.
 * Usage: LocusMapExample [SVGFILE [SECONDS]]  (default locus-map.svg; keeps the dialog open for
 * SECONDS; needs a display)
 */
public class LocusMapExample {

	public static void main(String[] args) throws Exception {
		String svgFile = args.length > 0 ? args[0] : "locus-map.svg";
		float scale = 0.25f; // kb per pixel
		LocusProvider bac1 = new LocusProvider("BAC F12", "kb");
		bac1.add(new LocusElement(12, 19, "rbcS1", "g101", "rubisco small subunit 1"));
		bac1.add(new LocusElement(22, 30, "rbcS2", "g102", "rubisco small subunit 2"));
		bac1.add(new LocusElement(41, 44, "cab1", "g103", "chlorophyll a/b binding protein"));
		bac1.add(new LocusElement(70, 95, "psbO", "g104", "oxygen evolving complex"));
		LocusProvider bac2 = new LocusProvider("BAC T7", "kb");
		bac2.add(new LocusElement(15, 21, "rbcS2", "h201", "rubisco small subunit 2"));
		bac2.add(new LocusElement(50, 58, "cab1", "h202", "chlorophyll a/b binding protein"));
		bac2.add(new LocusElement(60, 62, "eno", "h203", "enolase", Color.MAGENTA));
		bac2.add(new LocusElement(84, 100, "psbO", "h204", "oxygen evolving complex"));
		Locus left = new Locus(scale, bac1, Locus.Label.RIGHT_ALIGNED);
		Locus right = new Locus(scale, bac2, Locus.Label.LEFT_ALIGNED);

		final Map map = new Map(scale);
		map.setColor(Map.COLOR.LOCUS, Color.DARK_GRAY);
		map.setColor(Map.COLOR.LOCUS_HEADER, Color.BLUE);
		map.setColor(Map.COLOR.LOCUS_ELEMENT, new Color(0, 100, 0));
		map.setColor(Map.COLOR.SCALE_TEXT, Color.BLACK);
		map.setColor(Map.COLOR.SCALE_GRID, Color.LIGHT_GRAY);
		map.addMapSlice(new ScaleSlice(scale, 0, 100, 10, "kb"));
		map.addMapSlice(new ChromosomeMapSlice("chr 1", scale, 0, 100));
		map.addMapSlice(left);
		map.addMapSlice(new ConnectionSlice(scale, left, right));
		map.addMapSlice(right);

		final MapDialog dialog = new MapDialog(map);
		dialog.setTitle("Locus map");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				dialog.setSize(640, 560);
				dialog.setVisible(true);
			}
		});
		// let the dialog paint: the headers and label groups are known after the first draw
		for (int i = 0; i < 2; i++) {
			Thread.sleep(500);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
		}

		System.out.println("map " + map.getWidth() + " x " + map.getHeight() + " px, " + map.getScale()
				+ " kb per px, from " + map.getStartFrom() + " kb, header " + map.getHeaderOffset() + " px");
		// a click on a gene marks it, its connection and its partner on the other locus
		MapSliceElement rbcS2 = null;
		for (int y = 0; y < map.getHeight() && rbcS2 == null; y++) {
			for (int x = 0; x < map.getWidth() && rbcS2 == null; x++) {
				MapSliceElement element = map.getMapSliceElementByCoordinates(x, y);
				if (element instanceof LocusElement && element.getId().equals("h201")) {
					rbcS2 = element;
					System.out.println("h201 found at x=" + x + " y=" + y);
				}
			}
		}
		map.resetLocusMarks();
		rbcS2.setMark(true);
		for (Locus locus : new Locus[] { left, right }) {
			for (LocusElement element : locus.getLocusElements()) {
				System.out.println(locus.getName() + ": " + element + " centre at y=" + (map.getHeaderOffset()
						+ (int) ((element.getPosition() - map.getStartFrom()) / map.getScale())) + (element.getMark() ? ", marked" : ""));
			}
		}
		SVG.getSVG(map, new FileWriter(svgFile));
		System.out.println("saved " + svgFile);
		dialog.repaint();
		Thread.sleep(1000L * (args.length > 1 ? Integer.parseInt(args[1]) : 0));
		dialog.dispose();
		System.exit(0);
	}
}
