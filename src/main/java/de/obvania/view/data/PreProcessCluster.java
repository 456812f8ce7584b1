/*
 * Reads a tab-separated file with a header line and gene id and cluster number columns, and writes
 * it as a gene-by-cluster matrix. A first pass counts the data lines and finds the largest cluster
 * number. A second pass builds one row per line holding "0" in every cluster column except "2" in
 * its own. The result goes to fileName + ".asCluster.txt". Read or parse failures return false,
 * while write failures are thrown.
 */
package de.obvania.view.data;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;

public class PreProcessCluster
{

  /**
   * Converts a tab separated gene/cluster file into a matrix with one column
   * per cluster, written to fileName + ".asCluster.txt".
   *
   * @return false if the input file could not be read or parsed
   */
  public static boolean convertFile(String fileName) throws Exception
  {
    BufferedReader input;
    int linecount, maxcluster;
    linecount = 0;
    maxcluster = 0;
    input = null;
    try {
      input = new BufferedReader(new FileReader(fileName));
      String s = input.readLine();
      // The header line is printed to standard output and not parsed.
      System.out.println(s);
      String[] vals;
      s = input.readLine();
      while (null != s) {
        linecount++;
        vals = s.split("\t");
        s = input.readLine();
        if (Integer.parseInt(vals[1]) > maxcluster)
          maxcluster = Integer.parseInt(vals[1]);
      }
    }
    catch (Exception e) {
      return false;
    }
    finally {
      if (input != null)
        input.close();

    }
    // Sized from the first pass, so the file must not change between the two reads.
    String[][] storage = new String[linecount][];
    try {
      linecount = 0;
      input = new BufferedReader(new FileReader(fileName));
      String s = input.readLine();
      if (s == null)
        throw new Exception("empty file");
      String[] vals = s.split("\t");
      s = input.readLine();
      while (null != s) {
        vals = s.split("\t");
        s = input.readLine();
        storage[linecount] = new String[maxcluster + 1];
        storage[linecount][0] = vals[0];
        for (int i = 0; i < maxcluster; i++)
          storage[linecount][i + 1] = "0";
        // The cluster number is used directly as the array index, so cluster k lands under
        // "Cluster k". Cluster 0 overwrites the gene id, and a negative number throws and returns
        // false.
        storage[linecount][Integer.parseInt(vals[1])] = "2";
        linecount++;
      }
    }
    catch (Exception e) {
      return false;
    }
    finally {
      if (input != null)
        input.close();
    }
    try {
      PrintStream p = new PrintStream(new FileOutputStream(fileName
                                                           + ".asCluster.txt"));
      p.print("Gene\t");
      // For maxcluster 3 the header is "Gene\tCluster1\tCluster2\tCluster3".
      for (int j = 1; j < maxcluster; j++) {
        p.print("Cluster" + j + "\t");
      }
      p.println("Cluster" + maxcluster);
      for (int i = 0; i < storage.length; i++) {
        for (int j = 0; j < (storage[i].length - 1); j++) {
          p.print(storage[i][j] + "\t");
        }
        p.println(storage[i][storage[i].length - 1]);
      }
      p.close();
    }
    catch (Exception e) {
      // Write errors are rethrown to the caller, unlike read errors, which return false.
      throw e;
    }
    return true;
  }
}
