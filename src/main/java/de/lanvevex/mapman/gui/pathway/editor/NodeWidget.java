/*
 * Shows one pathway node as a bold text label, marks selection with a border and offers a popup
 * menu that deletes the node. The label starts from the node's toString. Renaming through
 * setNodeName updates the widget and the node together. Selection flips are passed on to the
 * owning PathwayScene so it can update its selection listener.
 */
package de.lanvevex.mapman.gui.pathway.editor;

import de.lanvevex.mapman.data.pathway.Node;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.netbeans.api.visual.action.ActionFactory;
import org.netbeans.api.visual.action.PopupMenuProvider;
import org.netbeans.api.visual.border.Border;
import org.netbeans.api.visual.border.BorderFactory;
import org.netbeans.api.visual.model.ObjectState;
import org.netbeans.api.visual.widget.LabelWidget;
import org.netbeans.api.visual.widget.Widget;

public class NodeWidget extends LabelWidget {
    static final Color SELECTED_COLOR = Color.BLUE;
    static final Color UNSELECTED_COLOR = Color.BLACK;
    static final Color BORDER_COLOR = new Color(214, 232, 255);

    private Border border;
    private Border nullBorder;

    private Node node;

    public NodeWidget(PathwayScene pathwayScene, final Node node) {
        super(pathwayScene, node.toString());

        this.node = node;

        // Both borders are 5 pixels thick, so swapping them on selection does not shift the
        // label's text.
        border = BorderFactory.createLineBorder(5, SELECTED_COLOR);
        nullBorder = BorderFactory.createEmptyBorder(5);

        super.setFont(new Font("Lucida Grande", Font.BOLD, 16));

        super.getActions().addAction(ActionFactory.createPopupMenuAction(new PopupMenuProvider() {
            public JPopupMenu getPopupMenu(Widget widget, Point localLocation) {
                // A fresh menu is built on each request, so its title shows the node's current
                // name.
                return NodeWidget.this.getPopupMenu(pathwayScene, node);
            }
        }));

    }

    /**
     * Keeps the displayed label and the model's name equal; the scene's inplace editor renames
     * nodes through here.
     */
    public void setNodeName (String label) {
        super.setLabel (label);
        node.name = label;
    }

    private PathwayScene getPathwayScene () {
        // The constructor hands a PathwayScene to the superclass, so this cast holds for widgets
        // built here.
        return (PathwayScene) getScene ();
    }

    /**
     * The border and the scene notification change only when the selected flag flips, not on other
     * state changes.
     */
    public void notifyStateChanged(ObjectState oldState, ObjectState newState) {
        super.notifyStateChanged(oldState, newState);
        if (newState.isSelected() != oldState.isSelected()) {
            super.setBorder(newState.isSelected() ? border : nullBorder);
            getPathwayScene().selectionChanged ();
        }
    }

    protected JPopupMenu getPopupMenu(PathwayScene pathwayScene, final Node node) {
        JPopupMenu popupMenu = new JPopupMenu(node.name);
        popupMenu.setLabel(node.name);
        popupMenu.add(createMenuItem("delete", KeyEvent.VK_D, "delete node", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Removes the node together with every edge attached to it.
                pathwayScene.removeNodeWithEdges(node);
            }
        }));

        return popupMenu;
    }

    private JMenuItem createMenuItem(String item, int keyEvent, String toolTip, ActionListener actionListener) {
        JMenuItem menuItem = new JMenuItem(item, keyEvent);
        menuItem.setToolTipText(toolTip);
        // One key code serves both as mnemonic and, with Alt, as accelerator; for example, VK_D
        // gives Alt+D.
        menuItem.setAccelerator(KeyStroke.getKeyStroke(keyEvent, KeyEvent.ALT_MASK));
        menuItem.addActionListener(actionListener);
        return menuItem;
    }
}
