package de.obvania.view.data;

import de.lanvevex.mapman.data.MappedDataPoint;

/**
 * A bare value as a data point, so cells and arrows are coloured like mapped data.
 */
public class DataPointWrapper implements MappedDataPoint
{
  private final float value;

  public DataPointWrapper(float value)
  {
    this.value = value;
  }

  public String identifier()
  {
    return "";
  }

  public float getValue()
  {
    return value;
  }

  public int getType()
  {
    return 0;
  }

  public boolean isMarked()
  {
    return false;
  }

  public boolean isFiltered()
  {
    return false;
  }

  /**
   * Counts the occurrences of sub in s: "1.2.3" holds two ".".
   */
  public static int count(String s, String sub)
  {
    int n = 0;
    for (int i = s.indexOf(sub); i >= 0; i = s.indexOf(sub, i + sub.length()))
      n++;
    return n;
  }
}
