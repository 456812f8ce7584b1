package de.lanvevex.parser.mips.funcat;

import de.lanvevex.parser.DefaultParserLogger;
import de.lanvevex.parser.ParserException;
import de.lanvevex.parser.ParserLogger;

import java.io.InputStream;
import java.util.Iterator;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * This class parses a MIPS FunCat description file
 * into a classes of type
 * <p>
 * <code>de.lanvevex.parser.mips.funcat.FunCat</code>
 * </p>
 *
 * @see de.lanvevex.parser.mips.funcat.FunCat
 */
public class FunCatScheme {

    /** the required root funCat object **/
    private FunCat rootCat;

    /** holding the logLevel level, default is 0 **/
    private int logLevel;

    /** logger for status message m **/
    private ParserLogger parserLogger;

    /**
     * parsing the MipsFunCat file <code>inputStream</code>, with logLevel 0
     * @param inputStream contains the funcat xml description
     */
    public FunCatScheme(InputStream inputStream)
        throws ParserException {

        this.logLevel = 0;
        this.parserLogger = new DefaultParserLogger();
        init(inputStream);
    }

    /**
     * parsing the MipsFunCat file <code>inputStream</code>
     * @param inputStream contains the funcat xml description
     * @param logLevel log level
     * @param parserLogger ParserLogger for status messages
     */
    public FunCatScheme(InputStream inputStream, int logLevel, ParserLogger parserLogger)
        throws ParserException {

        this.logLevel = logLevel;
        this.parserLogger = parserLogger;
        init(inputStream);
    }

    /**
     * Every failure, including ParserException from the scheme checks, is re-thrown wrapped as
     * "Error parsing FunCats!".
     */
    private void init(InputStream inputStream )
        throws ParserException {
        try
        {
            loadFromXML(inputStream);

        }
        catch (Exception ex) {
            throw new ParserException("Error parsing FunCats!", ex);
        }


    }

    /**
     * parses the given xml file, after calling this method
     * the <code>rootCat</code> must be filled
     *
     * @param inputStream the xml funcat input stream
     */
    private void loadFromXML(InputStream inputStream) throws ParserException {

        int counter = 0;

        parserLogger.println("start reading fun cats");

        // The root has no id, so any top-level CAT passes checkChild.
        rootCat = new FunCat();
        Element cats = null;
        Iterator funcatelements = null;

        // first read xml file
        try {
            SAXReader reader = new SAXReader();
            // do not resolve external entities
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // Parameter entities are disabled as well, so the document cannot pull in outside
            // content.
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Also skips fetching an external DTD. If the underlying parser does not know this
            // feature, setFeature throws and the read fails as a ParserException.
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            cats = reader.read(inputStream).getRootElement();
        }
        catch (Exception ex) {
            throw new ParserException("Error reading root Cats element",ex);
        }

        // The document element must be named exactly CATS.
        if (!(cats.getName().equals("CATS") ) )
        {
            throw new ParserException("Root CATS element not found!");
        }

        Element catEl;
        // Only direct CAT children are read here; nested CATs are handled by parseFunCat.
        for (funcatelements = cats.elementIterator("CAT"); funcatelements.hasNext();) {
            catEl = (Element) funcatelements.next();
            rootCat.addFunCat(parseFunCat(catEl));
            counter++;
        }
        // counter covers top-level categories only, not nested ones.
        parserLogger.println("Read " + counter + " fun cats");
    }

    /**
     * parses a funcat element and all its childrens
     * @param funCatEl the funcat element
     * @return parsed funcat
     */
    private FunCat parseFunCat(Element funCatEl) throws ParserException
    {
        Element funCatEle;
        FunCat funCat;
        Iterator catEleIter;

        // Missing attributes arrive as null: a missing HIR throws NumberFormatException, and a
        // missing id or CAT_DESCR throws ParserException.
        funCat = new FunCat(funCatEl.attributeValue("HIR"),
                            funCatEl.elementTextTrim("CAT_DESCR"),
                            funCatEl.attributeValue("id"),
                            funCatEl.attributeValue("SPACE"));


        log(funCat.toString(), 1);

        // Recursion depth equals the CAT nesting depth. Each child must carry this node's id as a
        // prefix, or addFunCat throws.
        for (catEleIter = funCatEl.elementIterator("CAT"); catEleIter.hasNext(); /* Nothing */) {
            funCatEle = (Element) catEleIter.next();
            funCat.addFunCat( parseFunCat(funCatEle) );

        }
        return funCat;
    }

    /**
     * Prints only when messageType is at or below logLevel, which defaults to 0.
     */
    public void log(String message, int messageType) {
        if (messageType > logLevel) return;
        System.out.println(message);
    }

    /**
     * return the root funCat node, this node must
     * not have an id
     */
    public FunCat getRootCat() {

        return rootCat;
    }
}
