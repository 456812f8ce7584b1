package de.lanvevex.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * Tool tip showing an InterActiveToolTipComponent instead of a text. It stays open while the mouse
 * moves inside it, so the user can use its content.
 */
public class InteractiveToolTip extends JToolTip {
	private InterActiveToolTipComponent<?> toolTipComponent;
	private boolean resizable = false;
	private boolean disposeOnLostFocus = false;
	/** last mouse position on the owner, the place the tip belongs to */
	private MouseEvent ownerMouseEvent;

	/**
	 * @param owner the component whose createToolTip() returns this tip
	 * @param register true: registers the owner with the ToolTipManager, so the tip is shown
	 *            even if the owner has no tool tip text of its own
	 */
	public InteractiveToolTip(final JComponent owner, InterActiveToolTipComponent<?> toolTipComponent, boolean register) {
		super();
		super.setLayout(new BorderLayout());
		super.setComponent(owner);
		setToolTipComponent(toolTipComponent);
		if (register) {
			ToolTipManager.sharedInstance().registerComponent(owner);
			if (owner.getClientProperty(TOOL_TIP_TEXT_KEY) == null)
				owner.putClientProperty(TOOL_TIP_TEXT_KEY, " ");
		}
		owner.addMouseMotionListener(new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				ownerMouseEvent = e;
			}
		});
		MouseAdapter mouseAdapter = new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				// as if the mouse still were where the tip was asked for, which keeps it open
				if (ownerMouseEvent != null)
					ToolTipManager.sharedInstance().mouseMoved(ownerMouseEvent);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				Point point = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), InteractiveToolTip.this);
				if (disposeOnLostFocus && !contains(point)) {
					point = SwingUtilities.convertPoint(InteractiveToolTip.this, point, owner);
					ToolTipManager.sharedInstance().mouseExited(new MouseEvent(owner, MouseEvent.MOUSE_EXITED,
							e.getWhen(), 0, point.x, point.y, 0, false));
				}
			}
		};
		super.addMouseListener(mouseAdapter);
		super.addMouseMotionListener(mouseAdapter);
	}

	/** @return a content showing the tip as plain text */
	public static InterActiveToolTipComponent<String> createMinimumToolTip() {
		return new InterActiveToolTipComponent<String>() {
			private final JLabel label = new JLabel();
			{
				super.setLayout(new BorderLayout());
				super.setOpaque(false);
				super.add(label, BorderLayout.CENTER);
			}

			@Override
			public void setTip(String tip, String identifier) {
				label.setText(tip);
			}
		};
	}

	public InterActiveToolTipComponent<?> getToolTipComponent() {
		return toolTipComponent;
	}

	public void setToolTipComponent(InterActiveToolTipComponent<?> toolTipComponent) {
		if (this.toolTipComponent != null)
			super.remove(this.toolTipComponent);
		this.toolTipComponent = toolTipComponent;
		super.add(toolTipComponent, BorderLayout.CENTER);
		super.revalidate();
		super.repaint();
	}

	/**
	 * @param resizable false: the shown tip follows the preferred size of its content whenever
	 *            the content changes; true: it keeps the size it was given
	 */
	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}

	/** @param disposeOnLostFocus true: the tip closes as soon as the mouse leaves it */
	public void setDisposeOnLostFocus(boolean disposeOnLostFocus) {
		this.disposeOnLostFocus = disposeOnLostFocus;
	}

	@Override
	public Dimension getPreferredSize() {
		return super.getLayout().preferredLayoutSize(this);
	}

	/** Content changes are laid out from here, so the tip can follow their size. */
	@Override
	public boolean isValidateRoot() {
		return true;
	}

	@Override
	public void validate() {
		Dimension size = getPreferredSize();
		if (!resizable && isShowing() && !size.equals(getSize())) {
			Window window = SwingUtilities.getWindowAncestor(this);
			// a heavy weight tip has a window of its own
			if (window != null && window != SwingUtilities.getWindowAncestor(getComponent()))
				window.setSize(size);
			for (Component c = this; c != null && !(c instanceof JLayeredPane) && !(c instanceof Window); c = c.getParent())
				c.setSize(size);
		}
		super.validate();
	}

	/** Paints the background only; the content shows the tip. */
	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
