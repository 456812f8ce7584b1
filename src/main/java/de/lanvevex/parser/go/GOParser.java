/*
 * Reads a Gene Ontology RDF-XML stream with dom4j, turns each term element into a GoTerm and then
 * links the terms to each other. All parsing happens in the constructor through init. A first pass
 * collects every term by accession in a map, together with its is_a and part_of reference strings.
 * A second pass resolves those strings and registers each referring term on the term it names.
 * Terms that name no other term become the result of getGoTerms, and log output goes to a
 * ParserLogger gated by a log level that is static and therefore shared by all instances.
 */
package de.lanvevex.parser.go;

import de.lanvevex.parser.DefaultParserLogger;
import de.lanvevex.parser.ParserException;
import de.lanvevex.parser.ParserLogger;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Parser of 'Gene Ontology', http://www.geneontology.org/.
 * <p/>
 * Features:<br>
 * full Go tree, with all inverse references of GoTerms
 * <p/>
 * All loaded terms are accessable via getGoTerms().
 */
public class GOParser
{

    public static final String GO_ELEMENT_GO = "go";
    public static final String GO_ELEMENT_GO_ATTRIBUTE_GO = "go";

    public static final String RDF_ELEMENT_RDF = "RDF";

    public static final String GO_ELEMENT_TERM = "term";
    public static final String GO_ELEMENT_TERM_ATTRIBUTE_RDF_ABOUT = "about";

    public static final String GO_ELEMENT_ACCESSION = "accession";
    public static final String GO_ELEMENT_NAME = "name";
    public static final String GO_ELEMENT_SYNONYM = "synonym";
    public static final String GO_ELEMENT_DEFINITION = "definition";

    public static final String GO_ELEMENT_PART_OF = "part_of";
    public static final String GO_ELEMENT_PART_OF_ATTRIBUTE_RESOURCE = "resource";

    public static final String GO_ELEMENT_IS_A = "is_a";
    public static final String GO_ELEMENT_IS_A_ATTRIBUTE_RESOURCE = "resource";


    /**
     * Matched against the whole reference string; the fixed part before the accession is 31
     * characters long, which is what splitOfUrl cuts off.
     */
    public static final String URL_REFERENCE = "http://www\\.geneontology\\.org/go#[\\w:]+";


    /**
     * Static, so each constructor overwrites the level for every other GOParser instance; with the
     * default 0 all level-1 messages in init are suppressed.
     */
    private static int logLevel = 0;
    private ParserLogger parserLogger;

    /**
     * Holds only the top of the linked graph; every other term is reached through getIsA and
     * getPartOf of these terms.
     */
    private GoTerm[] goTerms;


    /**
     * Parses the whole stream before returning, so any read or structure error surfaces here as a
     * ParserException.
     */
    public GOParser(InputStream i) throws ParserException
    {
        logLevel = 0;
        this.parserLogger = new DefaultParserLogger();
        init(i);
    }


    public GOParser(InputStream i, int loglevel) throws ParserException
    {
        GOParser.logLevel = loglevel;
        this.parserLogger = new DefaultParserLogger();
        init(i);
    }

    public GOParser(InputStream i, ParserLogger logger, int loglevel) throws ParserException
    {
        GOParser.logLevel = loglevel;
        this.parserLogger = logger;

        init(i);
    }

    /**
     * Return a array with all loaded GoTerms.
     */
    public GoTerm[] getGoTerms()
    {
        return goTerms;
    }

    private String splitOfUrl(String s) throws Exception
    {

        if (!s.matches(URL_REFERENCE))
        {
            throw new ParserException("Error reading GO element reference '" + s + "'");
        }

        return s.substring(31);
    }

    /**
     * Fails with a message that names neither the element nor the attribute; an empty attribute
     * value passes.
     */
    private String requiredAttribute(Element e, String a) throws ParserException
    {
        if (e.attributeValue(a) == null)
        {
            throw new ParserException("required attribute missing");
        }

        return e.attributeValue(a);
    }

    private void init(InputStream f) throws ParserException
    {
        Document document;
        try
        {
            log("opening GO stream", 1);

            SAXReader reader = new SAXReader();
            // external entities are never resolved
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            document = reader.read(f);
        }
        catch (Exception e)
        {
            // Malformed XML and stream errors are wrapped here, before the second phase starts.
            throw new ParserException("Error parsing GO!", e);
        }


        try
        {
            log("start reading go terms", 1);


            // Maps accession string to GoTerm; used for duplicate detection in the first pass and
            // for resolving references in the second.
            HashMap temp = new HashMap();
            // Counts every child of the RDF element and feeds only the log message.
            int read = 0;

            Element element = document.getRootElement();
            // Only the nesting go, then RDF, then term is accepted; a document whose root has any
            // other name fails here.
            if (!element.getName().equals(GO_ELEMENT_GO))
            {
                throw new ParserException("Root go element not found!");
            }

            // Only the first RDF child of the root is read.
            Element element_rdf = element.element(RDF_ELEMENT_RDF);
            if (element_rdf == null)
            {
                throw new ParserException("RDF element not found!");
            }

            Iterator iterator_term = element_rdf.elementIterator();
            while (iterator_term.hasNext())
            {
                Element term = (Element) iterator_term.next();
                read++;
                // Any RDF child other than term aborts the whole parse.
                if (!term.getName().equals(GO_ELEMENT_TERM))
                {
                    throw new ParserException("Unknown go element: '" + term.getName() + "'");
                }

                // References are kept as accession strings for now because the target term may
                // appear later in the document.
                Vector is_a = new Vector();
                for (Iterator c = term.elementIterator(GO_ELEMENT_IS_A); c.hasNext();)
                {
                    Element element_is_a = (Element) c.next();
                    is_a.add(splitOfUrl(requiredAttribute(element_is_a, GO_ELEMENT_IS_A_ATTRIBUTE_RESOURCE)));
                }

                Vector part_of = new Vector();
                for (Iterator c = term.elementIterator(GO_ELEMENT_PART_OF); c.hasNext();)
                {
                    Element element_part_of = (Element) c.next();
                    part_of.add(splitOfUrl(requiredAttribute(element_part_of, GO_ELEMENT_PART_OF_ATTRIBUTE_RESOURCE)));
                }

                // The about attribute must also be a full URL_REFERENCE; its accession becomes the
                // map key.
                GoTerm goterm = new GoTerm(splitOfUrl(requiredAttribute(term, GO_ELEMENT_TERM_ATTRIBUTE_RDF_ABOUT)),
                        (String[]) is_a.toArray(new String[0]),
                        (String[]) part_of.toArray(new String[0]));

                // A term without a name child makes element return null, and the resulting
                // exception is wrapped by the catch below.
                goterm.setName(term.element(GO_ELEMENT_NAME).getTextTrim());

                // A second term with the same accession aborts the parse rather than replacing the
                // first.
                if (temp.containsKey(goterm.getAccession()))
                {
                    throw new ParserException("Accession already read: '" + goterm.getAccession() + "'");
                }

                temp.put(goterm.getAccession(), goterm);
            }

            log("read " + read + " go terms", 1);

            log("start connecting go terms", 1);

            // Collects terms that reference no other term; becomes goTerms.
            Vector gp = new Vector();
            int con = 0;

            // A Vector copy is iterated so placeholders can be appended during the loop; since the
            // bound re-reads size, appended placeholders are visited too and, having no
            // references, land in gp.
            Vector terms = new Vector(temp.values());

            for (int i = 0; i < terms.size(); i++)
            {
                GoTerm term = (GoTerm) terms.elementAt(i);
                boolean status = false;

                for (int j = 0; j < term.getPartOfStrings().length; j++)
                {
                    con++;

                    // Unlike is_a, an unresolved part_of target is fatal; the target then gets the
                    // referring term added to its partOf array, so that array holds the inverse
                    // relation.
                    Object r = temp.get(term.getPartOfStrings()[j]);
                    if (r == null)
                    {
                        throw new ParserException("GoTerm not found for part of reference: '" + term.getPartOfStrings()[j] + "'");
                    }

                    ((GoTerm) r).addPartOf(term);
                    status = true;
                }

                for (int j = 0; j < term.getIsAStrings().length; j++)
                {
                    GoTerm r = (GoTerm) temp.get(term.getIsAStrings()[j]);
                    if (r == null)
                    {
                        // missing is-a targets are created as placeholder terms
                        r = new GoTerm(term.getIsAStrings()[j], new String[0], new String[0]);
                        r.setName("autogenerated missing reference");
                        parserLogger.println("GoTerm not found for is a reference: '" + term.getIsAStrings()[j] + "'");
                        // Registering the placeholder means later references to the same missing
                        // accession reuse it instead of creating another.
                        temp.put(r.getAccession(), r);

                        terms.add(r);
                    }
                    // As with part_of, the link is stored on the target: the isa array of r lists
                    // the terms that declared r as their is_a.
                    r.addIsA(term);
                    status = true;
                }

                // status stays false only when the term has no references of either kind, such as
                // a top-level term or a placeholder.
                if (!status)
                {
                    gp.add(term);
                }
            }

            log("Go terms connected", 1);
            goTerms = (GoTerm[]) gp.toArray(new GoTerm[0]);

        }
        catch (Exception e)
        {
            // Wraps every failure of the second phase, including the ParserExceptions thrown
            // above, under one message with the specific one as cause.
            throw new ParserException("Error reading root GO elements", e);
        }
    }

    private void log(String msg, int i)
    {
        // A message prints when its level is at most logLevel.
        if (i > logLevel)
        {
            return;
        }

        parserLogger.println(msg);
    }


}
