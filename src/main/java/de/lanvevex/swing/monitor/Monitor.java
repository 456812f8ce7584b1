package de.lanvevex.swing.monitor;

import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.ProgressClock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * A Monitor displays progress for the task the monitor is to control.
 * It monitors behaviour of the task of a monitoringThread to provide the user 
 * with a progress dialog.
 * The monitor is started by a call to start(); join() waits for the task to finish.
 */
public class Monitor {
    private int millisToPopup;
    private OptionPane optionPane;
    private JPanel mainPanel;
    private JTextArea infoLabel;
    private final ProgressClock taskProgressLabel = new ProgressClock();
    private JProgressBar progressBar = new JProgressBar();
    private JDialog dialog;
    private Component parent;
    private String title; 
    private JButton[] disposeButtons;
    private JButton[] waitButtons;
    private JButton[] acknowledgeButtons;
    private Exception taskException;
    private Monitorable monitorable;
    private Thread uiUpdateThread;
    private Thread taskThread;
	
    public static final int WAIT_ON_FINISH = 0;
    public static final int DISPOSE_ON_FINISH = 1;
    private int mode;

    /**
     * Constructs the task UI
     *
     * @param parent components parent, important for the determination
     *			 of the parentFrame
     * @param mode Task mode
     */
    public Monitor(final Component parent, final String title, final int mode) {
	// Starts from DISPOSE_ON_FINISH. setMode throws IllegalArgumentException for any other value
	// than the two mode constants.
	this.mode = DISPOSE_ON_FINISH;
	this.parent = parent;
	this.title = title;
	setMode (mode);
	this.millisToPopup = 0;
	initUI ();
    }

    /**
     * Constructs the task UI
     *
     * @param parent components parent, important for the determination
     *			 of the parentFrame
     * @param mode Task mode
     * @param millisToPopup time in ms after the task start before the dialog is shown,
     * 0 indicates the dialog is shown on start
     * 
     */
    public Monitor(final Component parent, final String title, final int mode,
	    final int millisToPopup) {
	this.mode = DISPOSE_ON_FINISH;
	this.parent = parent;
	this.title = title;
	setMode (mode);
	this.millisToPopup = millisToPopup;
	initUI ();
    }

    /** Sets monitor to a specified mode
     *
     * @param mode type of the monitor
     */
    public void setMode(final int mode) {
	switch (mode)	{
	case WAIT_ON_FINISH :
	case DISPOSE_ON_FINISH :
	    this.mode = mode;
	    break;
	default : 
	    throw new java.lang.IllegalArgumentException (
	    "Unknown monitor type: '" + mode + "'");
	}
    }

    /** Gets Monitor mode.
     *
     * @return monitor mode
     */
    public int getMode() {
	return this.mode;
    }

    /** Time in ms between the start of the task and the time the progress dialog is finally visible */
    public void setMillisToPopup(final int millisToPopup) {
	this.millisToPopup = millisToPopup;
    }
	
    public void setTitle (final String title) {
	this.title = title;
    }

    private void initUI() {
	// construct main panel
	mainPanel = new JPanel(new BorderLayout(3,1));
	optionPane = new OptionPane (mainPanel,
	    JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION, null, null, null);

	// construct buttons (to swap dynamically according to mode)
	disposeButtons = new JButton[1];
	disposeButtons[0] = new JButton ("Cancel");
	disposeButtons[0].setEnabled(true);
	disposeButtons[0].addActionListener (new ActionListener() {
	    @Override
	    public void actionPerformed(final ActionEvent e) {
		cancel();
	    }
	});

	waitButtons = new JButton[2];
	waitButtons[0] = new JButton ("Ok");
	waitButtons[0].setEnabled(false);
	waitButtons[0].addActionListener (new ActionListener() {
	    @Override
	    public void actionPerformed(final ActionEvent e) {
		closeDialog();
	    }
	});
	waitButtons[1] = new JButton ("Cancel");
	waitButtons[1].setEnabled(true);
	waitButtons[1].addActionListener (new ActionListener() {
	    @Override
	    public void actionPerformed(final ActionEvent e) {
		cancel();
	    }
	});
	acknowledgeButtons = new JButton[1];
	acknowledgeButtons[0] = new JButton ("Acknowledge");
	acknowledgeButtons[0].setEnabled(true);
	acknowledgeButtons[0].addActionListener (new ActionListener() {
	    @Override
	    public void actionPerformed(final ActionEvent e) {
		closeDialog();
	    }
	});
	
	mainPanel.setBorder (new EmptyBorder(3, 3, 3, 3));
	
	// the action messages are to be displayed here
	infoLabel = new JTextArea ("Progress", 4, 40);
	infoLabel.setEditable (false);
	infoLabel.setLineWrap (true);
	infoLabel.setFont(infoLabel.getFont().deriveFont(Font.BOLD));
	infoLabel.setWrapStyleWord(true);
	infoLabel.setBackground (mainPanel.getBackground());
	infoLabel.setBorder (BorderFactory.createEmptyBorder(3, 3, 3, 3));
	final JScrollPane scrollPane = new JScrollPane(infoLabel,
		JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	scrollPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
	mainPanel.add (scrollPane, BorderLayout.CENTER);
	mainPanel.add (taskProgressLabel, BorderLayout.SOUTH);
	
	resetUI();
    }
	
    private JDialog initDialog() {
	try {
	    // Must not run on the event dispatch thread, since invokeAndWait throws an Error there. It
	    // is called from the UI update thread.
	    SwingUtilities.invokeAndWait (new Runnable() {
		@Override
		public void run () {
		    if (dialog == null)
			dialog = optionPane.createDialog (parent, title);
		    else
			dialog.setTitle (title);
		    dialog.setSize(300,200);
		    // In DISPOSE_ON_FINISH mode the dialog is modal, blocking input to the parent while
		    // the task runs. In WAIT_ON_FINISH mode it stays non-modal.
		    if (mode == WAIT_ON_FINISH)
			dialog.setModal (false);
		    else if (mode == DISPOSE_ON_FINISH)
			dialog.setModal (true);
		    dialog.validate();
		}
	    });
	} catch (final Exception ex) {
	    ex.printStackTrace();
	}
		
	return dialog;
    }
	
    private void closeDialog () {
	if (SwingUtilities.isEventDispatchThread()) {
	    dialog.setVisible(false);
	    dialog.dispose();
	    dialog = null;
	} else {
	    try {
		SwingUtilities.invokeAndWait (new Runnable() {
		    @Override
		    public void run() {
			dialog.setVisible(false);
			dialog.dispose();
			dialog = null;
		    }
		});} catch (final Exception ex) {
		    ex.printStackTrace();
		}
	}
    }
	
    /**
     * Swaps the button set by mode. In WAIT_ON_FINISH mode "Ok" stays disabled until the task
     * ends.
     */
    private void resetUI () {
	optionPane.setOptionType (JOptionPane.YES_NO_CANCEL_OPTION);
	if (mode == WAIT_ON_FINISH)	{
	    waitButtons[0].setEnabled(false);
	    waitButtons[1].setEnabled(true);
	    optionPane.setOptions(waitButtons);
	} else if (mode == DISPOSE_ON_FINISH) {
	    disposeButtons[0].setEnabled(true);
	    optionPane.setOptions(disposeButtons);
	} else {
	    throw new IllegalArgumentException (
	    "Illegal Monitor type '" + mode + "'");
	}
	if (dialog != null) 
	    dialog.validate();
    }
	
    /**
     * Updates monitor properties according to the return values of 
     * task's changing state properties.
     *
     * Called by the ui update thread every 100 milliseconds while the task is running.
     */
    private void updateUI() {
		
	final long millisRunning = System.currentTimeMillis() - monitorable.getStartTime();
	
	// dialog not created or not shown yet
	if (dialog == null || ! dialog.isVisible()) {
	    // only pop up once the delay has passed and the task is still running
	    if ((millisToPopup == 0 || millisToPopup < millisRunning)
		&& taskThread.isAlive()) {
		if (dialog == null)
		    initDialog();
		// set changed. This leads to a full setup of the window
		monitorable.setChanged();
		// Shown later on the event thread because setVisible on a modal dialog blocks until it
		// closes, and this thread must keep polling.
		SwingUtilities.invokeLater(new Runnable() {
		    @Override
		    public void run() {
			dialog.setLocationRelativeTo(
				JOptionPane.getFrameForComponent(parent));
			dialog.setVisible(true);
		    }
		});
	    } else
		return;
	}
	
	if (monitorable.getChanged()) {
	    resetUI();
	    taskProgressLabel.stop();
			
	    // reset the info label
	    infoLabel.setText(monitorable.getInfo());
	    // remove progress labels
	    if (mainPanel.getComponentCount() > 1)
		mainPanel.remove(1);
			
	    // notified monitorable has changed its progress type
	    switch (monitorable.getType()) {
		// TIMED falls through into the UNKNOWN setup, so both show the elapsed-time label.
		case Monitorable.TIMED :
		    taskProgressLabel.start();
		case Monitorable.UNKNOWN :
		    // update prefix
			taskProgressLabel.setText("time elapsed: 0 s");
		    taskProgressLabel.start();
		    mainPanel.add(taskProgressLabel, BorderLayout.SOUTH);
		    break;
		case Monitorable.PERCENT :
		    // update prefix
		    progressBar.setMinimum(0);
		    progressBar.setMaximum(100);
		    progressBar.setStringPainted(true);
		    progressBar.setBorderPainted(true);
		    progressBar.setString("progress: 0 %");
		    mainPanel.add(progressBar, BorderLayout.SOUTH);
		    break;
		default : break;
			}
	    monitorable.acknowledgeChange();
	    dialog.validate();
	}
		
	// just show updates of current state
	final int timeElapsed = (int)millisRunning / 1000;
	infoLabel.setText(monitorable.getInfo());
	switch (monitorable.getType()) {
	    case Monitorable.TIMED :
		// The time-out is in seconds. The exception is recorded before interrupting, and
		// setException keeps the first one, so join() reports the time-out rather than the task's
		// own failure.
		if (timeElapsed >= monitorable.getTimeOut()) {
		    setException(new Exception("Aborted, time out ("
			    + monitorable.getTimeOut() + "s) reached!"));
		    try {
			taskThread.interrupt();
		    } catch (final Exception ex) {
		    };
		}
		break;
	    case Monitorable.UNKNOWN :
		break;
	    case Monitorable.PERCENT :
		progressBar.setValue(monitorable.getProgress());
		progressBar.setString("progress: " + monitorable.getProgress() + " %");
		// Percent mode returns here, so the elapsed-time text is not updated.
		return;
	    default :
		return;
	    }
	// update timer
	taskProgressLabel.setText("time elapsed: " + timeElapsed + " s");
    }

    /**
     * After start the monitor observes the monitorable behaviour every 100 ms
     * until the monitorable finishes.
     */
    public synchronized Monitor start (final Monitorable monitorableThread) throws Exception {
	// Only one task can be monitored at a time per Monitor.
	if (taskThread != null && taskThread.isAlive())
	    throw new java.lang.IllegalMonitorStateException ("Already monitoring active task!");
	
	monitorable = monitorableThread;
	taskException = null;
	monitorable.setChanged();
	this.uiUpdateThread = new Thread(){
	    // Calling interrupt() on this thread only sets this flag and waits for the loop to end. It
	    // does not interrupt the thread's sleep.
	    boolean interrupt = false;
	    @Override
	    public void run() {
		// updateUI reads this start time, so it is set before the first update.
		monitorable.setStartTime(System.currentTimeMillis());
		while (taskThread.isAlive() && ! interrupt) {
		    updateUI();
		    try {
			sleep(100);
		    } catch (final Exception ex) {
			throw new IllegalStateException("Gui thread of monitor interrupted while sleeping!");
		    }
					
		}
		taskProgressLabel.stop();
				
		if (mode == DISPOSE_ON_FINISH) {
		    if (dialog != null)
			closeDialog();
		} else if (mode == WAIT_ON_FINISH) {
		    // Once the task has ended, "Ok" becomes the only enabled button.
		    waitButtons[0].setEnabled(true);
		    waitButtons[1].setEnabled(false);
		    optionPane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
		    if (dialog == null)
			initDialog();
		    dialog.validate();
		}
	    }

	    @Override
	    public void interrupt() {
		if (interrupt)
		    return;
		interrupt = true;
		try {
		    join();
		} catch (final Exception ex) {
		    ex.printStackTrace();
		}
	    }
	};
	
	taskThread = new Thread() {
	    @Override
	    public void run() {
		try {
		    try {
			// The task waits one tick so the update thread can set the start time before execute()
			// runs.
			sleep(100);
		    } catch (final Exception ex) {
			throw new IllegalStateException("Task thread interrupted while sleeping to give gui time to update!");
		    }
					
		    monitorable.execute();
		    monitorable.end();
		} catch (final Exception ex) {
		    setException (ex);
		}
	    }
			
	    @Override
	    public void interrupt() {
		super.interrupt();
	    }
	};
	
	taskThread.setPriority(Thread.MIN_PRIORITY);
	taskThread.start();
	uiUpdateThread.start();
	// The task sleeps 100 ms before running, so its errors normally surface through join() or
	// getException() rather than here.
	if (taskException != null) {
	    throw taskException;
	}
	return this;
    }

    /**
     * Cancelling only interrupts the task thread, so it takes effect only if the Monitorable
     * reacts to interruption.
     */
    private void cancel () {
	taskThread.interrupt();
    }
	
    /**
     * The first exception wins, so a time-out is not replaced by the exception the interrupted
     * task throws afterwards.
     */
    private synchronized void setException (Exception ex) {
	if (taskException == null)
	    taskException = ex;
    }
	
    public Exception getException () {
	return taskException;
    }
	
    /** Joins the task which was started with this monitor and rethrows its exception, if any */
    public void join () throws Exception {
	// Joining on the event thread would block the invokeAndWait calls made by the update thread,
	// and neither thread could proceed.
	if (SwingUtilities.isEventDispatchThread())
	    throw new IllegalStateException("Cannot join on monitor from swing event queue!");
	
	try {
	    // The update thread ends only after the task thread has died and the dialog has been
	    // closed or switched to its finished state.
	    uiUpdateThread.join();
	} catch (final Exception ex) {
	    throw new Exception ("Error waiting for task to finish:" + ex.getMessage());
	}
	if (taskException != null)
	    throw taskException;
    }
}
