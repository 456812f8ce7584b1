/*
 * Parses a KGML pathway resource with KGMLParser and checks that its entries, graphics, relations
 * and reactions come back in file order. Relations and reactions must point to the same KeggEntry
 * instances the pathway lists, not to equal copies. The second test feeds one-element documents
 * that the constructor must reject with ParserException. These are an entry of type protein,
 * graphics with text content, a colour given as a word, a relation without entry2, a bare compound
 * element and a map root.
 */
package de.lanvevex.parser.kegg;

import static org.junit.Assert.*;

import de.lanvevex.parser.ParserException;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.util.Iterator;

import org.junit.Test;

public class KGMLParserTest
{
	@Test
	public void readsPathway() throws Exception
	{
		KeggPathway pathway = new KGMLParser(getClass().getResourceAsStream("/parser/map00010.xml")).getKeggPathway();
		assertEquals("path:map00010", pathway.getName());
		assertEquals("Glycolysis", pathway.getTitle());

		Iterator<KeggEntry> entries = pathway.getKeggEntries();
		KeggEntry enzyme = entries.next();
		assertEquals(KeggEntry.TYPE_ENZYME, enzyme.getType());
		assertEquals("ec:1.1.1.1", enzyme.getName());
		KeggEntry product = entries.next();
		KeggEntry substrate = entries.next();
		// Exactly three entries. All three are kept so the later assertSame calls can compare
		// instances.
		assertFalse(entries.hasNext());
		assertEquals(KeggEntry.TYPE_COMPOUND, product.getType());

		KeggGraphics graphics = product.getKeggGraphics();
		assertEquals(2, graphics.getType());
		assertEquals(50, graphics.getX());
		assertEquals(8, graphics.getWidth());
		// The bgcolor attribute comes back as an AWT Color.
		assertEquals(new Color(0xBF, 0xBF, 0xFF), enzyme.getKeggGraphics().getBgColor());
		// graphics without a type attribute is a rectangle
		assertEquals(1, substrate.getKeggGraphics().getType());

		Iterator<KeggRelation> relations = pathway.getKeggRelations();
		KeggRelation relation = relations.next();
		// assertSame, not assertEquals: the relation's entry ids must be resolved to the parsed
		// entry objects.
		assertSame(enzyme, relation.getEntry1());
		assertSame(product, relation.getEntry2());
		assertEquals(1, relation.getType());
		relation = relations.next();
		assertEquals(5, relation.getType());
		// A relation may lack a second entry; getEntry2 then returns null and no error is raised.
		assertNull(relation.getEntry2());

		// the entry names two reactions, only the first is in the file
		Iterator<KeggReaction> reactions = enzyme.getKeggReactions();
		KeggReaction reaction = reactions.next();
		// The reaction that is named but absent from the file shows up as a null element from
		// next, not as the end of the iterator.
		assertNull(reactions.next());
		assertEquals("rn:R00754", reaction.getName());
		assertEquals(1, reaction.getType());
		Iterator<KeggEntry> substrates = reaction.getSubstrates();
		assertSame(substrate, substrates.next());
		assertFalse(substrates.hasNext());
		Iterator<KeggEntry> products = reaction.getProducts();
		assertSame(product, products.next());
		assertFalse(products.hasNext());
	}

	@Test
	public void rejectsBadElements()
	{
		String[] bad = {"<pathway><entry id=\"1\" type=\"protein\"/></pathway>",
				"<pathway><entry id=\"1\" type=\"gene\"><graphics x=\"1\" y=\"1\" width=\"1\" height=\"1\" fgcolor=\"#000000\" bgcolor=\"#000000\"> </graphics></entry></pathway>",
				"<pathway><entry id=\"1\" type=\"gene\"><graphics x=\"1\" y=\"1\" width=\"1\" height=\"1\" fgcolor=\"black\" bgcolor=\"#000000\"/></entry></pathway>",
				"<pathway><relation entry1=\"1\" type=\"ECrel\"/></pathway>",
				"<pathway><compound/></pathway>", "<map/>"};
		for (String xml : bad)
		{
			try
			{
				// All parsing happens in the constructor, so constructing the parser alone must
				// throw.
				new KGMLParser(new ByteArrayInputStream(xml.getBytes()));
				fail(xml);
			}
			catch (ParserException e)
			{
			}
		}
	}
}
