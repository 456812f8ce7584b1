package de.lanvevex.mapman.gui.icon;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * The icons of the program, loaded from the images beside this class.
 */
public enum IconProvider {

	Analyze("Analyze.png"),
	AnalyzeAdd("AnalyzeAdd.png"),
	App("App.png"),
	ChromosomeFile("ChromosomeFile.png"),
	Delete("Delete.png"),
	DeleteOpen("DeleteOpen.png"),
	Edit("Edit.png"),
	Find("Find.png"),
	Free("Free.png"),
	Information("Information.png"),
	MappingFile("MappingFile.png"),
	Orthogonal("Orthogonal.png"),
	PageMan("PageMan.png"),
	Pathway("Pathway.png"),
	Print("Print.png"),
	Refresh("Refresh.png"),
	Save("Save.png"),
	Selected("Selected.png"),
	Straight("Straight.png"),
	Tree("Tree.png"),
	Venn("Venn.png");

	private ImageIcon imageIcon = null;

	private IconProvider(String fileName) {
		URL url = IconProvider.class.getResource(fileName);
		if (url != null) {
			imageIcon = new ImageIcon(url);
		} else {
			System.err.println("icon not found: " + fileName);
		}
	}

	/**
	 * Returns null if the image could not be found.
	 */
	public ImageIcon getIcon() {
		return imageIcon;
	}
}
