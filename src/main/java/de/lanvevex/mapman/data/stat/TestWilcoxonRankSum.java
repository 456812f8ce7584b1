/*
 * Checks WilcoxonRankSum p-values against R's wilcox.test for every bin of a test mapping and data
 * file. testWilcoxon builds the data provider and, for each bin, calls verifyByR and testBin.
 * verifyByR drives an R process through its standard input and parses the p-value from its output.
 * The two p-values must agree within 10 percent.
 */
package de.lanvevex.mapman.data.stat;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.CombinedDataProvider;
import de.lanvevex.mapman.data.MappedDataProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.SingleMappedDataPoint;
import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.mapman.data.TextDataProvider;
import de.lanvevex.mapman.data.XMLMappingProvider;
import de.lanvevex.system.ExternalProcess;
import de.lanvevex.system.ProcessInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

public class TestWilcoxonRankSum extends TestCase {


	/**
	 * R runs with --slave and --vanilla, so it prints little beyond results and starts without
	 * saved settings.
	 */
	private static final String[] RCMD = { "/home/user/bin/R-2.10.1/bin/R", "--slave", "--vanilla" };
	private static final File WORKING_DIR = new File("test");
	/**
	 * Input files are resolved against the test directory, which is also R's working directory.
	 */
	private static final File dataFileName = new File(WORKING_DIR + "/Mutantpgm_WT_endOfNight.txt");
	private static final File xmlMappingFileName = new File(WORKING_DIR + "/Mapping_overview_Affymetrix_2005.xml");
	
	public void testWilcoxon() throws Exception {
		MappingProvider mappingProvider = new XMLMappingProvider("test",new FileInputStream(xmlMappingFileName));
		CombinedDataProvider dataProvider = new TextDataProvider("test",dataFileName);
		SingleMappedDataProvider smdp = 
			new SingleMappedDataProvider(
					mappingProvider,
					dataProvider.getDataProvider(
					dataProvider.getCombinedDataModel().getDataSet(0)));
		Bin b = mappingProvider.getRootBin();
		Bin[] bins = b.getDescendants();
		WilcoxonRankSum wr = new WilcoxonRankSum(smdp);
		for (int i = 0; i < bins.length; i++) {
			if(bins[i].getName().equals("root"))
				continue;
			// ourW holds R's p-value and verifyW the one from testBin; both start at 1, so the
			// catch block can print them even when an earlier step fails.
			double ourW = 1, verifyW = 1;
			try {
				ourW = verifyByR(bins[i], smdp);
				WilcoxonRankSumResult result = wr.testBin(bins[i]);
				verifyW = result.getPValue();
				// Relative difference of the two p-values, e.g. 0.050 against 0.052 gives about
				// 0.038 and passes; a 0 from verifyByR gives 1 and fails.
				double error = Math.abs((ourW / verifyW) - 1);
				if(error > 0.1)
					throw new Exception("Difference to high (" + error * 100 + "%): " + ourW + " != " + verifyW);
			} catch (Exception ex) {
				// Mismatches and errors are printed and fail the test.
				System.out.println(bins[i].getBinCode()+" W = "+ourW+" "+verifyW);
				System.out.println("Error in analyzing " + bins[i].getBinCode() + "\n" + ex.getMessage());
				throw ex;
			}
		}
	}


	public double verifyByR(Bin b, MappedDataProvider smdp) throws Exception {
		try {
			ExternalProcess p = new ExternalProcess(RCMD, new String[] {}, WORKING_DIR);
			p.start();
			LineNumberReader lnr = new LineNumberReader(new InputStreamReader(p.getProcessOutput()));
			ProcessInputStream i = p.getProcessInput();
			PrintWriter pw = new PrintWriter(i);
			pw.write("invisible(options(echo = FALSE))\n");
			pw.write("N<-c()\n");
			pw.write("M<-c()\n");
			// Points are gathered by walking the root's children, so N and M together hold every
			// non-NaN point those bins return.
			Bin[] bins = smdp.getMappingProvider().getRootBin().getChildren();
			SingleMappedDataPoint[] dps;
			int nCount = 0;
			for (int k = 0; k < bins.length; k++) {
				dps = smdp.getMappedDataPoints(bins[k].getBinCode(), 0);
				for (int j = 0; j < dps.length; j++) {
					// Polls every millisecond until R's input stream reports at least 1024 free,
					// then writes the next line.
					while (i.free() < 1024) {
						Thread.sleep(1);
					}
					if(!Float.isNaN(dps[j].getValue())){
						// Points in b or a bin below it go to N and all others to M, so the test
						// compares the bin against the rest.
						if (b.containsBin(dps[j].getBin())) {
							pw.write("N <-c(N," + dps[j].getValue() + ")\n");
							nCount++;
						} else {
							pw.write("M <-c(M," + dps[j].getValue() + ")\n");
						}
					}
				}
			}
			// With no point in the bin there is nothing to test; R is told to quit, the process is
			// aborted and 1 is returned.
			if (nCount == 0) {
				pw.write("\nq()\n");
				pw.close();
				p.abort();
				return 1;
			}
			while (i.free() < 1024) {
				Thread.sleep(1);
			}
			// Continuity correction is on and exact=FALSE, so R uses the normal approximation.
			pw.write("wilcox.test(N,M,correct=TRUE,exact=FALSE)\n");
			pw.write("q()\n");
			pw.close();
			String line;
			while ((line = lnr.readLine()) != null) {
				if (line.indexOf("W =") >= 0) {
					// Group 3 captures the p-value and group 2 the relation; a '<' means R printed
					// only an upper bound, and the line is echoed to the console.
					Pattern pattern = Pattern.compile("W = (\\d+\\.?\\d*e?\\-?\\d*), p-value ([=<]+) (\\d+\\.?\\d*e?\\-?\\d*)");
					Matcher m = pattern.matcher(line);
					if (m.matches()) {
						if (m.group(2) != null && m.group(2).equals("<")) {
							System.out.println(line);
						}
						try {
							p.abort();
						} catch (Exception e) {
							System.out.println("Error aborting");
						}
						System.out.println("Elements:" + nCount);
						return Double.parseDouble(m.group(3));
					}
				}
			}
			// Reaching the end of R's output without a matching line ends here; the catch prints
			// the stack trace and the method returns 0.
			throw new Exception("R failed");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

}
