package de.lanvevex.mapman.gui.pathway.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * A short horizontal line with a source shape on its left end and a target shape on its right end.
 */
public class LineShapeIcon implements Icon {
    private static final int WIDTH = 48;
    private static final int HEIGHT = 16;

    private PathwayAnchorShape sourceShape;
    private PathwayAnchorShape targetShape;

    public LineShapeIcon(PathwayAnchorShape sourceShape, PathwayAnchorShape targetShape) {
        this.sourceShape = sourceShape;
        this.targetShape = targetShape;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D graphics = (Graphics2D) g.create();
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setColor(c != null && !c.isEnabled() ? Color.GRAY : Color.BLACK);
        int middle = y + HEIGHT / 2;
        graphics.drawLine(x + 2 + (int) sourceShape.getCutDistance(), middle, x + WIDTH - 2 - (int) targetShape.getCutDistance(), middle);
        graphics.translate(x + 2, middle);
        sourceShape.paint(graphics, true);
        // the target end is drawn turned round, so the line runs along +x from it as well
        graphics.translate(WIDTH - 4, 0);
        graphics.rotate(Math.PI);
        targetShape.paint(graphics, false);
        graphics.dispose();
    }

    public int getIconWidth() {
        return WIDTH;
    }

    public int getIconHeight() {
        return HEIGHT;
    }
}
