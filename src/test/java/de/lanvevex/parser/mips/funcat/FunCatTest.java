/*
 * Builds a FunCat category tree from an XML scheme and then maps a pipe-separated data file onto
 * it with FunCatDataParser. The scheme is loaded first because the data parser is given it to
 * resolve category ids. The result is a FunCatData tree whose nodes carry a category and its item
 * names. The failure tests check malformed data lines, by exception message prefix including the
 * line number, and malformed schemes.
 */
package de.lanvevex.parser.mips.funcat;

import static org.junit.Assert.*;

import de.lanvevex.parser.ParserException;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class FunCatTest
{
    /**
     * Each call parses the classpath resource again, so no test shares parsed state with another.
     */
    private FunCatScheme scheme() throws ParserException
    {
        return new FunCatScheme(getClass().getResourceAsStream("/parser/funcat-scheme.xml"));
    }

    @Test
    public void readsSchemeAndData() throws Exception
    {
        FunCatScheme scheme = scheme();
        FunCat root = scheme.getRootCat();
        // The root is a holder without an id; the real top-level categories are its children.
        assertNull(root.getId());
        assertEquals(2, root.getChildren().length);
        // The order of the two root children is not relied on, so "01" is picked out by its id.
        FunCat metabolism = root.getChildren()[0].getId().equals("01") ? root.getChildren()[0] : root.getChildren()[1];
        assertEquals("METABOLISM", metabolism.getDescription());
        assertEquals(2, metabolism.getChildren().length);
        assertEquals(2, metabolism.getChildren()[0].getHierarchy());

        FunCatData data = new FunCatDataParser(getClass().getResourceAsStream("/parser/funcat-data.txt"), scheme)
                .getFunCatData();
        assertEquals(0, data.getItems().length);
        FunCatData[] top = data.getChildren();
        assertEquals(2, top.length);
        assertEquals("01", top[0].getFunCat().getId());
        assertEquals(0, top[0].getItems().length);
        // The same item also appears under 01.03 below, so one item can sit under more than one
        // category.
        assertArrayEquals(new String[] {"AAC001W"}, top[1].getItems());
        FunCatData[] sub = top[0].getChildren();
        assertEquals(2, sub.length);
        assertEquals("01.01", sub[0].getFunCat().getId());
        assertArrayEquals(new String[] {"AAB", "AAC000C0B"}, sub[0].getItems());
        assertEquals("01.03", sub[1].getFunCat().getId());
        assertArrayEquals(new String[] {"AAC001W"}, sub[1].getItems());
    }

    @Test
    public void rejectsBadDataLines() throws Exception
    {
        FunCatScheme scheme = scheme();
        // Each pair holds an input and the expected start of the message. Lines are counted from
        // 1. The cases are an item placed in category 03, an empty second line, and a line with
        // three fields.
        String[][] bad = {{"A|01\nB|03\n", "Line 2 Cannot handle FunCatItem(B,03)"}, {"A|01\n\n", "Line 2 Expected"},
                {"A|01|02\n", "Line 1 Expected"}};
        for (String[] b : bad)
        {
            try
            {
                new FunCatDataParser(new ByteArrayInputStream(b[0].getBytes()), scheme);
                fail(b[0]);
            }
            catch (ParserException e)
            {
                // The message doubles as the assertion text, so a mismatch shows what was actually
                // thrown.
                assertTrue(e.getMessage(), e.getMessage().startsWith(b[1]));
            }
        }
    }

    @Test
    public void rejectsBadScheme()
    {
        // The inputs are a two-part id at level 1, a child id that does not extend its parent's, a
        // category without a description, and a CAT root with no CATS around it.
        String[] bad = {"<CATS><CAT id=\"01.01\" HIR=\"1\"><CAT_DESCR>x</CAT_DESCR></CAT></CATS>",
                "<CATS><CAT id=\"01\" HIR=\"1\"><CAT_DESCR>x</CAT_DESCR><CAT id=\"02.01\" HIR=\"2\"><CAT_DESCR>y</CAT_DESCR></CAT></CAT></CATS>",
                "<CATS><CAT id=\"01\" HIR=\"1\"/></CATS>", "<CAT/>"};
        for (String xml : bad)
        {
            try
            {
                new FunCatScheme(new ByteArrayInputStream(xml.getBytes()));
                fail(xml);
            }
            catch (ParserException e)
            {
            }
        }
    }
}
