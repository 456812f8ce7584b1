/*
 * Manages a list of GObject markers, each with a name, bin, value and x/y position, drawn over the
 * table as coloured arrows with labels. It loads and saves markers in a line-based text format and
 * finds the first marker containing a point. Stored y is a "full" coordinate in which every row
 * takes Ysize pixels below a 90-pixel top border. On screen, hidden rows take no space, so
 * convertScreenToFull adds back the hidden-row height for mouse input and convertFullToScreen
 * removes it for drawing. Both conversions and the hidden-row check in elementDraw index the
 * DataMatrixRow vector passed in as visi row by row.
 */
package de.obvania.view.data;

import de.lanvevex.mapman.image.ColorModel;
import de.lanvevex.mapman.image.ColouredDataPoint;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import org.freehep.graphics2d.VectorGraphics;

public class Gobjects
{

  /**
   * Drawing and hit testing go in insertion order; indices returned by getHit and the append
   * methods refer to this order.
   */
  private Vector<GObject> gobjects;
  /**
   * Row height in pixels; the conversions divide by it, so it must be non-zero.
   */
  private int Ysize = 4;
  /**
   * Used both for the label font and to centre the label vertically on the arrow.
   */
  private int FontSize = 10;

  /**
   * Creates a new Gobjects object.
   */
  public Gobjects()
  {
    gobjects = new Vector<GObject>();
  }

  /**
   * Creates a new Gobjects object holding a single element.
   */
  public Gobjects(String name, float value, int x, int y)
  {
    GObject tmp = new GObject(null, name, value, x, y);
    gobjects = new Vector<GObject>();
    gobjects.add(tmp);
  }

  /**
   * The format matches saveObjects: a count line, then five lines per object (name, bin, x, y,
   * value). A bad count line is wrapped in an Exception, and a count that differs from the number
   * of records read is rejected. If a record is cut short, parsing a null line throws a
   * NumberFormatException, which is not caught here.
   */
  public Gobjects(File file, Vector<DataMatrixRow> visi) throws Exception
  {
    /*
     * Saving order: name, bin, x, y, value
     */
    String tmpname;
    String tmpbin;
    int tmpx;
    int tmpy;
    float tmpvalue;
    int tmpCounter = -5;
    gobjects = new Vector<GObject>();

    try (BufferedReader input = new BufferedReader(new FileReader(file))) {
      try {
        tmpCounter = Integer.parseInt(input.readLine());
      }
      catch (NumberFormatException e) {
        throw new Exception("Caught number parse exception at linecolumn ", e);
      }
      tmpname = input.readLine();
      while (tmpname != null) {
        tmpbin = input.readLine();
        tmpx = Integer.parseInt(input.readLine());
        tmpy = Integer.parseInt(input.readLine());
        tmpvalue = Float.parseFloat(input.readLine());
        appendGobject(new GObject(tmpbin, tmpname, tmpvalue, tmpx, tmpy));
        tmpname = input.readLine();
      }
      if (tmpCounter != gobjects.size())
        throw new Exception("Object numbers in input file '" + file.getName()
                            + "'");
    }
    catch (ArrayIndexOutOfBoundsException e) {
      throw new Exception("Error reading objects file: '" + file.getName() + "'!",
          e);
    }
    catch (IOException e) {
      // Unlike the case above, this wraps the IOException without passing it on as the cause.
      throw new Exception("Error reading objects file: '" + file.getName() + "'!");
    }

  }

  /**
   * Calculate full presentation position out of screen position
   */
  private int convertScreenToFull(int screen, Vector<DataMatrixRow> visible)
  {
    int upperborder = 90;
    screen -= upperborder;
    int visibleblocks = (int) Math.floor(screen / Ysize);
    int blockcount = 0, visiblecount = 0, hidden = 0;

    while (visiblecount <= visibleblocks) {
      if (visible.elementAt(blockcount).visible()) {
        visiblecount++;
      }
      else
        hidden++;
      blockcount++;
    }
    return screen + upperborder + (hidden * Ysize);
  }

  /**
   * Calculate screen position of element out of full presentation position
   */
  private int convertFullToScreen(int full, Vector<DataMatrixRow> visible)
  {
    int upperborder = 90;
    full -= upperborder;
    int visibleblocks = (int) Math.floor(full / Ysize);
    int blockcount = 0;
    int hidden = 0;

    while (blockcount <= visibleblocks) {
      if (!visible.elementAt(blockcount).visible()) {
        hidden++;
      }
      blockcount++;
    }
    return full + upperborder - (hidden * Ysize);
  }

  /**
   * Writes the count and then name, bin, x, y, value per object, the order the File constructor
   * reads. PrintWriter does not throw on write errors, so checkError reports them.
   */
  public void saveObjects(File file) throws Exception
  {
    try {
      PrintWriter printWriter = new PrintWriter(new FileWriter(file));

      // print number of objects
      printWriter.println(gobjects.size());

      /* Saving order: name, bin, x, y, value
      */
      for (GObject gObject : gobjects) {
        printWriter.println(gObject.Gname);
        printWriter.println(gObject.Gbin);
        printWriter.println(gObject.Gx);
        printWriter.println(gObject.Gy);
        printWriter.println(gObject.Gvalue);
      }
      printWriter.close();
      if (printWriter.checkError())
        throw new IOException("write failed");
    } catch (Exception e) {
      throw new Exception("Error writing objects to file: " + file.getName(), e);
    }
  }

  public boolean isHit(Point hit)
  {
    if (gobjects.size() == 0) {
      return false;
    }
    else {
      return getHit(hit) >= 0;
    }
  }

  /**
   * Returns the index of the first marker whose shape contains the point, or -1 if none does.
   */
  public int getHit(Point hit)
  {
    for (int i = 0; i < gobjects.size(); i++) {
      if (gobjects.elementAt(i).inside(hit)) {
        return i;
      }
    }
    return -1;
  }

  public void appendGobject(GObject x)
  {
    gobjects.add(x);
  }

  public void setYSize(int size)
  {
    this.Ysize = size;
  }

  public void setFontSize(int size)
  {
    this.FontSize = size;
  }

  public int getFontSize()
  {
    return this.FontSize;
  }

  /**
   * Indices at or past the end are ignored; a negative index reaches removeElementAt and throws.
   */
  public void deleteObject(int element)
  {
    if (element < gobjects.size())
      gobjects.removeElementAt(element);
  }

  public void deleteAllObjects()
  {
    gobjects.removeAllElements();
  }

  /**
   * Takes y in screen coordinates and stores it as full; the returned size is the new object's
   * index plus one.
   */
  public int appendGobject(String bin, String name, float value, int x, int y,
                           Vector<DataMatrixRow> visi)
  {
    GObject tmpObject = new GObject(bin, name, value, x,
                                    convertScreenToFull(y, visi));
    gobjects.add(tmpObject);
    return gobjects.size();
  }

  /**
   * Stores y as given, so the caller must already pass a full coordinate.
   */
  public int deepAppendGobject(String bin, String name, float value, int x, int y)
  {
    GObject tmpObject = new GObject(bin, name, value, x, y);
    gobjects.add(tmpObject);
    return gobjects.size();

  }

  public void modifyGobject(int x, int y, int number, Vector<DataMatrixRow> visi)
  {
    int y2 = convertScreenToFull(y, visi);
    gobjects.elementAt(number).Gx = x;
    gobjects.elementAt(number).Gy = y2;
  }

  public void modifyGobject(int x, int number)
  {
    gobjects.elementAt(number).Gx = x;
  }

  public void modifyGobject(String name, int number)
  {
    gobjects.elementAt(number).Gname = name;
  }

  public String getGobjectName(int number)
  {
    return gobjects.elementAt(number).Gname;
  }

  public String getGobjectBin(int number)
  {
    return gobjects.elementAt(number).Gbin;
  }

  /**
   * Converts the stored full y to screen y. It skips markers above the 90-pixel border, and
   * markers whose row, at index (Gy - 90) / Ysize, is hidden.
   */
  public void elementDraw(Graphics2D g2d, int element, float scaling,
                          ColorModel model, Vector<DataMatrixRow> visi)
  {
    GObject gobject = gobjects.elementAt(element);
    int xcache;
    int ycache;

    g2d.setPaint(Color.black);
    xcache = gobjects.elementAt(element).Gx;
    ycache = convertFullToScreen(gobject.Gy, visi);
    // skip elements whose row is hidden or which lie above the upper border
    if ((ycache < 90)
        || !visi.elementAt((int) Math.floor((gobject.Gy - 90)
        / Ysize)).visible())
      return;
    Shape arrow = gobject.getArrow(xcache, ycache);
    g2d.setPaint(Color.black);
    // Graphics other than the standard Java2D class are cast to the FreeHEP VectorGraphics and use
    // fillAndDraw. The Java2D path fills with the value colour and then outlines in black.
    if (!g2d.getClass().toString().endsWith("SunGraphics2D")) {
      ((VectorGraphics) g2d).fillAndDraw(arrow,
                                         new ColouredDataPoint(new DataPointWrapper(
                                             gobject.Gvalue), scaling, model, 1)
                                             .getColor());
    }
    else {
      g2d
          .setPaint(new ColouredDataPoint(new DataPointWrapper(gobject.Gvalue),
                                          scaling, model, 1).getColor());
      g2d.fill(arrow);
      g2d.setPaint(Color.black);
      g2d.draw(arrow);
    }
    // The label starts 40 pixels right of the arrow and is shifted down by half the font size.
    g2d.drawString(gobjects.elementAt(element).Gname, xcache + 40,
                   ycache + FontSize / 2);

  }

  /**
   * The font is set once here, and every elementDraw call draws its label with it.
   */
  public void chainDraw(Graphics2D g2d, float scaling, ColorModel model,
                        Vector<DataMatrixRow> visi)
  {
    // draw arrows for each cluster element
    g2d.setFont(new Font("Arial", Font.PLAIN, FontSize));
    for (int i = 0; i < gobjects.size(); i++) {
      elementDraw(g2d, i, scaling, model, visi);
    }
  }

  /**
   * Scales each x's distance from leftborder by 1/res and rounds: res 2, leftborder 10 and Gx 50
   * give 40/2 + 10 = 30. transformy does the same for y about upperborder.
   */
  public void transformx(float res, int leftborder)
  {
    for (GObject g : gobjects) {
      g.Gx = Math.round(((g.Gx - leftborder) / res) + leftborder);
    }
  }

  public void transformy(float res, int upperborder)
  {
    for (GObject g : gobjects) {
      g.Gy = Math.round(((g.Gy - upperborder) / res) + upperborder);
    }
  }

  /**
   * Prints only the names, one per line, to standard output.
   */
  public void chainOutput()
  {
    for (GObject g : gobjects) {
      System.out.println(g.Gname);
    }
  }
}
