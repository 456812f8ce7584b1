/*
 * Drives a MapDialog showing a ruler, two loci and their connection. It finds tool bar buttons by
 * tool tip, sends mouse events straight to the MapPanel, zooms, toggles show-from-zero, prints a
 * page and saves SVG through the AWT FileDialog. Swing work runs on the event thread through
 * invokeAndWait, or through invokeLater where the call blocks in a modal dialog. where has to run
 * before any mouse event, because element positions are only known once the panel has painted. The
 * dialog is kept in a field so the after-test hook can dispose it on the event thread.
 */
package rzpd.browser.ui;

import static org.junit.Assert.*;

import de.lanvevex.mapman.gui.project.Dialogs;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rzpd.browser.ConnectionSlice;
import rzpd.browser.Locus;
import rzpd.browser.LocusElement;
import rzpd.browser.LocusProvider;
import rzpd.browser.Map;
import rzpd.browser.MapPanel;
import rzpd.browser.ScaleSlice;

/**
 * A map of two loci in a MapDialog, driven through its tool bar and mouse handlers (needs a
 * display, e.g. xvfb-run).
 */
public class MapDialogTest {

	/**
	 * The saved SVG goes into this folder, which JUnit deletes after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MapDialog dialog;

	@After
	public void dispose() throws Exception {
		if (dialog != null)
			SwingUtilities.invokeAndWait(() -> dialog.dispose());
	}

	private AbstractButton button(String toolTip) {
		// Every tool bar component is cast to AbstractButton. A missing tip throws an
		// AssertionError naming it.
		for (Component b : Dialogs.find(dialog, JToolBar.class, null).getComponents())
			if (toolTip.equals(((AbstractButton) b).getToolTipText()))
				return (AbstractButton) b;
		throw new AssertionError(toolTip);
	}

	/**
	 * The popup flag selects button 3 and marks the event as a popup trigger; otherwise the event
	 * is a plain button-1 event.
	 */
	private static void mouse(MapPanel panel, int id, int x, int y, int count, boolean popup) throws Exception {
		SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(),
				popup ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK, x, y, count, popup,
				popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1)));
	}

	/** Waits until the panel has drawn the element, and returns a point on it. */
	private static int[] where(MapPanel panel, LocusElement element) throws Exception {
		Map map = panel.getMap();
		int[] p = new int[2];
		// Polls up to 100 times, 100 ms apart, for about ten seconds in all.
		for (int i = 0; i < 100; i++) {
			SwingUtilities.invokeAndWait(() -> {
				// a first drawing learns the headers, which move the elements of the next one down
				for (int k = 0; k < 2; k++)
					panel.paintImmediately(panel.getVisibleRect());
				for (int y = 0; y < map.getHeight(); y++)
					for (int x = 0; x < map.getWidth(); x++)
						if (p[1] == 0 && map.getMapSliceElementByCoordinates(x, y) == element) {
							p[0] = x;
							p[1] = y;
						}
			});
			if (p[1] > 0)
				return p;
			Thread.sleep(100);
		}
		throw new AssertionError("not drawn: " + element);
	}

	/**
	 * The timeout bounds all the polling loops, including the file dialog waits.
	 */
	@Test(timeout = 60000)
	public void theDialogShowsZoomsPrintsAndSavesTheMap() throws Exception {
		LocusProvider bac1 = new LocusProvider("BAC F12", "kb");
		bac1.add(new LocusElement(22, 30, "rbcS2", "g102", "rubisco small subunit"));
		bac1.add(new LocusElement(70, 95, "psbO", "g104", "oxygen evolving complex"));
		LocusProvider bac2 = new LocusProvider("BAC T7", "kb");
		bac2.add(new LocusElement(15, 21, "rbcS2", "h201", "rubisco small subunit"));
		Locus left = new Locus(0.5f, bac1, Locus.Label.RIGHT_ALIGNED);
		Locus right = new Locus(0.5f, bac2, Locus.Label.LEFT_ALIGNED);
		Map map = new Map(0.5f);
		map.addMapSlice(new ScaleSlice(0.5f, 0, 100, 10, "kb"));
		map.addMapSlice(left);
		map.addMapSlice(new ConnectionSlice(0.5f, left, right));
		map.addMapSlice(right);
		SwingUtilities.invokeAndWait(() -> {
			dialog = new MapDialog(map);
			dialog.setSize(500, 400);
			dialog.setVisible(true);
		});
		MapPanel panel = Dialogs.find(dialog, MapPanel.class, null);
		for (String tip : new String[] { "zoom in", "zoom out", "print", "save" })
			assertNotNull(tip, button(tip).getIcon());

		// pointing at a gene shows it in the tool tip, a click marks it and its partner
		LocusElement h201 = right.getLocusElements()[0];
		int[] p = where(panel, h201);
		mouse(panel, MouseEvent.MOUSE_MOVED, p[0], p[1], 0, false);
		// The tool tip shows the element's name and its start and end as floats.
		assertEquals("rbcS2 (15.0,21.0)", panel.getToolTipText());
		// The bottom-left pixel hits no element, so the default tip returns.
		mouse(panel, MouseEvent.MOUSE_MOVED, 1, map.getHeight() - 1, 0, false);
		assertEquals("mouse over for info", panel.getToolTipText());
		// The partner is g102, index 0 of the left locus after sorting, because it shares the name
		// rbcS2.
		mouse(panel, MouseEvent.MOUSE_CLICKED, p[0], p[1], 1, false);
		assertTrue(h201.getMark() && left.getLocusElements()[0].getMark());
		// Clicking empty space clears both marks.
		mouse(panel, MouseEvent.MOUSE_CLICKED, 1, map.getHeight() - 1, 1, false);
		assertFalse(h201.getMark() || left.getLocusElements()[0].getMark());
		// the popup menu offers the action of the element under the cursor
		mouse(panel, MouseEvent.MOUSE_PRESSED, p[0], p[1], 1, true);
		JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		assertEquals("handle rubisco small subunit ;-)", ((JMenuItem) menu.getComponent(0)).getText());
		SwingUtilities.invokeAndWait(() -> MenuSelectionManager.defaultManager().clearSelectedPath());

		// zoom in twice the pixels per unit, and out again
		int height = panel.getPreferredSize().height;
		SwingUtilities.invokeAndWait(() -> button("zoom in").doClick());
		assertEquals(0.25f, map.getScale(), 0);
		assertEquals(height + 200, panel.getPreferredSize().height);
		SwingUtilities.invokeAndWait(() -> button("zoom out").doClick());
		assertEquals(0.5f, map.getScale(), 0);
		SwingUtilities.invokeAndWait(() -> button("show from 0 position").doClick());
		assertTrue(map.isShowFromZero());
		SwingUtilities.invokeAndWait(() -> button("show from 0 position").doClick());
		assertFalse(map.isShowFromZero());

		// printed row by row on pages of the imageable area
		SwingUtilities.invokeAndWait(() -> button("zoom in").doClick());
		SwingUtilities.invokeAndWait(() -> button("zoom in").doClick());
		PageFormat format = new PageFormat();
		Pageable pageable = panel.getPageable(format);
		// The imageable size is truncated to int before the ceiling division, so a 600-pixel-wide
		// map on 468-wide pages needs 2 columns.
		int columns = (int) Math.ceil(map.getWidth() / (double) (int) format.getImageableWidth());
		int rows = (int) Math.ceil(map.getHeight() / (double) (int) format.getImageableHeight());
		assertTrue(rows > 1);
		assertEquals(columns * rows, pageable.getNumberOfPages());
		BufferedImage page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		// Pages run row by row, so the page index equal to columns is the first page of the second
		// row. Unpainted pixels of the image stay opaque black, so any other colour counts as
		// drawn.
		pageable.getPrintable(columns).print(g, format, columns);
		int drawn = 0;
		for (int y = 0; y < page.getHeight(); y++)
			for (int x = 0; x < page.getWidth(); x++)
				if (page.getRGB(x, y) != 0xff000000)
					drawn++;
		assertTrue(drawn > 0);

		// saved as SVG through the file dialog
		File svg = new File(tmp.getRoot(), "map.svg");
		String text = "";
		// a native dialog that takes the name before it has settled returns none: tried again while nothing is written
		for (int attempt = 0; attempt < 5 && !text.replaceAll("\\s", "").endsWith("</svg>"); attempt++) {
			// invokeLater is used because doClick blocks while the modal file dialog is open.
			SwingUtilities.invokeLater(() -> button("save").doClick());
			FileDialog fileDialog = null;
			// Polls every 100 ms for a FileDialog that is showing.
			while (fileDialog == null) {
				Thread.sleep(100);
				for (Window w : Window.getWindows())
					if (w instanceof FileDialog && w.isShowing())
						fileDialog = (FileDialog) w;
			}
			fileDialog.setDirectory(tmp.getRoot().getPath() + File.separator);
			fileDialog.setFile(svg.getName());
			// Hiding the dialog makes it return with the directory and file name set above.
			fileDialog.setVisible(false);
			// the map is written on the event thread once the dialog has returned
			for (int i = 0; i < 30 && !text.replaceAll("\\s", "").endsWith("</svg>"); i++) {
				Thread.sleep(100);
				if (svg.exists())
					text = new String(Files.readAllBytes(svg.toPath()), "UTF-8");
			}
		}
		// The SVG root must carry the map's pixel size, and the text must hold the right
		// provider's name.
		assertTrue(text.contains("width=\"" + map.getWidth() + "\"") && text.contains("height=\"" + map.getHeight() + "\""));
		assertTrue(text.contains(">BAC T7</text") && text.replaceAll("\\s", "").endsWith("</svg>"));
	}
}
