/*
 * Tests a pathway document end to end: setUp writes a 60x60 image and copies an annotation file
 * beside it under the same base name, and open() builds the document on the event thread, puts it
 * in a frame and maps a four-value data set onto it. The tests then check painted pixels, saved
 * and exported files, and the answers given to the document's dialogs. The helpers share the doc
 * and frame fields that open() sets, so tests that use the document call open() first. drive posts
 * an action to the event thread and lets a Dialogs thread answer each modal dialog that action
 * opens, so the test thread is never stuck in a modal loop.
 */
package de.lanvevex.mapman.gui.pathway;

import static org.junit.Assert.*;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.gui.project.Dialogs;
import de.lanvevex.mapman.gui.project.Dialogs.Step;
import de.lanvevex.mapman.gui.project.PathwayNode;
import de.lanvevex.mapman.image.AnnotatedImageTest;
import de.lanvevex.mapman.image.AnnotatedImageVector;
import de.lanvevex.mapman.image.ImageAreaVisualizer;
import de.lanvevex.swing.SearchField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A pathway image with its annotation opened as the project opens it, data mapped onto it, and the
 * document's jobs driven through its tool bar, menus, popup and dialogs.
 */
public class PathwayDocumentTest {

	/**
	 * A fresh folder for each test holds the image and its annotation, so saves and exports never
	 * leak into other tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File image;
	/**
	 * Stays null when a test never calls open(); tearDown checks for that.
	 */
	private JFrame frame;
	private PathwayDocument doc;

	/** Runs the action later on the event thread and takes the steps on the dialogs it opens. */
	static void drive(Runnable action, Step... steps) throws Exception {
		// The Dialogs thread starts polling in its constructor, so it exists before the action can
		// open anything.
		Dialogs dialogs = new Dialogs(steps);
		// invokeLater rather than invokeAndWait, because the action may sit in a modal dialog's
		// loop until a step answers it, and waiting for it here would hang.
		SwingUtilities.invokeLater(action);
		// Fails the test when any step is still untaken after 10 seconds.
		dialogs.await(10000);
		// An empty job queued behind the action runs only after the action has returned, so
		// results the action sets are visible to the assertions that follow.
		SwingUtilities.invokeAndWait(() -> {});
	}

	/**
	 * Depth-first and pre-order: a container is tested before its children, and the first match is
	 * returned, or null when nothing matches.
	 */
	static <T> T find(Component c, Class<T> type, Predicate<T> test) {
		if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
		if (c instanceof Container) for (Component child : ((Container) c).getComponents()) {
			T t = find(child, type, test);
			if (t != null) return t;
		}
		return null;
	}

	static Step click(String text) {
		// Returning false while the button is absent leaves the step queued, so Dialogs tries it
		// again on the next dialog or poll.
		return d -> {
			AbstractButton button = find(d, AbstractButton.class, b -> text.equals(b.getText()));
			if (button != null) button.doClick();
			return button != null;
		};
	}

	/**
	 * filter is an out parameter: slot 0 receives the description of the chooser's current file
	 * filter, or null when there is none.
	 */
	static Step choose(File file, String[] filter) {
		return d -> {
			JFileChooser chooser = find(d, JFileChooser.class, c -> true);
			if (chooser == null) return false;
			filter[0] = chooser.getFileFilter() == null ? null : chooser.getFileFilter().getDescription();
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return true;
		};
	}

	@Before
	public void setUp() throws Exception {
		image = tmp.newFile("glycolysis.png");
		BufferedImage white = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
		white.createGraphics().fillRect(0, 0, 60, 60);
		ImageIO.write(white, "png", image);
		// The annotation is copied next to the image under the image's base name, glycolysis.xml;
		// offersToCreateMissingAnnotation deletes exactly this file.
		Files.copy(getClass().getResourceAsStream("/pathway/glycolysis.xml"), new File(tmp.getRoot(), "glycolysis.xml").toPath());
	}

	@After
	public void tearDown() throws Exception {
		// Frames are disposed on the event thread, the same thread that built them.
		SwingUtilities.invokeAndWait(() -> {
			if (frame != null) frame.dispose();
		});
	}

	private void open() throws Exception {
		// Every checked exception is wrapped in a RuntimeException, so invokeAndWait rethrows it
		// as an InvocationTargetException and fails the test.
		SwingUtilities.invokeAndWait(() -> {
			try {
				doc = new PathwayDocument(new PathwayNode(null, image, 0));
				frame = new JFrame();
				JDesktopPane desktop = new JDesktopPane();
				frame.setContentPane(desktop);
				desktop.add(doc);
				// The document gets 400x400 inside a 500x500 frame, which leaves room for the
				// 60x60 image.
				doc.setBounds(0, 0, 400, 400);
				frame.setSize(500, 500);
				frame.setVisible(true);
				doc.setMappingProvider(AnnotatedImageTest.mapping());
				Vector<DataProvider> data = new Vector<DataProvider>();
				// The set named set1 carries the values 1, -1, NaN and 0.5.
				data.add(AnnotatedImageTest.data("set1", 1f, -1f, Float.NaN, 0.5f));
				doc.setDataProvider(data);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	private PathwayPanel panel() {
		return find(doc, PathwayPanel.class, p -> true);
	}

	private Color pixel(int x, int y) throws Exception {
		// The target is as large as the image, so x and y must lie in 0..59 or getRGB throws;
		// painting runs on the event thread and the image is read only after invokeAndWait has
		// returned.
		BufferedImage b = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> panel().paint(b.createGraphics()));
		return new Color(b.getRGB(x, y));
	}

	private JComponent tool(Predicate<JComponent> test) {
		for (JComponent c : doc.getJButtons())
			if (test.test(c)) return c;
		// An unknown tool fails the test at the lookup itself, not at a later null.
		throw new AssertionError();
	}

	private void clickTool(String toolTip) throws Exception {
		// The cast assumes the tool with that tool tip is a button.
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) tool(c -> toolTip.equals(c.getToolTipText()))).doClick());
	}

	private void mouse(int id, int x, int y, boolean popup) throws Exception {
		// A popup event uses button 3 with the popup-trigger flag; any other event uses button 1.
		// Each event goes straight to the panel, with a click count of 1.
		SwingUtilities.invokeAndWait(() -> panel().dispatchEvent(new MouseEvent(panel(), id, 0, popup ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK,
				x, y, 1, popup, popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1)));
	}

	/** Opens the area popup at x, y and clicks its item. */
	private Runnable popupItem(int x, int y, String item) throws Exception {
		// The popup is opened now, synchronously, but the click is handed back as a Runnable so
		// that drive can run it later while Dialogs answers what the item opens.
		mouse(MouseEvent.MOUSE_PRESSED, x, y, true);
		// The open popup is read from the menu selection path; if no popup opened, the path is
		// empty and this line throws.
		JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		JMenuItem menuItem = find(popup, JMenuItem.class, i -> item.equals(i.getText()));
		// Fails with the item's text as the message when the item is disabled.
		assertTrue(item, menuItem.isEnabled());
		return () -> {
			// The popup is hidden before the item fires, as a real selection would hide it.
			popup.setVisible(false);
			menuItem.doClick();
		};
	}

	@Test
	public void showsMappedDataAndSearches() throws Exception {
		open();
		// A mapped area paints red at 14,14.
		assertEquals(Color.RED, pixel(14, 14));
		SearchField searchField = (SearchField) tool(c -> c instanceof SearchField);
		SwingUtilities.invokeAndWait(() -> {
			// The text after the prefix is the pattern at1g0 followed by one digit; the expected
			// report counts two matches.
			searchField.setText("RE://at1g0\\d");
			// postActionEvent fires the field's action listeners as pressing Enter would.
			searchField.postActionEvent();
		});
		assertEquals("Searching data for 'RE://at1g0\\d'\nfound 2 matches", find(doc, JTextArea.class, t -> t.getText().startsWith("Searching")).getText());
		// A matched area paints black at 12,10, and resetting the marking brings the red back.
		assertEquals(Color.BLACK, pixel(12, 10));
		clickTool("reset the marking");
		assertEquals(Color.RED, pixel(12, 10));
	}

	@Test
	public void marksBinOfStatisticsRow() throws Exception {
		open();
		SwingUtilities.invokeAndWait(() -> {
			JTabbedPane tabs = find(doc, JTabbedPane.class, t -> true);
			tabs.setSelectedComponent(find(tabs, PathwayStatistics.class, s -> true));
			JTable table = find(tabs, JTable.class, t -> true);
			// Two statistics rows are expected; row 1 is bin 2, and its four cells are joined with
			// spaces for one comparison.
			assertEquals(2, table.getRowCount());
			assertEquals("2 amino acids 1 0.5", table.getValueAt(1, 0) + " " + table.getValueAt(1, 1) + " " + table.getValueAt(1, 2) + " " + table.getValueAt(1, 3));
			table.setRowSelectionInterval(1, 1);
		});
		// new Color(rgb) drops the alpha bits, so the expected colour is opaque like the painted
		// pixel even if MARKED_COLOR is not.
		assertEquals(new Color(ImageAreaVisualizer.MARKED_COLOR.getRGB()), pixel(14, 38));
		// An unmarked area at 14,8 is expected to paint light gray while bin 2 is marked.
		assertEquals(Color.LIGHT_GRAY, pixel(14, 8));
	}

	@Test
	public void keepsMarkedBinWhileNoDataIsMapped() throws Exception {
		open();
		SwingUtilities.invokeAndWait(() -> {
			try {
				// Bin 2 is marked with data mapped, marked again with an empty data list, and the
				// data is then restored; the mark must still be painted afterwards.
				doc.markBin("2");
				doc.setDataProvider(new Vector<DataProvider>());
				doc.markBin("2");
				Vector<DataProvider> data = new Vector<DataProvider>();
				data.add(AnnotatedImageTest.data("set1", 1f, -1f, Float.NaN, 0.5f));
				doc.setDataProvider(data);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertEquals(new Color(ImageAreaVisualizer.MARKED_COLOR.getRGB()), pixel(14, 38));
	}

	@Test
	public void exportsImageThenBinData() throws Exception {
		open();
		File png = new File(tmp.getRoot(), "out.png"), txt = new File(tmp.getRoot(), "bin.txt");
		String[] filter = new String[1];
		// get() throws when no menu item has this text.
		JMenuItem exportImage = doc.getFileMenuItems().stream().filter(i -> i.getText().equals("Export as image")).findFirst().get();
		// Two steps: the file chooser takes out.png, then the OK dialog that follows is confirmed.
		drive(exportImage::doClick, choose(png, filter), click("OK"));
		assertEquals(Color.RED.getRGB(), ImageIO.read(png).getRGB(14, 14));
		// the bin export offers its own filters, also after an image export
		drive(popupItem(14, 14, "Export"), choose(txt, filter));
		assertEquals("excel file *.xls", filter[0]);
		// A tab-separated header, then one line per item of bin 1.1 with its identifier,
		// description and value.
		assertEquals("BINCODE\tIDENTIFIER\tDESCRIPTION\tVALUE\n1.1\tAT1G01\thexokinase 1\t1.0\n1.1\tat1g02\thexokinase 2\t-1.0\n", new String(Files.readAllBytes(txt.toPath())));
	}

	@Test
	public void addsAlignsAndSavesAreas() throws Exception {
		open();
		// The answering step accepts only the area dialog, typing bin 1.2 into its first text
		// field before pressing OK.
		drive(popupItem(45, 45, "Add"), d -> {
			if (!(d instanceof PathwayPanelDialog)) return false;
			find(d, JTextField.class, f -> true).setText("1.2");
			// The click's result is ignored; the step reports success once the area dialog was
			// seen.
			click("OK").act(d);
			return true;
		});
		assertTrue(doc.isEditMode());
		// mark 1.1 and the new area with a rectangle, then align them
		mouse(MouseEvent.MOUSE_PRESSED, 25, 5, false);
		mouse(MouseEvent.MOUSE_DRAGGED, 58, 58, false);
		mouse(MouseEvent.MOUSE_RELEASED, 58, 58, false);
		drive(popupItem(50, 50, "Align Horizontally"));
		clickTool("save data");
		AnnotatedImageVector saved = new AnnotatedImageVector("glycolysis.png");
		saved.loadFromXML(new FileInputStream(new File(tmp.getRoot(), "glycolysis.xml")));
		assertEquals(3, saved.length());
		String areas = "";
		for (int i = 0; i < saved.length(); i++)
			areas += saved.annotatedImageAreaAt(i).getIdentifier() + "@" + saved.annotatedImageAreaAt(i).x + "," + saved.annotatedImageAreaAt(i).y + " ";
		// Alignment moved the new area from y 45 to y 10, the y of 1.1, while its x stays at 45;
		// area 2 is untouched.
		assertEquals("1.1@10,10 2@10,40 1.2@45,10 ", areas);
	}

	@Test
	public void optionsChangeTheAnnotationOnlyWhenChanged() throws Exception {
		open();
		JComponent save = tool(c -> "save data".equals(c.getToolTipText()));
		// Pressing OK with nothing changed must leave the save tool disabled.
		drive(doc::showOptions, click("OK"));
		assertFalse(save.isEnabled());
		drive(doc::showOptions, d -> {
			if (!(d instanceof PathwayPanelConfDialog)) return false;
			// The combo box is found as the first one holding five items.
			find(d, JComboBox.class, b -> b.getItemCount() == 5).setSelectedItem("white");
			// The step returns the click's own result, so it stays queued until an OK button is
			// found.
			return click("OK").act(d);
		});
		assertTrue(save.isEnabled());
		// The changed setting shows at 19,14, which now paints white.
		assertEquals(Color.WHITE, pixel(19, 14));
	}

	@Test
	public void offersToCreateMissingAnnotation() throws Exception {
		File annotation = new File(tmp.getRoot(), "glycolysis.xml");
		annotation.delete();
		// The array carries an exception out of the lambda that runs on the event thread. drive's
		// final empty job runs only after the constructor has returned, so slot 0 is set before it
		// is read.
		Exception[] failure = new Exception[1];
		Runnable open = () -> {
			try {
				new PathwayDocument(new PathwayNode(null, image, 0));
			} catch (Exception e) {
				failure[0] = e;
			}
		};
		// Answering No makes the constructor throw and creates no file.
		drive(open, click("No"));
		assertTrue(failure[0].getMessage().startsWith("Could not read annotation data file"));
		assertFalse(annotation.exists());
		// Answering Yes creates an annotation file with no areas in it.
		drive(open, click("Yes"));
		AnnotatedImageVector created = new AnnotatedImageVector("glycolysis.png");
		created.loadFromXML(new FileInputStream(annotation));
		assertEquals(0, created.length());
	}
}
