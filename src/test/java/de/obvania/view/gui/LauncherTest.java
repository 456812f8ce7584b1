/*
 * Starts jobs of the Launcher window from its menu bar, as a user would, while Dialogs drivers
 * answer the dialogs they open. The tests then check the texts shown, the documents added to the
 * desktop pane and the files written. A menu item is clicked later on the event thread, so the
 * test thread stays free to wait on the driver while a modal dialog blocks that click. Waits have
 * time limits, and some steps are followed by short sleeps or polls until the event thread has
 * shown the result.
 */
package de.obvania.view.gui;

import de.lanvevex.mapman.gui.project.Dialogs;
import de.obvania.view.gui.StatsConf.MULTIPLE_TESTING_CORRECTION;
import de.obvania.view.gui.StatsConf.SUMMARY_METHOD;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The jobs of the Launcher window, started from its menus as a user would.
 */
public class LauncherTest extends LauncherFixture {

	/** The item of the menu bar's menus with this text. */
	static JMenuItem item(JMenuBar bar, String text) {
		// getMenu gives null at an index that holds no JMenu, and getItem gives null for a
		// separator; both are skipped.
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu menu = bar.getMenu(i);
			for (int j = 0; menu != null && j < menu.getItemCount(); j++)
				if (menu.getItem(j) != null && text.equals(menu.getItem(j).getText())) return menu.getItem(j);
		}
		throw new AssertionError("no menu item " + text);
	}

	/** Chooses the item later on the event thread, so that its modal dialogs can be answered. */
	static void use(JMenuItem item) {
		// invokeLater returns at once; clicking directly would block the caller for as long as a
		// modal dialog the item opens stays open.
		SwingUtilities.invokeLater(() -> item.doClick());
	}

	static Vector<JInternalFrame> documents(Launcher launcher) {
		// The internal frames of the first JDesktopPane found in the content pane, copied into a
		// new Vector.
		return new Vector<JInternalFrame>(java.util.Arrays.asList(Dialogs.find(launcher.getContentPane(), JDesktopPane.class, null).getAllFrames()));
	}

	/** Sets the statistics dialog to this method and correction and presses OK. */
	static Dialogs.Step statistics(SUMMARY_METHOD method, MULTIPLE_TESTING_CORRECTION correction) {
		// Returns false for any other dialog and leaves it to the other steps; combo box 0 takes
		// the method and combo box 1 the correction, in the order collect finds them.
		return (Dialog d) -> {
			if (!(d instanceof StatsPanelConfDialog)) return false;
			java.util.List<JComboBox<?>> boxes = new Vector<JComboBox<?>>();
			collect(d, boxes);
			boxes.get(0).setSelectedItem(method);
			boxes.get(1).setSelectedItem(correction);
			Dialogs.find(d, JButton.class, "OK").doClick();
			return true;
		};
	}

	/**
	 * Depth-first in component order, which fixes which combo box comes first.
	 */
	static void collect(java.awt.Component c, java.util.List<JComboBox<?>> boxes) {
		if (c instanceof JComboBox) boxes.add((JComboBox<?>) c);
		else if (c instanceof java.awt.Container) for (java.awt.Component k : ((java.awt.Container) c).getComponents()) collect(k, boxes);
	}

	@Test
	public void aboutHelpAndLicenseAreShown() throws Exception {
		JMenuBar bar = launcher.getJMenuBar();
		String[] seen = new String[1];
		Dialogs driver = new Dialogs(Dialogs.read("About", "OK", seen));
		use(item(bar, "About"));
		driver.await(10000);
		assertTrue(String.valueOf(seen[0]), String.valueOf(seen[0]).startsWith("PageMan Version 0.13"));

		// Both items are clicked on the event thread and open frames, which are then found by
		// title.
		SwingUtilities.invokeAndWait(() -> {
			item(bar, "Help").doClick();
			item(bar, "License").doClick();
		});
		String[] texts = new String[2];
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && f.getTitle().equals("Help")) texts[0] = Dialogs.find(f, JEditorPane.class, null).getText();
			else if (f.isShowing() && f.getTitle().equals("License")) texts[1] = Dialogs.find(f, JEditorPane.class, null).getText();
		assertTrue(texts[0].contains("Analyze Experiment Data"));
		assertTrue(texts[1].contains("without warranty"));
	}

	@Test
	public void analyzeExperimentDataShowsTheResultInADocument() throws Exception {
		boolean[] onEventThread = new boolean[1];
		// The subclass notes whether showDocument runs on the event thread; the check below fails
		// when it runs on another thread.
		SwingUtilities.invokeAndWait(() -> launcher = new Launcher() {
			public void showDocument(de.lanvevex.swing.mdi.MDIDocument document) {
				onEventThread[0] = SwingUtilities.isEventDispatchThread();
				super.showDocument(document);
			}
		});
		// Answered in order: the experiment file, the note about reading it, the mapping file and
		// the statistics dialog.
		Dialogs driver = new Dialogs(Dialogs.choose(AnalysisTrailTest.data("experiment.txt")), Dialogs.click("Reading experiment.txt", "OK"),
				Dialogs.choose(AnalysisTrailTest.data("mapping.txt")), statistics(SUMMARY_METHOD.WILCOXON, MULTIPLE_TESTING_CORRECTION.BONFERRONI));
		use(item(launcher.getJMenuBar(), "Analyze Experiment Data"));
		driver.await(10000);
		// Polls for at most 50 × 100 ms, five seconds, for the document to appear.
		for (int i = 0; i < 50 && documents(launcher).isEmpty(); i++) Thread.sleep(100);
		assertEquals(1, documents(launcher).size());
		assertEquals("PageMan: Wilcoxon rank sum test, correction: Bonferroni, p <= 0.05 shown", documents(launcher).get(0).getTitle());
		assertTrue("the document is shown off the event thread", onEventThread[0]);
		// the document brings its own menus
		Thread.sleep(200);
		// item throws when the document's menus have not reached the menu bar.
		item(launcher.getJMenuBar(), "Set Width");
	}

	@Test
	public void cancellingTheExperimentFileEndsTheAnalysis() throws Exception {
		Dialogs driver = new Dialogs(Dialogs.cancelChooser());
		use(item(launcher.getJMenuBar(), "Analyze Experiment Data"));
		driver.await(10000);
		// After the chooser is cancelled, a second passes with no dialog showing and no document
		// added.
		Thread.sleep(1000);
		for (Window w : Window.getWindows()) assertFalse(w instanceof Dialog && w.isShowing());
		assertTrue(documents(launcher).isEmpty());
	}

	@Test
	public void prepareClusterSetsWritesAMatrix() throws Exception {
		// The cluster file is copied into the temporary folder, because the matrix is written next
		// to it as clusters.txt.asCluster.txt.
		File clusters = folder.newFile("clusters.txt");
		Files.copy(AnalysisTrailTest.data("cluster.txt").toPath(), clusters.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		String[] seen = new String[1];
		Dialogs driver = new Dialogs(Dialogs.choose(clusters), Dialogs.read("Cluster conversion", "OK", seen));
		use(item(launcher.getJMenuBar(), "Prepare Cluster Sets for Analysis"));
		driver.await(10000);
		File matrix = new File(clusters.getPath() + ".asCluster.txt");
		// The conversion message ends with the matrix's canonical path.
		assertTrue(String.valueOf(seen[0]).endsWith(matrix.getCanonicalPath()));
		assertEquals("Gene\tCluster1\tCluster2\tCluster3\ng1\t2\t0\t0\ng2\t2\t0\t0\ng3\t0\t2\t0\ng5\t0\t0\t2\ng8\t0\t0\t2\ng9\t0\t2\t0\n",
				new String(Files.readAllBytes(matrix.toPath())).replace("\r", ""));
	}
}
