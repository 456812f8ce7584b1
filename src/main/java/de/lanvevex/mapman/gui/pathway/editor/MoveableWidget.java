package de.lanvevex.mapman.gui.pathway.editor;

import java.awt.Point;

import org.netbeans.api.visual.widget.Widget;

/**
 * A widget with the location it had when the drag started.
 */
public class MoveableWidget {
    private Widget widget;
    private Point start;

    public MoveableWidget(Widget widget) {
        this.widget = widget;
        start = widget.getLocation();
    }

    public void move(Space space) {
        widget.setPreferredLocation(new Point(start.x + space.dx, start.y + space.dy));
    }
}
