package de.obvania.view.data;

import java.util.Collections;
import java.util.Vector;

/**
 * One row of a DataTable: a bin, its name, one value per column and whether the row is shown and
 * its subtree closed. The value 99999.9 marks a cell without a result.
 */
public class DataMatrixRow
{
  static final float EMPTY = 99999.9f;

  private String bin;
  private String name;
  private Vector<Float> values = new Vector<Float>();
  private boolean visible;
  private boolean childsCollapsed;

  /**
   * Reads a row as DataTable.save writes it: bin, name, the values, visible and collapsed (1|0),
   * tab separated.
   */
  public DataMatrixRow(String line) throws Exception
  {
    this(line, false);
  }

  /**
   * With isMapMan the row has no flags (bin, name, values) and is visible and open.
   */
  public DataMatrixRow(String line, boolean isMapMan) throws Exception
  {
    String[] fields = line.split("\t");
    int end = isMapMan ? fields.length : fields.length - 2;
    bin = fields[0];
    name = fields[1];
    for (int i = 2; i < end; i++)
      values.add(Float.valueOf(fields[i]));
    visible = isMapMan || fields[end].equals("1");
    childsCollapsed = !isMapMan && fields[end + 1].equals("1");
  }

  public DataMatrixRow(String bin, String name, Vector<Float> values, boolean visible,
                       boolean collapsed)
  {
    this.bin = bin;
    this.name = name;
    this.values.addAll(values);
    this.visible = visible;
    this.childsCollapsed = collapsed;
  }

  public DataMatrixRow(String bin, String name, float value, boolean visible, boolean collapsed)
  {
    this(bin, name, new Vector<Float>(Collections.singleton(value)), visible, collapsed);
  }

  public boolean visible()
  {
    return visible;
  }

  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  public boolean getChildsCollapsed()
  {
    return childsCollapsed;
  }

  public void setChildsCollapsed(boolean collapsed)
  {
    this.childsCollapsed = collapsed;
  }

  public String getBin()
  {
    return bin;
  }

  public String getName()
  {
    return name;
  }

  public int size()
  {
    return values.size();
  }

  public float getValue(int pos)
  {
    return values.elementAt(pos);
  }

  public String getValueString()
  {
    StringBuffer result = new StringBuffer();
    for (int i = 0; i < values.size(); i++)
      result.append(i == 0 ? "" : "\t").append(values.elementAt(i));
    return result.toString();
  }

  public void insertDataAt(int pos, Float value)
  {
    values.insertElementAt(value, pos);
  }

  public void insertSpacerAt(int pos)
  {
    values.insertElementAt(EMPTY, pos);
  }

  public void deleteAt(int pos)
  {
    values.remove(pos);
  }

  public void swapAt(int pos, int pos2)
  {
    Collections.swap(values, pos, pos2);
  }

  /**
   * A row is interesting when a cell holds a result other than 0 (0 is a score above the p
   * threshold).
   */
  public boolean isInteresting()
  {
    return getInteresting() > 0;
  }

  /**
   * The largest absolute result of the row, 0 if there is none.
   */
  public float getInteresting()
  {
    float max = 0;
    for (float v : values)
      if (v != EMPTY && Math.abs(v) > max)
        max = Math.abs(v);
    return max;
  }
}
