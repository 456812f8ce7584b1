package de.lanvevex.mapman.gui.pathway.editor;

import de.lanvevex.mapman.data.pathway.Edge;
import de.lanvevex.mapman.gui.pathway.editor.PathwayAnchorShape.SHAPE;

import org.netbeans.api.visual.anchor.PointShape;
import org.netbeans.api.visual.model.ObjectState;
import org.netbeans.api.visual.widget.ConnectionWidget;

/**
 * Connection widget of one Edge. It remembers which of the scene's routers it uses and starts as
 * a plain line ending in an arrow.
 */
public class EdgeWidget extends ConnectionWidget {

    /** The routers an edge can use; the numbers are stored in pathway files. */
    public enum ROUTER {
        ORTHOGONAL_ROUTER(0), STRAIGHT_ROUTER(1), FREE_ROUTER(2);

        private int no;

        private ROUTER(int no) {
            this.no = no;
        }

        public int getNo() {
            return no;
        }

        public static ROUTER getRouter(int no) {
            for (ROUTER router : values()) {
                if (router.no == no) {
                    return router;
                }
            }
            throw new IllegalArgumentException("Unknown router type " + no);
        }
    }

    private ROUTER routerType;

    public EdgeWidget(PathwayScene pathwayScene, Edge edge, ROUTER router) {
        super(pathwayScene);
        setSourceAnchorShape(new PathwayAnchorShape(SHAPE.EMPTY, 15, true));
        setTargetAnchorShape(new PathwayAnchorShape(SHAPE.ARROW, 15, false));
        setControlPointShape(PointShape.SQUARE_FILLED_SMALL);
        setRouter(router);
    }

    public ROUTER getRouterType() {
        return routerType;
    }

    public void setRouter(ROUTER router) {
        PathwayScene pathwayScene = (PathwayScene) getScene();
        routerType = router;
        switch (router) {
            case STRAIGHT_ROUTER:
                setRouter(pathwayScene.getDirectRouter());
                break;
            case FREE_ROUTER:
                setRouter(pathwayScene.getFreeRouter());
                break;
            default:
                setRouter(pathwayScene.getOrthogonalSearchRouter());
        }
    }

    public void straightenConnection() {
        setRouter(ROUTER.STRAIGHT_ROUTER);
    }

    public void orthogonalConnection() {
        setRouter(ROUTER.ORTHOGONAL_ROUTER);
    }

    public void freeConnection() {
        setRouter(ROUTER.FREE_ROUTER);
    }

    /**
     * The library colours the edge and shows its control points by state; like NodeWidget, the
     * scene hears only selection flips.
     */
    public void notifyStateChanged(ObjectState oldState, ObjectState newState) {
        super.notifyStateChanged(oldState, newState);
        if (newState.isSelected() != oldState.isSelected()) {
            ((PathwayScene) getScene()).selectionChanged();
        }
    }
}
