/*
 * Builds a toolbar of edge-editing buttons for a pathway scene and keeps them in step with the
 * scene's selection. The constructor registers the toolbar as the scene's selection listener, then
 * creates nine buttons, all disabled. edgesSelected enables or disables all of them together,
 * while nodesSelected changes nothing. Three buttons call the scene's connection-routing methods,
 * and six apply a fixed pair of source and target anchor shapes to every selected edge.
 */
package de.lanvevex.mapman.gui.pathway.editor;

import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.pathway.editor.PathwayAnchorShape.SHAPE;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToolBar;

public class PathwayToolbar extends JToolBar implements PathwaySelectionListener {

  /**
   * The scene whose routing methods the first three buttons call and whose selected edges the
   * anchor buttons change; it is also the source of the selection callbacks.
   */
  PathwayScene pathwayScene;
  JButton orthogonalButton;
  JButton straightButton;
  JButton freeButton;
  JButton thinButton;
  JButton fatButton;
  JButton arrowButton;
  JButton triangleButton;
  JButton compositeButton;
  JButton hollowButton;

  public PathwayToolbar(PathwayScene pathwayScene) {
    this.pathwayScene = pathwayScene;
    pathwayScene.setPathwaySelectionListener(this);
    // The button fields stay null until init runs, so edgesSelected can only toggle them once this
    // call has finished.
    init();
  }

  private void init() {
    // Routing buttons carry both a text label and an icon, and they start disabled until an edge
    // selection arrives.
    orthogonalButton = createButton("orthogonal",
            IconProvider.Orthogonal.getIcon(), "orthogonal",
            new ActionListener() {

              public void actionPerformed(ActionEvent e) {
                pathwayScene.orthogonalConnection();
              }
            }, false);
    super.add(orthogonalButton);
    straightButton = createButton("straight",
            IconProvider.Straight.getIcon(), "straight",
            new ActionListener() {

              public void actionPerformed(ActionEvent e) {
                pathwayScene.straightenConnection();
              }
            }, false);
    super.add(straightButton);
    freeButton = createButton("free",
            IconProvider.Free.getIcon(), "free",
            new ActionListener() {

              public void actionPerformed(ActionEvent e) {
                pathwayScene.freeConnection();
              }
            }, false);
    super.add(freeButton);

    // Anchor buttons pass a null name so they show only the icon drawn from their two shapes. All
    // shapes use size 15, and the boolean is true only for the source shape of the composite and
    // hollow buttons.
    thinButton = createAnchorButton(null,
            new PathwayAnchorShape(SHAPE.EMPTY, 15, false),
            new PathwayAnchorShape(SHAPE.HOLLOW, 15, false),
            "thin anchor", false);
    super.add(thinButton);

    fatButton = createAnchorButton(null,
            new PathwayAnchorShape(SHAPE.EMPTY, 15, false),
            new PathwayAnchorShape(SHAPE.FILLED, 15, false),
            "fat anchor", false);
    super.add(fatButton);

    arrowButton = createAnchorButton(null,
            new PathwayAnchorShape(SHAPE.EMPTY, 15, false),
            new PathwayAnchorShape(SHAPE.ARROW, 15, false),
            "arrow anchor", false);
    super.add(arrowButton);

    triangleButton = createAnchorButton(null,
            new PathwayAnchorShape(SHAPE.EMPTY, 15, false),
            new PathwayAnchorShape(SHAPE.TRIANGLE, 15, false),
            "triangle anchor", false);
    super.add(triangleButton);
    compositeButton = createAnchorButton(null,
            new PathwayAnchorShape(SHAPE.CIRCLE, 15, true),
            new PathwayAnchorShape(SHAPE.TRIANGLE, 15, false),
            "circle and triangle anchors", false);
    super.add(compositeButton);
    hollowButton = createAnchorButton(null,
            new PathwayAnchorShape(SHAPE.HOLLOW, 15, true),
            new PathwayAnchorShape(SHAPE.HOLLOW, 15, false),
            "hollow anchors at both ends", false);
    super.add(hollowButton);
  }

  /**
   * Node selection leaves every button as it is; only edge selection changes their state.
   */
  public void nodesSelected(final boolean selected) {
  }

  /**
   * Enables or disables all nine buttons as one group, so no button has its own enabling rule.
   */
  public void edgesSelected(final boolean selected) {
    orthogonalButton.setEnabled(selected);
    straightButton.setEnabled(selected);
    freeButton.setEnabled(selected);
    thinButton.setEnabled(selected);
    fatButton.setEnabled(selected);
    arrowButton.setEnabled(selected);
    triangleButton.setEnabled(selected);
    compositeButton.setEnabled(selected);
    hollowButton.setEnabled(selected);
  }

  private JButton createButton(final String name, final Icon icon,
          final String toolTip, final ActionListener action,
          final boolean enabled) {
    final JButton button = new JButton(name, icon);
    button.setToolTipText(toolTip);
    button.addActionListener(action);
    button.setEnabled(enabled);
    return button;
  }

  /**
   * The listener captures both shapes, so each click hands the same two instances to every
   * selected edge.
   */
  private JButton createAnchorButton(String name, final PathwayAnchorShape sourceShape, final PathwayAnchorShape targetShape, final String toolTip, final boolean enabled) {
    final JButton button = new JButton(name, new LineShapeIcon(sourceShape, targetShape));
    button.setToolTipText(toolTip);
    button.setEnabled(enabled);
    button.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // With no selected edges the loop does nothing and the scene is not validated. Otherwise
        // validate runs once per edge, after that edge's two shapes are set.
        for (EdgeWidget edgeWidget : pathwayScene.getSelectedEdges()) {
          edgeWidget.setSourceAnchorShape(sourceShape);
          edgeWidget.setTargetAnchorShape(targetShape);
          pathwayScene.validate();
        }
      }
    });
    return button;
  }
}
