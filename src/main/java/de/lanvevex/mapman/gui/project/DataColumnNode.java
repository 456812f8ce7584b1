/*
 * Represents one data column of a data set as a project tree node, whose children are nodes for
 * the set's derived data sets. The node resolves its data through a shared combined data provider
 * and exposes it either as a single provider or as a one-element vector. It applies the filters of
 * its derived children to that provider. Its popup menu starts cluster, Venn and PageMan views
 * through the owning tree, and loading is delegated to the parent node.
 */
package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.data.CombinedDataProvider;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.Filter;
import de.lanvevex.mapman.data.model.DataSet;
import de.lanvevex.mapman.data.model.DerivedDataSet;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.tree.DefaultNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class DataColumnNode extends DefaultNode
        implements DataProviderNode {

  private ProjectTree tree;
  private CombinedDataProvider cdp;
  private DataSet ds;

  /**
   * The popup items act on all of the tree's active data nodes, not only this node. An exception
   * from those actions is shown in an error dialog.
   */
  @Override
  public void treeSelectionPopupClicked(MouseEvent e) {
    JPopupMenu p = new JPopupMenu("ProjectMenu");
    // The first entry is a caption naming the column by this node's toString, such as "Data
    // Column:col 3: leaf".
    p.add(new JMenuItem("Data Column:" + toString()));

    p.addSeparator();

    /***** Statistical Evaluation ******/
    JMenuItem st = new JMenuItem("Cluster Data", KeyEvent.VK_C);
    st.setToolTipText("Show statistical evaluation of data sets");
    // Alt+C, Alt+V and Alt+P are set as accelerators for the three actions.
    st.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.ALT_MASK));
    st.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        try {
          tree.showClusterPanel(tree.getActiveDataNodes(), null);
        } catch (Exception ex) {
          OptionPane.showMessageDialog(tree, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
      }
    });
    p.add(st);

    /*****
     * Venn Diagramms********
     */
    JMenuItem venn = new JMenuItem("Venn Diagramms", KeyEvent.VK_V);
    venn.setToolTipText("Show Venn diagrams of data sets");
    venn.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.ALT_MASK));
    venn.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        try {
          tree.showVennPanel(tree.getActiveDataNodes(), null);
        } catch (Exception ex) {
          OptionPane.showMessageDialog(tree, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
      }
    });
    p.add(venn);

    /******* Show in PageMan ******/
    JMenuItem pm = new JMenuItem("Show in PageMan", KeyEvent.VK_P);
    pm.setToolTipText("Show data sets in PageMan");
    pm.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.ALT_MASK));
    pm.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        try {
          tree.showPageMan(tree.getActiveDataNodes(), null);
        } catch (Exception ex) {
          OptionPane.showMessageDialog(tree, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
      }
    });
    p.add(pm);

    p.pack();
    // The popup opens at the click position, taken relative to the tree component.
    p.show(tree, e.getX(), e.getY());

  }

  public DataColumnNode(final ProjectTree tree, final DataSet ds, CombinedDataProvider cdp) {
    super();
    this.tree = tree;
    this.ds = ds;
    this.cdp = cdp;

    //add all derived sets
    DerivedDataSet[] dss = ds.getDerivedDataSets();

    // One DerivedDataColumnNode child is added per derived set, in array order, so filter later
    // collects their filters in that same order.
    for (int i = 0; i < dss.length; i++) {
      super.add(new DerivedDataColumnNode(tree, dss[i]));
    }
  }

  public boolean loadDataColumnNode() {
    // Requires the parent to be a DataNode, since the cast throws otherwise; the result is
    // whatever the parent's load returns.
    return ((DataNode) super.getParent()).loadDataNode(false);

  }

  public DataProvider getSingleDataProvider() throws Exception {
    // Looks up this node's data set in the combined provider on each call, because no field holds
    // the provider itself.
    return cdp.getDataProvider(ds);
  }

  public Vector<DataProvider> getDataProvider() throws Exception {
    // Wraps the single provider so that callers expecting several providers get a list of exactly
    // one; a lookup exception passes straight through.
    Vector<DataProvider> vec = new Vector<DataProvider>();
    vec.add(getSingleDataProvider());
    return vec;
  }

  protected void filter() throws Exception {
    final Vector<Filter> filters = new Vector<Filter>();
    // Only DerivedDataColumnNode children contribute a filter and other child types are skipped;
    // with none, the provider still receives an empty list.
    for (int i = 0; i < getChildCount(); i++) {
      if (getChildAt(i) instanceof DerivedDataColumnNode) {
        filters.add(((DerivedDataColumnNode) getChildAt(i)).getFilter());
      }
    }
    getSingleDataProvider().filter(filters);
  }

  @Override
  public String getToolTipText() {
    return ("click to show " + ds.getName());
  }

  @Override
  public String toString() {
    // The label combines column number and set name; for example, column 3 of a set named "leaf"
    // gives "col 3: leaf".
    return ("col " + ds.getDataColumn().getColumn() + ": " + ds.getName());
  }
}
