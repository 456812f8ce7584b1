/*
 * Opens analysis documents in the fixture's Launcher from packets that AnalysisTrailTest.compute
 * builds with Benjamini-Hochberg correction, then drives their menus, tool bar and closing. The
 * private fields graphiIO and table are read through reflection to check the view and its column
 * names. The use helper clicks an item, answers its dialogs through a Dialogs driver and waits
 * until the event thread has run the queued work, so checks after it see the finished effect.
 * Saving, loading, export, view options, adding data and the save question on closing are each
 * checked.
 */
package de.obvania.view.gui;

import de.lanvevex.mapman.gui.ColouringOption;
import de.lanvevex.mapman.gui.DataSizeSpinner;
import de.lanvevex.mapman.gui.ScalingOption;
import de.lanvevex.mapman.gui.project.Dialogs;
import de.lanvevex.mapman.image.FixedColorModel;
import de.obvania.view.data.GraphIO;
import de.obvania.view.gui.StatsConf.MULTIPLE_TESTING_CORRECTION;
import de.obvania.view.gui.StatsConf.SUMMARY_METHOD;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The jobs of an analysis document, from its menus and tool bar.
 */
public class PageManDocumentTest extends LauncherFixture {

	/**
	 * The document is built and shown on the event thread; the array carries it out of the lambda.
	 */
	PageManDocument document(SUMMARY_METHOD method) throws Exception {
		DataPacket packet = AnalysisTrailTest.compute(method, MULTIPLE_TESTING_CORRECTION.BENJAMINI_HOCHBERG);
		PageManDocument[] document = new PageManDocument[1];
		SwingUtilities.invokeAndWait(() -> launcher.showDocument(document[0] = new PageManDocument(packet, launcher)));
		return document[0];
	}

	/**
	 * Searches the document's file menu items first, then each item of its own menus; the first
	 * item with exactly this text is returned.
	 */
	static JMenuItem item(PageManDocument document, String text) {
		Vector<JMenuItem> items = new Vector<JMenuItem>(document.getFileMenuItems());
		for (JMenu menu : document.getJMenus())
			for (int i = 0; i < menu.getItemCount(); i++) items.add(menu.getItem(i));
		for (JMenuItem item : items) if (text.equals(item.getText())) return item;
		throw new AssertionError("no menu item " + text);
	}

	static GraphIO view(PageManDocument document) throws Exception {
		Field field = PageManDocument.class.getDeclaredField("graphiIO");
		field.setAccessible(true);
		return (GraphIO) field.get(document);
	}

	static Vector<String> columns(PageManDocument document) throws Exception {
		Field field = GraphIO.class.getDeclaredField("table");
		field.setAccessible(true);
		return ((de.obvania.view.data.DataTable) field.get(view(document))).getColumnNames();
	}

	/** Chooses the item, answers the dialogs and waits for the answers. */
	static void use(JMenuItem item, Dialogs.Step... steps) throws Exception {
		Dialogs driver = new Dialogs(steps);
		LauncherTest.use(item);
		driver.await(15000);
		// the rest of the item's work runs on the event thread once the last dialog has closed
		Thread.sleep(200);
		// invokeAndWait with an empty task returns only after everything queued before it has run.
		SwingUtilities.invokeAndWait(() -> {});
	}

	@Test
	public void aSavedAnalysisLoadsAgain() throws Exception {
		PageManDocument document = document(SUMMARY_METHOD.ORA_FISHER);
		// A newly computed document counts as unsaved.
		assertFalse(view(document).exitOK());
		File file = new File(folder.getRoot(), "analysis.pmd");
		use(item(document, "Save As"), Dialogs.choose(file), Dialogs.click("Saved to file", "Yes"));
		assertTrue(view(document).exitOK());
		String saved = new String(Files.readAllBytes(file.toPath()));
		// The saved file starts with the column names, tab-separated, the spacer without its up
		// suffix.
		assertTrue(saved, saved.startsWith("Sugarstarvedup\t_spacer\tPoisonedup\t"));

		// The loaded document's frame is titled with the file name, and its columns must equal
		// those saved.
		use(LauncherTest.item(launcher.getJMenuBar(), "Load a previous analysis"), Dialogs.choose(file));
		PageManDocument loaded = null;
		for (javax.swing.JInternalFrame frame : LauncherTest.documents(launcher))
			if (frame.getTitle().equals("analysis.pmd")) loaded = (PageManDocument) frame;
		assertEquals(columns(document), columns(loaded));
	}

	@Test
	public void plainSaveAfterAFailedLoadAsksForAFile() throws Exception {
		File file = new File(folder.getRoot(), "broken.pmd");
		Files.write(file.toPath(), "names\nno tab\n".getBytes());
		// Loading the two-line file fails with a message, yet a document still opens; a plain Save
		// on it asks for a file, and cancelling leaves the file as it was.
		use(LauncherTest.item(launcher.getJMenuBar(), "Load a previous analysis"), Dialogs.choose(file), Dialogs.click("Problem loading file", "OK"));
		use(item((PageManDocument) LauncherTest.documents(launcher).get(0), "Save"), Dialogs.cancelChooser());
		assertEquals("names\nno tab\n", new String(Files.readAllBytes(file.toPath())));
	}

	@Test
	public void exportWritesTheImage() throws Exception {
		PageManDocument document = document(SUMMARY_METHOD.WILCOXON);
		File file = new File(folder.getRoot(), "view.png");
		use(item(document, "Export as Image"), Dialogs.choose(file));
		// The first four bytes must be the PNG signature.
		assertEquals("\u0089PNG", new String(Files.readAllBytes(file.toPath()), 0, 4, "ISO-8859-1"));
	}

	@Test
	public void theOptionsAndToolBarSetTheView() throws Exception {
		PageManDocument document = document(SUMMARY_METHOD.ORA_HYPERG_LIKE);
		GraphIO view = view(document);
		// The typed width and font size become the view's x size and font size.
		use(item(document, "Set Width"), Dialogs.type("12"));
		use(item(document, "Set Font Size"), Dialogs.type("14"));
		assertArrayEquals(new int[] {12, 14}, new int[] {view.getXSize(), view.getFontSize()});

		// Each item toggles an option: the tree and the grid turn on, and the arrow lock, on by
		// default, turns off.
		SwingUtilities.invokeAndWait(() -> {
			item(document, "Set Tree").doClick();
			item(document, "Lock Annotation").doClick();
			item(document, "Show a grid").doClick();
		});
		assertTrue(view.getTree() && !view.arrowLock && view.showGrid);

		String[] seen = new String[1];
		use(item(document, "Display MM"), Dialogs.read("Your way", "OK", seen));
		// The summary names the method, its cut-off, the correction and the p threshold.
		assertEquals("Over-representation, hypergeometric test, cut-off 1.0, correction: Benjamini Hochberg, p <= 0.05 shown", seen[0]);

		SwingUtilities.invokeAndWait(() -> {
			for (JComponent c : document.getJButtons()) {
				// Picks the last colour model, a scaling of 2.0 and a data size of 9, which
				// becomes the view's row height.
				if (c instanceof ColouringOption) ((ColouringOption) c).setSelectedItem(FixedColorModel.values()[FixedColorModel.values().length - 1]);
				if (c instanceof ScalingOption) Dialogs.find(c, JSpinner.class, null).setValue(2.0);
				if (c instanceof DataSizeSpinner) ((DataSizeSpinner) c).setValue(9);
			}
		});
		assertSame(FixedColorModel.values()[FixedColorModel.values().length - 1], document.getMode());
		assertEquals(2f, view.getScaling(), 0);
		assertEquals(9, view.getYSize());
	}

	@Test
	public void addDataAppendsTheNewColumns() throws Exception {
		PageManDocument document = document(SUMMARY_METHOD.WILCOXON);
		use(item(document, "add Data"), Dialogs.choose(AnalysisTrailTest.data("experiment.txt")), Dialogs.click("Reading experiment.txt", "OK"),
				Dialogs.choose(AnalysisTrailTest.data("mapping.txt")), LauncherTest.statistics(SUMMARY_METHOD.AVERAGE, MULTIPLE_TESTING_CORRECTION.NONE));
		// Polls up to five seconds until the averages have added their three columns and no
		// progress window is showing.
		for (int i = 0; i < 50 && (columns(document).size() < 6 || progressShown()); i++) Thread.sleep(100);
		assertEquals("[Sugarstarved, _spacer, Poisoned, Sugarstarved, _spacer, Poisoned]", columns(document).toString());
		assertFalse("the progress window stays", progressShown());
	}

	/** Runs what the event thread has queued, then looks for a progress window. */
	static boolean progressShown() throws Exception {
		// invokeAndWait first lets the event thread finish what it has queued, then looks at the
		// windows there.
		boolean[] shown = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) shown[0] |= w.isShowing() && Dialogs.find(w, JProgressBar.class, null) != null;
		});
		return shown[0];
	}

	@Test
	public void closingWithUnsavedChangesAsksToSave() throws Exception {
		PageManDocument document = document(SUMMARY_METHOD.AVERAGE);
		// Filled in call order 0, 3, 1, 2: Cancel keeps the document, Yes with a cancelled chooser
		// keeps it too, No lets it close, and Yes with a file saves and lets it close.
		boolean[] answers = new boolean[4];
		Dialogs driver = new Dialogs(Dialogs.click("save?", "Cancel"));
		answers[0] = document.closing();
		driver.await(10000);
		// yes, but no file chosen: the document stays
		driver = new Dialogs(Dialogs.click("save?", "Yes"), Dialogs.cancelChooser());
		answers[3] = document.closing();
		driver.await(10000);
		// Answering No saves nothing, so the next call still asks.
		driver = new Dialogs(Dialogs.click("save?", "No"));
		answers[1] = document.closing();
		driver.await(10000);
		File file = new File(folder.getRoot(), "closed.pmd");
		driver = new Dialogs(Dialogs.click("save?", "Yes"), Dialogs.choose(file), Dialogs.click("Saved to file", "Yes"));
		answers[2] = document.closing();
		driver.await(10000);
		assertArrayEquals(new boolean[] {false, true, true, false}, answers);
		// Only the last round writes the file and leaves the view saved.
		assertTrue(file.exists() && view(document).exitOK());
	}
}
