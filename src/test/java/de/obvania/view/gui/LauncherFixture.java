package de.obvania.view.gui;

import de.lanvevex.mapman.gui.project.Dialogs;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Opens a Launcher before each test and disposes every window after it.
 */
public abstract class LauncherFixture {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	Launcher launcher;

	@Before
	public void open() throws Exception {
		SwingUtilities.invokeAndWait(() -> launcher = new Launcher());
	}

	@After
	public void close() throws Exception {
		Dialogs.disposeAll();
	}
}
