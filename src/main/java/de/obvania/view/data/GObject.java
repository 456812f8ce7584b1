package de.obvania.view.data;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;

/**
 * An annotation arrow: its bin and label, the value that colours it and the position of its tip,
 * with y in full-table coordinates.
 */
public class GObject
{
  String Gname;
  String Gbin;
  int Gx;
  int Gy;
  float Gvalue;

  public GObject(String bin, String name, float value, int x, int y)
  {
    Gbin = bin;
    Gname = name;
    Gvalue = value;
    Gx = x;
    Gy = y;
  }

  /**
   * p is in full-table coordinates, like the arrow.
   */
  public boolean inside(Point p)
  {
    return getArrow(Gx, Gy).getBounds().contains(p);
  }

  /**
   * An arrow 30 px long pointing left with its tip at (x, y).
   */
  public Shape getArrow(int x, int y)
  {
    return new Polygon(new int[] {x, x + 10, x + 10, x + 30, x + 30, x + 10, x + 10},
                       new int[] {y, y - 5, y - 2, y - 2, y + 2, y + 2, y + 5}, 7);
  }
}
