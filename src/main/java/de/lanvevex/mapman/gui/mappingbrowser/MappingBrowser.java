/*
 * Shows a MappingProvider's bin hierarchy as a MappingTree inside an MDI document, with a
 * read-only text area below it for the selected node's info. The search field runs the provider's
 * match, and on hits the tree expands to the marked items. The refresh button clears those marks
 * and collapses the tree again. Right-clicking a bin row opens a popup whose Copy item puts that
 * bin's code on the system clipboard. showPopup records the code in selectedBinNode before
 * copyBinNode reads it.
 */
package de.lanvevex.mapman.gui.mappingbrowser;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.swing.SearchField;
import de.lanvevex.swing.mdi.MDIDocument;

import java.awt.BorderLayout;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class MappingBrowser extends MDIDocument
{
	private MappingTree 		tree;
	private JTextArea			 textArea;
    /**
     * Bin code of the bin most recently right-clicked. It stays "0" until a popup has been shown
     * for a bin.
     */
    private String              selectedBinNode = "0";
	private JButton refreshBtn;
	
	public MappingBrowser(final MappingProvider mappingProvider)
	{
		super();

		super.setTitle( mappingProvider.getName() );
		getContentPane().setLayout(new BorderLayout());
		
		initTree(mappingProvider.getRootBin());
		getContentPane().add(new JScrollPane(this.tree), BorderLayout.CENTER);
		
		this.textArea = new JTextArea(4,20);
		this.textArea.setLineWrap(true);
		this.textArea.setEditable(false);
		
		getContentPane().add(new JScrollPane(this.textArea), BorderLayout.SOUTH);
		
		SearchField searchField = new SearchField();
		searchField.setToolTipText("<html>matching data will be marked, press enter to search <br>" +
								   "(for regular expressions use 'RE://yogi\\d'<>to match e.g. yogi4)</html>");
		searchField.addActionListener(new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				// match marks bin items in the provider's data, and expandSelected then collects
				// those marks, so the search has to run first. With zero hits the tree and the
				// button are left untouched.
				int hits = mappingProvider.match(searchField.getValue());
				System.out.println("search for '" + searchField.getValue() + "' returns " + hits + " hits!");
				
				if ( hits > 0)
				{
					// The reset button is enabled only once something is marked.
					MappingBrowser.this.refreshBtn.setEnabled(true);
					MappingBrowser.this.tree.expandSelected();
					MappingBrowser.this.tree.repaint();
				}
			}
		});
		
		super.addJButton(searchField);
		
		this.refreshBtn = new JButton(IconProvider.Refresh.getIcon());
		this.refreshBtn.setToolTipText("reset the marking");
		this.refreshBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				// The provider's marks are cleared along with the tree's node flags, so data and
				// display agree. The button is then disabled until the next search with hits.
				mappingProvider.resetAllMarks();
				MappingBrowser.this.tree.resetSelected();
				MappingBrowser.this.refreshBtn.setEnabled(false);
				MappingBrowser.this.tree.repaint();
			}
		});
		// Nothing is marked when the window opens, so the button starts disabled.
		this.refreshBtn.setEnabled(false);
		
		super.addJButton(refreshBtn);
		
		super.setFrameIcon(IconProvider.MappingFile.getIcon());
		
		super.setVisible(true);
		super.setResizable(true);
		super.setIconifiable(true);
		super.setMaximizable(true);
		super.setClosable(true);
		super.pack();
	}
	
	private void initTree(final Bin bin)
	{
		tree = new MappingTree(bin);
		tree.addTreeSelectionListener(
				new TreeSelectionListener()
				{
					public void valueChanged(TreeSelectionEvent e)
					{
						// show the info of the selected node
						Object node = MappingBrowser.this.tree.getLastSelectedPathComponent();
						// Any other node, including null after the selection is cleared, leaves
						// the text area unchanged.
						if (node instanceof BinNode)
							MappingBrowser.this.textArea.setText(((BinNode)node).getInfo());
						else if (node instanceof BinItemNode)
							MappingBrowser.this.textArea.setText(((BinItemNode)node).getInfo());
					}
				}
		);
		
		tree.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
		    	// getRowForLocation returns -1 when the press is not on a row, so a right-click on
		    	// empty space opens no popup.
		    	int selRow = tree.getRowForLocation(e.getX(), e.getY());
			    if(selRow != -1 && SwingUtilities.isRightMouseButton(e))
			        showPopup(e);
			}
		});
	}
	
	/**
	 * shows the popup for a selected bin
	 */
	private void showPopup(MouseEvent e)
	{
		// mousePressed has already confirmed a row at this point, so a path exists here.
		TreePath selectedPath = tree.getPathForLocation(e.getX(), e.getY());

		if(!(selectedPath.getLastPathComponent() == null)
			&& selectedPath.getLastPathComponent() instanceof DefaultMutableTreeNode
		){
			// Selecting the clicked node makes the selection listener update the text area as
			// well.
			tree.setSelectionPath(selectedPath);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)selectedPath.getLastPathComponent();
	        JPopupMenu popup = new JPopupMenu("MappingBrowserMenu");
	        
	        // Only bins get a popup; right-clicking an item only selects it.
	        if (node instanceof BinNode)
	        {	
	        	selectedBinNode = ((BinNode)node).getBinCode();
	        	
	        	// The first entry shows the bin's code:name label, followed by a separator.
	        	JMenuItem mi = new JMenuItem(node.toString());
	        	popup.add(mi);
	        	popup.addSeparator();
				JMenuItem copyItem = new JMenuItem("Copy");
				copyItem.addActionListener(new java.awt.event.ActionListener()
				{
					public void actionPerformed(java.awt.event.ActionEvent e)
					{
						if (e.getActionCommand() == "Copy")
						{
							copyBinNode();
						}
					}
				});
				popup.add(copyItem);
	
				popup.pack();
				
				popup.show(tree, e.getX(), e.getY());
	        }
		}		
	}
	
	/**
	 * copy selected binNode to clipboard
	 */
	private void copyBinNode()
	{
		// get system clipboard
		Clipboard systemClipboard = getToolkit().getSystemClipboard();
		
		// The StringSelection serves as both the transferable and the clipboard owner.
		StringSelection ss = new StringSelection(selectedBinNode);
		systemClipboard.setContents(ss,ss);
	}
	
	public boolean closing()
	{
		return true;
	}
}
