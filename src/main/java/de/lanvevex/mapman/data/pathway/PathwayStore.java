/*
 * Saves a pathway scene's nodes and edges to XML and rebuilds a scene from such XML, using dom4j.
 * The constructor fixes the direction of an instance. The OutputStream constructor builds an empty
 * document with a pathway root for save, and the InputStream constructor parses a document for
 * read; calling the other method throws. Nodes are written first with sequential ids, and edges
 * then refer to those ids, so the id maps built in save and read are what tie edges to their
 * nodes.
 */
package de.lanvevex.mapman.data.pathway;

import de.lanvevex.mapman.gui.pathway.editor.EdgeWidget;
import de.lanvevex.mapman.gui.pathway.editor.PathwayAnchorShape;
import de.lanvevex.mapman.gui.pathway.editor.PathwayScene;

import java.awt.Point;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.netbeans.api.visual.widget.Widget;

public class PathwayStore {

    /**
     * Element and attribute names shared by save and read; changing one changes the file format,
     * and files written with the old name would no longer load.
     */
    private static final String PATHWAY_ELEMENT = "pathway";

    private static final String NODE_ELEMENT = "node";

    private static final String NODE_ID = "id";

    private static final String NODE_NAME = "name";

    private static final String NODE_X = "x";

    private static final String NODE_Y = "y";

    private static final String EDGE_ELEMENT = "edge";

    private static final String EDGE_SOURCE = "source";

    private static final String EDGE_SOURCE_SHAPE = "source_shape";

    private static final String EDGE_TARGET = "target";

    private static final String EDGE_TARGET_SHAPE = "target_shape";

    private static final String EDGE_TYPE = "type";

    private static final String POINT_ELEMENT = "point";

    private static final String POINT_X = "x";

    private static final String POINT_Y = "y";

    private XMLWriter xmlWriter;

    private org.dom4j.Document document;

    /**
     * True when the instance was opened on an input stream; save and read both check it and throw
     * when used in the wrong mode.
     */
    private boolean read = false;

    public PathwayStore(OutputStream outputStream) throws Exception {
        read = false;
        document = DocumentHelper.createDocument();
        // Output is pretty-printed UTF-8 with one space per indent level, untrimmed text and empty
        // elements written in short form.
        OutputFormat outputFormat = OutputFormat.createPrettyPrint();
        outputFormat.setEncoding("UTF-8");
        outputFormat.setNewlines(true);
        outputFormat.setTrimText(false);
        outputFormat.setIndent(" ");
        outputFormat.setExpandEmptyElements(false);
        xmlWriter = new XMLWriter(outputStream, outputFormat);
        // The root element is added here so save can append node and edge elements to it directly.
        document.addElement(PATHWAY_ELEMENT);
    }

    public PathwayStore(InputStream inputStream) throws Exception {
        read = true;
        SAXReader reader = new SAXReader();
        // keine externen Entities auflösen
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // The whole stream is parsed here, so malformed XML makes the constructor throw rather
        // than read.
        document = reader.read(inputStream);
    }

    /** Speichert den angegebenen Pathway in den XMLWriter
     * dieses Store Objekts */
    public void save(PathwayScene pathwayScene) throws Exception {
        // Maps each scene node to the id it is written with; the edge loop looks endpoints up
        // here.
        HashMap<Node, Integer> nodes = new HashMap<Node, Integer>();
        Element e;
        if (read) {
            throw new Exception("read only opened");
        }
        // Ids run from 0 in the order getNodes returns the nodes, e.g. three nodes get 0, 1 and 2;
        // they only need to be unique within one file.
        int count = 0;
        for (Node node : pathwayScene.getNodes()) {
            Widget widget = pathwayScene.findWidget(node);
            e = document.getRootElement().addElement(NODE_ELEMENT);
            // Id, Name, x und y Koordinaten
            e.addAttribute(NODE_ID, Integer.toString(count));
            e.addAttribute(NODE_NAME, node.name);
            // Stores the widget's current location; read restores it as the preferred location.
            e.addAttribute(NODE_X, new Integer(widget.getLocation().x).toString());
            e.addAttribute(NODE_Y, new Integer(widget.getLocation().y).toString());
            nodes.put(node, count);
            count++;
        }
        for (Edge edge : pathwayScene.getEdges()) {
            EdgeWidget edgeWidget = (EdgeWidget) pathwayScene.findWidget(edge);
            // Endpoints are found through the widgets of the edge's anchors, then mapped back to
            // scene nodes with findObject.
            Node source = (Node) pathwayScene.findObject(edgeWidget.getSourceAnchor().getRelatedWidget());
            Node target = (Node) pathwayScene.findObject(edgeWidget.getTargetAnchor().getRelatedWidget());
            // An endpoint that is not among the scene's nodes has no id, so the edge cannot be
            // written; save stops with an exception and nothing is written to the stream.
            if (!nodes.containsKey(source)) {
                throw new Exception("Source node not found, unable to store edge!");
            }
            if (!nodes.containsKey(target)) {
                throw new Exception("Target node not found, unable to store edge!");
            }
            e = document.getRootElement().addElement(EDGE_ELEMENT);
            e.addAttribute(EDGE_SOURCE, nodes.get(source).toString());
            // Anchor shapes and the router type are stored as the numbers from getNo; read turns
            // them back with getShape and getRouter.
            e.addAttribute(EDGE_SOURCE_SHAPE, Integer.toString(((PathwayAnchorShape) edgeWidget.getSourceAnchorShape()).getShape().getNo()));
            e.addAttribute(EDGE_TARGET, nodes.get(target).toString());
            e.addAttribute(EDGE_TARGET_SHAPE, Integer.toString(((PathwayAnchorShape) edgeWidget.getTargetAnchorShape()).getShape().getNo()));
            e.addAttribute(EDGE_TYPE, Integer.toString(edgeWidget.getRouterType().getNo()));
            // Each control point becomes a point child of its edge element, in list order, so read
            // restores the same route.
            for (java.awt.Point point : edgeWidget.getControlPoints()) {
                Element subE = e.addElement(POINT_ELEMENT);
                // x und y Koordinaten
                subE.addAttribute(POINT_X, new Integer(point.x).toString());
                subE.addAttribute(POINT_Y, new Integer(point.y).toString());
            }
        }
        // Nothing reaches the stream until this write; the writer is then flushed and closed.
        xmlWriter.write(document);
        xmlWriter.flush();
        xmlWriter.close();
    }

    /** Lädt den Pathway des Readers in den Pathway des Objektes 
     * @param pathwayScene */
    public void read(PathwayScene pathwayScene) throws Exception {
        if (!read) {
            throw new Exception("write only opened");
        }
        Element root = document.getRootElement();
        // Maps ids from the file to the nodes created for them; ids need not be contiguous, but if
        // an id repeats, edges can only reach the later node.
        HashMap<Integer, Node> nodes = new HashMap<Integer, Node>();
        // elements(name) collects every matching child wherever it sits, so edges may come before
        // nodes in the file.
        for (Element e : root.elements(NODE_ELEMENT)) {
            Node node = new Node(e.attributeValue(NODE_NAME));
            Widget widget = pathwayScene.addNode(node);
            // A missing or non-numeric x or y makes parseInt throw NumberFormatException and stops
            // the load, leaving the nodes added so far in the scene.
            widget.setPreferredLocation(new java.awt.Point(Integer.parseInt(e.attributeValue(NODE_X)), Integer.parseInt(e.attributeValue(NODE_Y))));

            nodes.put(Integer.parseInt(e.attributeValue(NODE_ID)), node);
        }
        for (Element e : root.elements(EDGE_ELEMENT)) {
            // An edge with an unknown id stops the load; the message shows the raw id from the
            // file.
            Node source = nodes.get(Integer.parseInt(e.attributeValue(EDGE_SOURCE)));
            if (source == null) {
                throw new Exception("Edge source not found for node name '" + e.attributeValue(EDGE_SOURCE) + "'");
            }
            Node target = nodes.get(Integer.parseInt(e.attributeValue(EDGE_TARGET)));
            if (target == null) {
                throw new Exception("Edge target not found for node name '" + e.attributeValue(EDGE_TARGET) + "'");
            }
            Edge edge = new Edge();
            EdgeWidget edgeWidget = (EdgeWidget) pathwayScene.addEdge(edge);
            pathwayScene.setEdgeSource(edge, source);
            pathwayScene.setEdgeTarget(edge, target);
            // Shape attributes are optional; when one is absent the edge keeps the anchor shape
            // addEdge gave it. The target shape passes false and the source shape true as the last
            // argument, both with 15.
            if(e.attributeValue(EDGE_TARGET_SHAPE) != null){
                edgeWidget.setTargetAnchorShape(new PathwayAnchorShape(PathwayAnchorShape.SHAPE.getShape(Integer.valueOf(e.attributeValue(EDGE_TARGET_SHAPE))), 15, false));
            }
            if(e.attributeValue(EDGE_SOURCE_SHAPE) != null){
                edgeWidget.setSourceAnchorShape(new PathwayAnchorShape(PathwayAnchorShape.SHAPE.getShape(Integer.valueOf(e.attributeValue(EDGE_SOURCE_SHAPE))), 15, true) );
            }
            Vector<java.awt.Point> points = new Vector<java.awt.Point>();
            for (Element subE : e.elements(POINT_ELEMENT)) {
                points.add(new java.awt.Point(Integer.parseInt(subE.attributeValue(POINT_X)), Integer.parseInt(subE.attributeValue(POINT_Y))));
            }
            // Control points are set even when the edge has no point children, which gives an
            // empty list.
            edgeWidget.setControlPoints(points, true);
            // The router attribute is optional too; without it the router set up by addEdge stays.
            if(e.attributeValue(EDGE_TYPE) != null){
                edgeWidget.setRouter(EdgeWidget.ROUTER.getRouter(Integer.valueOf(e.attributeValue(EDGE_TYPE)).intValue()));
            }
        }
    }
}
