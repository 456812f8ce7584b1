/*
 * Writes parser log messages straight to standard output, with or without a trailing line break.
 */
package de.lanvevex.parser;

public class DefaultParserLogger implements ParserLogger {
    
    public void print(String logMessage) {
        System.out.print(logMessage);
    }
    public void println(String logMessage) {
        System.out.println(logMessage);
    }
}
