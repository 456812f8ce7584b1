package de.lanvevex.mapman.image;

import java.io.InputStream;
import java.io.Writer;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * The annotation of one pathway image, kept as XML beside it: an "image" element with the display
 * options holding one "area" element per area; attributes left out take the defaults.
 */
public class AnnotatedImageVector {

	private String imageName;
	private Vector<AnnotatedImageArea> areas = new Vector<AnnotatedImageArea>();
	private AnnotatedImageArea activeArea;
	private boolean dataChanged = false;

	float scaling = 1f;
	FixedColorModel model = FixedColorModel.BlueRed;
	int datasize = 8;
	int backgroundColorIndex = 0;
	VISUALIZER visualizationType = VISUALIZER.SYMBOLS;
	int markedMode = 0;

	public AnnotatedImageVector(String imageName) {
		this.imageName = imageName;
	}

	/**
	 * Reads options and areas and closes the stream. Malformed XML throws a DocumentException,
	 * a bad number a NumberFormatException.
	 */
	public void loadFromXML(InputStream inputStream) throws Exception {
		SAXReader reader = new SAXReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Element root;
		try {
			root = reader.read(inputStream).getRootElement();
		} finally {
			inputStream.close();
		}
		scaling = Float.parseFloat(root.attributeValue("scaling", "1.0"));
		model = FixedColorModel.valueOf(root.attributeValue("model", "BlueRed"));
		datasize = Integer.parseInt(root.attributeValue("datasize", "8"));
		backgroundColorIndex = Integer.parseInt(root.attributeValue("background", "0"));
		visualizationType = VISUALIZER.valueOf(root.attributeValue("visualizer", "SYMBOLS"));
		markedMode = Integer.parseInt(root.attributeValue("marked", "0"));
		for (Element e : root.elements("area")) {
			areas.add(new AnnotatedImageArea(e.attributeValue("identifier", ""),
					Integer.parseInt(e.attributeValue("type", "0")),
					Integer.parseInt(e.attributeValue("grouping", "1")),
					Boolean.parseBoolean(e.attributeValue("horizontal", "true")),
					Integer.parseInt(e.attributeValue("x")), Integer.parseInt(e.attributeValue("y")),
					e.attributeValue("linkout", "")));
		}
		dataChanged = false;
	}

	/**
	 * Writes options and areas, one element a line indented by indent, and closes the writer.
	 */
	public void saveToXML(Writer writer, String indent) throws Exception {
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("image");
		root.addAttribute("name", imageName);
		root.addAttribute("scaling", Float.toString(scaling));
		root.addAttribute("model", model.name());
		root.addAttribute("datasize", Integer.toString(datasize));
		root.addAttribute("background", Integer.toString(backgroundColorIndex));
		root.addAttribute("visualizer", visualizationType.name());
		root.addAttribute("marked", Integer.toString(markedMode));
		for (AnnotatedImageArea area : areas) {
			Element e = root.addElement("area");
			e.addAttribute("identifier", area.identifier);
			e.addAttribute("type", Integer.toString(area.dataType));
			e.addAttribute("grouping", Integer.toString(area.grouping));
			e.addAttribute("horizontal", Boolean.toString(area.horizontal));
			e.addAttribute("x", Integer.toString(area.x));
			e.addAttribute("y", Integer.toString(area.y));
			e.addAttribute("linkout", area.linkOut);
		}
		OutputFormat outputFormat = OutputFormat.createPrettyPrint();
		outputFormat.setEncoding("UTF-8");
		outputFormat.setIndent(indent);
		XMLWriter xmlWriter = new XMLWriter(writer, outputFormat);
		try {
			xmlWriter.write(document);
		} finally {
			xmlWriter.close();
		}
	}

	public int length() {
		return areas.size();
	}

	public AnnotatedImageArea annotatedImageAreaAt(int index) {
		return areas.elementAt(index);
	}

	public void addAnnotatedImageArea(AnnotatedImageArea area) {
		areas.add(area);
	}

	public void removeAnnotatedImageArea(AnnotatedImageArea area) {
		areas.remove(area);
	}

	/** The area under the pointer, null for none. */
	public AnnotatedImageArea getActiveAnnotationArea() {
		return activeArea;
	}

	public void setActiveAnnotationArea(AnnotatedImageArea area) {
		activeArea = area;
	}

	/** True while areas or options differ from the file. */
	public boolean getDataChanged() {
		return dataChanged;
	}

	public void setDataChanged(boolean changed) {
		dataChanged = changed;
	}
}
