package de.lanvevex.parser.kegg;

import de.lanvevex.parser.ParserException;
import de.lanvevex.parser.ParserLogger;
import de.lanvevex.parser.html.HtmlElement;
import de.lanvevex.parser.html.HtmlParser;
import de.lanvevex.parser.html.HtmlTag;
import de.lanvevex.parser.html.HtmlText;

import java.io.InputStream;
import java.util.Iterator;

/**
 * Parses the KEGG orthology HTML page one line at a time into a tree under a level 0 "root" node.
 * Nodes get level 1 (top), 2 (mid) or 3 (low), and ko items are attached to the most recent
 * low-level node.
 */
public class KeggOrthologyParser {

	private KeggOrthology keggOrthology;

	private int debugLevel = 4;

	private HtmlParser htmlParser;

	private ParserLogger parserLogger;

	public KeggOrthologyParser(InputStream inputStream, int debugLevel,
			ParserLogger parserLogger) throws ParserException {
		// All top-level nodes are added to this root, so it is never null, even for an empty
		// input.
		keggOrthology = new KeggOrthology("root", "", 0);
		this.debugLevel = debugLevel;
		this.parserLogger = parserLogger;

		parserLogger.println("reading kegg orthology html file");
		htmlParser = new HtmlParser(inputStream, 0);

		// Parsing runs inside the constructor, so a malformed file throws before the parser is
		// usable.
		parse();

	}

	public KeggOrthology getKeggOrthology() {
		return keggOrthology;
	}

	/**
	 * Every node or item line must start with an anchor named L<n>, numbered from L1 upward
	 * without gaps; counter holds the last accepted number.
	 */
	private void parse() throws ParserException {

		Iterator tokenIterator;
		int counter = 0;

		// Each holds the newest node of its level, and a new node is attached to the newest node
		// one level up. A node read before any parent exists is created but never attached.
		KeggOrthology topLevel = null;
		KeggOrthology midLevel = null;
		KeggOrthology lowLevel = null;

		HtmlElement htmlElement;
		HtmlTag htmlTag;

		while ((tokenIterator = htmlParser.readLine()) != null) {

			htmlElement = null;
			htmlTag = null;
			// find the anchor tag indicating a new line
		
			countertag:
			while (tokenIterator.hasNext()) {
				htmlElement = (HtmlElement) tokenIterator.next();
				if (!(htmlElement instanceof HtmlTag)) {
					continue;
				}
				htmlTag = (HtmlTag) htmlElement;

				// <A name=L234></a> tag found
				if (htmlTag.getName().equalsIgnoreCase("a")
						&& !htmlTag.isEndTag()) {

					// new tag with kegg orthology
					String name = htmlTag.attributeValue("name");

					// Anchors without a name attribute are skipped and the search goes on within
					// the same line.
					if (name == null) {
						continue;
					}

					if (!name.substring(0, 1).equals("L")) {
						throw new ParserException(
								"unable to parse line number from '"
										+ htmlTag + "'");
					}

					// For example "L234" is accepted only directly after L233; a gap or repeat
					// aborts, and a non-numeric suffix throws NumberFormatException.
					int lineNumber = Integer.parseInt(name.substring(1));
					if (lineNumber != counter + 1) {
						throw new ParserException("inkonsistent line numbers");
					}
					counter++;
					break countertag;
				}
			}

			// A line with no L-anchor, or with nothing after it, is skipped and leaves counter
			// unchanged.
			if (tokenIterator.hasNext()) {
				debug("reading entry: " + counter, 3);
			} else {
				// end of file reached
				continue;
			}

			htmlTag = (HtmlTag) tokenIterator.next();

			// there should a A Tag with the name attribute set
			// but unhappily there are some line , without this tag
			// so we only check the tag in the next step
			if (htmlTag.getName().equalsIgnoreCase("a") && htmlTag.isEndTag()) {
				// Steps over the closing </a> of the L-anchor when it is present; otherwise the
				// element read above is checked directly.
				htmlTag = (HtmlTag) tokenIterator.next();
			}

			// after <a name=XYZ></a> the same line in this file starts with
			// an IMG tag, follow with an &nbsp; and finally with a-anchor-Tag
			// containing
			// the ko-id and the ko-description in the text of the anchor tag
			//
			if (htmlTag.getName().equalsIgnoreCase("IMG")) {

				// IMG first means an item line: IMG, then the text "&nbsp;", then an href anchor
				// whose text is the ko id.
				htmlElement = (HtmlElement) tokenIterator.next();

				// should be an &nbsp;
				if (!((HtmlText) htmlElement).getText().equals("&nbsp;")) {
					throw new ParserException(
							"unknown tag structure, waited for &nbsp;");
				}

				// An IMG line that ends right after "&nbsp;" is ignored.
				if (tokenIterator.hasNext()) {
					htmlTag = (HtmlTag) tokenIterator.next();

					// start of new ko anchor tag, e.g.:
					// <A
					// HREF="/kegg-bin/show_pathway?map00030_K00013+bsb_K00829">K00013</A>
					if (htmlTag.getName().equalsIgnoreCase("a")
							&& htmlTag.attributeValue("href") != null) {

						// yes, parse the ko
						String ko = ((HtmlText) tokenIterator.next())
								.toString();

						htmlTag = (HtmlTag) tokenIterator.next();

						// inside we find the ko number, e.g.:
						// K01090</a>
						if (!htmlTag.isEndTag()) {
							throw new ParserException(
									"unknown tag structure(waited for </A>)");
						}

						// now gets the value of the rest of this line

						// there is a expetion , where the ko description
						// has HTML tags like <sub>. These are extracted in the
						// next code segment

						htmlElement = (HtmlElement) tokenIterator.next();

						// If the first element after </A> is text, every remaining element is
						// appended, tags included via toString, so markup such as <sub> stays in
						// the description. If it is a tag, the description is empty.
						StringBuffer sb = new StringBuffer("");

						// first element after the anchor tag is
						// a text element
						if (htmlElement instanceof HtmlText) {

							sb.append(((HtmlText) htmlElement).getText());

							// SPECIAL CASE:
							// the htmlElement may be an tag element.
							// In this case
							// the tag and all the elements after this tags are
							// put together
							// to the ko description beeing part of this
							// element
							//
							while (tokenIterator.hasNext()) {
								// read nextelement and append it to hte StringBuffer
								htmlElement = (HtmlElement) tokenIterator.next();

								if (htmlElement instanceof HtmlTag) {
									sb.append(htmlElement.toString());
								} else {
									sb.append(((HtmlText) htmlElement).getText());
								}
							}

						}

						KeggOrthologyItem koitem = new KeggOrthologyItem(ko,
								sb.toString());

						// Items read before any low-level node exists are dropped.
						if (lowLevel != null) {
							lowLevel.addKeggOrthologyItem(koitem);
						}

						debug(koitem.toString(), 2);
					} else {
						throw new ParserException(
								"Unable to parse ko anchor tag");
					}
				} else {
					// end of tokenIterator
					// may be empty line or end of line
				}
			}

			else if (htmlTag.getName().equals("A")) {

				// keep the anchor tag for the error messages below
				HtmlTag anchorTag = htmlTag;

				// Node lines are <A><IMG></A> followed either by "&nbsp;" and <B> (top or mid
				// level) or by plain text (low level). These checks match only upper-case tag
				// names.
				htmlTag = (HtmlTag) tokenIterator.next();
				if (!htmlTag.getName().equals("IMG")) {
					throw new ParserException(
							"unknown tag structure, waited for <IMG>");
				}

				htmlTag = (HtmlTag) tokenIterator.next();
				if (!htmlTag.isEndTag()) {
					throw new ParserException(
							"unknown tag structure, waited for </A>");
				}

				htmlElement = (HtmlElement) tokenIterator.next();

				// if this is a top level or a medium level
				// tag there will be an &nbsp then

				// top/medium level
				if (((HtmlText) htmlElement).getText().equals("&nbsp;")) {

					htmlTag = (HtmlTag) tokenIterator.next();
					if (!htmlTag.getName().equals("B")) {
						throw new ParserException(
								"unknown tag structure, waited for <B>;");
					}

					htmlElement = (HtmlElement) tokenIterator.next();
					// Expected form "08000 description": five digits, a space at index 5, and the
					// description from index 6. Text shorter than 6 characters throws
					// StringIndexOutOfBoundsException.
					String line = ((HtmlText) htmlElement).getText();

					// parse top/medium level
					// first 5 characters are the id, after the following space
					// the rest of the line should be the description

					if (!line.substring(5, 6).equals(" ")) {
						throw new ParserException(
								"needed space after id, found:'"
										+ line.substring(5, 6) + "' in  '"
										+ line + "'" + anchorTag.getName());
					}

					// the id has to be numeric
					Integer.parseInt(line.substring(0, 5));

					// parse
					// if characters 3 and 4 are zero it is a top level node, e.g. 08000

					String id = line.substring(3, 5);
					// Digits 3 and 4 decide the level: "01200" ends in "00" and is top level,
					// "01230" is mid level.
					if (id.equals("00")) {
						topLevel = new KeggOrthology(line.substring(0, 5),
								line.substring(6), 1);
						// midLevel and lowLevel keep pointing into the previous branch until a new
						// mid or low node replaces them.
						keggOrthology.addKeggOrthology(topLevel);

					}// medium level
					else {
						midLevel = new KeggOrthology(line.substring(0, 5),
								line.substring(6), 2);
						if (topLevel != null) {
							topLevel.addKeggOrthology(midLevel);
						}
					}
				}
				// low level, in this case we have no top/medium level
				// and this line has no tag with &nbsp; then
				else {

					String line = ((HtmlText) htmlElement).getText();

					// A literal "&nbsp;" (6 characters) can lead the low-level text and is cut off
					// before the id check.
					if (line.startsWith("&nbsp;")) {
						line = line.substring(6);
					}

					// the id has to be numeric
					String id = line.substring(0, 5);
					// Only validates the id; a non-numeric id escapes as NumberFormatException,
					// not ParserException.
					Integer.parseInt(id);

					if (!line.substring(5, 6).equals(" ")) {
						throw new ParserException(
								"needed space after id, found:'"
										+ line.substring(5, 6) + "' in  '"
										+ line + "'" + anchorTag.getName());
					}

					lowLevel = new KeggOrthology(line.substring(0, 5), line
							.substring(6), 3);
					if (midLevel != null) {
						midLevel.addKeggOrthology(lowLevel);
					}
				}

				// Prints the whole tree after every node, but only when debugLevel is at least 2.
				debug(keggOrthology.toString(), 2);

			} else {
				throw new ParserException(
						"unknown tag structure wanted <A> or <IMG>, found: "
								+ htmlTag.getName());
			}
		}

		parserLogger.println("read " + counter + " lines containing nodes or branches");
	}

	/**
	 * A message is printed only when its level is at or below the configured debugLevel, so a
	 * higher setting prints more.
	 */
	public void debug(String msg, int debugLevel) {
		if (debugLevel > this.debugLevel)
			return;
		System.out.println("KeggOrthParser: " + msg);
	}
}
