/*
 * Moves every selected widget of the object scene together while one of them is dragged.
 * movementStarted stores the dragged widget's location in a Space and wraps each selected object's
 * widget in a MoveableWidget. Each setNewLocation call then hands the new point to the Space and
 * moves every wrapped widget with it, and movementFinished drops both.
 */
package de.lanvevex.mapman.gui.pathway.editor;

import java.awt.Point;
import java.util.Vector;

import org.netbeans.api.visual.action.MoveProvider;
import org.netbeans.api.visual.model.ObjectScene;
import org.netbeans.api.visual.widget.Widget;

public class MultipleMoveProvider implements MoveProvider {
    ObjectScene objectScene;
    Vector<MoveableWidget> widgetsToMove;
    Widget headWidget;
    Space space;

    public MultipleMoveProvider(ObjectScene objectScene) {
        this.objectScene = objectScene;
    }

    public void movementStarted(Widget widget) {
        space = new Space(widget.getLocation());
        widgetsToMove = new Vector<MoveableWidget>();

        for (Object object : objectScene.getSelectedObjects()) {
            widgetsToMove.add(new MoveableWidget(objectScene.findWidget(object)));
        }
    }

    public void movementFinished(Widget widget) {
        widgetsToMove = null;
        space = null;
    }

    public Point getOriginalLocation(Widget widget) {
        headWidget = widget;
        return widget.getPreferredLocation();
    }

    public void setNewLocation(Widget widget, Point location) {

        // Relies on movementStarted having filled space and widgetsToMove; after movementFinished
        // both are null.
        space.setMove(location);
        for (MoveableWidget moveableWidget : widgetsToMove) {
            moveableWidget.move(space);
        }
    }

}
