/*
 * Builds and shows the heat map of a PageManDocument from a DataTable, and keeps the Gobjects
 * arrows in step with it. Rows come either from a saved text file plus its ".arrows" file, or from
 * columns of WilcoxonRankSumResult, and are then edited with the mouse and the popup menu; edits
 * end in changed(), which exitOK reads as unsaved work. Screen y counts only visible rows, while
 * arrows keep full-table coordinates where every row counts; rowAt and full convert between the
 * two. Arrow positions follow the current cell size and are scaled to the default 20 x 4 size on
 * disk. draw paints both the panel and exported images.
 */
package de.obvania.view.data;

import de.lanvevex.mapman.data.stat.WilcoxonRankSumResult;
import de.lanvevex.mapman.image.ColorModel;
import de.lanvevex.mapman.image.ColouredDataPoint;
import de.lanvevex.mapman.image.FixedColorModel;
import de.obvania.view.gui.PageManDocument;
import de.obvania.view.gui.StatsConf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Collections;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.emf.EMFGraphics2D;
import org.freehep.graphicsio.pdf.PDFGraphics2D;
import org.freehep.graphicsio.ps.PSGraphics2D;
import org.freehep.graphicsio.svg.SVGGraphics2D;

/**
 * The heat map of a PageManDocument: one row per bin in bin order, the tree drawn from the bin
 * depth, one column per data set coloured by the ColorModel, and the annotation arrows. Column
 * names stand above the rows, which start 90 px down. A click opens or closes a subtree, arrows
 * are dragged, and the other operations are in the popup menu.
 */
public class GraphIO extends JPanel implements ActionListener
{
  /**
   * Height of the column-name area; row 0 starts at this y, and every row-to-pixel conversion adds
   * or subtracts it.
   */
  private static final int TOP = 90;
  /**
   * Horizontal step per bin depth in tree mode, used for both the label indent and the connector
   * lines.
   */
  private static final int INDENT = 8;
  /**
   * Cell size that arrow positions in the ".arrows" file are stored at; readFile and saveFile
   * scale between it and the current xSize and ySize.
   */
  private static final int DEFAULT_XSIZE = 20;
  private static final int DEFAULT_YSIZE = 4;

  /** While locked, dragging moves an arrow only along x. */
  public boolean arrowLock = true;
  public boolean showGrid = false;

  /**
   * Package visible; replaced whole by newTable on each readFile and input call.
   */
  DataTable table;
  /**
   * Arrows in full-table coordinates at the current cell size; replaced on each readFile.
   */
  Gobjects gobjects = new Gobjects();
  private final PageManDocument document;
  private int xSize = DEFAULT_XSIZE;
  private int ySize = DEFAULT_YSIZE;
  private int borderSize = 10;
  private int fontSize = 10;
  private boolean tree = false;
  /**
   * Unsaved-work flag read by exitOK; set by changed() and cleared only at the end of a successful
   * read or save.
   */
  private boolean changed = false;
  private ColorModel model = FixedColorModel.BlueRed;
  private float scaling = 3;
  /**
   * Index of the arrow being dragged, or -1 when the press hit none.
   */
  private int dragged = -1;
  private Point popupPoint;
  /**
   * Captured when the popup opens, because the chosen action runs later, after the mouse has
   * moved.
   */
  private int popupRow, popupCol, popupArrow;

  public GraphIO(PageManDocument document)
  {
    this.document = document;
    newTable();
    setBackground(Color.white);
    // A non-null tool tip text registers the panel with the tool tip manager, so
    // getToolTipText(MouseEvent) is asked for each position.
    setToolTipText("");
    MouseAdapter mouse = new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        // A press that opens the popup starts no drag; getHit gets the point in full-table
        // coordinates, matching the stored arrows.
        if (!popup(e))
          dragged = gobjects.getHit(full(e.getPoint()));
      }

      public void mouseReleased(MouseEvent e)
      {
        // The popup trigger comes on press on some platforms and on release on others, so both
        // events check it.
        popup(e);
        dragged = -1;
      }

      public void mouseDragged(MouseEvent e)
      {
        if (dragged < 0)
          return;
        // kept on the rows, where full-table coordinates exist
        int y = Math.max(TOP, Math.min(e.getY(), TOP + table.countVisible() * ySize - 1));
        // With 10 visible rows and ySize 4, y stays in 90..129, the last pixel of the last row
        // included; only the unlocked call uses it and the data rows.
        if (arrowLock)
          gobjects.modifyGobject(e.getX(), dragged);
        else
          gobjects.modifyGobject(e.getX(), y, dragged, table.getDataRows());
        // Every drag event marks the document changed and repaints, so the arrow follows the
        // mouse.
        changed();
      }

      public void mouseClicked(MouseEvent e)
      {
        int row = rowAt(e.getY());
        // A click on an arrow is skipped, so grabbing an arrow over a node row does not also open
        // or close its subtree.
        if (SwingUtilities.isLeftMouseButton(e) && row >= 0 && table.isNode(row)
            && gobjects.getHit(full(e.getPoint())) < 0) {
          table.toggleChilds(row);
          changed();
        }
      }
    };
    addMouseListener(mouse);
    addMouseMotionListener(mouse);
  }

  private void newTable()
  {
    table = new DataTable();
    // Column names and stats configurations start empty, so a new table has zero columns until
    // input or readFile adds them.
    table.setColumnNames(new String[0]);
    table.setStatsConfs(new StatsConf[0]);
  }

  public void readFile(File file) throws Exception
  {
    readFile(file, null);
  }

  /**
   * Reads a table written by saveFile, or one whose rows lack the two flags (bin, name, values),
   * and the arrows beside it. With a bin code only that bin and its sub-bins are read, without
   * arrows.
   */
  public void readFile(File file, String bin) throws Exception
  {
    BufferedReader in = new BufferedReader(new FileReader(file));
    try {
      // The first line holds the column names, tab separated; an empty file makes readLine return
      // null and split throw.
      String[] names = in.readLine().split("\t");
      newTable();
      table.setColumnNames(names);
      table.setStatsConfs(new StatsConf[names.length]);
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        // The bin code is the text before the first tab; a line without a tab makes substring
        // throw.
        String code = line.substring(0, line.indexOf('\t'));
        // Bin "1.2" keeps "1.2" and "1.2.3" but not "1.20", since a sub-bin must follow a dot. The
        // flag passed on is true when the line has bin, name and one value per column and no
        // flags: with 3 columns, 5 fields.
        if (bin == null || code.equals(bin) || code.startsWith(bin + "."))
          table.setLine(line, line.split("\t").length == names.length + 2);
      }
    } finally {
      in.close();
    }
    // The arrow file is the table path plus ".arrows", as saveFile writes it; reading one bin gets
    // an empty arrow set.
    File arrows = new File(file.getPath() + ".arrows");
    gobjects = bin == null && arrows.exists() ? new Gobjects(arrows, table.getDataRows())
                                              : new Gobjects();
    // Stored positions are at the default 20 x 4 cell size and are scaled to the current one, the
    // inverse of what saveFile does.
    rescaleArrows(DEFAULT_XSIZE, DEFAULT_YSIZE, xSize, ySize);
    gobjects.setYSize(ySize);
    gobjects.setFontSize(fontSize);
    // A freshly read file counts as saved, even though newTable and setLine ran.
    changed = false;
    revalidate();
    repaint();
  }

  /**
   * Writes the table with DataTable.save and the arrows with Gobjects.saveObjects to file +
   * ".arrows", their positions taken to the default cell size.
   */
  public void saveFile(File file) throws Exception
  {
    table.save(file);
    // Arrows are scaled to the default cell size only for writing; the finally restores the live
    // positions even when the write throws.
    rescaleArrows(xSize, ySize, DEFAULT_XSIZE, DEFAULT_YSIZE);
    try {
      gobjects.saveObjects(new File(file.getPath() + ".arrows"));
    } finally {
      rescaleArrows(DEFAULT_XSIZE, DEFAULT_YSIZE, xSize, ySize);
    }
    changed = false;
  }

  private void rescaleArrows(int fromX, int fromY, int toX, int toY)
  {
    // Each axis gets the ratio of old to new cell size and its origin: going from xSize 20 to 40
    // passes 0.5 with borderSize, and y uses TOP.
    gobjects.transformx((float) fromX / toX, borderSize);
    gobjects.transformy((float) fromY / toY, TOP);
  }

  /**
   * Writes the view as an image, its kind taken from the suffix: png, jpg, gif and bmp through
   * ImageIO, emf, pdf, ps and svg through freehep.
   */
  public void export(File file) throws Exception
  {
    // The suffix is the text after the last dot, lowercased, so "Map.PNG" gives "png".
    String suffix = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
    // The output is as large as the preferred size, covering all visible rows and the widest label
    // rather than only the part on screen.
    Dimension size = getPreferredSize();
    VectorGraphics vector = null;
    if (suffix.equals("emf"))
      vector = new EMFGraphics2D(file, size);
    else if (suffix.equals("pdf"))
      vector = new PDFGraphics2D(file, size);
    else if (suffix.equals("ps"))
      vector = new PSGraphics2D(file, size);
    else if (suffix.equals("svg"))
      vector = new SVGGraphics2D(file, size);
    BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
    // Vector formats draw into the freehep graphics between startExport and endExport; the others
    // into the RGB image that ImageIO writes, which throws here when no writer knows the suffix.
    Graphics2D g = vector != null ? vector : image.createGraphics();
    if (vector != null)
      vector.startExport();
    // The white fill takes the place of the background that paintComponent gets from super.
    g.setColor(Color.white);
    g.fillRect(0, 0, size.width, size.height);
    draw(g);
    if (vector != null)
      vector.endExport();
    else if (!ImageIO.write(image, suffix, file))
      throw new Exception("Unknown image format: " + file.getName());
  }

  public void inputPValues(String[] names, StatsConf statsConf, float pThres,
                           WilcoxonRankSumResult[][] results)
  {
    input(names, statsConf, pThres, results, true);
  }

  public void inputFloatValues(String[] names, StatsConf statsConf, float pThres,
                               WilcoxonRankSumResult[][] results)
  {
    input(names, statsConf, pThres, results, false);
  }

  /**
   * A new table: one row per bin of the aligned results, then one column per name.
   */
  private synchronized void input(String[] names, StatsConf statsConf, float pThres,
                                  WilcoxonRankSumResult[][] results, boolean isPVal)
  {
    // Synchronized like draw, so a paint never sees the table between newTable and the last
    // column.
    newTable();
    addRows(results);
    for (int j = 0; j < names.length; j++)
      addExperimentData(names[j], results[j], statsConf, pThres, isPVal);
  }

  private void addRows(WilcoxonRankSumResult[][] results)
  {
    // All columns are read at the same row index, so they must be aligned and at least as long as
    // results[0]. Row i takes bin and name from the first column with a result there; a row
    // without any result is left out.
    for (int i = 0; results.length > 0 && i < results[0].length; i++)
      for (WilcoxonRankSumResult[] column : results)
        if (column != null && column[i] != null) {
          // Each new row gets one EMPTY cell per existing column, none in a new table, so its
          // width matches the column count before columns are inserted.
          table.setLine(column[i].getBin().getBinCode(), column[i].getBin().getName(),
                        new Vector<Float>(Collections.nCopies(table.getColumnNames().size(),
                                                              DataMatrixRow.EMPTY)), true, false);
          break;
        }
  }

  /**
   * Appends a column; a name starting with "_spacer" gives a spacer. An empty table first gets
   * the rows of this column.
   */
  public synchronized void addExperimentData(String name, WilcoxonRankSumResult[] column,
                                             StatsConf statsConf, float pThres, boolean isPVal)
  {
    // An empty table takes its rows from this column alone, so a first column can be added without
    // input.
    if (table.rows() == 0)
      addRows(new WilcoxonRankSumResult[][] {column});
    // Inserting at the current column count appends the column at the right.
    int pos = table.getColumnNames().size();
    if (isSpacer(name))
      table.insertSpacerAt(pos);
    else if (isPVal)
      table.insertPvalueDataColumn(pos, name, column, statsConf, pThres);
    else
      table.insertValueDataColumn(pos, name, column, statsConf, pThres);
    changed();
  }

  private static boolean isSpacer(String name)
  {
    // Case-insensitive, so "_Spacer2" is a spacer too.
    return name.toLowerCase().startsWith("_spacer");
  }

  private void changed()
  {
    changed = true;
    revalidate();
    repaint();
  }

  /**
   * True when there are no unsaved changes.
   */
  public boolean exitOK()
  {
    return !changed;
  }

  /** The row (all rows counted) at screen y, or -1. */
  private int rowAt(int y)
  {
    // (y - TOP) / ySize counts visible rows only; with ySize 4, y = 101 gives visible row 2, which
    // is then mapped to its index among all rows.
    if (y < TOP || (y - TOP) / ySize >= table.countVisible())
      return -1;
    return table.convertVirtualToRealLine((y - TOP) / ySize);
  }

  private int colAt(int x)
  {
    // With borderSize 10 and xSize 20, x = 55 gives column 2; the border and anything right of the
    // last column give -1.
    if (x < borderSize || (x - borderSize) / xSize >= table.getColumnNames().size())
      return -1;
    return (x - borderSize) / xSize;
  }

  /** A screen point in full-table coordinates, as arrows keep them. */
  private Point full(Point p)
  {
    int row = rowAt(p.y);
    // The offset inside the row is kept: if y = 101 falls on real row 5 with ySize 4, the result
    // is 90 + 20 + 3 = 113. Points outside the rows stay unchanged.
    return row < 0 ? p : new Point(p.x, TOP + row * ySize + (p.y - TOP) % ySize);
  }

  private String label(int row)
  {
    // A "+ " prefix marks a collapsed node, so a label grows when its subtree is closed.
    return (table.isNode(row) && table.getCollapsedAt(row) ? "+ " : "") + table.getBinAt(row)
           + " " + table.getNameAt(row);
  }

  private int labelX()
  {
    // Labels start one border right of the last column, the first border lying left of column 0.
    return 2 * borderSize + table.getColumnNames().size() * xSize;
  }

  public Dimension getPreferredSize()
  {
    FontMetrics metrics = getFontMetrics(new Font("Arial", Font.PLAIN, fontSize));
    int width = 0;
    // Width covers the labels of all rows, hidden ones too, so hiding rows does not narrow the
    // panel; height counts only visible rows.
    for (int i = 0; i < table.rows(); i++)
      width = Math.max(width, (tree ? (table.getDepth(i) + 1) * INDENT : 0)
                              + metrics.stringWidth(label(i)));
    return new Dimension(labelX() + width + borderSize,
                         TOP + table.countVisible() * ySize + borderSize);
  }

  public String getToolTipText(MouseEvent e)
  {
    int row = rowAt(e.getY());
    int col = colAt(e.getX());
    // Null outside the rows shows no tool tip; left or right of the columns only the label is
    // shown.
    if (row < 0)
      return null;
    return label(row) + (col < 0 ? "" : ": " + table.getColumnName(col) + " "
                                        + table.getValueAt(col, row));
  }

  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    draw((Graphics2D) g);
  }

  private synchronized void draw(Graphics2D g)
  {
    g.setFont(new Font("Arial", Font.PLAIN, fontSize));
    g.setColor(Color.black);
    int columns = table.getColumnNames().size();
    for (int c = 0; c < columns; c++)
      if (!isSpacer(table.getColumnName(c))) {
        AffineTransform transform = g.getTransform();
        // Rotated by -90 degrees the text runs upward with its glyphs left of x, so adding half
        // the font size to the column centre centres them.
        int x = borderSize + c * xSize + (xSize + fontSize) / 2;
        g.rotate(-Math.PI / 2, x, TOP - 2);
        g.drawString(table.getColumnName(c), x, TOP - 2);
        // Restoring the saved transform keeps each rotation from adding to the next one.
        g.setTransform(transform);
      }
    int nextLabel = TOP;
    // i counts all rows and v only visible ones, so y follows the screen rows that rowAt reads
    // back.
    for (int i = 0, v = 0; i < table.rows(); i++) {
      if (!table.getVisibilityAt(i))
        continue;
      int y = TOP + v++ * ySize;
      for (int c = 0; c < columns; c++) {
        float value = table.getValueAt(c, i);
        // EMPTY and NaN cells stay unpainted and show the background.
        if (value != DataMatrixRow.EMPTY && !Float.isNaN(value)) {
          g.setColor(new ColouredDataPoint(new DataPointWrapper(value), scaling, model, 0)
                         .getColor());
          g.fillRect(borderSize + c * xSize, y, xSize, ySize);
        }
        g.setColor(Color.black);
        // Spacer columns get no grid, so they show as a gap.
        if (showGrid && !isSpacer(table.getColumnName(c)))
          g.drawRect(borderSize + c * xSize, y, xSize, ySize);
      }
      int x = labelX();
      int depth = table.getDepth(i);
      if (tree && depth > 0) {
        // a line up to the brother or parent above, then across to the label
        int above;
        try {
          above = table.getBrotherOrParent(i);
        } catch (Exception e) {
          // Without a brother or parent the vertical line starts at this row and shrinks to a
          // point, leaving only the horizontal stroke.
          above = i;
        }
        // At depth 2 with INDENT 8 the connector lies at x + 12 and the horizontal stroke ends at
        // x + 16, where the label starts 2 px later.
        int lineX = x + (depth - 1) * INDENT + INDENT / 2;
        g.drawLine(lineX, TOP + table.convertRealToVirtual(above) * ySize + ySize / 2, lineX,
                   y + ySize / 2);
        g.drawLine(lineX, y + ySize / 2, x + depth * INDENT, y + ySize / 2);
      }
      if (tree)
        x += depth * INDENT + 2;
      // labels higher than a row are drawn only where they do not overlap the one above
      if (y >= nextLabel) {
        // With ySize 4 and fontSize 10, rows at 90, 94, 98 and 102 get labels only at 90 and 102,
        // as each label reserves the next 10 px.
        g.drawString(label(i), x, y + ySize / 2 + fontSize / 3);
        nextLabel = y + fontSize;
      }
    }
    // Arrows are drawn last, over cells and labels.
    gobjects.chainDraw(g, scaling, model, table.getDataRows());
  }

  /**
   * Remembers where the menu was opened and builds the items that fit the arrow, row and column
   * there.
   */
  JPopupMenu popupMenu(Point p)
  {
    // popupRow, popupCol and popupArrow are -1 where nothing of that kind lies under p.
    popupPoint = p;
    popupRow = rowAt(p.y);
    popupCol = colAt(p.x);
    popupArrow = gobjects.getHit(full(p));
    JPopupMenu popup = new JPopupMenu();
    // An arrow under the point replaces the row items, but column items are still offered.
    if (popupArrow >= 0)
      addItems(popup, "Rename Arrow", "Delete Arrow");
    else if (popupRow >= 0) {
      // The label item gets no listener, so it serves only as a heading.
      popup.add(new JMenuItem(label(popupRow)));
      popup.addSeparator();
      if (table.isNode(popupRow))
        addItems(popup, "Open/Close Subtree");
      addItems(popup, "Close-up");
      if (popupCol >= 0)
        addItems(popup, "Add Arrow");
    }
    if (popupCol >= 0) {
      popup.addSeparator();
      addItems(popup, "Rename Column", "Delete Column", "Insert Spacer");
      // Both moves are offered only where a neighbour exists, so swapColumnsAt stays in range.
      if (popupCol > 0)
        addItems(popup, "Move Column Left");
      if (popupCol < table.getColumnNames().size() - 1)
        addItems(popup, "Move Column Right");
      if (table.getStatsConf(popupCol) != null)
        addItems(popup, "Materials and Methods");
    }
    popup.addSeparator();
    addItems(popup, "Collapse Uninteresting", "Hide Uninteresting", "Expand All",
             "Delete All Arrows");
    return popup;
  }

  private boolean popup(MouseEvent e)
  {
    if (e.isPopupTrigger())
      popupMenu(e.getPoint()).show(this, e.getX(), e.getY());
    return e.isPopupTrigger();
  }

  private void addItems(JPopupMenu popup, String... texts)
  {
    for (String text : texts) {
      JMenuItem item = new JMenuItem(text);
      // A JMenuItem's action command defaults to its text, which actionPerformed switches on, so
      // these texts and its case labels must match.
      item.addActionListener(this);
      popup.add(item);
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    String name;
    switch (e.getActionCommand()) {
      case "Rename Arrow":
        // A cancelled dialog returns before changed(), leaving the document unmodified.
        if ((name = ask("Label of the arrow", gobjects.getGobjectName(popupArrow))) == null)
          return;
        gobjects.modifyGobject(name, popupArrow);
        break;
      case "Delete Arrow":
        gobjects.deleteObject(popupArrow);
        break;
      case "Open/Close Subtree":
        table.toggleChilds(popupRow);
        break;
      case "Close-up":
        // the close-up goes through a saved copy, which leaves this document's state as it was
        boolean unsaved = changed;
        document.respawn(table.getBinAt(popupRow));
        changed = unsaved;
        return;
      case "Add Arrow":
        if ((name = ask("Label of the arrow", table.getNameAt(popupRow))) == null)
          return;
        // The arrow takes the value of the clicked cell, which colours it, and the point where the
        // menu was opened.
        gobjects.appendGobject(table.getBinAt(popupRow), name,
                               table.getValueAt(popupCol, popupRow), popupPoint.x, popupPoint.y,
                               table.getDataRows());
        break;
      case "Rename Column":
        if ((name = ask("Name of the column", table.getColumnName(popupCol))) == null)
          return;
        table.setColumnName(name, popupCol);
        break;
      case "Delete Column":
        table.deleteColumnAt(popupCol);
        break;
      case "Insert Spacer":
        table.insertSpacerAt(popupCol);
        break;
      case "Move Column Left":
        table.swapColumnsAt(popupCol, popupCol - 1);
        break;
      case "Move Column Right":
        table.swapColumnsAt(popupCol, popupCol + 1);
        break;
      case "Materials and Methods":
        JOptionPane.showMessageDialog(this, table.getStatsConf(popupCol).getMaterialsAndMethods(),
                                      table.getColumnName(popupCol),
                                      JOptionPane.INFORMATION_MESSAGE);
        // Showing the text changes nothing, so changed() is skipped.
        return;
      case "Collapse Uninteresting":
        table.collapseCrap();
        break;
      case "Hide Uninteresting":
        table.hideCrap();
        break;
      case "Expand All":
        table.expandAll();
        break;
      case "Delete All Arrows":
        gobjects.deleteAllObjects();
        break;
    }
    // Every case that breaks reaches here and marks unsaved work.
    changed();
  }

  /** Asks for a text; null when cancelled. */
  String ask(String message, String initial)
  {
    return JOptionPane.showInputDialog(this, message, initial);
  }

  public int getXSize()
  {
    return xSize;
  }

  public void setXSize(int size)
  {
    // Arrows are rescaled with the old xSize before it is overwritten; swapping the two lines
    // would pass a ratio of 1.
    rescaleArrows(xSize, ySize, size, ySize);
    xSize = size;
    revalidate();
    repaint();
  }

  public int getYSize()
  {
    return ySize;
  }

  public void setYSize(int size)
  {
    rescaleArrows(xSize, ySize, xSize, size);
    gobjects.setYSize(size);
    ySize = size;
    revalidate();
    repaint();
  }

  public int getBorderSize()
  {
    return borderSize;
  }

  public void setBorderSize(int size)
  {
    borderSize = size;
    revalidate();
    repaint();
  }

  public int getFontSize()
  {
    return fontSize;
  }

  public void setFontSize(int size)
  {
    gobjects.setFontSize(size);
    fontSize = size;
    revalidate();
    repaint();
  }

  public boolean getTree()
  {
    return tree;
  }

  public void setTree(boolean tree)
  {
    this.tree = tree;
    revalidate();
  }

  public ColorModel getModel()
  {
    return model;
  }

  public void setModel(ColorModel model)
  {
    this.model = model;
  }

  public float getScaling()
  {
    return scaling;
  }

  public void setScaling(float scaling)
  {
    this.scaling = scaling;
    repaint();
  }
}
