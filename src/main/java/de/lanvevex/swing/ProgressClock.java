/*
 * Animates a 16-pixel clock icon. A Swing Timer advances step every 250 ms, and the icon draws a
 * circle with a hand at step/12 of a full turn, so one turn takes 3 seconds. start and stop only
 * control the timer.
 */
package de.lanvevex.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * Label showing a clock whose hand turns while the clock is started.
 */
public class ProgressClock extends JLabel {
	private static final int SIZE = 16;
	private static final int STEPS = 12;
	private int step = 0;
	private final Timer timer = new Timer(250, new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			step = (step + 1) % STEPS;
			// The repaint makes the icon draw again with the new step.
			repaint();
		}
	});

	public ProgressClock() {
		super();
		super.setIcon(new Icon() {
			@Override
			public void paintIcon(Component c, Graphics g, int x, int y) {
				g.setColor(c.getForeground());
				g.drawOval(x, y, SIZE - 1, SIZE - 1);
				// For example, step 3 gives an angle of π/2, so sin is 1 and cos is 0 and the hand
				// points right, 6 pixels from the center. At step 0 the hand points up, because
				// the y offset subtracts cos.
				double angle = 2 * Math.PI * step / STEPS;
				int center = SIZE / 2;
				g.drawLine(x + center, y + center, x + center + (int) Math.round(Math.sin(angle) * (center - 2)),
						y + center - (int) Math.round(Math.cos(angle) * (center - 2)));
			}

			@Override
			public int getIconWidth() {
				return SIZE;
			}

			@Override
			public int getIconHeight() {
				return SIZE;
			}
		});
	}

	/** Starts turning the hand; starting a running clock changes nothing. */
	public void start() {
		if (!timer.isRunning())
			timer.start();
	}

	public void stop() {
		// The hand stays at its current step, and start resumes from there.
		timer.stop();
	}
}
