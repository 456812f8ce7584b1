/*
 * Puts an MDIFrame into a visible 800x600 JFrame and checks its document handling on the event
 * thread. It covers adding documents, the Windows menu entries that follow document titles, and
 * activation events sent to an MDIListener. It also covers cascade and tile layouts, and closing
 * that each document can veto through closing(). events records an activation as +title and a
 * deactivation as -title, and is cleared before the step under test. show builds a new frame
 * before each test and dispose removes it afterwards.
 */
package de.lanvevex.swing.mdi;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The desktop hosts documents, lays them out and keeps its "Windows" menu in step (needs a display).
 */
public class MDIFrameTest {

	/**
	 * A document whose answer to closing() is set for each instance. mayClose is not final, so a
	 * test can change the answer later.
	 */
	static class Document extends MDIDocument {
		boolean mayClose;

		/**
		 * Enables all four frame decorations and makes the frame visible before it is added.
		 */
		Document(String title, boolean mayClose) {
			this.mayClose = mayClose;
			setTitle(title);
			setClosable(true);
			setResizable(true);
			setMaximizable(true);
			setIconifiable(true);
			setVisible(true);
		}

		@Override
		public boolean closing() {
			return mayClose;
		}
	}

	private JFrame frame;
	private MDIFrame mdiFrame;
	private final List<String> events = new ArrayList<>();

	@Before
	public void show() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			mdiFrame = new MDIFrame();
			mdiFrame.addMDIListener(new MDIListener() {
				public void documentActivated(MDIDocument document) {
					events.add("+" + document.getTitle());
				}

				public void documentDeactivated(MDIDocument document) {
					events.add("-" + document.getTitle());
				}
			});
			frame = new JFrame();
			frame.setContentPane(mdiFrame);
			// Sets the desktop to 800x600 after pack. The cascade and tile bounds below depend on
			// this size.
			mdiFrame.setPreferredSize(new Dimension(800, 600));
			frame.pack();
			frame.setVisible(true);
		});
	}

	@After
	public void dispose() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	/**
	 * Skips the first four items of the Windows menu. The remaining items are the per-document
	 * entries, in menu order.
	 */
	private static List<String> items(JMenu menu) {
		List<String> items = new ArrayList<>();
		for (int i = 4; i < menu.getItemCount(); i++)
			items.add(menu.getItem(i).getText());
		return items;
	}

	@Test
	public void hostsDocumentsAndRebuildsWindowMenu() throws Exception {
		Document[] docs = {new Document("a", true), new Document("b", false), new Document("c", true)};
		SwingUtilities.invokeAndWait(() -> {
			for (Document doc : docs)
				mdiFrame.add(doc);
			// Adding a document that is already hosted makes it active and adds no second menu
			// entry.
			mdiFrame.add(docs[2]);
			assertSame(docs[2], mdiFrame.getActiveDocument());
			assertEquals(List.of("a", "b", "c"), items(mdiFrame.getWindowMenu()));
			docs[0].setTitle("a2");
			// Renaming a document updates its menu entry in place.
			assertEquals(List.of("a2", "b", "c"), items(mdiFrame.getWindowMenu()));
			// the window menu item brings its document to the front
			events.clear();
			docs[0].getWindowMenuItem().doClick();
			assertSame(docs[0], mdiFrame.getActiveDocument());
			// The old document's deactivation is reported before the new one's activation.
			assertEquals(List.of("-c", "+a2"), events);
		});
	}

	@Test
	public void cascadesAndTiles() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (String title : new String[] {"a", "b", "c"})
				mdiFrame.add(new Document(title, true));
			mdiFrame.cascadeActionPerformed();
			JInternalFrame[] frames = mdiFrame.getAllFrames();
			// The expected bounds are tied to the 800x600 desktop. Frame size varies with cascade
			// position: 680x480 at the origin and 760x560 at offset 40.
			assertEquals(new Rectangle(0, 0, 680, 480), frames[0].getBounds());
			assertEquals(new Rectangle(40, 40, 760, 560), frames[2].getBounds());
			mdiFrame.tileActionPerformed(true);
			// Three frames tile a 2 by 2 grid of 400x300 cells, filled row by row; the fourth cell
			// stays empty.
			assertEquals(new Rectangle(0, 0, 400, 300), frames[0].getBounds());
			assertEquals(new Rectangle(400, 0, 400, 300), frames[1].getBounds());
			assertEquals(new Rectangle(0, 300, 400, 300), frames[2].getBounds());
			// Tiling also sets each frame's minimum size to its cell size.
			assertEquals(new Dimension(400, 300), frames[1].getMinimumSize());
		});
	}

	@Test
	public void closesOnlyWhenDocumentAgrees() throws Exception {
		Document keep = new Document("keep", false), close = new Document("close", true);
		SwingUtilities.invokeAndWait(() -> {
			mdiFrame.add(keep);
			mdiFrame.add(close);
			// The desktop refuses to close while keep refuses.
			assertFalse(mdiFrame.closing());
			keep.doDefaultCloseAction();
			close.doDefaultCloseAction();
			// Only the document that agreed was removed, both from the desktop and from the menu.
			assertEquals(List.of("keep"), items(mdiFrame.getWindowMenu()));
			assertEquals(1, mdiFrame.getAllFrames().length);
			assertSame(keep, mdiFrame.getAllFrames()[0]);
			keep.mayClose = true;
			// Once keep agrees, the desktop agrees to close as well.
			assertTrue(mdiFrame.closing());
		});
	}
}
