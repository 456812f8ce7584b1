/*
 * Runs Monitorable tasks through Monitor and waits with join. join returns after the task ends and
 * rethrows a failure raised in execute. Sum covers the normal path and the call to end. The other
 * tests cover how an exception is passed on and how a TIMED task is aborted once its time-out is
 * reached.
 */
package de.lanvevex.swing.monitor;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * A Monitor runs a Monitorable on a thread of its own, shows its progress dialog (needs a
 * display) and hands back the outcome.
 */
public class MonitorTest {

	/** Sums 1..n in n steps of 10 ms, reporting percent. */
	static class Sum extends Monitorable {
		/**
		 * sum and ended are written on the monitor's thread and read only after join.
		 */
		final int n;
		long sum;
		boolean ended;

		Sum(int n) {
			this.n = n;
			setType(PERCENT);
		}

		@Override
		public void execute() throws Exception {
			for (int i = 1; i <= n; i++) {
				sum += i;
				// Integer percent: for i = 1 and n = 30, 100 * 1 / 30 gives 3.
				setProgress(100 * i / n);
				setInfo("adding " + i);
				Thread.sleep(10);
			}
		}

		@Override
		public void end() {
			ended = true;
		}
	}

	@Test
	public void runsMonitorable() throws Exception {
		Sum sum = new Sum(30);
		new Monitor(null, "Sum", Monitor.DISPOSE_ON_FINISH).start(sum).join();
		// 1 + ... + 30 = 30 * 31 / 2 = 465.
		assertEquals(465, sum.sum);
		assertTrue(sum.ended);
		assertTrue(sum.getStartTime() > 0);
	}

	@Test
	public void joinRethrowsTaskFailure() throws Exception {
		Monitor monitor = new Monitor(null, "Failing", Monitor.DISPOSE_ON_FINISH, 60000);
		monitor.start(new Monitorable() {
			@Override
			public void execute() throws Exception {
				throw new IllegalStateException("broken");
			}
		});
		try {
			monitor.join();
			fail();
		} catch (IllegalStateException e) {
			assertEquals("broken", e.getMessage());
		}
		// The failure is also kept on the monitor and can be read after join.
		assertEquals("broken", monitor.getException().getMessage());
	}

	@Test
	public void timedTaskIsInterruptedAfterTimeOut() throws Exception {
		Monitorable endless = new Monitorable() {
			@Override
			public void execute() throws Exception {
				Thread.sleep(30000);
			}

			@Override
			public int getTimeOut() {
				// The time-out is in seconds, as the expected message "(1s)" shows.
				return 1;
			}
		};
		endless.setType(Monitorable.TIMED);
		long start = System.currentTimeMillis();
		Monitor monitor = new Monitor(null, "Timed", Monitor.DISPOSE_ON_FINISH);
		try {
			monitor.start(endless).join();
			fail();
		} catch (Exception e) {
			assertEquals("Aborted, time out (1s) reached!", e.getMessage());
		}
		// Finishing well inside the 30 s sleep shows the task was cut off rather than waited out.
		assertTrue(System.currentTimeMillis() - start < 10000);
	}
}
