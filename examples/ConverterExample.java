import de.lanvevex.mapman.scavenger.gui.Converter;
import de.lanvevex.parser.kegg.KeggOrthology;
import de.lanvevex.parser.kegg.KeggOrthologyItem;
import de.lanvevex.parser.kegg.KeggOrthologyParser;
import de.lanvevex.swing.mdi.MDIFrame;

import java.awt.BorderLayout;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * A Converter that turns a KEGG orthology page into a mapping (one bin per orthology, its KOs as
 * identifiers), shown in an MDIFrame: choose the input and output file and press Start; the
 * parser's messages appear in the log.
 * Usage: ConverterExample [INPUT [OUTPUT]]  (fills in the files; needs a display)
 */
public class ConverterExample {

	static class KoMappingConverter extends Converter {
		final JTextField input = addFileDialogPanel("KEGG orthology page (html)", false, false, null);
		final JTextField output = addFileDialogPanel("Mapping (txt)", true, false, null);

		KoMappingConverter() {
			setTitle("KEGG orthology to mapping");
		}

		@Override
		protected void convert() throws Exception {
			try (InputStream in = new FileInputStream(input.getText()); PrintWriter out = new PrintWriter(output.getText())) {
				KeggOrthology root = new KeggOrthologyParser(in, 0, parserLogger).getKeggOrthology();
				out.println("BINCODE\tNAME\tIDENTIFIER\tDESCRIPTION\tTYPE");
				parserLogger.println("wrote " + write(root, "", out) + " identifiers to " + output.getText());
			}
		}

		/** Writes the bin of the orthology and its KOs, then its children; returns the number of KOs. */
		private int write(KeggOrthology orthology, String code, PrintWriter out) {
			int count = 0;
			if (!code.isEmpty())
				out.println(code + "\t" + orthology.getName() + "\t\t\t");
			for (Iterator<KeggOrthologyItem> i = orthology.getKeggOrthologyItems(); i.hasNext(); count++) {
				KeggOrthologyItem item = i.next();
				out.println(code + "\t" + orthology.getName() + "\t" + item.getKo() + "\t" + item.getDescription() + "\t");
			}
			int child = 0;
			for (Iterator<KeggOrthology> i = orthology.getKeggOrthologys(); i.hasNext();)
				count += write(i.next(), (code.isEmpty() ? "" : code + ".") + ++child, out);
			return count;
		}
	}

	public static void main(final String[] args) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				KoMappingConverter converter = new KoMappingConverter();
				if (args.length > 0)
					converter.input.setText(args[0]);
				if (args.length > 1)
					converter.output.setText(args[1]);
				// the host window shows the buttons of the active document, here Start
				JToolBar toolBar = new JToolBar();
				for (JComponent button : converter.getJButtons())
					toolBar.add(button);
				MDIFrame desktop = new MDIFrame();
				JFrame frame = new JFrame("ConverterExample");
				frame.add(toolBar, BorderLayout.NORTH);
				frame.add(desktop, BorderLayout.CENTER);
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setSize(800, 500);
				frame.setVisible(true);
				desktop.add(converter);
			}
		});
	}
}
