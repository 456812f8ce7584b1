/*
 * Splits HTML, read line by line, into text and tag elements without building a tree. Each
 * readLine call consumes one line from the stream and finds every <...> span with a regular
 * expression. It emits the trimmed text between spans and a parsed HtmlTag for each span, in
 * order. readTag turns the inside of a span into a tag name and its name=value parameters, and
 * debug output goes to standard output when a message's level is at most debugLevel.
 */
package de.lanvevex.parser.html;

import de.lanvevex.parser.ParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlParser
{
    /**
     * Overwritten by the constructor, so the initial 3 never takes effect.
     */
    private int debugLevel = 3;

    /**
     * A tag must open and close on the same line; a '<' whose '>' is on a later line is not
     * matched and comes back as text.
     */
    private static final Pattern tagPattern = Pattern.compile("<[^>]*>");
    private static final Pattern wordPattern = Pattern.compile("\\w+");
    /**
     * Group 1 is the name; the value is in group 2 for single quotes, group 3 for double quotes,
     * or group 4 for an unquoted run up to whitespace. At most one whitespace character is allowed
     * on each side of '='.
     */
    private static final Pattern parameterPattern = Pattern.compile("(\\w+)\\s?=\\s?(?:(?:'([^']*)')|(?:\"([^\"]*)\")|(?:([^\\s]+)))");


    private LineNumberReader reader;


    public HtmlParser(InputStream in, int debugLevel)
    {
        // Uses the platform default charset; the line counter is only used in debug output.
        reader = new LineNumberReader(new InputStreamReader(in));
        this.debugLevel = debugLevel;
    }


    public Iterator<HtmlElement> readLine() throws ParserException
    {
        String line;

        try
        {
            line = reader.readLine();
            if (line == null)
            {
                // End of stream is signalled with null, while an empty or whitespace-only line
                // yields an empty iterator.
                return null;
            }
        }
        catch (IOException e)
        {
            throw new ParserException("error reading from html document", e);
        }

        Vector<HtmlElement> elements = new Vector<HtmlElement>();

        debug("LINE(" + reader.getLineNumber() + ")" + line, 2);


        int lastPosition = 0;
        Matcher matcher = tagPattern.matcher(line);
        while (matcher.find())
        {
            // Text between tags is trimmed and dropped when blank, so whitespace between adjacent
            // tags produces no element.
            if (lastPosition < matcher.start())
            {
                HtmlText text = new HtmlText(line.substring(lastPosition, matcher.start()).trim());
                if (!text.getText().equals(""))
                {
                    elements.add(text);
                    debug("TEXT:" + text.toString(), 3);
                }
            }

            String t = matcher.group();
            // The angle brackets are cut off, so '<a href=x>' passes 'a href=x'.
            HtmlTag tag = readTag(t.substring(1, t.length() - 1));
            elements.add(tag);
            debug("TAG:" + tag.toString(), 3);

            lastPosition = matcher.end();
        }

        // Text after the last tag, or the whole line when it has no tag, is handled the same way.
        if (lastPosition < line.length())
        {
            HtmlText text = new HtmlText(line.substring(lastPosition, line.length()).trim());
            if (!text.getText().equals(""))
            {
                elements.add(text);
                debug("TEXT: " + text.toString(), 3);
            }
        }

        return elements.iterator();
    }

    private HtmlTag readTag(String string) throws ParserException
    {
        debug("--read tag---" + string + "-----", 4);

        // End tags keep everything after the slash as the name, so '/a ' gives the name 'a', and
        // no parameters are parsed.
        if (string.startsWith("/"))
        {
            HtmlTag tag = new HtmlTag(string.substring(1, string.length()).trim());
            tag.setEndTag(true);
            return tag;
        }

        Matcher matcher = wordPattern.matcher(string);
        // The name must start at position 0: '!DOCTYPE html' finds 'DOCTYPE' at position 1 and is
        // rejected, as is a comment.
        if (!(matcher.find() && matcher.start() == 0))
        {
            throw new ParserException("Unable to parse tag:'" + string + "'");
        }

        HtmlTag tag = new HtmlTag(matcher.group());

        string = string.substring(matcher.end()).trim();
        matcher = parameterPattern.matcher(string);
        int lastEnd = 0;
        while (matcher.find())
        {
            // Non-blank text between two matches is something the parameter pattern could not
            // read, so the whole tag fails.
            if (matcher.start() > lastEnd)
            {
                if (!string.substring(lastEnd, matcher.start()).trim().equals(""))
                {
                    throw new ParserException("Unable to parse parameter (" + string.substring(lastEnd, matcher.start()).trim() + "): " + string);
                }
            }

            String m = matcher.group();
            debug("tag parameter '" + m + "'", 4);

            // For 'href="x.html" class=big' the first match gives p 'href' with v 'x.html' from
            // group 3, and the second gives p 'class' with v 'big' from group 4.
            String p = matcher.group(1);
            String v = matcher.group(2);
            if (v == null)
            {
                v = matcher.group(3);
            }
            if (v == null)
            {
                v = matcher.group(4);
            }
            if (v == null)
            {
                throw new ParserException("Unable to read parameter value in '" + string + "'");
            }

            tag.addParameter(new HtmlParameter(p, v));
            lastEnd = matcher.end();
        }
        // Trailing leftovers, such as the '/' of 'br/', make the tag fail.
        if (lastEnd < string.length())
        {
            if (!string.substring(lastEnd, string.length()).trim().equals(""))
            {
                throw new ParserException("Unable to parse parameter (" + string.substring(lastEnd, string.length()).trim() + "): " + string);
            }
        }

        return tag;
    }

    private void debug(String string, int i)
    {
        if (i > debugLevel)
        {
            return;
        }
        System.out.println("HtmlParser: " + string);
    }

    public String toString()
    {
        return "HtmlParser" + super.toString();
    }
}
