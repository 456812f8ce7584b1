import de.lanvevex.swing.monitor.Monitor;
import de.lanvevex.swing.monitor.Monitorable;

/**
 * Runs a task under a Monitor, which shows its progress in a dialog, and prints the result.
 * Usage: MonitorExample [N]  (counts the primes up to N, default 2000000; needs a display)
 */
public class MonitorExample {

	public static void main(String[] args) throws Exception {
		final int n = args.length > 0 ? Integer.parseInt(args[0]) : 2000000;
		final int[] primes = new int[1];
		Monitorable task = new Monitorable() {
			@Override
			public void execute() throws Exception {
				for (int i = 2; i <= n; i++) {
					if (Thread.interrupted())
						throw new InterruptedException("cancelled");
					boolean prime = true;
					for (int d = 2; d * d <= i && prime; d++)
						prime = i % d != 0;
					if (prime)
						primes[0]++;
					if (i % 10000 == 0) {
						setProgress((int) (100L * i / n));
						setInfo("Counting primes up to " + n + ": " + primes[0] + " found below " + i);
					}
				}
			}
		};
		task.setType(Monitorable.PERCENT);
		Monitor monitor = new Monitor(null, "Counting primes", Monitor.DISPOSE_ON_FINISH);
		monitor.start(task).join();
		System.out.println("Primes up to " + n + ": " + primes[0]);
		System.exit(0);
	}
}
