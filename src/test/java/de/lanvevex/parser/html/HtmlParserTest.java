/*
 * Checks that HtmlParser splits an HTML stream into lines of tags and text runs, one line per
 * readLine call until it returns null, and that malformed tags raise ParserException. render
 * flattens a line into one string so a whole line can be compared at once.
 */
package de.lanvevex.parser.html;

import static org.junit.Assert.*;

import de.lanvevex.parser.ParserException;

import java.io.ByteArrayInputStream;
import java.util.Iterator;

import org.junit.Test;

public class HtmlParserTest
{
    /**
     * Text runs are wrapped in brackets so their boundaries show next to tags, which print through
     * their own toString. This consumes the iterator, so call it only after any element-by-element
     * checks.
     */
    private static String render(Iterator<HtmlElement> line)
    {
        StringBuilder sb = new StringBuilder();
        while (line.hasNext())
        {
            HtmlElement e = line.next();
            sb.append(e instanceof HtmlText ? "[" + e + "]" : e.toString());
        }
        return sb.toString();
    }

    @Test
    public void readsLines() throws Exception
    {
        HtmlParser parser = new HtmlParser(getClass().getResourceAsStream("/parser/lines.html"), 0);
        Iterator<HtmlElement> line = parser.readLine();
        HtmlTag a = (HtmlTag) line.next();
        assertEquals("A", a.getName());
        assertFalse(a.isEndTag());
        // parameter names are matched ignoring case
        assertEquals("L1", a.attributeValue("NAME"));
        assertEquals("#x", a.attributeValue("href"));
        assertNull(a.attributeValue("src"));
        assertTrue(((HtmlTag) line.next()).isEndTag());
        // Two elements were already taken, so render covers only the rest of the first line; the
        // entity stays encoded in the text.
        assertEquals("[text &amp; more]<b>[bold]</b>", render(line));

        assertEquals("<IMG SRC=\"a.gif\" alt=\"x y\">", render(parser.readLine()));
        // a tag split over two lines stays text
        assertEquals("[split <a]", render(parser.readLine()));
        assertEquals("[href=\"q\">]", render(parser.readLine()));
        // null marks the end of input, not an empty line.
        assertNull(parser.readLine());
    }

    @Test
    public void rejectsBadTags()
    {
        String[] bad = {"<!DOCTYPE html>", "<br/>", "<td nowrap>", "<?xml version=\"1.0\"?>"};
        for (String html : bad)
        {
            try
            {
                // Each case is a one-line stream, and the first readLine must throw.
                new HtmlParser(new ByteArrayInputStream(html.getBytes()), 0).readLine();
                fail(html);
            }
            catch (ParserException e)
            {
            }
        }
    }
}
