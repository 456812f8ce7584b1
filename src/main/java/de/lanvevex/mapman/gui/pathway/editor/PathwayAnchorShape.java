package de.lanvevex.mapman.gui.pathway.editor;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

import org.netbeans.api.visual.anchor.AnchorShape;

/**
 * End shape of an edge. It is drawn with the edge running along +x from the edge's end at 0,0; a
 * shape for a source end points away from its node, one for a target end points at its node.
 */
public class PathwayAnchorShape implements AnchorShape {

    /** The shapes; the numbers are stored in pathway files. */
    public enum SHAPE {
        EMPTY(0), HOLLOW(1), FILLED(2), ARROW(3), TRIANGLE(4), CIRCLE(5);

        private int no;

        private SHAPE(int no) {
            this.no = no;
        }

        public int getNo() {
            return no;
        }

        public static SHAPE getShape(int no) {
            for (SHAPE shape : values()) {
                if (shape.no == no) {
                    return shape;
                }
            }
            throw new IllegalArgumentException("Unknown anchor shape " + no);
        }
    }

    private SHAPE shape;
    private int size;
    private Shape path;

    public PathwayAnchorShape(SHAPE shape, int size, boolean source) {
        this.shape = shape;
        this.size = size;
        // the tip lies at the node for a target end and one size away from it for a source end
        float tip = source ? size : 0;
        float base = source ? 0 : size;
        float side = size * (shape == SHAPE.TRIANGLE ? 0.5f : shape == SHAPE.ARROW ? 0.4f : 0.3f);
        GeneralPath generalPath = new GeneralPath();
        switch (shape) {
            case ARROW:
                generalPath.moveTo(base, -side);
                generalPath.lineTo(tip, 0);
                generalPath.lineTo(base, side);
                break;
            case HOLLOW:
            case FILLED:
            case TRIANGLE:
                generalPath.moveTo(tip, 0);
                generalPath.lineTo(base, -side);
                generalPath.lineTo(base, side);
                generalPath.closePath();
                break;
            default:
        }
        path = shape == SHAPE.CIRCLE ? new Ellipse2D.Float(0, -size / 4f, size / 2f, size / 2f) : generalPath;
    }

    public SHAPE getShape() {
        return shape;
    }

    public boolean isLineOriented() {
        return true;
    }

    public int getRadius() {
        return shape == SHAPE.EMPTY ? 0 : size;
    }

    /** The edge's line stops where a closed shape begins. */
    public double getCutDistance() {
        switch (shape) {
            case HOLLOW:
            case FILLED:
            case TRIANGLE:
                return size;
            case CIRCLE:
                return size / 2.0;
            default:
                return 0;
        }
    }

    public void paint(Graphics2D graphics, boolean source) {
        if (shape == SHAPE.FILLED || shape == SHAPE.TRIANGLE || shape == SHAPE.CIRCLE) {
            graphics.fill(path);
        } else {
            graphics.draw(path);
        }
    }
}
