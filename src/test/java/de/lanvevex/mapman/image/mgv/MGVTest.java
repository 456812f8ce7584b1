/*
 * Opens the multiple graph view for bin 1 with two data sets mapped. It checks the graphs, the
 * colours of their points, the list a click fills, the widening of the view as cells grow, and
 * which rows the colour bar keeps under filters. image() maps the sets onto an empty pathway image
 * through the test mapping. find collects components of a type across the whole component tree,
 * and paint lays the view out at its preferred size and paints it into an image. A frame a test
 * opened is disposed on the event thread afterwards.
 */
package de.lanvevex.mapman.image.mgv;

import static org.junit.Assert.*;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.Filter;
import de.lanvevex.mapman.data.MappedDataSetProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.SourceDataPoint;
import de.lanvevex.mapman.data.TextMappingProvider;
import de.lanvevex.mapman.gui.DataSizeSpinner;
import de.lanvevex.mapman.image.AnnotatedImage;
import de.lanvevex.mapman.image.AnnotatedImageArea;
import de.lanvevex.mapman.image.AnnotatedImageVector;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The multiple graph view of one bin with two data sets mapped, as PathwayDocument opens it (needs
 * a display, e.g. xvfb-run).
 */
public class MGVTest {

	/**
	 * Set on the event thread by the test that opens the frame; null when no frame was opened.
	 */
	private MGVFrame frame;

	@After
	public void dispose() throws Exception {
		if (frame != null)
			SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	static DataProvider data(String name, float... values) {
		// Each set needs one value per identifier, in this order; fewer than five values throw.
		String[] ids = { "g1", "g2", "g3", "g4", "m1" };
		SourceDataPoint[] points = new SourceDataPoint[ids.length];
		for (int i = 0; i < ids.length; i++)
			points[i] = new SourceDataPoint(ids[i], values[i]);
		return new DataProvider(name, points);
	}

	static AnnotatedImage image(DataProvider... data) throws Exception {
		MappingProvider mapping = new TextMappingProvider("MAP", MGVTest.class.getResourceAsStream("/data/mapping.txt"));
		Vector<DataProvider> sets = new Vector<DataProvider>();
		for (DataProvider d : data)
			sets.add(d);
		AnnotatedImage image = new AnnotatedImage(new AnnotatedImageVector("pathway.png"));
		image.setMappedDataProvider(new MappedDataSetProvider(mapping, sets));
		return image;
	}

	/**
	 * Depth-first: adds matches in component order, a parent before its children, and returns the
	 * same list.
	 */
	static <T> List<T> find(Container container, Class<T> type, List<T> found) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			// Swing components are Containers too, so the search also descends into matched
			// components.
			if (c instanceof Container)
				find((Container) c, type, found);
		}
		return found;
	}

	/** Paints the view as its JPEG export does; the layout is known after the first paint. */
	static BufferedImage paint(MGVImage view) throws Exception {
		BufferedImage[] image = new BufferedImage[1];
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < 2; i++) {
				// The size is read again before the second paint, once the first paint has laid
				// the view out.
				view.setSize(view.getPreferredSize());
				image[0] = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
				view.paint(image[0].getGraphics());
			}
		});
		return image[0];
	}

	@Test(timeout = 60000)
	public void graphsOfEveryDataSetAndTheSelectionOfItems() throws Exception {
		// bin 1 holds g1, g2 (1.1), g3 and G1 (1.2); rows of two, left to right
		AnnotatedImage image = image(data("Leaf", 2.5f, 1f, 3f, -2f, 2f), data("Root", -1f, Float.NaN, -0.5f, 1.5f, 0f));
		AnnotatedImageArea area = new AnnotatedImageArea("1", 0, 2, true, 10, 10, null);
		SwingUtilities.invokeAndWait(() -> frame = new MGVFrame(image, area));
		MGVImage view = find(frame.getContentPane(), MGVImage.class, new ArrayList<MGVImage>()).get(0);
		BufferedImage painted = paint(view);
		List<MGVGraph> graphs = find(view, MGVGraph.class, new ArrayList<MGVGraph>());
		List<MGVListItem> items = find(view, MGVListItem.class, new ArrayList<MGVListItem>());
		assertEquals(2, graphs.size());
		// One list item per coloured point of a graph.
		assertEquals(graphs.get(0).getColouredDataPoints().length, items.size());

		// each graph shows its data set's points in the colours of the image's model
		int size = image.getDatasize() + image.getDatamargin();
		for (int g = 0; g < 2; g++) {
			Rectangle bounds = graphs.get(g).getBounds();
			for (int i = 0; i < 3; i++) {
				float value = ((MappedDataSetProvider) image.getMappedDataProvider()).getSingles()[g].getMappedDataPoints("1", 0)[i].getValue();
				// Point i sits at column i % 2 and row i / 2 inside a 5-pixel inset, and the extra
				// 1 reads inside the cell; e.g. i = 2 is read at (x + 6, y + 6 + size).
				int rgb = painted.getRGB(bounds.x + 5 + i % 2 * size + 1, bounds.y + 5 + i / 2 * size + 1);
				// A NaN point shows the background; any other point shows the model's colour for
				// its value divided by the scaling.
				assertEquals(Float.isNaN(value) ? image.getBackgroundColor().getRGB() : image.getModel().calcColor(value / image.getScaling()).getRGB(), rgb);
			}
		}

		// a click on the second point of the second graph lists its bin items in the cluster info
		JTextArea list = find(frame.getContentPane(), JTextArea.class, new ArrayList<JTextArea>()).get(0);
		Rectangle bounds = graphs.get(1).getBounds();
		// Column 1 of row 0 in graph 1, which the listing shows to be g2.
		SwingUtilities.invokeAndWait(() -> view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK,
				bounds.x + 5 + size + 1, bounds.y + 6, 1, false, MouseEvent.BUTTON1)));
		assertEquals("g2: psbB protein (bin 1.1)", list.getText().trim());

		// larger data cells widen the view in its scroll pane
		DataSizeSpinner spinner = find(frame.getContentPane(), DataSizeSpinner.class, new ArrayList<DataSizeSpinner>()).get(0);
		SwingUtilities.invokeAndWait(() -> spinner.setValue(30));
		int[] width = new int[2];
		// Polls up to 50 × 100 ms until the view has a width and has reached its preferred width;
		// both are read on the event thread.
		for (int i = 0; i < 50 && (width[0] == 0 || width[0] < width[1]); i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> {
				width[0] = view.getWidth();
				width[1] = view.getPreferredSize().width;
			});
		}
		// The new preferred width exceeds the frame, so only the scroll pane can show all of it.
		assertTrue(width[1] > frame.getWidth());
		assertEquals(width[1], width[0]);
	}

	@Test
	public void aRowIsLeftOutOfTheColourBarOnlyWhenFilteredInEveryDataSet() throws Exception {
		DataProvider leaf = data("Leaf", 2.5f, 1f, 3f, -2f, 2f), root = data("Root", -1f, 0.5f, -0.5f, 1.5f, 0f);
		Vector<Filter> filters = new Vector<Filter>();
		filters.add(sdp -> !sdp.identifier().equals("g2"));
		// Root gets the filters while only the g2 filter is in the vector; Leaf gets it after the
		// g3 filter is added.
		root.filter(filters);
		filters.add(sdp -> !sdp.identifier().equals("g3"));
		leaf.filter(filters);
		MGVImage view = new MGVImage(image(leaf, root), new AnnotatedImageArea("1", 0, 2, true, 10, 10, null));
		paint(view);
		String rows = "";
		for (MGVListItem item : find(view, MGVListItem.class, new ArrayList<MGVListItem>()))
			rows += item.getColouredDataPoint().identifier() + " ";
		// g2 is filtered in both sets and dropped; g3 is filtered only in Leaf, so it stays.
		assertEquals("g1 g1 g3 ", rows);
	}
}
