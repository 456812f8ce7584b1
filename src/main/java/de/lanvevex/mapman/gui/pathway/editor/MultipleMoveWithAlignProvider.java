/*
 * Drives the dragging of a group of widgets in the visual library. movementStarted records the
 * dragged widget and every selected widget that is not a connection, each with its starting
 * location, and shows the alignment guides. Each setNewLocation turns the dragged widget's snapped
 * location into an offset from the start and applies that offset to every recorded widget.
 * movementFinished hides the guides and drops this state, so setNewLocation works only between
 * those two calls.
 */
package de.lanvevex.mapman.gui.pathway.editor;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import org.netbeans.api.visual.action.AlignWithMoveDecorator;
import org.netbeans.api.visual.action.AlignWithWidgetCollector;
import org.netbeans.api.visual.action.MoveProvider;
import org.netbeans.api.visual.action.MoveStrategy;
import org.netbeans.api.visual.model.ObjectScene;
import org.netbeans.api.visual.widget.ConnectionWidget;
import org.netbeans.api.visual.widget.LayerWidget;
import org.netbeans.api.visual.widget.Widget;
import org.netbeans.modules.visual.action.AlignWithSupport;

/**
 * Moves all selected widgets together, while the dragged one snaps to the alignment guides of the
 * other widgets.
 */
public class MultipleMoveWithAlignProvider extends AlignWithSupport implements MoveStrategy, MoveProvider {
    private ObjectScene objectScene;
    /**
     * When true, snapping uses the widget's whole bounds including the border; when false, only
     * its client area.
     */
    private boolean outerBounds;
    private Vector<MoveableWidget> widgetsToMove;
    private Space space;

    public MultipleMoveWithAlignProvider(ObjectScene objectScene, LayerWidget interactionLayer, AlignWithWidgetCollector collector, AlignWithMoveDecorator decorator, boolean outerBounds) {
        super(collector, interactionLayer, decorator);
        this.objectScene = objectScene;
        this.outerBounds = outerBounds;
    }

    /**
     * The suggested location snapped to the guides, in the coordinates of the widget's parent.
     */
    public Point locationSuggested(Widget widget, Point originalLocation, Point suggestedLocation) {
        Point widgetLocation = widget.getLocation();
        Rectangle bounds = widget.convertLocalToScene(outerBounds ? widget.getBounds() : widget.getClientArea());
        // Shifts the bounds by the distance between the suggested and current location, so they
        // show where the widget would land.
        bounds.translate(suggestedLocation.x - widgetLocation.x, suggestedLocation.y - widgetLocation.y);
        Insets insets = widget.getBorder().getInsets();
        if (!outerBounds) {
            // The client area starts inside the border, so the point is moved by the insets for
            // snapping and moved back afterwards.
            suggestedLocation.translate(insets.left, insets.top);
        }
        Point point = super.locationSuggested(widget, bounds, widget.getParentWidget().convertLocalToScene(suggestedLocation), true, true, true, true);
        if (!outerBounds) {
            point.translate(-insets.left, -insets.top);
        }
        // The result is converted back to parent coordinates, which is what setNewLocation then
        // receives.
        return widget.getParentWidget().convertSceneToLocal(point);
    }

    /**
     * The selected nodes are taken at the start; the dragged widget moves with them even when
     * unselected. Edges follow their nodes' anchors.
     */
    public void movementStarted(Widget widget) {
        show();
        space = new Space(widget.getLocation());
        widgetsToMove = new Vector<MoveableWidget>();
        widgetsToMove.add(new MoveableWidget(widget));
        for (Object object : objectScene.getSelectedObjects()) {
            Widget selected = objectScene.findWidget(object);
            // Skips the dragged widget, which is already added, and connections, whose ends follow
            // their anchors.
            if (selected != null && selected != widget && !(selected instanceof ConnectionWidget)) {
                widgetsToMove.add(new MoveableWidget(selected));
            }
        }
    }

    public void movementFinished(Widget widget) {
        hide();
        widgetsToMove = null;
        space = null;
    }

    public Point getOriginalLocation(Widget widget) {
        return widget.getPreferredLocation();
    }

    public void setNewLocation(Widget widget, Point location) {
        // Example: a drag that started at (100,50) and is now at (130,40) gives the offset
        // (30,-10), so a selected widget that began at (200,200) moves to (230,190).
        space.setMove(location);
        for (MoveableWidget moveableWidget : widgetsToMove) {
            moveableWidget.move(space);
        }
    }
}
