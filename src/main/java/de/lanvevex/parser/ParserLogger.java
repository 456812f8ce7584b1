package de.lanvevex.parser;

/**
 * Defines where parser log text goes, either as whole lines or as raw fragments.
 */
public interface ParserLogger {
  public void println(String logMessage);
  public void print(String logMessage);
}
