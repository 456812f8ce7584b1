package de.lanvevex.swing.mdi;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Internal frame held by an MDIFrame. It carries the file menu items, menus and tool bar
 * components the host window shows while the document is active, and its "Windows" menu item.
 */
public abstract class MDIDocument extends JInternalFrame {
	private final JMenuItem windowMenuItem = new JMenuItem();
	private final Vector<JMenuItem> fileMenuItems = new Vector<>();
	private final Vector<JMenu> menus = new Vector<>();
	private final Vector<JComponent> buttons = new Vector<>();

	/** The window menu item shows the title, so it follows every title change. */
	@Override
	public void setTitle(String title) {
		super.setTitle(title);
		windowMenuItem.setText(title);
	}

	public JMenuItem getWindowMenuItem() {
		return windowMenuItem;
	}

	public void addFileMenuItem(JMenuItem menuItem) {
		fileMenuItems.add(menuItem);
	}

	public Vector<JMenuItem> getFileMenuItems() {
		return fileMenuItems;
	}

	public void addJMenu(JMenu menu) {
		menus.add(menu);
	}

	public JMenu[] getJMenus() {
		return menus.toArray(new JMenu[menus.size()]);
	}

	public void addJButton(JComponent button) {
		buttons.add(button);
	}

	public JComponent[] getJButtons() {
		return buttons.toArray(new JComponent[buttons.size()]);
	}

	/**
	 * Asked before the document is closed, e.g. to save changes.
	 * @return true if the document may be closed
	 */
	public abstract boolean closing();
}
