package de.lanvevex.mapman.data;

import de.lanvevex.mapman.data.mapping.LinkOut;

import java.io.InputStream;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * A mapping in XML: a mapping element holding linkout elements (name, description, url) and bin
 * elements (code, name), which hold item elements (identifier, description, type) and may nest.
 */
public class XMLMappingProvider extends MappingProvider {

	public XMLMappingProvider(String name, InputStream in) throws Exception {
		super(name);
		SAXReader reader = new SAXReader();
		Element root = reader.read(in).getRootElement();
		in.close();
		for (Element e : root.elements("linkout"))
			addLinkOut(new LinkOut(e.attributeValue("name", ""), e.attributeValue("description", ""), e.attributeValue("url", "")));
		addBins(root);
	}

	private void addBins(Element parent) {
		for (Element e : parent.elements("bin")) {
			Bin bin = addBin(e.attributeValue("code", "").trim(), e.attributeValue("name", "").trim());
			for (Element item : e.elements("item"))
				addBinItem(bin, item.attributeValue("identifier", "").trim(), item.attributeValue("description", "").trim(),
						item.attributeValue("type", "").trim());
			addBins(e);
		}
	}
}
