package de.lanvevex.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Provides a basic class for reading files.
 * Does the reading of the file line by line and provides functions for matching the lines.
 *
 */
public abstract class FileParser {
    private int debugLevel       = 0;
    
    private LineNumberReader lineNumberReader;
    private String line;
    
    /**
     * parse() runs inside this constructor, before any subclass constructor body or field
     * initializer. Subclass fields are not yet set while parsing.
     */
    public FileParser(InputStream inputStream, int debugLevel) throws ParserException {
        this.debugLevel = debugLevel;
        
        try {
            // InputStreamReader without a charset decodes with the platform default.
            lineNumberReader = new LineNumberReader(new InputStreamReader(inputStream));
        }
        catch (Exception ex) {
            throw new ParserException("Error opening input stream", ex);
        }
        
        parse();
    }
    
    /** defines parse function
     */
    protected abstract void parse() throws ParserException;
    
    
    /** returns arguments 1...n in match
     */
    protected static String[] regex(String regex, String string) throws ParserException {
        // matches() requires the whole string to match, not just a substring.
        Matcher matcher = Pattern.compile(regex).matcher(string);
        if(! matcher.matches() ) throw new ParserException("Unable to match '" + regex + "' against '" + string + "'");
        // Group 0 is the whole match, so the result holds groups 1..n; optional groups that took
        // no part are null. For example, "(\\d+)-(\\d+)" on "3-7" gives {"3","7"}.
        String[] match = new String[matcher.groupCount()];
        for(int i = 0; i < matcher.groupCount(); i++) match[i] = matcher.group(i+1);
        return match;
    }
    
    /** matches regular expression and returns result.
     */
    protected static boolean match(String regex, String string) {
        Matcher matcher = Pattern.compile(regex).matcher(string);
        return matcher.matches();
    }
    protected static boolean mustMatch(String regex, String string) throws ParserException {
        Matcher matcher = Pattern.compile(regex).matcher(string);
        if(matcher.matches()) return true;
        throw new ParserException("Unable to match '" + regex + "' against '" + string + "'");
    }
    /** matches regular expression and returns result for no-match.
     */
    protected static boolean noMatch(String regex, String string) {
        Matcher matcher = Pattern.compile(regex).matcher(string);
        return !matcher.matches();
    }
    
    /** reads a line from stream and returns string.
     */
    protected String getLine() throws ParserException {
        try{
            // Returns null at end of stream. The line is kept so getLastLine can return it.
            line = lineNumberReader.readLine();
            if (line != null) debug("read("+getLineNumber()+"): '" + line + "'", 4);
            else debug("read("+getLineNumber()+"): EOF", 3);
            return line;
        } catch (IOException exception) {
            // On a read error the last line becomes null before the exception is thrown.
            line = null; throw new ParserException(exception.getMessage(), exception);
        }
    }
    
    /** returns the line last read by getLine.
     */
    protected String getLastLine() {
        return line;
    }
    
    /** skips empty lines until a non-empty line or EOF is read.
     * The first non-empty line is consumed and stays available as last line. A read error is thrown.
     */
    protected void readAllEmptyLines() throws ParserException {
        try {
            while(true) {
                readEmptyLine();
            }
        }
        catch (ParserException e) { if (e.getCause() instanceof IOException) throw e; }
    }
    
    /** reads empty lines
     */
    protected void readEmptyLine() throws ParserException {
        getLine();
        if(getLastLine() == null)
            throw new ParserException("(" + getLineNumber() + ") Awaited empty line found EOF");
        if(! getLastLine().equals("") )
            throw new ParserException("(" + getLineNumber() + ") Awaited empty line found '" + getLastLine() + "'");
    }
    /** reads empty lines, last line
     */
    protected void readEmptyLastLine() throws ParserException {
        // Unlike readEmptyLine, this reads nothing and only checks the line already read.
        if(getLastLine() == null)
            throw new ParserException("(" + getLineNumber() + ") Awaited empty line found EOF");
        if(! getLastLine().equals("") )
            throw new ParserException("(" + getLineNumber() + ") Awaited empty line found '" + getLastLine() + "'");
    }
    
    
    /** returns actual line number
     */
    protected int getLineNumber() {
        // Counts lines read so far, so it is 1 right after the first getLine.
        return lineNumberReader.getLineNumber();
    }
    
    
    /** writes a string to debug output if set to do so
     */
    protected void debug(Object message, int myDebugLevel) {
        // Higher levels are more verbose. Level 0 prints nothing; lines read show at 4 and EOF at
        // 3.
        if(myDebugLevel <= debugLevel) System.out.println(this.toString() + ": " + message.toString());
    }
    
    /** writes a string to debug output if set to do so
     */
    protected void debug(Object message) {
        debug(message, 1);
    }
    
    /** always create a toString Method
     */
    public abstract String toString();
    
}
