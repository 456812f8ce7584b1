package de.lanvevex.parser.mips.funcat;

import de.lanvevex.parser.DefaultParserLogger;
import de.lanvevex.parser.ParserException;
import de.lanvevex.parser.ParserLogger;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

/**
 * this class parses a MIPS FunCat data file
 * into a tree of type
 * <p><code>de.lanvevex.parser.mips.funcat.FunCatData</code></p>
 * <code>
 * <br>AAC000C0B|13.01.01.01
 * <br>AAC000T5|13.01.01.01
 * <br>AAC001C5R|16.09.01.15
 * <br>AAC001W|16.09.01.15
 * <br>AAC001W|10.01.03
 * <br>AAC001W|11.10
 * <br>....
 * </code>
 *
 * Do not use the same instance a parser more than once! This might lead to undefined behaviour!
 * @see de.lanvevex.parser.mips.funcat.FunCat
 */
public class FunCatDataParser {

    /** the required root funCat object **/
    private FunCatData funCatData;

    /** holding the debuglevel, default is 0 **/
    private int debugLevel = 0;

    /**
     * Its line count is used both for error messages and for the final summary.
     */
    private LineNumberReader lineNumberReader;

    private ParserLogger parserLogger;

    /**
     * parsing the MipsFunCat data file <code>inputStream</code>
     * with the given scheme (use the class
     * <code>de.lanvevex.parser.mips.funcat.FunCatScheme</code>
     * to parse it) in debugLevel 0
     * @param inputStream contains the funcat data
     * @param funCatScheme the parsed funcat scheme
     */
    public FunCatDataParser(InputStream inputStream, FunCatScheme funCatScheme)
        throws ParserException {

        debugLevel = 0;
        this.parserLogger = new DefaultParserLogger();
        init(inputStream, funCatScheme);
    }

    public FunCatDataParser(InputStream inputStream, FunCatScheme funCatScheme,
                            int debugLevel, ParserLogger parserLogger)
        throws ParserException {

        this.debugLevel = debugLevel;
        this.parserLogger = parserLogger;
        init(inputStream, funCatScheme);
    }

    private void init(InputStream inputStream, FunCatScheme funCatScheme)
        throws ParserException {


        // The data root wraps the scheme root, whose null id lets any position start descending.
        this.funCatData = new FunCatData(funCatScheme.getRootCat());

        lineNumberReader = new LineNumberReader(
            new InputStreamReader(inputStream));

        parse();
    }

    protected void parse() throws ParserException {

        String line = null;
        String[] linedata;

        parserLogger.println("start reading funcat data");
        try {
            while ( (line = getLine() ) != null) {
                // "AAC001W|11.10" splits into two fields. split drops trailing empty strings, so a
                // blank line or "X|" yields one field and aborts the parse. The same item may
                // appear on several lines with different categories.
                linedata = line.split("\\|");
                if (linedata.length != 2) {
                    throw new ParserException("Expected 'Item|FunCat' , found '" + line +"'");
                }
                funCatData.addFunCatDataItem(linedata[0], linedata[1]);

            }
        }
        catch ( Exception wex) {
            // Prefixes the number of the line just read. For a ParserException only its message
            // and cause are carried over, not the exception itself.
            if (wex instanceof ParserException) {
                throw new ParserException("Line " + lineNumberReader.getLineNumber() + " " +
                                          wex.getMessage(), wex.getCause() );
            }
            else {
                throw new ParserException("Line " + lineNumberReader.getLineNumber(),wex);
            }
        }
        // A count of all lines read, since every line must hold a valid entry.
        parserLogger.println("read " + lineNumberReader.getLineNumber() + " lines");

    }

    /**
     * Turns read errors into ParserException so parse can add the line number.
     */
    private String getLine() throws ParserException {
        try {
            return lineNumberReader.readLine();
        }
        catch (Exception ex) {
            throw new ParserException("Error reading line", ex);
        }

    }

    /**
     * return the root funCat node, this node must
     * not have an id
     */
    public FunCatData getFunCatData() {

        return funCatData;
    }

    /**
     * Prints only when the level is at or below the configured debugLevel.
     */
    public void log(String msg, int debugLevel) {
        if (debugLevel > this.debugLevel) return;
        System.out.println(msg);
    }

    public String toString() {
        return "FunCats";
    }
}
