/*
 * Lets the user drag from one node widget to another and turns that gesture into a new Edge in the
 * pathway scene, joined to the two Node objects behind the widgets.
 */
package de.lanvevex.mapman.gui.pathway.editor;

import de.lanvevex.mapman.data.pathway.Edge;
import de.lanvevex.mapman.data.pathway.Node;

import java.awt.Point;

import org.netbeans.api.visual.action.ConnectProvider;
import org.netbeans.api.visual.action.ConnectorState;
import org.netbeans.api.visual.widget.Scene;
import org.netbeans.api.visual.widget.Widget;

public class NodeLinkProvider implements ConnectProvider {
    private PathwayScene pathwayScene;

    public NodeLinkProvider(PathwayScene pathwayScene) {
        this.pathwayScene = pathwayScene;
    }

    public boolean isSourceWidget(Widget sourceWidget) {
        return sourceWidget instanceof NodeWidget;
    }

    /**
     * Accepts only a node widget other than the source, so an edge never starts and ends on the
     * same widget. Any other target is rejected and the search stops.
     */
    public ConnectorState isTargetWidget(Widget sourceWidget, Widget targetWidget) {
        return sourceWidget != targetWidget && (targetWidget instanceof NodeWidget) ? ConnectorState.ACCEPT : ConnectorState.REJECT_AND_STOP;
    }

    /**
     * Returning false makes the library find targets itself, so resolveTargetWidget is not
     * consulted.
     */
    public boolean hasCustomTargetWidgetResolver(Scene scene) {
        return false;
    }

    public Widget resolveTargetWidget(Scene scene, Point sceneLocation) {
        return null;
    }

    public void createConnection(Widget sourceWidget, Widget targetWidget) {
        Edge edge = new Edge();
        // The edge is added before its ends are set, so the scene already holds its connection
        // widget when the anchor hooks look it up.
        pathwayScene.addEdge(edge);
        pathwayScene.setEdgeSource(edge, (Node) pathwayScene.findObject(sourceWidget));
        pathwayScene.setEdgeTarget(edge, (Node) pathwayScene.findObject(targetWidget));
    }
}
