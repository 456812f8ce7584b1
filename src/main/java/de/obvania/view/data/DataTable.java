/*
 * Holds a table of DataMatrixRow records, one per bin, plus two column-indexed vectors, the column
 * names and the StatsConf entries. Every column insert, delete and swap changes all three at the
 * same position, so they stay aligned as long as they start with matching lengths. Rows form a
 * tree taken from bin depth (getDepth): a row is a node when the next row is exactly one level
 * deeper, and its subtree is the run of following rows that are deeper than it. Each row's
 * visibility and collapse flags drive the collapse and expand methods and the mapping between
 * on-screen ("virtual") and real row indices. save writes the header and rows, with both flags, as
 * tab-separated text.
 */
package de.obvania.view.data;

import de.obvania.view.gui.StatsConf;
import de.lanvevex.mapman.data.stat.WilcoxonRankSumResult;
import de.lanvevex.stat.NormalDistribution;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

public class DataTable
{
  /**
   * Row order carries the tree: a parent must come directly before its descendants, because the
   * subtree walks below scan forward from the parent until depth drops back.
   */
  private Vector<DataMatrixRow> dataMatrixRows = new Vector<DataMatrixRow>();

  private Vector<String> columnNames;
  /**
   * Index i describes the same column as columnNames index i and each row's data cell i.
   */
  private Vector<StatsConf> statsConfs; // Statistics configurations along the columns

  public Vector<DataMatrixRow> getDataRows()
  {
    return dataMatrixRows;
  }

  public int countVisible()
  {
    int count = 0;
    for (DataMatrixRow dataMatrixRow : dataMatrixRows) {
      if (dataMatrixRow.visible())
        count++;
    }
    return count;
  }

  public Vector<String> getColumnNames()
  {
    return columnNames;
  }

  public void setStatsConfs(StatsConf[] statsConf)
  {
    // Copying into a new Vector gives a resizable list, which the insertElementAt and remove calls
    // below need; the fixed-size list from Arrays.asList would not allow them.
    this.statsConfs = new Vector<StatsConf>(Arrays.asList(statsConf));
  }

  public void setColumnNames(String[] cNames)
  {
    columnNames = new Vector<String>(Arrays.asList(cNames));
  }

  /**
   * Puts tabs only between names, with none trailing, so ["Bin","Name","A"] gives "Bin\tName\tA".
   * save uses this as its header line.
   */
  public String tabSeperateStrings()
  {
    StringBuffer result = new StringBuffer();
    for (int i = 0; i < columnNames.size(); i++) {
      if (i != 0)
        result.append("\t");

      result.append(columnNames.elementAt(i));
    }
    return result.toString();
  }

  /**
   * The spacer gets a default StatsConf and a cell in every row at pos, so names, configs and
   * cells stay aligned.
   */
  public void insertSpacerAt(int pos)
  {
    columnNames.insertElementAt("_spacer", pos);
    statsConfs.insertElementAt(new StatsConf(), pos);
    for (int i = 0; i < dataMatrixRows.size(); i++)
      dataMatrixRows.elementAt(i).insertSpacerAt(pos);
  }

  /**
   * Each row looks for results whose bin code equals its bin. A matching result with p <= pThres
   * is stored as the absolute inverse CDF at p/2, multiplied by getDirection. A matching result
   * above the threshold is stored as 0, and a row with no match gets DataMatrixRow.EMPTY.
   */
  public void insertPvalueDataColumn(int pos, String newName,
                                     WilcoxonRankSumResult[] W, StatsConf statsConf, double pThres)
  {
    columnNames.insertElementAt(newName, pos);
    statsConfs.insertElementAt(statsConf, pos);

    int wl;
    // A null result array counts as zero results, so every row gets EMPTY.
    if (W != null)
      wl = W.length;
    else
      wl = 0;

    for (int i = 0; i < dataMatrixRows.size(); i++) {
      boolean found = false;
      for (int j = 0; j < wl; j++) {
        // Null entries in W are skipped, not dereferenced.
        if (W[j] != null && dataMatrixRows.elementAt(i).getBin().equals(W[j].getBin().getBinCode())) {
          found = true;
          if (W[j].getPValue() <= pThres)
            dataMatrixRows.elementAt(i).insertDataAt(
                    pos,
                    new Float(Math.abs(
                            NormalDistribution.getInvCDF(W[j].getPValue() / 2))
                            * W[j].getDirection()));
          else
            dataMatrixRows.elementAt(i).insertDataAt(pos, new Float(0.f));
        }
      }
      // Without this, a row with no matching result would get no cell at pos and would be out of
      // step with columnNames.
      if (!found)
        dataMatrixRows.elementAt(i).insertDataAt(pos, new Float(DataMatrixRow.EMPTY));
    }
  }

  /**
   * Uses the same bin matching as insertPvalueDataColumn but stores the raw p-value of each match,
   * whatever pThres is; rows with no match get EMPTY.
   */
  public void insertValueDataColumn(int pos, String newName,
                                    WilcoxonRankSumResult[] W, StatsConf statsConf, double pThres)
  {
    columnNames.insertElementAt(newName, pos);
    statsConfs.insertElementAt(statsConf, pos);

    int wl;
    if (W != null)
      wl = W.length;
    else
      wl = 0;

    for (int i = 0; i < dataMatrixRows.size(); i++) {
      boolean found = false;
      for (int j = 0; j < wl; j++) {
        if (W[j] != null && dataMatrixRows.elementAt(i).getBin().equals(W[j].getBin().getBinCode())) {
          found = true;
          dataMatrixRows.elementAt(i).insertDataAt(pos,
                                                   new Float(W[j].getPValue()));
        }
      }
      if (!found)
        dataMatrixRows.elementAt(i).insertDataAt(pos, new Float(DataMatrixRow.EMPTY));
    }
  }

  /**
   * Removes index pos from the names, the configs and every row, so all three shrink together.
   */
  public void deleteColumnAt(int pos)
  {
    columnNames.remove(pos);
    statsConfs.remove(pos);
    for (int i = 0; i < dataMatrixRows.size(); i++)
      dataMatrixRows.elementAt(i).deleteAt(pos);
  }

  public void swapColumnsAt(int pos, int pos2)
  {
    Collections.swap(columnNames, pos, pos2);
    Collections.swap(statsConfs, pos, pos2);
    for (int i = 0; i < dataMatrixRows.size(); i++)
      dataMatrixRows.elementAt(i).swapAt(pos, pos2);
  }

  public String getColumnName(int index)
  {
    return columnNames.elementAt(index);
  }

  public StatsConf getStatsConf(int index)
  {
    return statsConfs.elementAt(index);
  }

  public void setColumnName(String newname, int index)
  {
    columnNames.setElementAt(newname, index);
  }

  public int rows()
  {
    return dataMatrixRows.size();
  }

  /**
   * Counts the data cells of the first row rather than columnNames; with no rows, elementAt(0)
   * throws ArrayIndexOutOfBoundsException.
   */
  public int columns()
  {
    return dataMatrixRows.elementAt(0).size();
  }

  /**
   * Each setLine overload appends one row at the end, so rows must be added in tree order.
   */
  public void setLine(String fileline) throws Exception
  {
    dataMatrixRows.add(new DataMatrixRow(fileline));
  }

  public void setLine(String fileline, boolean isMapMan) throws Exception
  {

    dataMatrixRows.add(new DataMatrixRow(fileline, isMapMan));
  }

  public void setLine(String Bin, String Name, Vector<Float> values, boolean visibility,
                      boolean collapse)
  {
    dataMatrixRows.add(new DataMatrixRow(Bin, Name, values, visibility, collapse));
  }

  public void setLine(String Bin, String Name, float values, boolean visibility,
                      boolean collapse)
  {
    dataMatrixRows.add(new DataMatrixRow(Bin, Name, values, visibility, collapse));
  }

  public float getValueAt(int xpos, int ypos)
  {
    return ((dataMatrixRows.elementAt(ypos)).getValue(xpos));
  }

  /**
   * Reads column xpos from every row, hidden or not, so the array length equals rows().
   */
  public float[] getColumnAt(int xpos)
  {
    float[] help = new float[dataMatrixRows.size()];
    for (int i = 0; i < dataMatrixRows.size(); i++) {
      help[i] = (dataMatrixRows.elementAt(i)).getValue(xpos);
    }
    return help;
  }

  /**
   * Returns the real index of the ypos-th visible row, counting from 0. With visibility [T,F,T]
   * and ypos 1: index 0 is visible (i=1), index 1 is hidden, index 2 is visible (i=2 > 1), so the
   * result is 2. If fewer than ypos+1 rows are visible, elementAt throws.
   */
  public int convertVirtualToRealLine(int ypos)
  {
    int positionInArray = -1;
    int i = 0;
    while (i <= ypos) {
      positionInArray++;
      if (dataMatrixRows.elementAt(positionInArray).visible())
        i++;
    }
    return positionInArray;
  }

  /**
   * Counts the visible rows strictly before real index ypos. This undoes convertVirtualToRealLine
   * for visible rows: with [T,F,T], real 2 gives 1.
   */
  public int convertRealToVirtual(int ypos)
  {
    int positionOnScreen = 0;
    for (int i = 0; i < ypos; i++) {
      if (dataMatrixRows.elementAt(i).visible())
        positionOnScreen++;
    }
    return positionOnScreen;
  }

  /**
   * Decides by the row directly below: if it is shown, the subtree is collapsed, otherwise it is
   * expanded. The last row has nothing below it and is left alone.
   */
  public void toggleChilds(int matrixpos)
  {
    if (matrixpos >= this.rows() - 1)
      return;
    if (this.getVisibilityAt(matrixpos + 1))
      this.disableChilds(matrixpos);
    else
      this.enableChilds(matrixpos);
  }

  /**
   * A leaf uses only its own flag; a node also counts as interesting when any row in its subtree
   * is.
   */
  public boolean isInteresting(int which)
  {
    if (!isNode(which)) {
      return dataMatrixRows.elementAt(which).isInteresting();
    } else if (dataMatrixRows.elementAt(which).isInteresting()
            || interestingChilds(which)) {
      return true;
    } else {
      return false;
    }
  }

  public float getInteresting(int which)
  {
    return dataMatrixRows.elementAt(which).getInteresting();
  }

  /**
   * Collapses every node whose subtree has no interesting row; the node row itself stays visible.
   */
  public void collapseCrap()
  {
    for (int i = 0; i < this.rows(); i++) {
      if (isNode(i))
        if (!interestingChilds(i))
          disableChilds(i);
    }
  }

  /**
   * Checks each row's own flag rather than isInteresting(int), so a node that is not flagged
   * itself is hidden even when its subtree has interesting rows.
   */
  public void hideCrap()
  {
    for (int i = 0; i < this.rows(); i++) {
      if (!dataMatrixRows.elementAt(i).isInteresting())
        setVisibilityAt(i, false);
    }
  }

  /**
   * Clears the collapse flag and shows every row, undoing both collapseCrap and hideCrap.
   */
  public void expandAll()
  {
    for (int i = 0; i < this.rows(); i++) {
      this.setCollapsedAt(i, false);
      this.setVisibilityAt(i, true);
    }

  }

  /**
   * Marks the row collapsed and hides each following row until the first one at the same or a
   * shallower depth. With depths [0,1,2,0], disableChilds(0) hides rows 1 and 2 and stops at row
   * 3.
   */
  public void disableChilds(int matrixpos)
  {
    int i;
    int depth;

    depth = getDepth(matrixpos);
    i = matrixpos + 1;
    setCollapsedAt(matrixpos, true);
    while ((i < rows()) && (getDepth(i) > depth)) {
      setVisibilityAt(i, false);
      i++;
    }
  }

  /**
   * Scans the same subtree range as disableChilds and returns true at the first interesting row.
   */
  private boolean interestingChilds(int matrixpos)
  {
    int i;
    int depth;

    depth = getDepth(matrixpos);
    i = matrixpos + 1;
    while ((i < rows()) && (getDepth(i) > depth)) {
      if (dataMatrixRows.elementAt(i).isInteresting())
        return true;
      i++;
    }
    return false;
  }

  /**
   * Shows only direct children (depth + 1). It recurses into a child node only if that child is
   * not collapsed, so subtrees collapsed earlier stay hidden. Deeper rows reached by the outer
   * loop are skipped by the depth test, so they are not re-shown here.
   */
  public void enableChilds(int matrixpos)
  {
    int i;
    int depth;

    depth = getDepth(matrixpos);
    i = matrixpos + 1;
    setCollapsedAt(matrixpos, false);
    while ((i < rows()) && (getDepth(i) > depth)) {

      if (getDepth(i) == depth + 1) {
        setVisibilityAt(i, true);
        if (isNode(i) && !getCollapsedAt(i))
          enableChilds(i);
      }

      i++;
    }
  }

  public String getNameAt(int ypos)
  {
    return (dataMatrixRows.elementAt(ypos)).getName();
  }

  public boolean getVisibilityAt(int ypos)
  {
    return (dataMatrixRows.elementAt(ypos)).visible();
  }

  public boolean getCollapsedAt(int ypos)
  {
    return (dataMatrixRows.elementAt(ypos)).getChildsCollapsed();
  }

  public void setCollapsedAt(int ypos, boolean yesno)
  {
    (dataMatrixRows.elementAt(ypos)).setChildsCollapsed(yesno);
    return;
  }

  public void setVisibilityAt(int ypos, boolean yesno)
  {
    (dataMatrixRows.elementAt(ypos)).setVisible(yesno);
    return;
  }

  /**
   * True when the next row is exactly one level deeper than this one, for example depths 1 then 2.
   * The last row is never a node.
   */
  public boolean isNode(int ypos)
  {
    if (ypos < (this.rows() - 1))
      return (DataPointWrapper.count(getBinAt(ypos), ".") == (DataPointWrapper.count(getBinAt(ypos + 1), ".") - 1));
    return false;
  }

  /**
   * Depth is DataPointWrapper.count of "." in the bin code; the tree methods above only compare
   * these values.
   */
  public int getDepth(int ypos)
  {
    return (DataPointWrapper.count(getBinAt(ypos), "."));
  }

  /**
   * Rows at depth 0 and row 0 return themselves. Any other row walks upward to the nearest visible
   * row whose depth is not greater than its own, which is a visible earlier sibling or an
   * ancestor. If no such row exists, the index goes below 0 and elementAt throws.
   */
  public int getBrotherOrParent(int ypos) throws Exception
  {
    int result;
    if (ypos >= rows())
      throw new Exception(ypos + " is too large");
    if ((this.getDepth(ypos) == 0) || (ypos == 0))
      return (ypos);
    else {
      result = ypos - 1;
      while ((this.getDepth(result) > this.getDepth(ypos))
              || (!this.getVisibilityAt(result))) {
        result = result - 1;
      }
      return result;
    }

  }

  /**
   * Returns how many depth levels close after this row, skipping past a run of rows at the same
   * depth. With depths [2,2,0], isTerminal(0) finds an equal next row, recurses to row 1 and
   * returns 2 - 0 = 2. The last row returns its own depth, a deeper next row gives 0, and an index
   * past the end gives 0.
   */
  public int isTerminal(int ypos)
  {
    if (ypos >= rows())
      return 0;
    else if (ypos >= (rows() - 1))
      return getDepth(ypos);
    else if (DataPointWrapper.count(getBinAt(ypos), ".") > DataPointWrapper.count(getBinAt(ypos + 1), "."))
      return (DataPointWrapper.count(getBinAt(ypos), ".") - DataPointWrapper.count(getBinAt(ypos + 1), "."));
    else if (DataPointWrapper.count(getBinAt(ypos), ".") == DataPointWrapper.count(getBinAt(ypos + 1), "."))
      return isTerminal(ypos + 1);
    else
      return 0;
  }

  public String getBinAt(int ypos)
  {
    return dataMatrixRows.elementAt(ypos).getBin();
  }

  // Write data table to file
  public void save(File file) throws Exception
  {
    try {
      FileOutputStream out = new FileOutputStream(file);
      PrintStream p = new PrintStream(out);

      // Write column names in first line
      p.println(this.tabSeperateStrings());

      // Write tab separated matrix with information on visibility and childs
      for (int i = 0; i < this.rows(); i++) {
        // Each line holds bin, name, the row's value string, then a 1/0 visibility flag and a 1/0
        // collapse flag, each followed by a tab, so every line ends in a tab.
        DataMatrixRow buf = dataMatrixRows.elementAt(i);
        p.print(buf.getBin() + "\t" + buf.getName() + "\t" + buf.getValueString()
                + "\t");
        if (this.getVisibilityAt(i)) {
          p.print("1\t");
        }
        else {
          p.print("0\t");
        }
        if (this.getCollapsedAt(i)) {
          p.println("1\t");
        }
        else {
          p.println("0\t");
        }
      }
      p.close();
      out.close();
      // PrintStream does not throw on write errors, so checkError after close is the only way a
      // failed write shows up. The failure is then wrapped with the file name below.
      if (p.checkError())
        throw new IOException("write failed");
    } catch (Exception e) {
      throw new Exception("Error during write of data table: " + file.getName(), e);
    }
  }

}
