/*
 * Graph editor scene whose nodes are Node objects shown as NodeWidgets and whose edges are Edge
 * objects shown as EdgeWidgets. The constructor stacks four layers and builds shared actions for
 * selecting, moving several widgets with alignment, connecting, editing control points and
 * renaming in place. It also adds scene-level actions for deleting with DEL, rubber-band selection
 * and a popup that adds nodes. GraphScene calls the attach hooks when nodes and edges are added or
 * rewired; they create the widgets, give them the shared actions and tie edge ends to rectangular
 * anchors. Selection is reduced to two flags and reported to an optional PathwaySelectionListener.
 */
package de.lanvevex.mapman.gui.pathway.editor;

import de.lanvevex.mapman.data.pathway.Edge;
import de.lanvevex.mapman.data.pathway.Node;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.netbeans.api.visual.action.ActionFactory;
import org.netbeans.api.visual.action.PopupMenuProvider;
import org.netbeans.api.visual.action.RectangularSelectDecorator;
import org.netbeans.api.visual.action.TextFieldInplaceEditor;
import org.netbeans.api.visual.action.WidgetAction;
import org.netbeans.api.visual.anchor.Anchor;
import org.netbeans.api.visual.anchor.AnchorFactory;
import org.netbeans.api.visual.graph.GraphScene;
import org.netbeans.api.visual.router.Router;
import org.netbeans.api.visual.router.RouterFactory;
import org.netbeans.api.visual.widget.ConnectionWidget;
import org.netbeans.api.visual.widget.LayerWidget;
import org.netbeans.api.visual.widget.Widget;
import org.netbeans.modules.visual.action.SingleLayerAlignWithWidgetCollector;

public class PathwayScene extends GraphScene<Node, Edge> {
    private LayerWidget backgroundLayer;
    private LayerWidget mainLayer;
    private LayerWidget connectionLayer;
    private LayerWidget interactionLayer;

    private Router orthogonalSearchRouter;
    private Router directRouter;
    private Router freeRouter;

    private WidgetAction moveControlPointAction;
    private WidgetAction moveAction;
    private WidgetAction rectangularSelectAction;
    private WidgetAction selectAction;
    private WidgetAction connectAction;
    private WidgetAction addRemoveControlPointAction;
    private WidgetAction editorAction;

    /**
     * Optional; selectionChanged checks it for null before each call.
     */
    private PathwaySelectionListener pathwaySelectionListener;

    /**
     * Last reported state; selectionChanged notifies the listener only when a fresh scan differs
     * from these flags.
     */
    private boolean edgesSelected = false;
    private boolean nodesSelected = false;

    public PathwayScene() {
        // create the widget containers
        backgroundLayer = new LayerWidget(this);
        // Layers are added bottom to top (background, nodes, connections, interaction), so each
        // later layer paints over the earlier ones.
        addChild(backgroundLayer);
        mainLayer = new LayerWidget(this);

        // the DEL key removes the current selection
        getActions().addAction(new WidgetAction.Adapter() {
            @Override
            public State keyTyped(Widget widget, WidgetKeyEvent event) {
                // VK_DELETE has the same value as the DEL character, so the typed character can be
                // compared with the key code. Other keys are rejected so later actions still
                // receive them.
                if (event.getKeyChar() == KeyEvent.VK_DELETE) {
                    deleteSelected();
                    return State.CONSUMED;
                }
                return State.REJECTED;
            }
        });
        addChild(mainLayer);
        connectionLayer = new LayerWidget(this);
        addChild(connectionLayer);
        interactionLayer = new LayerWidget(this);
        addChild(interactionLayer);

        moveControlPointAction = ActionFactory.createOrthogonalMoveControlPointAction();

        selectAction = createSelectAction();
        // One object serves as both move strategy and move provider. The collector gathers the
        // widgets of mainLayer so that dragged nodes can be aligned with the other nodes.
        MultipleMoveWithAlignProvider multipleMoveWithAlignProvider = new MultipleMoveWithAlignProvider(this, interactionLayer, new SingleLayerAlignWithWidgetCollector(mainLayer, false), ActionFactory.createDefaultAlignWithMoveDecorator(), false);
        moveAction = ActionFactory.createMoveAction(multipleMoveWithAlignProvider, multipleMoveWithAlignProvider);
        // create the connect action
        connectAction = ActionFactory.createExtendedConnectAction(interactionLayer, new NodeLinkProvider(this));

        addRemoveControlPointAction = ActionFactory.createAddRemoveControlPointAction();
        // create the rectangular selection

        rectangularSelectAction = ActionFactory.createRectangularSelectAction(new RectangularSelectDecorator() {
            public Widget createSelectionWidget() {
                return new SelectionWidget(PathwayScene.this);
            }
        }, backgroundLayer, ActionFactory.createObjectSceneRectangularSelectProvider(this));
        // add actions to the scene
        getActions().addAction(rectangularSelectAction);
        // add the inplace editor action
        editorAction = ActionFactory.createInplaceEditorAction(new TextFieldInplaceEditor() {
            // Only node widgets can be renamed, and the casts in getText and setText depend on
            // this check.
            public boolean isEnabled(Widget widget) {
                return widget != null && widget instanceof NodeWidget;
            }

            public String getText(Widget widget) {
                return ((NodeWidget) widget).getLabel();
            }

            // Goes through setNodeName so the Node's name changes along with the label.
            public void setText(Widget widget, String text) {
                ((NodeWidget) widget).setNodeName(text);
            }
        });
        getActions().addAction(ActionFactory.createPopupMenuAction(new PopupMenuProvider() {
            public JPopupMenu getPopupMenu(Widget widget, Point localLocation) {


                JPopupMenu popupMenu = new JPopupMenu();

                JMenuItem addItem = new JMenuItem("add", KeyEvent.VK_A);
                addItem.setToolTipText("add");
                addItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.ALT_MASK));
                addItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        // addNode runs attachNodeWidget and returns the new widget, which is
                        // placed where the menu was opened. validate lays out the scene so the
                        // node appears at once.
                        Widget nodeWidget = PathwayScene.this.addNode(new Node("new node"));
                        nodeWidget.setPreferredLocation(localLocation);
                        validate();
                    }
                });
                popupMenu.add(addItem);
                return popupMenu;
            }
        }));

        // The orthogonal search router is built over mainLayer, so node widgets are the obstacles
        // its paths go around.
        orthogonalSearchRouter = RouterFactory.createOrthogonalSearchRouter(mainLayer);
        directRouter = RouterFactory.createDirectRouter();
        freeRouter = RouterFactory.createFreeRouter();
    }

    public void setPathwaySelectionListener (PathwaySelectionListener pathwaySelectionListener) {
        this.pathwaySelectionListener = pathwaySelectionListener;
    }

    @Override
    protected void
            attachEdgeSourceAnchor(Edge edge, Node oldSourceNode, Node sourceNode) {
        // Only the new source node is used, since the old anchor is simply replaced. The edge's
        // widget must already exist, which GraphScene ensures by attaching it when the edge is
        // added.
        Widget sourceNodeWidget = findWidget(sourceNode);
        Anchor sourceAnchor = AnchorFactory.createRectangularAnchor(sourceNodeWidget);
        ConnectionWidget edgeWidget = (ConnectionWidget) findWidget(edge);
        edgeWidget.setSourceAnchor(sourceAnchor);

    }

    @Override
    protected void
            attachEdgeTargetAnchor(Edge edge, Node oldTargetNode, Node targetNode) {
        Widget targetNodeWidget = findWidget(targetNode);
        Anchor targetAnchor = AnchorFactory.createRectangularAnchor(targetNodeWidget);
        ConnectionWidget edgeWidget = (ConnectionWidget) findWidget(edge);
        edgeWidget.setTargetAnchor(targetAnchor);

    }

    @Override
    protected Widget attachEdgeWidget(Edge edge) {
        // Every new edge starts with the orthogonal routing option and joins connectionLayer, so
        // it paints above the nodes.
        EdgeWidget connectionWidget = new EdgeWidget(this, edge, EdgeWidget.ROUTER.ORTHOGONAL_ROUTER);
        connectionWidget.getActions().addAction(selectAction);
        connectionWidget.getActions().addAction(moveControlPointAction);
        connectionWidget.getActions().addAction(addRemoveControlPointAction);

        connectionLayer.addChild(connectionWidget);
        return connectionWidget;
    }

    @Override
    protected Widget attachNodeWidget(Node node) {
        // Every node gets the same action instances, which are offered each event in this order:
        // editor, select, connect, move.
        NodeWidget nodeWidget = new NodeWidget(this, node);
        nodeWidget.getActions().addAction(editorAction);
        nodeWidget.getActions().addAction(selectAction);
        nodeWidget.getActions().addAction(connectAction);
        nodeWidget.getActions().addAction(moveAction);
        mainLayer.addChild(nodeWidget);
        return nodeWidget;
    }

    /**
     * Returns the first mainLayer child whose box strictly contains hit. The box runs from
     * location.x to location.x + width and from location.y - height up to location.y. For example,
     * a widget at (100, 50) sized 80 x 20 matches (120, 40) but not (120, 60) or (100, 40).
     * Returns null when nothing matches.
     */
    public Widget getWidgetAt(Point hit) {
        for (Widget widget : mainLayer.getChildren()) {
            Point location = widget.getLocation();
            Rectangle bounds = widget.getBounds();
            if (hit.x > location.x && hit.y < location.y && hit.y > location.y - bounds.height && hit.x < location.x + bounds.width) {
                return widget;
            }
        }

        return null;
    }

    protected Router getOrthogonalSearchRouter() {
        return orthogonalSearchRouter;
    }

    protected Router getDirectRouter() {
        return directRouter;
    }

    protected Router getFreeRouter() {
        return freeRouter;
    }

    /**
     * This and the next two methods apply a routing style to each selected edge, and do nothing
     * when no edge is selected.
     */
    public void straightenConnection() {
        for (EdgeWidget edgeWidget : getSelectedEdges()) {
            edgeWidget.straightenConnection();
        }
    }

    public void orthogonalConnection() {
        for (EdgeWidget edgeWidget : getSelectedEdges()) {
            edgeWidget.orthogonalConnection();
        }
    }

    public void freeConnection() {
        for (EdgeWidget edgeWidget : getSelectedEdges()) {
            edgeWidget.freeConnection();
        }
    }

    /**
     * NodeWidget calls this when its selection flips. For example, switching from a selected node
     * to a selected edge sends nodesSelected(false) and then edgesSelected(true), while selecting
     * a second node sends nothing. The stored flags update even when no listener is set.
     */
    protected void selectionChanged () {
        boolean nodesSelectedTemp = false;
        boolean edgesSelectedTemp = false;

        for (Object object : super.getSelectedObjects()) {
            if (object instanceof Node && !nodesSelectedTemp) {
                nodesSelectedTemp = true;
            } else if (object instanceof Edge && !edgesSelectedTemp) {
                edgesSelectedTemp = true;
            }
        }

        if (nodesSelected != nodesSelectedTemp) {
            if (pathwaySelectionListener != null) {
                pathwaySelectionListener.nodesSelected(nodesSelectedTemp);
            }
            nodesSelected = nodesSelectedTemp;
        }

        if (edgesSelected != edgesSelectedTemp) {
            if (pathwaySelectionListener != null) {
                pathwaySelectionListener.edgesSelected(edgesSelectedTemp);
            }
            edgesSelected = edgesSelectedTemp;
        }
    }

    protected void deleteSelected () {
        // iterate over a copy, removing objects changes the live selection
        for (Object object : new ArrayList<Object>(super.getSelectedObjects())) {
            // Removing a node also removes its edges, so a selected edge may already be gone by
            // the time it is reached; the isEdge check skips those.
            if (object instanceof Node) {
                super.removeNodeWithEdges((Node) object);
            } else if (object instanceof Edge && super.isEdge(object)) {
                super.removeEdge((Edge) object);
            }
        }
    }

    public Vector<EdgeWidget> getSelectedEdges() {
        Vector<EdgeWidget> selectedWidgets = new Vector<EdgeWidget>();
        for (Object object : super.getSelectedObjects()) {
            if (object instanceof Edge) {
                // The cast holds because attachEdgeWidget creates an EdgeWidget for every edge.
                // The result is an empty Vector when no edge is selected.
                selectedWidgets.add((EdgeWidget) super.findWidget(object));
            }
        }
        return selectedWidgets;
    }
}
