/*
 * Tests the graph editor by building a PathwayScene of nodes and edges on the event thread,
 * changing an edge through PathwayToolbar buttons found by their tool tips, and writing the scene
 * with PathwayStore to memory before reading it into a new scene. The second test drives the
 * scene's key handling with DEL. onEdt runs each test body on the event thread and rethrows its
 * checked exception on the test thread, and validate lays the widgets out before locations are
 * read or the scene is saved.
 */
package de.lanvevex.mapman.gui.pathway.editor;

import static org.junit.Assert.*;

import de.lanvevex.mapman.data.pathway.Edge;
import de.lanvevex.mapman.data.pathway.Node;
import de.lanvevex.mapman.data.pathway.PathwayStore;
import de.lanvevex.mapman.gui.pathway.editor.PathwayAnchorShape.SHAPE;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The graph editor: a graph edited with the tool bar, saved and read back with PathwayStore, and
 * the DEL key.
 */
public class PathwayEditorTest {

	/**
	 * A Runnable that may throw a checked exception.
	 */
	interface Job {
		void run() throws Exception;
	}

	/** Widgets may only be built on the event thread. */
	static void onEdt(final Job job) throws Exception {
		// The array carries the exception out of the anonymous Runnable, because run() may not
		// throw it.
		final Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					job.run();
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		});
		// The exception is rethrown as it was, not wrapped, so the test reports the real cause.
		if (failure[0] != null) throw failure[0];
	}

	static void validate(PathwayScene scene) {
		// Validating needs a Graphics2D; a throwaway 1x1 image supplies one off screen.
		scene.validate(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics());
	}

	static JButton button(PathwayToolbar toolbar, String toolTip) {
		// Every toolbar component is cast to JButton; if none has the tool tip, the AssertionError
		// names it.
		for (Component c : toolbar.getComponents())
			if (toolTip.equals(((JButton) c).getToolTipText())) return (JButton) c;
		throw new AssertionError(toolTip);
	}

	static Edge link(PathwayScene scene, Node a, Node b) {
		// The edge is added to the scene first and then given its source and target.
		Edge edge = new Edge();
		scene.addEdge(edge);
		scene.setEdgeSource(edge, a);
		scene.setEdgeTarget(edge, b);
		return edge;
	}

	@Test
	public void savesAndReadsGraph() throws Exception {
		onEdt(new Job() {
			public void run() throws Exception {
				PathwayScene scene = new PathwayScene();
				PathwayToolbar toolbar = new PathwayToolbar(scene);
				Node a = new Node("glucose"), b = new Node("pyruvate");
				scene.addNode(a).setPreferredLocation(new Point(10, 20));
				scene.addNode(b).setPreferredLocation(new Point(100, 200));
				Edge edge = link(scene, a, b);
				JButton straight = button(toolbar, "straight");
				// The router buttons stay disabled until an edge is selected.
				assertFalse(straight.isEnabled());
				scene.setSelectedObjects(Collections.singleton(edge));
				assertTrue(straight.isEnabled());
				straight.doClick();
				button(toolbar, "circle and triangle anchors").doClick();
				// Layout runs before saving, so the stored widgets have their positions.
				validate(scene);

				ByteArrayOutputStream out = new ByteArrayOutputStream();
				new PathwayStore(out).save(scene);
				PathwayScene read = new PathwayScene();
				// The same bytes are read back into a second scene, which round-trips every
				// property checked below.
				new PathwayStore(new ByteArrayInputStream(out.toByteArray())).read(read);
				validate(read);
				assertEquals(2, read.getNodes().size());
				for (Node node : read.getNodes())
					assertEquals(node.name.equals("glucose") ? new Point(10, 20) : new Point(100, 200), read.findWidget(node).getLocation());
				Edge readEdge = read.getEdges().iterator().next();
				assertEquals("pyruvate", read.getEdgeTarget(readEdge).name);
				EdgeWidget widget = (EdgeWidget) read.findWidget(readEdge);
				assertEquals(EdgeWidget.ROUTER.STRAIGHT_ROUTER, widget.getRouterType());
				assertEquals(SHAPE.CIRCLE, ((PathwayAnchorShape) widget.getSourceAnchorShape()).getShape());
				assertEquals(SHAPE.TRIANGLE, ((PathwayAnchorShape) widget.getTargetAnchorShape()).getShape());
				// Control points must survive the round trip unchanged.
				assertEquals(((EdgeWidget) scene.findWidget(edge)).getControlPoints(), widget.getControlPoints());
			}
		});
	}

	@Test
	public void deleteKeyRemovesNodeWithItsEdges() throws Exception {
		onEdt(new Job() {
			public void run() throws Exception {
				PathwayScene scene = new PathwayScene();
				JComponent view = scene.createView();
				Node a = new Node("a"), b = new Node("b"), c = new Node("c");
				for (Node node : new Node[] {a, b, c})
					scene.addNode(node).setPreferredLocation(new Point(0, 0));
				Edge ab = link(scene, a, b);
				link(scene, b, c);
				// Node b and edge a-b are selected; edge b-c is not.
				scene.setSelectedObjects(new java.util.HashSet<Object>(java.util.Arrays.asList(b, ab)));
				// the view's key listener hands the key to the scene, as if the view had the focus
				for (KeyListener listener : view.getKeyListeners())
					listener.keyTyped(new KeyEvent(view, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, (char) 127));
				// Deleting b leaves a and c, and the unselected edge b-c goes too, because its
				// source is gone.
				assertEquals(2, scene.getNodes().size());
				assertEquals(0, scene.getEdges().size());
				validate(scene);
				// Saving after the delete must not fail on the removed node or edges.
				new PathwayStore(new ByteArrayOutputStream()).save(scene);
			}
		});
	}
}
