package de.lanvevex.mapman.gui.pathway.editor;

import java.awt.Color;

import org.netbeans.api.visual.border.BorderFactory;
import org.netbeans.api.visual.widget.Widget;

/**
 * The rubber band of the rectangular selection; the select action sets its bounds.
 */
public class SelectionWidget extends Widget {

    public SelectionWidget(PathwayScene pathwayScene) {
        super(pathwayScene);
        setBorder(BorderFactory.createDashedBorder(Color.BLUE, 4, 4, true));
    }
}
