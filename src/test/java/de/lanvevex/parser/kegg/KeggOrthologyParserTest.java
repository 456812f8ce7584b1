/*
 * Reads a KEGG orthology HTML page with KeggOrthologyParser and walks the tree from a root at
 * hierarchy 0 down through levels 1 to 3 to the K-number items of the lowest level. A logger that
 * discards everything keeps the parser's messages out of the test output. The bad-page test
 * expects the constructor to throw ParserException for three inputs: a page going from an L1
 * anchor straight to an L3 anchor, a heading in italic instead of bold, and a doctype line.
 */
package de.lanvevex.parser.kegg;

import static org.junit.Assert.*;

import de.lanvevex.parser.ParserException;
import de.lanvevex.parser.ParserLogger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Iterator;

import org.junit.Test;

public class KeggOrthologyParserTest
{
	/**
	 * Both methods are empty, so all of the parser's progress text is dropped.
	 */
	private static final ParserLogger QUIET = new ParserLogger()
	{
		public void println(String logMessage)
		{
		}

		public void print(String logMessage)
		{
		}
	};

	/**
	 * Asserts that the level has exactly one child with the given id and depth, then returns it so
	 * the next level down can be checked.
	 */
	private static KeggOrthology only(Iterator<KeggOrthology> children, String id, int hierarchy)
	{
		KeggOrthology child = children.next();
		assertFalse(children.hasNext());
		assertEquals(id, child.getId());
		assertEquals(hierarchy, child.getHierarchy());
		return child;
	}

	@Test
	public void readsOrthologyPage() throws Exception
	{
		KeggOrthology root = new KeggOrthologyParser(getClass().getResourceAsStream("/parser/ko.html"), 0, QUIET)
				.getKeggOrthology();
		assertEquals(0, root.getHierarchy());
		// Hierarchy counts from 0 at the root, so 09100 sits at level 1.
		KeggOrthology top = only(root.getKeggOrthologys(), "09100", 1);
		assertEquals("Metabolism", top.getName());
		KeggOrthology mid = only(top.getKeggOrthologys(), "09101", 2);
		KeggOrthology low = only(mid.getKeggOrthologys(), "00010", 3);
		assertEquals("Glycolysis / Gluconeogenesis [PATH:ko00010]", low.getName());

		Iterator<KeggOrthologyItem> items = low.getKeggOrthologyItems();
		KeggOrthologyItem item = items.next();
		assertEquals("K00844", item.getKo());
		assertEquals("HK; hexokinase [EC:2.7.1.1]", item.getDescription());
		item = items.next();
		assertEquals("K01810", item.getKo());
		// tags inside the description are kept as markup
		assertEquals("GPI; glucose-6-phosphate<sub>x</sub>isomerase", item.getDescription());
		assertFalse(items.hasNext());
	}

	@Test
	public void rejectsBadPages() throws Exception
	{
		String[] bad = {"<A name=L1></A><A HREF=\"#L1\"><IMG SRC=\"m.gif\"></A>&nbsp;<B>09100 Metabolism</B>\n"
				+ "<A name=L3></A><A HREF=\"#L3\"><IMG SRC=\"m.gif\"></A>&nbsp;<B>09101 Carbohydrate</B>",
				"<A name=L1></A><A HREF=\"#L1\"><IMG SRC=\"m.gif\"></A>&nbsp;<I>09100 Metabolism</I>",
				"<!DOCTYPE html>"};
		for (String page : bad)
		{
			try
			{
				// Parsing runs inside the constructor, so the failure must come before
				// getKeggOrthology is ever reached.
				new KeggOrthologyParser(new ByteArrayInputStream(page.getBytes()), 0, QUIET);
				fail(page);
			}
			catch (ParserException e)
			{
			}
		}
	}
}
