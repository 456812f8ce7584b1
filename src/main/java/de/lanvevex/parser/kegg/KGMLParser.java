/*
 * Reads a KGML pathway document from a stream with dom4j and builds a KeggPathway from it, all
 * inside the constructor. init parses the XML and then walks the children of the root pathway
 * element. Entry elements become KeggEntry objects and are added to the pathway at once, while
 * relation and reaction elements become holders that carry only entry ids or names. Later passes
 * resolve those ids and names against the finished set of entries, linking relations, reaction
 * substrates and products, and each entry's reactions. Problems surface as a ParserException, and
 * the result is read back through getKeggPathway.
 */
package de.lanvevex.parser.kegg;

import de.lanvevex.parser.ParserException;

import java.awt.Color;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class KGMLParser
{
	/**
	 * Element and attribute names of the KGML vocabulary; init and the handle methods compare
	 * element names and attribute values against these exact, case-sensitive strings.
	 */
	public static final String KGML_ELEMENT_PATHWAY = "pathway";
	public static final String KGML_ELEMENT_PATHWAY_ATTRIBUTE_NAME = "name";
	public static final String KGML_ELEMENT_PATHWAY_ATTRIBUTE_ORG = "org";
	public static final String KGML_ELEMENT_PATHWAY_ATTRIBUTE_NUMBER = "number";
	public static final String KGML_ELEMENT_PATHWAY_ATTRIBUTE_TITLE = "title";
	public static final String KGML_ELEMENT_PATHWAY_ATTRIBUTE_IMAGE = "image";
	public static final String KGML_ELEMENT_PATHWAY_ATTRIBUTE_LINK = "link";

	public static final String KGML_ELEMENT_ENTRY = "entry";
	public static final String KGML_ELEMENT_ENTRY_ATTRIBUTE_ID = "id";
	public static final String KGML_ELEMENT_ENTRY_ATTRIBUTE_NAME = "name";
	public static final String KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE = "type";
	/**
	 * Allowed values of an entry's type attribute; handleEntry maps each one to the matching
	 * KeggEntry.TYPE_ constant and throws on any other value.
	 */
	public static final String KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE_ENZYME = "enzyme";
	public static final String KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE_GENE = "gene";
	public static final String KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE_GROUP = "group";
	public static final String KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE_ORTHOLOG = "ortholog";
	public static final String KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE_COMPOUND = "compound";
	public static final String KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE_MAP = "map";
	public static final String KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE_OTHER = "other";
	public static final String KGML_ELEMENT_ENTRY_ATTRIBUTE_LINK = "link";
	public static final String KGML_ELEMENT_ENTRY_ATTRIBUTE_REACTION = "reaction";
	public static final String KGML_ELEMENT_ENTRY_ATTRIBUTE_MAP = "map";

	public static final String KGML_ELEMENT_RELATION = "relation";
	public static final String KGML_ELEMENT_RELATION_ATTRIBUTE_ENTRY1 = "entry1";
	public static final String KGML_ELEMENT_RELATION_ATTRIBUTE_ENTRY2 = "entry2";
	public static final String KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE = "type";
	/**
	 * Relation type values; handleRelation turns them into the codes 1 to 5 in the order declared
	 * here, so ECrel becomes 1 and maplink becomes 5.
	 */
	public static final String KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE_ECREL = "ECrel";
	public static final String KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE_PPREL = "PPrel";
	public static final String KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE_GEREL = "GErel";
	public static final String KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE_PCREL = "PCrel";
	public static final String KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE_MAPLINK = "maplink";

	public static final String KGML_ELEMENT_REACTION = "reaction";
	public static final String KGML_ELEMENT_REACTION_ATTRIBUTE_NAME = "name";
	public static final String KGML_ELEMENT_REACTION_ATTRIBUTE_TYPE = "type";
	/**
	 * Reaction type values, which handleReaction codes as 1 for reversible and 2 for irreversible.
	 */
	public static final String KGML_ELEMENT_REACTION_ATTRIBUTE_TYPE_REVERSIBLE = "reversible";
	public static final String KGML_ELEMENT_REACTION_ATTRIBUTE_TYPE_IRREVERSIBLE = "irreversible";

	public static final String KGML_ELEMENT_GRAPHICS = "graphics";
	public static final String KGML_ELEMENT_GRAPHICS_ATTRIBUTE_NAME = "name";
	public static final String KGML_ELEMENT_GRAPHICS_ATTRIBUTE_X = "x";
	public static final String KGML_ELEMENT_GRAPHICS_ATTRIBUTE_Y = "y";
	public static final String KGML_ELEMENT_GRAPHICS_ATTRIBUTE_TYPE = "type";
	/**
	 * Graphics shapes, which handleGraphics codes as 1, 2 and 3 in this order; an absent type also
	 * yields 1.
	 */
	public static final String KGML_ELEMENT_GRAPHICS_ATTRIBUTE_TYPE_RECTANGLE = "rectangle";
	public static final String KGML_ELEMENT_GRAPHICS_ATTRIBUTE_TYPE_CIRCLE = "circle";
	public static final String KGML_ELEMENT_GRAPHICS_ATTRIBUTE_TYPE_ROUNDRECTANGLE = "roundrectangle";
	public static final String KGML_ELEMENT_GRAPHICS_ATTRIBUTE_WIDTH = "width";
	public static final String KGML_ELEMENT_GRAPHICS_ATTRIBUTE_HEIGHT = "height";
	public static final String KGML_ELEMENT_GRAPHICS_ATTRIBUTE_FGCOLOR = "fgcolor";
	public static final String KGML_ELEMENT_GRAPHICS_ATTRIBUTE_BGCOLOR = "bgcolor";

	public static final String KGML_ELEMENT_COMPONENT = "component"; // ignored
																		
	public static final String KGML_ELEMENT_SUBSTRATE = "substrate";
	public static final String KGML_ELEMENT_SUBSTRATE_ATTRIBUTE_NAME = "name";
	public static final String KGML_ELEMENT_PRODUCT = "product";
	public static final String KGML_ELEMENT_PRODUCT_ATTRIBUTE_NAME = "name";

	/**
	 * Static, so every parser instance shares it and each constructor overwrites it; log compares
	 * message levels against it.
	 */
	private static int logLevel;
	/**
	 * Result of parsing, built in init and returned unchanged by getKeggPathway.
	 */
	private KeggPathway keggPathway;

	/**
	 * Parses with log level 0, so only messages logged at level 0 are printed.
	 */
	public KGMLParser(InputStream inputStream) throws ParserException
	{
		init(inputStream, 0);
	}

	/**
	 * Parses the stream during construction; a higher logLevel lets more detailed messages through
	 * log.
	 */
	public KGMLParser(InputStream inputStream, int logLevel) throws ParserException
	{
		init(inputStream, logLevel);
	}

	/**
	 * Does the whole parse in order: read the XML, build the pathway and its entries, then run the
	 * resolving passes, which need every entry to exist already.
	 */
	private void init(InputStream inputStream, int logLevel) throws ParserException
	{
		// set log level
		KGMLParser.logLevel = logLevel;
		Document document;

		// open stream
		try
		{
			// Logged at level 1, so it prints only when the parser was built with a log level of 1
			// or more.
			log("opening KGML stream", 1);
			SAXReader reader = new SAXReader();
			// These three features stop the reader from resolving external general or parameter
			// entities and from loading an external DTD.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			document = reader.read(inputStream);
		} catch (Exception e)
		{
			// Any read failure, including a feature the underlying SAX parser rejects, is wrapped
			// in a ParserException with the cause attached.
			throw new ParserException("Error parsing FunCats!", e);
		}

		// read document from stream
		try
		{
			Element pathwayElement = document.getRootElement();
			// The root must be named pathway; its attributes are then read without checks, so
			// missing ones reach KeggPathway as null.
			if (!pathwayElement.getName().equals(KGML_ELEMENT_PATHWAY))
			{
				throw new ParserException("Root pathway element not found!");
			}
			keggPathway = new KeggPathway(
					pathwayElement.attributeValue(KGML_ELEMENT_PATHWAY_ATTRIBUTE_NAME), pathwayElement
							.attributeValue(KGML_ELEMENT_PATHWAY_ATTRIBUTE_ORG), pathwayElement
							.attributeValue(KGML_ELEMENT_PATHWAY_ATTRIBUTE_NUMBER), pathwayElement
							.attributeValue(KGML_ELEMENT_PATHWAY_ATTRIBUTE_TITLE), pathwayElement
							.attributeValue(KGML_ELEMENT_PATHWAY_ATTRIBUTE_IMAGE), pathwayElement
							.attributeValue(KGML_ELEMENT_PATHWAY_ATTRIBUTE_LINK));

			// Relations refer to entries by numeric id, and an entry may appear after a relation
			// that uses it, so relations wait here until all entries are known.
			Vector<PreKeggRelation> preRelationsVector = new Vector<PreKeggRelation>();

			// Reactions are keyed by name so that entries can find them later; a second reaction
			// with the same name replaces the first.
			HashMap<String, KeggReaction> keggReactions = new HashMap<String, KeggReaction>();

			Element element;
			// First pass over the direct children of pathway; any child other than entry, relation
			// or reaction stops the parse.
			for (Iterator<Element> elementIterator = pathwayElement.elementIterator(); elementIterator.hasNext();)
			{
				element = elementIterator.next();
				if (element.getName().equals(KGML_ELEMENT_ENTRY))
				{
					keggPathway.addKeggEntry(handleEntry(element));
				} else if (element.getName().equals(KGML_ELEMENT_RELATION))
				{
					preRelationsVector.add(handleRelation(element));
				} else if (element.getName().equals(KGML_ELEMENT_REACTION))
				{
					KeggReaction keggReaction = handleReaction(element);
					keggReactions.put(keggReaction.getName(), keggReaction);
				} else
				{
					throw new ParserException("Unknown kgml element: '" + element.getName() + "'");
				}
			}
			// TODO get the relation right - catch the errors

			PreKeggRelation preKeggRelation;
			// Second pass: with all entries added, each stored id pair is looked up and turned
			// into a KeggRelation that carries the numeric type code.
			for (int index = 0; index < preRelationsVector.size(); index++)
			{
				preKeggRelation = preRelationsVector.elementAt(index);
				keggPathway.addKeggRelation(new KeggRelation(keggPathway.getKeggEntry(preKeggRelation.entry1),
						keggPathway.getKeggEntry(preKeggRelation.entry2), preKeggRelation.type));
			}

			KeggReaction keggReaction;
			String keggProductName;
			String keggSubstrateName;

			// handle reaction substrates and products
			for (Iterator<KeggReaction> reactionIterator = keggReactions.values().iterator(); reactionIterator
					.hasNext(); )
			{
				// Third pass: the substrate and product names that handleReaction collected are
				// looked up as entries by name, which only works now that every entry exists.
				keggReaction = reactionIterator.next();
				Iterator<String> keggProductIterator = keggReaction.getProductNames();
				while (keggProductIterator.hasNext())
				{
					keggProductName = keggProductIterator.next();
					keggReaction.addProduct(keggPathway.getKeggEntry(keggProductName));

				}
				Iterator<String> keggSubstrateIterator = keggReaction.getSubstrateNames();
				while (keggSubstrateIterator.hasNext())
				{
					keggSubstrateName = keggSubstrateIterator.next();
					keggReaction.addSubstrate(keggPathway.getKeggEntry(keggSubstrateName));
				}
			}

			// Fourth pass: an entry's reaction attribute may list several reaction names separated
			// by spaces, and each is looked up in keggReactions.
			KeggEntry keggEntry;
			String[] keggRelationNames;
			for (Iterator<KeggEntry> keggEntryIterator = keggPathway.getKeggEntries(); keggEntryIterator.hasNext();)
			{
				keggEntry = keggEntryIterator.next();
				if (keggEntry.getReaction() == null)
				{
					continue;
				}
				// Example: "A B" splits into two names and adds two reactions; a name with no
				// reaction element gives null from the map, which is passed on as is, and two
				// spaces in a row produce an empty name.
				keggRelationNames = keggEntry.getReaction().split(" ");
				for (int index = 0; index < keggRelationNames.length; index++)
				{
					keggEntry.addKeggReaction(keggReactions.get(keggRelationNames[index]));
				}

			}

			// TODO check that the entries are not enzymes OR the reaction is
			// enzyme catalyzed

		} catch (Exception e)
		{
			// Every failure in the passes, including the ParserExceptions thrown above and number
			// format errors, is wrapped once more, so the specific message is found in the cause.
			throw new ParserException("Error reading root Cats element", e);
		}
	}

	/**
	 * Builds one KeggEntry from an entry element: the type string becomes a KeggEntry constant and
	 * id is parsed as a decimal int, while name, link, reaction and map are passed through, or
	 * null when absent.
	 */
	private KeggEntry handleEntry(Element entryElement) throws ParserException
	{
		int type = 0;
		// The type attribute is read again for each comparison, and a value matching none of them
		// throws.
		if (entryElement.attributeValue(KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE).equals(KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE_ENZYME))
			type = KeggEntry.TYPE_ENZYME;
		else if (entryElement.attributeValue(KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE).equals(KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE_GENE))
			type = KeggEntry.TYPE_GENE;
		else if (entryElement.attributeValue(KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE).equals(KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE_GROUP))
			type = KeggEntry.TYPE_GROUP;
		else if (entryElement.attributeValue(KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE).equals(
				KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE_ORTHOLOG))
			type = KeggEntry.TYPE_ORTHOLOG;
		else if (entryElement.attributeValue(KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE).equals(
				KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE_COMPOUND))
			type = KeggEntry.TYPE_COMPOUND;
		else if (entryElement.attributeValue(KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE).equals(KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE_MAP))
			type = KeggEntry.TYPE_MAP;
		else if (entryElement.attributeValue(KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE).equals(KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE_OTHER))
			type = KeggEntry.TYPE_OTHER;
		else
			throw new ParserException("Unknown kgml element entry type attribute: '"
					+ entryElement.attributeValue(KGML_ELEMENT_ENTRY_ATTRIBUTE_TYPE) + "'");

		KeggEntry keggEntry = new KeggEntry(Integer.parseInt(entryElement.attributeValue(KGML_ELEMENT_ENTRY_ATTRIBUTE_ID)),
				entryElement.attributeValue(KGML_ELEMENT_ENTRY_ATTRIBUTE_NAME), type,
				entryElement.attributeValue(KGML_ELEMENT_ENTRY_ATTRIBUTE_LINK), entryElement
						.attributeValue(KGML_ELEMENT_ENTRY_ATTRIBUTE_REACTION), entryElement
						.attributeValue(KGML_ELEMENT_ENTRY_ATTRIBUTE_MAP));

		Element element;
		// Only graphics and component children are accepted; setKeggGraphics is called once for
		// each graphics child, in document order.
		for (Iterator<Element> entryIterator = entryElement.elementIterator(); entryIterator.hasNext();)
		{
			element = entryIterator.next();
			if (element.getName().equals(KGML_ELEMENT_GRAPHICS))
			{
				keggEntry.setKeggGraphics(handleGraphics(element));
			} else if (element.getName().equals(KGML_ELEMENT_COMPONENT))
			{
				// ignore for now
			} else
			{
				throw new ParserException("Unknown kgml element: '" + element.getName() + "'");
			}
		}
		return keggEntry;
	}

	/**
	 * Builds a KeggReaction that holds only the names of its substrates and products; init later
	 * turns those names into entries.
	 */
	private KeggReaction handleReaction(Element reactionElement) throws ParserException
	{
		int type = 0;
		if (reactionElement.attributeValue(KGML_ELEMENT_REACTION_ATTRIBUTE_TYPE).equals(
				KGML_ELEMENT_REACTION_ATTRIBUTE_TYPE_REVERSIBLE))
			type = 1;
		else if (reactionElement.attributeValue(KGML_ELEMENT_REACTION_ATTRIBUTE_TYPE).equals(
				KGML_ELEMENT_REACTION_ATTRIBUTE_TYPE_IRREVERSIBLE))
			type = 2;
		else
			throw new ParserException("Unknown kgml element reaction type attribute: '"
					+ reactionElement.attributeValue(KGML_ELEMENT_REACTION_ATTRIBUTE_TYPE) + "'");

		// type is 1 or 2 here, because any other value has already thrown.
		KeggReaction keggReaction = new KeggReaction(requiredAttribute(reactionElement,
				KGML_ELEMENT_REACTION_ATTRIBUTE_NAME), type);

		Element element;
		for (Iterator<Element> reactionIterator = reactionElement.elementIterator(); reactionIterator.hasNext();)
		{
			element = reactionIterator.next();
			if (element.getName().equals(KGML_ELEMENT_SUBSTRATE))
			{
				keggReaction.addSubstrateName(handleSubstrate(element));
			} else if (element.getName().equals(KGML_ELEMENT_PRODUCT))
			{
				keggReaction.addProductName(handleProduct(element));
			} else
			{
				throw new ParserException("Unknown kgml element: '" + element.getName() + "'");
			}
		}

		return keggReaction;
	}

	/**
	 * Holds a relation as raw entry ids plus a type code between the first and second passes of
	 * init, before the entries can be looked up.
	 */
	class PreKeggRelation
	{
		int entry1;
		int entry2;
		int type;

		public PreKeggRelation(int entry1, int entry2, int type)
		{
			this.entry1 = entry1;
			this.entry2 = entry2;
			this.type = type;
		}
	}

	/**
	 * Maps the type attribute to a code from 1 to 5 and parses entry1 and entry2 as decimal ints;
	 * an absent entry attribute throws a ParserException and a non-numeric one a
	 * NumberFormatException, which init wraps.
	 */
	private PreKeggRelation handleRelation(Element relationElement) throws ParserException
	{
		int type = 0;
		if (relationElement.attributeValue(KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE).equals(
				KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE_ECREL))
			type = 1;
		else if (relationElement.attributeValue(KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE).equals(
				KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE_PPREL))
			type = 2;
		else if (relationElement.attributeValue(KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE).equals(
				KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE_GEREL))
			type = 3;
		else if (relationElement.attributeValue(KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE).equals(
				KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE_PCREL))
			type = 4;
		else if (relationElement.attributeValue(KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE).equals(
				KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE_MAPLINK))
			type = 5;
		else
			throw new ParserException("Unknown kgml element REACTION attribute TYPE: '"
					+ relationElement.attributeValue(KGML_ELEMENT_RELATION_ATTRIBUTE_TYPE) + "'");

		return new PreKeggRelation(Integer.parseInt(requiredAttribute(relationElement,
				KGML_ELEMENT_RELATION_ATTRIBUTE_ENTRY1)), Integer.parseInt(requiredAttribute(relationElement,
				KGML_ELEMENT_RELATION_ATTRIBUTE_ENTRY2)), type);
	}

	/**
	 * Parses a colour of the form #RRGGBB by reading characters 1-2, 3-4 and 5-6 as hex, so
	 * "#FF8000" gives 255, 128 and 0. The leading character is skipped unchecked and anything
	 * after the seventh character is ignored. A null, short or non-hex value is reported as a
	 * ParserException.
	 */
	private Color getColor(String colorHex) throws ParserException
	{
		try
		{
			// "#RRGGBB": two hex digits per component
			return new Color(Integer.parseInt(colorHex.substring(1, 3), 16), Integer.parseInt(
					colorHex.substring(3, 5), 16), Integer.parseInt(colorHex.substring(5, 7), 16));
		} catch (Exception e)
		{
			throw new ParserException("Error parsing colour code: '" + colorHex + "'", e);
		}
	}

	/**
	 * Builds KeggGraphics from a graphics element: the name passed through, x and y, the shape
	 * code, width and height parsed as ints, and both colours parsed by getColor.
	 */
	private KeggGraphics handleGraphics(Element graphicElement) throws ParserException
	{
		int type = 0;
		// The constant is the receiver of equals, so an absent type attribute falls through to the
		// null check below instead of throwing.
		if (KGML_ELEMENT_GRAPHICS_ATTRIBUTE_TYPE_RECTANGLE.equals(
				graphicElement.attributeValue(KGML_ELEMENT_GRAPHICS_ATTRIBUTE_TYPE)))
			type = 1;
		else if (KGML_ELEMENT_GRAPHICS_ATTRIBUTE_TYPE_CIRCLE.equals(
				graphicElement.attributeValue(KGML_ELEMENT_GRAPHICS_ATTRIBUTE_TYPE)))
			type = 2;
		else if (KGML_ELEMENT_GRAPHICS_ATTRIBUTE_TYPE_ROUNDRECTANGLE.equals(
				graphicElement.attributeValue(KGML_ELEMENT_GRAPHICS_ATTRIBUTE_TYPE)))
			type = 3;
		else
		// the default is rectangle
		if (graphicElement.attributeValue(KGML_ELEMENT_GRAPHICS_ATTRIBUTE_TYPE) == null)
		{
			type = 1;
		} else
			throw new ParserException("Unknown kgml element graphics type attribute: '"
					+ graphicElement.attributeValue(KGML_ELEMENT_GRAPHICS_ATTRIBUTE_TYPE) + "'");

		// check that there are no graphics sub elements
		if (graphicElement.hasContent())
		{
			throw new ParserException("Unknown sub elements in graphics");
		}
		// x and y must be present, whereas width, height and the colours are read directly; an
		// absent or malformed value still ends in an exception from parseInt or getColor.
		return new KeggGraphics(graphicElement.attributeValue(KGML_ELEMENT_GRAPHICS_ATTRIBUTE_NAME), Integer
				.parseInt(requiredAttribute(graphicElement, KGML_ELEMENT_GRAPHICS_ATTRIBUTE_X)), Integer
				.parseInt(requiredAttribute(graphicElement, KGML_ELEMENT_GRAPHICS_ATTRIBUTE_Y)), type, Integer
				.parseInt(graphicElement.attributeValue(KGML_ELEMENT_GRAPHICS_ATTRIBUTE_WIDTH)), Integer
				.parseInt(graphicElement.attributeValue(KGML_ELEMENT_GRAPHICS_ATTRIBUTE_HEIGHT)), getColor(graphicElement
				.attributeValue(KGML_ELEMENT_GRAPHICS_ATTRIBUTE_FGCOLOR)), getColor(graphicElement
				.attributeValue(KGML_ELEMENT_GRAPHICS_ATTRIBUTE_BGCOLOR)));
	}

	/**
	 * Returns the name attribute, or null when it is absent; init later uses it as an entry name.
	 */
	private String handleSubstrate(Element substrateElement)
	{
		return substrateElement.attributeValue(KGML_ELEMENT_SUBSTRATE_ATTRIBUTE_NAME);
	}

	private String handleProduct(Element productElement)
	{
		return productElement.attributeValue(KGML_ELEMENT_PRODUCT_ATTRIBUTE_NAME);
	}

	/**
	 * Turns an absent attribute into a ParserException naming the attribute and the element, for
	 * example "required attribute 'x' missing in graphics".
	 */
	private String requiredAttribute(Element element, String attributeKey) throws ParserException
	{
		String value = element.attributeValue(attributeKey);
		if (value == null)
		{
			throw new ParserException("required attribute '" + attributeKey + "' missing in " + element.getName());
		}
		return value;
	}

	/**
	 * Prints to standard output when the message level is at most the shared configured level;
	 * with level 2 configured, messages at 0, 1 and 2 print and messages at 3 are dropped.
	 */
	public static void log(String logText, int logLevel)
	{
		if (logLevel > KGMLParser.logLevel)
			return;
		System.out.println(logText);
	}

	/**
	 * Set by the time the constructor returns, since init fills it before any caller can reach the
	 * parser.
	 */
	public KeggPathway getKeggPathway()
	{
		return keggPathway;
	}

}
