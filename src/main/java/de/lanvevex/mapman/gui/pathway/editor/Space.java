package de.lanvevex.mapman.gui.pathway.editor;

import java.awt.Point;

/**
 * The offset of a drag from its start, shared by all widgets moved together.
 */
public class Space {
    private Point start;
    int dx;
    int dy;

    public Space(Point dragStart) {
        start = dragStart;
    }

    public void setMove(Point current) {
        dx = current.x - start.x;
        dy = current.y - start.y;
    }
}
