/*
 * Reads the file named by the second argument with the parser chosen by the first, and prints what
 * it read as an indented outline. Each kind walks its result in its own way: BLAST reports down to
 * hits and HSPs, GO terms through their part_of and is_a links, KGML entries with their reactions
 * and then the relations, the KO tree, a FunCat scheme alone or with a data file, and HTML
 * elements line by line. The recursive printers below pass on a two-space-deeper indent at each
 * level, so the depth of an item shows as its indentation. The input stream is opened once before
 * the switch and closed when it ends.
 */
import de.lanvevex.parser.DefaultParserLogger;
import de.lanvevex.parser.blast.BlastHit;
import de.lanvevex.parser.blast.BlastParser;
import de.lanvevex.parser.blast.BlastReport;
import de.lanvevex.parser.blast.HSP;
import de.lanvevex.parser.go.GOParser;
import de.lanvevex.parser.go.GoTerm;
import de.lanvevex.parser.html.HtmlElement;
import de.lanvevex.parser.html.HtmlParser;
import de.lanvevex.parser.kegg.KGMLParser;
import de.lanvevex.parser.kegg.KeggEntry;
import de.lanvevex.parser.kegg.KeggOrthology;
import de.lanvevex.parser.kegg.KeggOrthologyItem;
import de.lanvevex.parser.kegg.KeggOrthologyParser;
import de.lanvevex.parser.kegg.KeggPathway;
import de.lanvevex.parser.kegg.KeggReaction;
import de.lanvevex.parser.kegg.KeggRelation;
import de.lanvevex.parser.mips.funcat.FunCat;
import de.lanvevex.parser.mips.funcat.FunCatData;
import de.lanvevex.parser.mips.funcat.FunCatDataParser;
import de.lanvevex.parser.mips.funcat.FunCatScheme;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;

/**
 * Runs one parser on a file and prints what it read.
 * Usage: ParserExample blast|go|kgml|ko|html FILE, or ParserExample funcat SCHEME [DATA]
 */
public class ParserExample
{
    public static void main(String[] args) throws Exception
    {
        // Every kind needs at least a kind and a file; only funcat reads a third argument, and
        // that one is optional.
        if (args.length < 2)
        {
            System.err.println("usage: ParserExample blast|go|kgml|ko|html FILE | funcat SCHEME [DATA]");
            System.exit(1);
        }
        // args[1] is the input for every kind; for funcat it is the scheme, and the data file is
        // opened separately further down.
        try (InputStream in = new FileInputStream(args[1]))
        {
            switch (args[0])
            {
            case "blast":
                BlastParser blastParser = new BlastParser(in, 0);
                // Reports are read one after another until the parser returns null, so a file
                // holding several reports prints each in turn.
                for (BlastReport r = blastParser.readBlastReport(); r != null; r = blastParser.readBlastReport())
                {
                    System.out.println(r.getProg() + " " + r.getBlastType() + " query " + r.getQuery() + " (" + r.getLetters()
                            + " letters) against " + r.getDatabase() + ": " + r.size() + " hits");
                    // A report is iterated for its hits and each hit for its HSPs, giving three
                    // indent levels: report, two spaces, four spaces.
                    for (BlastHit hit : r)
                    {
                        System.out.println("  " + hit.getDescription().trim() + "  score " + hit.getScore() + "  E " + hit.getEvalue());
                        for (HSP hsp : hit)
                        {
                            System.out.println("    query " + hsp.getQueryStart() + "-" + hsp.getQueryEnd() + " " + hsp.getQuerySeq());
                            System.out.println("    sbjct " + hsp.getSubjectStart() + "-" + hsp.getSubjectEnd() + " " + hsp.getSubjectSeq());
                        }
                    }
                }
                break;
            case "go":
                for (GoTerm term : new GOParser(in).getGoTerms())
                {
                    printGo(term, "", "");
                }
                break;
            case "kgml":
                KeggPathway pathway = new KGMLParser(in).getKeggPathway();
                System.out.println(pathway.getName() + " " + pathway.getTitle());
                // An entry shows its x,y position only when it has graphics; otherwise the
                // position is left out.
                for (Iterator<KeggEntry> i = pathway.getKeggEntries(); i.hasNext();)
                {
                    KeggEntry e = i.next();
                    System.out.println("  entry " + e.getId() + " " + e.getName() + (e.getKeggGraphics() == null ? ""
                            : " at " + e.getKeggGraphics().getX() + "," + e.getKeggGraphics().getY()));
                    for (Iterator<KeggReaction> j = e.getKeggReactions(); j.hasNext();)
                    {
                        KeggReaction reaction = j.next();
                        // The loop skips null reactions so that the getName call below is never
                        // made on null.
                        if (reaction == null)
                        {
                            continue;
                        }
                        System.out.print("    reaction " + reaction.getName() + ":");
                        // Substrates and products go through name(), so an entry that is null
                        // prints as "?" instead of failing.
                        for (Iterator<KeggEntry> k = reaction.getSubstrates(); k.hasNext();)
                        {
                            System.out.print(" " + name(k.next()));
                        }
                        System.out.print(" ->");
                        for (Iterator<KeggEntry> k = reaction.getProducts(); k.hasNext();)
                        {
                            System.out.print(" " + name(k.next()));
                        }
                        System.out.println();
                    }
                }
                // Relations are printed after every entry, each as a type and its two entries.
                for (Iterator<KeggRelation> i = pathway.getKeggRelations(); i.hasNext();)
                {
                    KeggRelation relation = i.next();
                    System.out.println("  relation type " + relation.getType() + ": " + name(relation.getEntry1()) + " - "
                            + name(relation.getEntry2()));
                }
                break;
            case "ko":
                printKo(new KeggOrthologyParser(in, 0, new DefaultParserLogger()).getKeggOrthology(), "");
                break;
            case "funcat":
                // Without a data file only the category tree of the scheme is printed; with one,
                // the data is parsed against this scheme and each category is printed with its
                // items.
                FunCatScheme scheme = new FunCatScheme(in);
                if (args.length < 3)
                {
                    printFunCat(scheme.getRootCat(), "");
                }
                else
                {
                    // The data stream sits inside the scheme stream's block, so it is closed
                    // first.
                    try (InputStream data = new FileInputStream(args[2]))
                    {
                        printFunCatData(new FunCatDataParser(data, scheme).getFunCatData(), "");
                    }
                }
                break;
            case "html":
                HtmlParser htmlParser = new HtmlParser(in, 0);
                // Each readLine call yields an iterator over one line's elements, and null ends
                // the input; "--" follows every line, so a line without elements prints only "--".
                for (Iterator<HtmlElement> line = htmlParser.readLine(); line != null; line = htmlParser.readLine())
                {
                    while (line.hasNext())
                    {
                        HtmlElement e = line.next();
                        System.out.println(e.getClass().getSimpleName() + ": " + e);
                    }
                    System.out.println("--");
                }
                break;
            default:
                System.err.println("unknown kind " + args[0]);
                System.exit(1);
            }
        }
    }

    /**
     * Turns a missing entry into "?" for the reaction and relation output.
     */
    private static String name(KeggEntry entry)
    {
        return entry == null ? "?" : entry.getName();
    }

    /** Prints a root term and, indented, the terms that are part of it or are one of it. */
    private static void printGo(GoTerm term, String indent, String link)
    {
        System.out.println(indent + link + term.getAccession() + " " + term.getName());
        // All part_of children are printed before the is_a children, each two spaces deeper and
        // labelled with its link; a term reached along several paths is printed once per path.
        for (GoTerm t : term.getPartOf())
        {
            printGo(t, indent + "  ", "part_of: ");
        }
        for (GoTerm t : term.getIsA())
        {
            printGo(t, indent + "  ", "is_a: ");
        }
    }

    private static void printKo(KeggOrthology ko, String indent)
    {
        // Prints the orthology, its own KO items two spaces deeper, and then each child orthology
        // through recursion at that same deeper indent.
        System.out.println(indent + ko.getId() + " " + ko.getName());
        for (Iterator<KeggOrthologyItem> i = ko.getKeggOrthologyItems(); i.hasNext();)
        {
            KeggOrthologyItem item = i.next();
            System.out.println(indent + "  " + item.getKo() + " " + item.getDescription());
        }
        for (Iterator<KeggOrthology> i = ko.getKeggOrthologys(); i.hasNext();)
        {
            printKo(i.next(), indent + "  ");
        }
    }

    private static void printFunCat(FunCat cat, String indent)
    {
        // A category with a null id is not printed, but its children still are, two spaces deeper;
        // a root without an id therefore has its top categories at two spaces.
        if (cat.getId() != null)
        {
            System.out.println(indent + cat.getId() + " " + cat.getDescription());
        }
        for (FunCat child : cat.getChildren())
        {
            printFunCat(child, indent + "  ");
        }
    }

    private static void printFunCatData(FunCatData data, String indent)
    {
        if (data.getFunCat().getId() != null)
        {
            // The category's items go on the same line, joined by commas.
            System.out.println(indent + data.getFunCat().getId() + " " + data.getFunCat().getDescription() + " "
                    + String.join(",", data.getItems()));
        }
        for (FunCatData child : data.getChildren())
        {
            printFunCatData(child, indent + "  ");
        }
    }
}
