package de.lanvevex.swing.monitor;

/**
 * A task run by a Monitor. The task implements execute() and reports its state through info,
 * type and progress; the Monitor polls them.
 */
public abstract class Monitorable {
	/** progress types */
	public static final int UNKNOWN = 0, PERCENT = 1, TIMED = 2;

	private volatile long startTime;
	private volatile boolean changed = true;
	private volatile String info = "";
	private volatile int type = UNKNOWN;
	private volatile int progress;

	/** Runs the task; it should end soon when its thread is interrupted. */
	public abstract void execute() throws Exception;

	/** Called after execute() returned normally. */
	public void end() throws Exception {
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/** Marks the type as changed, so the Monitor sets up its dialog again. */
	public void setChanged() {
		changed = true;
	}

	public boolean getChanged() {
		return changed;
	}

	public void acknowledgeChange() {
		changed = false;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/** @return UNKNOWN, PERCENT or TIMED */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
		setChanged();
	}

	/** @return seconds after which a TIMED task is interrupted; a TIMED task overrides this */
	public int getTimeOut() {
		return 0;
	}

	/** @return 0 to 100 for a PERCENT task */
	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
