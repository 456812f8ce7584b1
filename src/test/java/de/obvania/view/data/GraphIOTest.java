/*
 * Loads a heat-map table into a GraphIO panel and drives it through its own popup menus,
 * dispatched mouse events and file methods, then checks the table's columns, values and row
 * visibility and the arrow objects. The helpers build the popup for a point anew on each call, so
 * an item's presence always reflects the view's current state. Each test loads its own view, so no
 * panel state carries from one test to the next. The View subclass answers every name prompt with
 * a fixed string, so renaming and adding arrows need no dialog.
 */
package de.obvania.view.data;

import static org.junit.Assert.*;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.stat.WilcoxonRankSumResult;
import de.lanvevex.mapman.gui.project.ProjectListener;
import de.obvania.view.gui.PageManDocument;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The heat-map panel driven as the user drives it: popup items, mouse clicks and drags, save,
 * load and export. The test table has rows 1, 1.1, 1.1.1, 1.2, 2, 2.1, 3 and the columns
 * Sugarstarved, Poisoned, _spacer, Cold. At the start sizes a cell of column c and row r
 * lies at x = 10 + 20c, y = 90 + 4r.
 */
public class GraphIOTest
{
  /**
   * Gives each test a fresh directory that is removed afterwards; saved, exported and hand-written
   * files go there.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** A view whose name dialogs answer with {@link #answer}. */
  static class View extends GraphIO
  {
    /**
     * Returned by every prompt; a test may change it before an action to pick the name that action
     * stores.
     */
    String answer = "label";

    View()
    {
      super(null);
    }

    /**
     * Replaces the panel's prompt, so "Add Arrow" names the arrow and "Rename Column" names the
     * column with answer and no dialog opens; a saved arrow therefore reads "label" and a renamed
     * column becomes "label".
     */
    String ask(String message, String initial)
    {
      return answer;
    }
  }

  private View load() throws Exception
  {
    View view = new View();
    // The table is taken from the test classpath; going through a URI keeps paths with spaces or
    // escapes readable as a File.
    view.readFile(new File(getClass().getResource("/launcher/data/table.pmd").toURI()));
    return view;
  }

  /**
   * Returns the texts of the menu items in menu order and skips separators and other components,
   * so the caller can test whether an action is offered at that spot.
   */
  private static List<String> items(GraphIO view, int x, int y)
  {
    List<String> texts = new ArrayList<String>();
    for (Component c : view.popupMenu(new Point(x, y)).getComponents())
      if (c instanceof JMenuItem)
        texts.add(((JMenuItem) c).getText());
    return texts;
  }

  /**
   * doClick runs the item's action listeners at once, so the change is in place when this returns;
   * only the first item with exactly this text is pressed.
   */
  private static void click(GraphIO view, String item, int x, int y)
  {
    for (Component c : view.popupMenu(new Point(x, y)).getComponents())
      if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(item)) {
        ((JMenuItem) c).doClick();
        return;
      }
    fail(item + " is not offered at " + x + "," + y);
  }

  /**
   * Every event carries the button-1 down mask and a click count of 1; drag events give NOBUTTON
   * as their button, as AWT drag events do, and dispatchEvent hands each one straight to the
   * view's listeners.
   */
  private static void mouse(GraphIO view, int id, int x, int y)
  {
    view.dispatchEvent(new MouseEvent(view, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
                                      id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON
                                                                     : MouseEvent.BUTTON1));
  }

  /**
   * The view sees only the two end points, one drag step in between, so any move is judged from
   * the press point to the release point.
   */
  private static void drag(GraphIO view, int x, int y, int toX, int toY)
  {
    mouse(view, MouseEvent.MOUSE_PRESSED, x, y);
    mouse(view, MouseEvent.MOUSE_DRAGGED, toX, toY);
    mouse(view, MouseEvent.MOUSE_RELEASED, toX, toY);
  }

  /**
   * One flag per table row, hidden rows included, indexed like the table rows.
   */
  private static boolean[] visible(GraphIO view)
  {
    boolean[] result = new boolean[view.table.rows()];
    for (int i = 0; i < result.length; i++)
      result[i] = view.table.getVisibilityAt(i);
    return result;
  }

  /**
   * The loaded table starts unmodified, so exitOK is true; the edits below make it false and
   * saving makes it true again.
   */
  @Test
  public void saveAndLoadRestoresTableAndArrows() throws Exception
  {
    View view = load();
    assertTrue(view.exitOK());
    // With a row height of 8 a row at visible index v spans y = 90 + 8v, so y 91 falls in row 0
    // (bin 1); after the collapse y 118 falls in visible row 3, and x 75 lies in column 3 (x 70 to
    // 89).
    view.setYSize(8);
    click(view, "Open/Close Subtree", 200, 91);
    // visible now: 1, 2, 2.1, 3; the arrow goes on row 3 in column Cold
    click(view, "Add Arrow", 75, 118);
    // y 50 is above the first row at y 90, the column header band; x 15 is column 0, which is
    // renamed to "label".
    click(view, "Rename Column", 15, 50);
    assertFalse(view.exitOK());
    File file = tmp.newFile("a.pmd");
    view.saveFile(file);
    assertTrue(view.exitOK());

    View loaded = new View();
    loaded.readFile(file);
    // Comparing against the saved view checks that the renamed column, collapse and visibility
    // state and every cell value come back; getValueAt takes the column first and the row second.
    assertEquals(view.table.getColumnNames(), loaded.table.getColumnNames());
    assertEquals(7, loaded.table.rows());
    for (int i = 0; i < 7; i++) {
      assertEquals(view.table.getVisibilityAt(i), loaded.table.getVisibilityAt(i));
      assertEquals(view.table.getCollapsedAt(i), loaded.table.getCollapsedAt(i));
      for (int c = 0; c < 4; c++)
        assertEquals(view.table.getValueAt(c, i), loaded.table.getValueAt(c, i), 0);
    }
    // The arrow is stored by bin code, not by pixel row, so at the loaded default height it lands
    // on the fourth visible row instead of at y 118.
    assertEquals("3", loaded.gobjects.getGobjectBin(0));
    assertEquals("label", loaded.gobjects.getGobjectName(0));
    // drawn on the same row at the default height of 4: the fourth visible row
    assertTrue(items(loaded, 80, 104).contains("Delete Arrow"));
    assertTrue(loaded.exitOK());
  }

  @Test
  public void readFileWithoutFlags() throws Exception
  {
    // A plain text file: a header line of column names, then bin code, name and one value per
    // column on each row, with no visibility or collapse columns.
    GraphIO view = new GraphIO(null);
    File plain = tmp.newFile("c.txt");
    FileWriter out = new FileWriter(plain);
    out.write("A\tB\n1\tx\t1.5\t-2.0\n1.1\ty\t0.0\t0.5\n");
    out.close();
    view.readFile(plain);
    assertEquals(2, view.table.rows());
    // Column 1 of row 0 is the second value of the first data line.
    assertEquals(-2.0, view.table.getValueAt(1, 0), 0);
    // Without those columns a row is read as visible.
    assertTrue(view.table.getVisibilityAt(1));
  }

  /**
   * Depth-first search for the first GraphIO below the container; returns null when there is none.
   */
  private static GraphIO find(Container container)
  {
    for (Component c : container.getComponents())
      if (c instanceof GraphIO)
        return (GraphIO) c;
      else if (c instanceof Container && find((Container) c) != null)
        return find((Container) c);
    return null;
  }

  @Test
  public void closeUpOpensTheSubtreeInANewDocument() throws Exception
  {
    final PageManDocument[] shown = new PageManDocument[1];
    // The proxy keeps the document handed to showDocument and does nothing for any other listener
    // call.
    ProjectListener listener = (ProjectListener) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {ProjectListener.class}, (proxy, method, args) -> {
          if (method.getName().equals("showDocument"))
            shown[0] = (PageManDocument) args[0];
          return null;
        });
    GraphIO view = find(new PageManDocument(listener));
    view.readFile(new File(getClass().getResource("/launcher/data/table.pmd").toURI()));
    // The close-up of bin 1 (row 0) holds its subtree 1, 1.1, 1.1.1 and 1.2, four rows with 1.2
    // last.
    click(view, "Close-up", 200, 91);
    GraphIO closeUp = find(shown[0]);
    // Removes the arrow file named after the new document's title from the system temp directory,
    // so the test leaves no file there.
    new File(System.getProperty("java.io.tmpdir"), shown[0].getTitle() + ".arrows").delete();
    assertEquals(4, closeUp.table.rows());
    assertEquals("1.2", closeUp.table.getBinAt(3));
    // The close-up leaves the source view unmodified.
    assertTrue(view.exitOK());
  }

  @Test
  public void exportWritesRasterAndVectorImages() throws Exception
  {
    View view = load();
    // Grid, tree and an arrow are switched on so the export draws them too; the arrow lands on row
    // 6 (bin 3), y 114 to 117, in column Cold.
    view.showGrid = true;
    view.setTree(true);
    click(view, "Add Arrow", 75, 115);
    // raster images through ImageIO, vector ones through freehep
    String[][] kinds = {{"png", "\u0089PNG"}, {"pdf", "%PDF"}};
    for (String[] kind : kinds) {
      File file = new File(tmp.getRoot(), "view." + kind[0]);
      view.export(file);
      String head = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
      assertTrue(kind[0], head.startsWith(kind[1]));
    }
  }

  @Test
  public void subtreesOpenCloseCollapseHideAndExpand() throws Exception
  {
    View view = load();
    // x 200 lies right of the four columns and y 91 in row 0, bin 1: the click hides rows 1.1,
    // 1.1.1 and 1.2 and marks row 0 collapsed; a second click shows them again.
    mouse(view, MouseEvent.MOUSE_CLICKED, 200, 91);
    assertArrayEquals(new boolean[] {true, false, false, false, true, true, true}, visible(view));
    assertTrue(view.table.getCollapsedAt(0));
    mouse(view, MouseEvent.MOUSE_CLICKED, 200, 91);
    assertArrayEquals(new boolean[] {true, true, true, true, true, true, true}, visible(view));
    // the last row is no node, a click leaves it
    mouse(view, MouseEvent.MOUSE_CLICKED, 200, 115);
    assertFalse(items(view, 200, 115).contains("Open/Close Subtree"));
    // Toggling the leaf row 6 straight on the table changes nothing either.
    view.table.toggleChilds(6);
    assertTrue(view.table.getVisibilityAt(6));

    // Collapse Uninteresting hides rows 2 (1.1.1) and 5 (2.1); Expand All shows every row; Hide
    // Uninteresting leaves only rows 0, 1 and 6 visible.
    click(view, "Collapse Uninteresting", 200, 91);
    assertArrayEquals(new boolean[] {true, true, false, true, true, false, true}, visible(view));
    click(view, "Expand All", 200, 91);
    assertArrayEquals(new boolean[] {true, true, true, true, true, true, true}, visible(view));
    click(view, "Hide Uninteresting", 200, 91);
    assertArrayEquals(new boolean[] {true, true, false, false, false, false, true}, visible(view));
    // Changes to the tree count as unsaved.
    assertFalse(view.exitOK());
  }

  @Test
  public void columnsSpacerDeleteSwapRename() throws Exception
  {
    View view = load();
    // x 35 is column 1 (Poisoned); the spacer goes before it, at index 1, and its cells read
    // EMPTY.
    click(view, "Insert Spacer", 35, 50);
    assertEquals("[Sugarstarved, _spacer, Poisoned, _spacer, Cold]",
                 view.table.getColumnNames().toString());
    assertEquals(DataMatrixRow.EMPTY, view.table.getValueAt(1, 0), 0);
    assertFalse(items(view, 15, 50).contains("Move Column Left"));
    // Swapping columns 0 and 1 puts the spacer first and Sugarstarved at index 1, whose row-0
    // value is 2.5; deleting column 0 then removes that spacer.
    click(view, "Move Column Right", 15, 50);
    assertEquals(2.5, view.table.getValueAt(1, 0), 0.001);
    click(view, "Delete Column", 15, 50);
    assertEquals("[Sugarstarved, Poisoned, _spacer, Cold]", view.table.getColumnNames().toString());
    // x 75 is column 3, Cold: renamed "label" and moved left past the spacer, so its row-6 value
    // 3.0 now sits in column 2.
    click(view, "Rename Column", 75, 50);
    click(view, "Move Column Left", 75, 50);
    assertEquals("[Sugarstarved, Poisoned, label, _spacer]",
                 view.table.getColumnNames().toString());
    assertEquals(3.0, view.table.getValueAt(2, 6), 0);
    // Row 6 still holds exactly one value per column after the inserts, moves and delete.
    assertEquals(4, view.table.getDataRows().elementAt(6).size());
  }

  @Test
  public void arrowsAddMoveRenameDelete() throws Exception
  {
    View view = load();
    // x 75, y 115 is column Cold on row 6, bin 3.
    click(view, "Add Arrow", 75, 115);
    assertEquals("3", view.gobjects.getGobjectBin(0));
    // locked: only x follows the mouse
    drag(view, 80, 115, 150, 95);
    // Locked, the drag to y 95 moved the arrow right only: it answers at y 115, not at y 95.
    assertTrue(items(view, 155, 115).contains("Rename Arrow"));
    assertFalse(items(view, 155, 95).contains("Rename Arrow"));
    view.arrowLock = false;
    drag(view, 155, 115, 155, 91);
    // Unlocked, it follows y too, onto row 0 at y 91.
    assertTrue(items(view, 155, 91).contains("Rename Arrow"));
    // above the rows it stays on the first row
    drag(view, 155, 91, 155, 10);
    assertTrue(items(view, 155, 90).contains("Rename Arrow"));
    // Exporting after the moves draws the arrow at its new place.
    view.export(new File(tmp.getRoot(), "moved.png"));

    view.answer = "sugar";
    click(view, "Rename Arrow", 155, 90);
    assertEquals("sugar", view.gobjects.getGobjectName(0));
    click(view, "Delete Arrow", 155, 90);
    // After deletion nothing is hit at the arrow's last place.
    assertFalse(view.gobjects.isHit(new Point(155, 90)));

    click(view, "Add Arrow", 15, 91);
    click(view, "Add Arrow", 15, 99);
    // Delete All Arrows is offered away from any arrow too, at (300, 300), and removes the arrows
    // on rows 0 and 2.
    click(view, "Delete All Arrows", 300, 300);
    assertFalse(items(view, 15, 91).contains("Rename Arrow"));
    assertFalse(items(view, 15, 99).contains("Rename Arrow"));
    // an arrow stored rows above the table is not drawn
    view.gobjects.deepAppendGobject("1", "above", 1f, 20, 80);
    // The export has to finish with that arrow stored; the image itself is not checked.
    view.export(new File(tmp.getRoot(), "above.png"));
  }

  @Test
  public void resultsWithHolesAndSpacers() throws Exception
  {
    // Gobjects(String, float, int, int) keeps the name as name
    Gobjects single = new Gobjects("name", 1f, 100, 100);
    assertEquals("name", single.getGobjectName(0));
    // An arrow built this way has no bin.
    assertNull(single.getGobjectBin(0));

    // results as the analysis aligns them: holes for missing bins and spacer columns
    Bin[] bins = {new Bin("1", "a"), new Bin("1.1", "b"), new Bin("2", "c")};
    // The up column has results for bins 1 and 2 and a hole for 1.1; the down column has only 1.1,
    // so the table rows are 1, 1.1 and 2.
    WilcoxonRankSumResult[] up = {new WilcoxonRankSumResult(bins[0], 0.01, 1, 5), null,
                                  new WilcoxonRankSumResult(bins[2], 0.5, -1, 5)};
    WilcoxonRankSumResult[] down = {null, new WilcoxonRankSumResult(bins[1], 0.01, -1, 5), null};
    GraphIO view = new GraphIO(null);
    view.inputPValues(new String[] {"Aup", "_spacerup", "Adown", "_spacerdown"}, null, 0.05f,
                      new WilcoxonRankSumResult[][] {up, new WilcoxonRankSumResult[3], down,
                                                     new WilcoxonRankSumResult[3]});
    // Only the spacer names lose their up or down suffix.
    assertEquals("[Aup, _spacer, Adown, _spacer]", view.table.getColumnNames().toString());
    assertEquals("1.1", view.table.getBinAt(1));
    // p 0.01 with direction +1 reads 2.576, the two-sided standard normal z for 0.01; the down
    // column's 1.1, direction -1, reads -2.576. The hole for 1.1 reads EMPTY, and bin 2, p 0.5
    // over the 0.05 cut-off, reads 0.
    assertEquals(2.576, view.table.getValueAt(0, 0), 0.001);
    assertEquals(DataMatrixRow.EMPTY, view.table.getValueAt(0, 1), 0);
    assertEquals(0, view.table.getValueAt(0, 2), 0);
    assertEquals(-2.576, view.table.getValueAt(2, 1), 0.001);
    // A column of all holes is appended as column 4 and its cells read EMPTY.
    view.addExperimentData("Heat", new WilcoxonRankSumResult[3], null, 0.05f, true);
    assertEquals(DataMatrixRow.EMPTY, view.table.getValueAt(4, 0), 0);
    view.inputFloatValues(new String[] {"mean"}, null, 0, new WilcoxonRankSumResult[][] {up});
    // Only bins 1 and 2 have results in this single column, so row 1 is bin 2 and shows its stored
    // 0.5 unchanged.
    assertEquals(0.5, view.table.getValueAt(0, 1), 0);
    view.export(new File(tmp.getRoot(), "holes.png"));
  }
}
