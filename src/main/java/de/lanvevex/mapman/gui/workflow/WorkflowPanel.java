/*
 * Provides a non-closable internal document window that holds one card per startup workflow: a
 * welcome overview plus panels for the pathway, cluster, map, PageMan and Venn workflows. The
 * WORKFLOW enum supplies each card's name, its button icon and its welcome-page description.
 * Buttons embedded in the welcome text call activate with their workflow, which switches the card,
 * restores the window from its icon and maximizes it. Each workflow panel gets this window so it
 * can return to the overview through back().
 */
package de.lanvevex.mapman.gui.workflow;

import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.gui.project.ProjectTree;
import de.lanvevex.swing.mdi.MDIDocument;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class WorkflowPanel extends MDIDocument {

	/**
	 * Each constant's property is both the card name in the CardLayout and the label replaced by
	 * the button on the welcome page; OVERVIEW has no icon and an empty description because it
	 * gets no button.
	 */
	public enum WORKFLOW {OVERVIEW  ("Overview", null, ""),
						  PATHWAY   ("Pathway", IconProvider.Pathway.getIcon(), "Show Pathway to visualize your data in the context of metabolic pathways\n"),
						  CLUSTER   ("Cluster", IconProvider.Analyze.getIcon(), "Cluster experimentel data and compare with the given annotation\n"),
						  MAP       ("Map", IconProvider.ChromosomeFile.getIcon(), "Show a map to visualize data in context of the chromosomal locations\n"),
						  PAGEMAN   ("PageMan", IconProvider.PageMan.getIcon(), "Analyze and visualize data using PageMan\n"),
						  VENN      ("Venn", IconProvider.Venn.getIcon(), "Show data using Venn diagramms\n");
		private String property;
		private Icon icon;
		private String description;

		WORKFLOW (String property, Icon icon, String description) {
			this.property = property;
			this.icon = icon;
			this.description = description;
		}
	}

	private final String title = "\n\tWelcome to MapMan 3.7.1:";
	private final String text = "\tTo easily start working with MapMan,\n\t choose from one of the following startup workflows:";

	private CardLayout cardLayout = new CardLayout ();

	/**
	 * Every card is added under its enum property so activate can reach it by name; CardLayout
	 * shows the first card added, the overview, until activate is called.
	 */
	public WorkflowPanel (ProjectTree projectTree) {
		super.setTitle("Get Started");
		super.getContentPane().setLayout(this.cardLayout);
		super.getContentPane().add(getWelcomePanel(), WORKFLOW.OVERVIEW.property);
		super.getContentPane().add(new PathwayWorkflow (projectTree, this), WORKFLOW.PATHWAY.property);
		super.getContentPane().add(new ClusterWorkflow (projectTree, this), WORKFLOW.CLUSTER.property);
		super.getContentPane().add(new MapWorkflow (projectTree, this), WORKFLOW.MAP.property);
		super.getContentPane().add(new PageManWorkflow (projectTree, this), WORKFLOW.PAGEMAN.property);
		super.getContentPane().add(new VennWorkflow (projectTree, this), WORKFLOW.VENN.property);

		super.setFrameIcon(IconProvider.MappingFile.getIcon());
		super.setVisible(true);
		super.setResizable(true);
		super.setIconifiable(true);
		super.setMaximizable(true);
		super.setClosable(false);
	}

	/**
	 * setIcon and setMaximum can throw PropertyVetoException; any exception is dropped, and a card
	 * switch already done before it stays in effect.
	 */
	public void activate (WORKFLOW workflow) {
		try {
			cardLayout.show(super.getContentPane(), workflow.property);
			super.setIcon(false);
			super.setMaximum(true);
			super.toFront();
		} catch (Exception e) {
		}
	}

	public void back () {
		activate(WORKFLOW.OVERVIEW);
	}

	/**
	 * Always allows closing when asked.
	 */
	public boolean closing () {
		return true;
	}

	/**
	 * Builds the welcome page as read-only styled text, with each workflow's start button embedded
	 * in the text.
	 */
	public JComponent getWelcomePanel() {

		final JTextPane welcomePane = new JTextPane();
		final StyledDocument doc = welcomePane.getStyledDocument();

		welcomePane.setEditable(false);

		//add some styles to the document
		Style def = StyleContext.getDefaultStyleContext ().getStyle(StyleContext.DEFAULT_STYLE);//defaults
		// All named styles below derive from "regular", which inherits the SansSerif family set on
		// the default style.
		StyleConstants.setFontFamily(def, "SansSerif");

		Style regular = doc.addStyle("regular", def);
		Style s = doc.addStyle("italic", regular);
		StyleConstants.setItalic (s, true);
		s = doc.addStyle("header", regular);
		StyleConstants.setFontSize (s, 16);
		StyleConstants.setBold(s, true);
		s = doc.addStyle("text", regular);
		StyleConstants.setBold(s, true);
		// The variable s ends up holding the "button" style, which the loop below reuses.
		s = doc.addStyle("button", regular);
		StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);

		try {
			doc.insertString (0, this.title + "\n\n\n", doc.getStyle("header"));
			doc.insertString (doc.getLength(), this.text + "\n\n\n\n", doc.getStyle("text"));
		} catch (BadLocationException ble) {
			//nothing
		}

		// The button order on the page comes from this array, not from the enum's declaration
		// order.
		for (final WORKFLOW workFlow : new WORKFLOW [] {WORKFLOW.PATHWAY, WORKFLOW.PAGEMAN, WORKFLOW.CLUSTER, WORKFLOW.MAP, WORKFLOW.VENN}) {
			JButton button = new JButton(workFlow.icon);
	        button.setCursor(Cursor.getDefaultCursor());
	        button.setMargin(new Insets (5, 5, 5, 5));
	        button.setToolTipText("press to start");
	        // The action command is the card name, the same key activate uses.
	        button.setActionCommand(workFlow.property);
	        button.addActionListener(new ActionListener () {
				public void actionPerformed(ActionEvent e) {
					activate(workFlow);
				}
	        });
	        // The button is attached to the "button" style right before the property text is
	        // inserted with that style, so that run is displayed as this workflow's button.
	        StyleConstants.setComponent(s, button);
	        try {
	        	// Each entry is a spacer, the button, a second spacer and then the italic
	        	// description, which ends its line.
	        	doc.insertString(doc.getLength(), "     ", doc.getStyle("italic"));
	        	doc.insertString(doc.getLength(), workFlow.property, doc.getStyle("button"));
	        	doc.insertString(doc.getLength(), "   ", doc.getStyle("italic"));
	        	doc.insertString(doc.getLength(), workFlow.description + "\n", doc.getStyle("italic"));
	        } catch (BadLocationException ble) {
	        	//nothing
	        }
		}
		return welcomePane;
	}
}
