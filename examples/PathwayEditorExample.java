/*
 * Builds a chain of three nodes joined by two edges in a pathway scene, shows it in a window,
 * saves it with PathwayStore, reads the file into a new scene and prints what came back. All the
 * Swing and scene work runs inside one invokeAndWait block on the event thread. Any exception
 * there is printed, and the program still ends through System.exit.
 */
import de.lanvevex.mapman.data.pathway.Edge;
import de.lanvevex.mapman.data.pathway.Node;
import de.lanvevex.mapman.data.pathway.PathwayStore;
import de.lanvevex.mapman.gui.pathway.editor.EdgeWidget;
import de.lanvevex.mapman.gui.pathway.editor.PathwayAnchorShape;
import de.lanvevex.mapman.gui.pathway.editor.PathwayScene;
import de.lanvevex.mapman.gui.pathway.editor.PathwayToolbar;

import java.awt.BorderLayout;
import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Builds a small pathway graph in the graph editor (PathwayScene with its PathwayToolbar) in a
 * window, saves it with PathwayStore, reads the file back into a new scene and prints that graph.
 * Usage: PathwayEditorExample [FILE]  (default: a temporary file; needs a display)
 */
public class PathwayEditorExample {

	public static void main(String[] args) throws Exception {
		// Without an argument, createTempFile makes a new empty file with an .xml suffix to save
		// into.
		final File file = args.length > 0 ? new File(args[0]) : File.createTempFile("pathway", ".xml");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					PathwayScene scene = new PathwayScene();
					PathwayToolbar toolbar = new PathwayToolbar(scene);
					JFrame frame = new JFrame("Pathway editor");
					frame.getContentPane().add(toolbar, BorderLayout.NORTH);
					frame.getContentPane().add(new JScrollPane(scene.createView()), BorderLayout.CENTER);
					String[] names = {"glucose", "pyruvate", "acetyl-CoA"};
					Node[] nodes = new Node[names.length];
					for (int i = 0; i < names.length; i++) {
						nodes[i] = new Node(names[i]);
						// Node i is placed at (40+150i, 60+80i): glucose at (40,60), pyruvate at
						// (190,140), acetyl-CoA at (340,220).
						scene.addNode(nodes[i]).setPreferredLocation(new Point(40 + 150 * i, 60 + 80 * i));
					}
					// The condition i + 1 < length yields one edge fewer than there are nodes,
					// each joining a node to the next.
					for (int i = 0; i + 1 < nodes.length; i++) {
						Edge edge = new Edge();
						scene.addEdge(edge);
						scene.setEdgeSource(edge, nodes[i]);
						scene.setEdgeTarget(edge, nodes[i + 1]);
						// the first edge is made straight with a filled arrow, as the tool bar buttons do
						if (i == 0) {
							// straightenConnection works on the scene's selection, so the first
							// edge is made the only selected object before the call.
							scene.setSelectedObjects(Collections.singleton(edge));
							scene.straightenConnection();
							((EdgeWidget) scene.findWidget(edge)).setTargetAnchorShape(new PathwayAnchorShape(PathwayAnchorShape.SHAPE.FILLED, 15, false));
						}
					}
					frame.setSize(600, 400);
					frame.setVisible(true);
					// The scene is validated before saving so that its widgets are laid out at
					// that point.
					scene.validate();
					new PathwayStore(new FileOutputStream(file)).save(scene);
					frame.dispose();

					PathwayScene read = new PathwayScene();
					// The graph is read into a new, empty scene, so everything printed below has
					// come back from the file.
					new PathwayStore(new FileInputStream(file)).read(read);
					System.out.println("Read from " + file + ":");
					for (Node node : read.getNodes())
						System.out.println("node " + node + " at " + read.findWidget(node).getPreferredLocation());
					for (Edge edge : read.getEdges()) {
						// The router type, the shape at each end and the count of control points
						// show whether the straightening and the filled arrow of the first edge
						// were kept.
						EdgeWidget widget = (EdgeWidget) read.findWidget(edge);
						System.out.println("edge " + read.getEdgeSource(edge) + " -> " + read.getEdgeTarget(edge) + ", " + widget.getRouterType()
								+ ", ends " + ((PathwayAnchorShape) widget.getSourceAnchorShape()).getShape() + "/" + ((PathwayAnchorShape) widget.getTargetAnchorShape()).getShape()
								+ ", " + widget.getControlPoints().size() + " control points");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Called after invokeAndWait returns, which ends the program even though no window is
		// still open.
		System.exit(0);
	}
}
