/*
 * Reads text BLAST reports from the stream given to FileParser, one report per call. Each line is
 * matched against a fixed pattern, and the result is a BlastReport of BlastHit entries whose HSPs
 * are built from SequenceFragment blocks. readBlastReport runs the pass: parseHeader reads the
 * program line, reference, query, database and hit summary list; readHit and readHSP fill each
 * hit; parseFooter and parseFurtherFooter check the statistics. parseHeader sets blastType, prog
 * and sequencesLetters, which the later steps read, so it must run first for each report. Each
 * step starts on the line the previous step left current (getLastLine), and getLine moves to the
 * next line.
 */
package de.lanvevex.parser.blast;

import de.lanvevex.parser.FileParser;
import de.lanvevex.parser.ParserException;
import de.lanvevex.parser.blast.BlastReport.BlastType;

import java.io.InputStream;

public class BlastParser extends FileParser
{

    // Instance variables
    private String[] sequencesLetters;
    /**
     * Either "blastall" or "mpiblast", chosen by the reference line. For mpiblast the header has
     * no "Searching" line.
     */
    private String prog;
    /**
     * Program type from the header. readHSP uses it to pick the strand or frame line after
     * Identities, and the footer methods use it to decide which optional lines must appear.
     */
    private BlastType blastType;

    // Constructors
    public BlastParser(InputStream inputStream, int debugLevel) throws ParserException
    {
        super(inputStream, debugLevel);
    }

    /**
     * Returns null when no current line remains, so a caller can loop until null to read every
     * report in a stream. Hit detail blocks are read by position: the i-th block in the text fills
     * the i-th summary entry, so blocks and summary rows must match in order and number. A report
     * with no hits skips readHit and parseFooter here, because parseHeader has already read its
     * footer.
     */
    public BlastReport readBlastReport() throws ParserException
    {
        if (getLastLine() == null)
        {
            return null;
        }
        BlastReport blastReport = parseHeader();
        if (blastReport.size() > 0)
        {

            for (int index = 0; index < blastReport.size(); index++)
            {
                BlastHit blastHit = blastReport.elementAt(index);
                readHit(blastHit);
            }

            parseFooter(blastReport);
        }

        // A line left after the footer is accepted only if it is the program line of the next
        // report, which the next call's parseHeader expects as its current line. Any other line
        // raises ParserException.
        if (super.getLastLine() != null)
        {
            // For parsing multiple files
            // Oops - not at the end of the file, no end of BlastRecord found.
            if (FileParser.noMatch("^(T?BLAST(?:N|X|P)) (\\d\\.\\d\\.\\d+) .*$", super.getLastLine()))
            {
                throw new ParserException("(" + getLineNumber() + ") End of BlastRecord not found! '" + getLastLine() + "'");
            }
            else
            {
                // Return a new blast record.
                return blastReport;
            }
        }
        else
        {
            // For parsing multiple files
            // Leave the BlastRecord intact.
            return blastReport;
        }
    }

    /**
     * Advances one line so the stream's first line becomes current. readBlastReport's null check
     * and parseHeader's program-line match both read getLastLine and do not fetch a line
     * themselves.
     */
    @Override
    protected void parse() throws ParserException
    {
        getLine();
    }

    /**
     * Reads from the program line to the end of the hit summary list and returns a report with one
     * BlastHit per summary row and no HSPs yet. On return, the current line is the first line that
     * failed the row pattern, and readHit takes it as the start of the first hit.
     */
    protected BlastReport parseHeader() throws ParserException
    {
        // -------------------------------------------------
        // LINE : "^BLAST(N|X|P) (\d\.\d\.\d+) *.$"
        // -------------------------------------------------
        String[] parameters = FileParser.regex("^(T?BLAST(?:N|X|P)) (\\d\\.\\d\\.\\d+) .*$", super.getLastLine());

        // BLASTX
        if (parameters[0].equals("BLASTX"))
        {
            blastType = BlastType.BLASTX;
        }
        // BLASTN
        else if (parameters[0].equals("BLASTN"))
        {
            blastType = BlastType.BLASTN;
        }
        // BLASTP
        else if (parameters[0].equals("BLASTP"))
        {
            blastType = BlastType.BLASTP;
        }
        // TBLASTX
        else if (parameters[0].equals("TBLASTX"))
        {
            blastType = BlastType.TBLASTX;
        }
        else
        {
            // The program-line pattern also admits names such as TBLASTN or TBLASTP, which none of
            // the branches above accept, so they end here.
            throw new ParserException("BlastType not known: '" + parameters[0] + "'");
        }

        // Exactly two empty lines must separate the program line from the reference.
        super.readEmptyLine();
        super.readEmptyLine(); // always two empty lines

        // Reference: Reference: Altschul, Stephen F., Thomas L. Madden, Alejandro A. Schaffer, 
        // Jinghui Zhang, Zheng Zhang, Webb Miller, and David J. Lipman (1997), 
        // "Gapped BLAST and PSI-BLAST: a new generation of protein database search
        // programs",  Nucleic Acids Res. 25:3389-3402.

        String[] testReference = FileParser.regex("^Reference: (\\w+).*$", super.getLine());
        // The first word after "Reference:" picks the variant. One word sets prog to "blastall"
        // and checks four fixed citation lines; the other sets "mpiblast" and checks three. The
        // regex results are only used as checks and are discarded.
        if (testReference[0].equals("Altschul"))
        {
            prog = "blastall";
            // Altschul, Stephen F., Thomas L. Madden, Alejandro A. Schaffer, 
            FileParser.regex("^Reference: Altschul, Stephen F., Thomas L. Madden, Alejandro A. Schaffer, $", super.getLastLine());
            // Jinghui Zhang, Zheng Zhang, Webb Miller, and David J. Lipman (1997), 
            FileParser.regex("^Jinghui Zhang, Zheng Zhang, Webb Miller, and David J. Lipman \\(1997\\), $", super.getLine());
            // "Gapped BLAST and PSI-BLAST: a new generation of protein database search 
            FileParser.regex("^\"Gapped BLAST and PSI-BLAST: a new generation of protein database search$", super.getLine());
            // programs",  Nucleic Acids Res. 25:3389-3402.
            FileParser.regex("^programs\",  Nucleic Acids Res. 25:3389-3402.$", super.getLine());
        }
        else if (testReference[0].equals("Aaron"))
        {
            //Reference: Aaron E. Darling, Lucas Carey, and Wu-chun Feng, 
            //"The design, implementation, and evaluation of mpiBLAST."
            //In Proceedings of ClusterWorld 2003, June 24-26 2003, San Jose, CA
            prog = "mpiblast";
            FileParser.regex("Reference: Aaron E. Darling, Lucas Carey, and Wu-chun Feng,", super.getLastLine());
            FileParser.regex("\"The design, implementation, and evaluation of mpiBLAST.\"", super.getLine());
            FileParser.regex("In Proceedings of ClusterWorld 2003, June 24-26 2003, San Jose, CA", super.getLine());
        }
        else
        {
            throw new ParserException("Unable to read reference in header." + "'" + super.getLastLine() + "'");
        }
        // One empty line separates the reference from the Query line.
        readEmptyLine();


        // Query= query Query = ex_161002.fas
        String[] query = FileParser.regex("^Query= (.*)$", super.getLine());
        // The query name may wrap onto several lines. Each following line is appended until a line
        // whose first alphabetic word is "letters". Example: "         (48 letters)" skips the
        // spaces, the parenthesis and the digits, captures "letters" and ends the loop;
        // lettersMatch then yields "48". The count must be plain digits to match that pattern.
        String[] testLetters = FileParser.regex("[^a-zA-z]*([a-zA-Z]*).*", super.getLine());
        while (!testLetters[0].equals("letters"))
        {
            // Continuation lines are joined with no separator and keep their own leading
            // whitespace.
            query[0] = query[0] + super.getLastLine();
            testLetters = FileParser.regex("[^a-zA-z]*([a-zA-Z]*).*", super.getLine());
        }

        // (48 letters)
        String[] lettersMatch = FileParser.regex("^\\s*\\((\\d+) letters\\)$", super.getLastLine());


        // Database: mupParser.dmp
        //           420 sequences; 34,874 total letters
        FileParser.regex("^$", super.getLine());
        // The database name may take one or two lines. If the line after "Database:" is not the
        // count line, that line is appended to the name and the count line must follow it.
        String[] databases = FileParser.regex("^Database: (.+)$", super.getLine());
        StringBuffer database = new StringBuffer(databases[0]);
        try
        {
            // sequencesLetters holds both counts as text, commas included. Example: "420
            // sequences; 34,874 total letters" gives {"420", "34,874"}. parseFooter later requires
            // its count lines to repeat these strings exactly.
            sequencesLetters = FileParser.regex("^\\s+([\\d\\,]+) sequences; ([\\d\\,]+) total letters$", super.getLine());
        }
        catch (ParserException ex)
        {
            // The whole line that failed the count pattern becomes the second part of the name.
            databases = FileParser.regex("^(.+)|$", super.getLastLine());
            database.append(databases[0]);
            sequencesLetters = FileParser.regex("^\\s+([\\d\\,]+) sequences; ([\\d\\,]+) total letters$", super.getLine());
        }

        // After the empty line, blastall output must show its Searching line, while mpiblast
        // output has a second empty line instead.
        readEmptyLine();
        if (!prog.equals("mpiblast"))
        {
            FileParser.regex("^Searching\\.*done$", super.getLine());
        }

        else
        {
            readEmptyLine();
        }

        // Create a new blast report.
        BlastReport blastReport = new BlastReport(blastType, database.toString(), Integer.valueOf(lettersMatch[0]), query[0], prog);

        // 1y4m 422  6e-22

        readEmptyLine();
        // The line after the empty line is either the column header containing Score and E, or the
        // no-hits banner when nothing matched. For the banner, the footer is read right here and
        // an empty report is returned.
        try
        {
            FileParser.regex("^.*Score.*E", super.getLine());
        }
        catch (ParserException ex)
        { // wenn kein Hit vorhanden, dann befinden wir uns in der nächsten Zeile
            FileParser.regex("^ \\*\\*\\*\\*\\* No hits found \\*\\*\\*\\*\\*\\*$", super.getLastLine());
            debug("no hits found.");
            readEmptyLine();
            // Moves onto the footer's Database line, which parseFooter expects as its current
            // line.
            super.getLine();
            parseFooter(blastReport);
            return blastReport;
        }
        // TBLASTX summary rows have one more integer column after the E-value, so its column
        // header and row pattern differ from the other types.
        if (blastReport.getBlastType() != BlastType.TBLASTX)
        {
            FileParser.regex("^Sequences producing significant alignments:.*\\(bits\\).*Value$", super.getLine());

            readEmptyLine();
            try
            {
                // Rows are read until one fails the pattern. The ParserException is swallowed, and
                // the failing line stays current for readHit.
                while (true)
                {
                    // Example: "1y4m 422  6e-22" gives the hit {"1y4m", "422", "6e-22"}. The
                    // E-value group also keeps any trailing spaces.
                    String[] hit = FileParser.regex("^(.*)\\s+(\\d+)\\s+([\\de\\.-]+\\s*)$", super.getLine());
                    blastReport.addElement(new BlastHit(hit[0], hit[1], hit[2]));
                }
            }
            catch (ParserException exception)
            {
            }
        }
        else
        {
            FileParser.regex("^Sequences producing significant alignments:.*\\(bits\\).*Value\\s*N?$", super.getLine());

            readEmptyLine();
            try
            {
                while (true)
                {
                    // Example: "hit 50 1e-5 2" gives {"hit", "50", "1e-5"}. The last column must
                    // be present but is not kept.
                    String[] hit = FileParser.regex("^(.*)\\s+(\\d+)\\s+([\\de\\.-]+)\\s+\\d+\\s*$", super.getLine());
                    blastReport.addElement(new BlastHit(hit[0], hit[1], hit[2]));
                }
            }
            catch (ParserException exception)
            {
            }
        }
        return blastReport;
    }

    //#####################################################################################################################
    private void readHit(BlastHit blastHit) throws ParserException
    {
        // 1Y4M:B
        //      mupMdhAD357N cat MURINE MITOCHONDRIAL MALATE DEHYDROGENASE 
        //      Length = 319
        
        String[] descriptions = FileParser.regex("^(.*)$", super.getLastLine());
        StringBuffer description = new StringBuffer(descriptions[0]);
        // The description is the current line plus every following line, with leading whitespace
        // stripped, up to the Length line. A ParserException during this loop is swallowed, and
        // the Length check below decides whether the hit goes on.
        try
        {
            while (FileParser.noMatch("^\\s+Length = \\d+.*$", super.getLine()))
            {
                descriptions = FileParser.regex("^\\s*(.*)$", super.getLastLine());
                description.append(descriptions[0]);
            }
        }

        catch (ParserException ex)
        {
        }
        // The current line must be a Length line with nothing after the number; otherwise the hit
        // fails with ParserException.
        FileParser.regex("^\\s+Length = (\\d+)$", super.getLastLine());

        // Any empty lines are skipped so that the current line is the first Score line, which
        // readHSP reads through getLastLine.
        super.readAllEmptyLines();

        // A hit needs at least one HSP. A ParserException from this first call reaches the caller.
        HSP hsp = readHSP();
        if (hsp == null)
        {
            throw new ParserException("Could not read first HSP within Hit!");
        }
        else
        {
            blastHit.add(hsp);
        }

        // Further HSPs are read until readHSP raises ParserException, which ends the hit. When the
        // line left current is not a Score line, readHSP fails on its first check without reading
        // on, so that line stays current for the next hit or for the footer.
        try
        {
            while (true)
            {
                hsp = readHSP();
                blastHit.add(hsp);
            }
        }
        catch (ParserException exception)
        { //wenn Exception fliegt dann hsp leer
        }
    }

    /**
     * Reads one alignment block, starting at its Score line, which must be the current line. The
     * Score and Identities lines are only checked. Next comes a strand or frame line chosen by
     * blastType (none for BLASTP), then one or more sequence fragments merged by
     * HSP.addSequenceFragment.
     */
    private HSP readHSP() throws ParserException
    {
        HSP hsp = new HSP();
        // Score = 706 bits (1823), Expect = 8.1e-203

        FileParser.regex("^ Score =\\s+([\\d\\.]+) bits \\((\\d+)\\), Expect(?:\\(\\d\\))? =\\s+([\\de\\.\\-]+)$", super.getLastLine());

        // Identities = 160/160 (100%), Positives = 160/160 (100%), Gaps = 0/160 (0%)  
        FileParser.regex("^ Identities = \\d+\\/\\d+ \\((\\d+(?:\\.\\d+)?)%\\)(?:\\, Positives = \\d+\\/\\d+ \\((\\d+(?:\\.\\d+)?)%\\))?(?:\\, Gaps = \\d+\\/\\d+ \\((\\d+(?:\\.\\d+)?)%\\))?$", super.getLine());

        // Only the second strand word may vary. "Plus / Minus" is accepted, but a line starting
        // with "Minus" is not.
        if (blastType == BlastType.BLASTN)
        {
            //  Strand = Plus / Plus  
            FileParser.regex("^ Strand = Plus \\/ (Plus|Minus)$", super.getLine());
        }
        else if (blastType == BlastType.BLASTX)
        {
            // Example: " Frame = +2" sets frame 2 through the second regex, which drops the plus
            // sign. " Frame = -3" is parsed directly as -3. Only single-digit frames match.
            String[] frame = FileParser.regex("^ Frame = ((?:\\-|\\+)\\d)$", super.getLine());
            if (FileParser.match("^\\+\\d$", frame[0]))
            {
                String[] frameNumber = FileParser.regex("^\\+(\\d)", frame[0]);
                hsp.setFrame(Integer.parseInt(frameNumber[0]));
            }
            else
            {
                hsp.setFrame(Integer.parseInt(frame[0]));
            }
        }
        else if (blastType == BlastType.TBLASTX)
        {
            // Example: " Frame = +1 / -2" gives queryFrame 1 and subjectFrame -2. Each sign is
            // handled as in the BLASTX branch.
            String[] frame = FileParser.regex("^ Frame = ((?:\\-|\\+)\\d) \\/ ((?:\\-|\\+)\\d)$", super.getLine());
            if (FileParser.match("^\\+\\d$", frame[0]))
            {
                String[] frameNumber = FileParser.regex("^\\+(\\d)", frame[0]);
                hsp.setQueryFrame(Integer.parseInt(frameNumber[0]));
            }
            else
            {
                hsp.setQueryFrame(Integer.parseInt(frame[0]));
            }
            if (FileParser.match("^\\+\\d$", frame[1]))
            {
                String[] frameNumber = FileParser.regex("^\\+(\\d)", frame[1]);
                hsp.setSubjectFrame(Integer.parseInt(frameNumber[0]));
            }
            else
            {
                hsp.setSubjectFrame(Integer.parseInt(frame[1]));
            }
        }

        // @empty-lines
        readAllEmptyLines();

        // At least one fragment is required. The loop then collects fragments until
        // readSequenceFragment returns null, and addSequenceFragment throws if a fragment does not
        // continue the coordinates of the one before.
        SequenceFragment sequenceFragment = readSequenceFragment();
        if (sequenceFragment == null)
        {
            throw new ParserException("Could not read first SequenceFragment within HSP!");
        }
        while (sequenceFragment != null)
        {
            hsp.addSequenceFragment(sequenceFragment);
            sequenceFragment = readSequenceFragment();
        }
        return hsp;
    }

    /**
     * Parses one Query, match and Sbjct line triple and returns it. It returns null on any
     * ParserException, which ends the HSP. A blank current line is stepped over first. When the
     * Query check fails, the failing line stays current; after the last fragment, this is the next
     * Score line or the next hit's first line, which readHSP and readHit then read through
     * getLastLine.
     */
    private SequenceFragment readSequenceFragment()
    {
        try
        {
            try
            {
                // @empty-grep
                FileParser.regex("^\\s*$", super.getLastLine());
                super.getLine();
            }
            catch (ParserException pe)
            {
            }

            // Query: 1             ALYVSDLDGYLLNSKSQISSENIKALTRASKMNILFFVASGRQYRSLINLFD-SISCKMAAFIGSNGAEIL 59
            String[] query = FileParser.regex("^Query: (\\d+)\\s+([\\w\\-\\*]+) (\\d+)$", super.getLastLine());
            // +L+ +Y+ +L++++ +  SISS  + +    YQ+L +   +  + +L   FIG+ GA + 
            FileParser.regex("^(\\s+[\\w\\+\\*\\| ]+)$", super.getLine());
            // Sbjct: 1             SLFISNADGFMLRQNSKSISSSQLDGYLLHSNGTFHPTLYEQVLSEGRISAPVHSNLLYQDLYSPLPYVSIFI 70
            String[] subject = FileParser.regex("^Sbjct: (\\d+)\\s+([\\w\\-\\*]+) (\\d+)$", super.getLine());

            // @empty-lines
            super.readAllEmptyLines();

            // Example: "Query: 1  ALYV...EIL 59" and "Sbjct: 1  SLFI...IFI 70" give a fragment
            // with query 1 to 59 and subject 1 to 70. Each of these lines needs exactly one space
            // before its end number.
            return new SequenceFragment(Integer.valueOf(query[0]), query[1], Integer.valueOf(query[2]), Integer.valueOf(subject[0]), subject[1], Integer.valueOf(subject[2]));
        }
        catch (ParserException exception)
        {
            return null;
        }
    }

    //#####################################################################################################################
    //####################________Footer Parser____________________________________##########################################
    //#####################################################################################################################
    public void parseFooter(BlastReport blastReport) throws ParserException
    {

        //  Database: /path/to/db.fasta
        FileParser.mustMatch("^  Database:(.*)", super.getLastLine());

        //    Posted date:  <date>
        try
        {
            // When the database name wraps, one extra non-empty line comes before the Posted date
            // line. The catch accepts that line and requires Posted date on the next one.
            FileParser.mustMatch("^\\s*Posted date:  (.*)$", super.getLine());
        }
        catch (ParserException pe)
        {
            FileParser.mustMatch("^(.+)$", super.getLastLine());
            FileParser.mustMatch("^\\s*Posted date:  (.*)$", super.getLine());
        }

        // Number of letters in database: 1,663
        FileParser.mustMatch("^  Number of letters in database: " + sequencesLetters[1] + "$", super.getLine());
        // Number of sequences in database:  4
        FileParser.mustMatch("^  Number of sequences in database:  " + sequencesLetters[0] + "$", super.getLine());
        // The two count lines above must repeat the header's sequencesLetters text exactly, e.g.
        // "Number of letters in database: 34,874". This is one reason parseHeader must have run
        // for the same report.
        FileParser.mustMatch("^\\s*$", super.getLine());

        // One ungapped Lambda, K and H block is always read, and every type except TBLASTX has a
        // second Gapped block. Each value row must end with whitespace after its third number.
        FileParser.mustMatch("^Lambda     K      H$", super.getLine());
        FileParser.mustMatch("^\\s+([\\d.]+)\\s+([\\d.]+)\\s+([\\d.]+)\\s+$", super.getLine());
        //     0.317    0.132    0.400 
        if (blastType != BlastType.TBLASTX)
        {
            readEmptyLine();
            FileParser.mustMatch("^Gapped$", super.getLine());
            FileParser.mustMatch("^Lambda     K      H$", super.getLine());
            FileParser.mustMatch("^\\s+([\\d.]+)\\s+([\\d.]+)\\s+([\\d.]+)\\s+$", super.getLine());
        //     0.317    0.132    0.400
        }
        //@empty-lines
        readAllEmptyLines();

        //  Matrix: BLOSUM62
        if (super.getLastLine() != null)
        {
            // If no line remains, or the current line is not a Matrix line, the footer ends here.
            // Otherwise parseFurtherFooter checks the lines that follow Matrix.
            if (FileParser.match("^Matrix: (.*)$", super.getLastLine()))
            {

                parseFurtherFooter(blastReport);
            }

        }

    }

    /**
     * Checks the statistics lines after Matrix in a fixed order; some lines appear only for some
     * types. Gap penalties and the four HSP count lines are checked for all types but TBLASTX.
     * Query length, effective query length and effective search space are checked for BLASTN and
     * BLASTP. The frameshift line is checked for BLASTX and TBLASTX, and X3 for BLASTX and BLASTP.
     * Any missing or extra line raises ParserException.
     */
    public void parseFurtherFooter(BlastReport blastReport) throws ParserException
    {
        //  Gap Penalties: Existence: 11, Extension: 1
        if (blastType != BlastType.TBLASTX)
        {
            FileParser.mustMatch("^Gap Penalties: Existence: (\\d+), Extension: (\\d+)$", super.getLine());
        }
        //  Number of Hits to DB: 1,064
        FileParser.mustMatch("^Number of Hits to DB: ([\\d,]+)$", super.getLine());
        //  Number of Sequences: 4
        FileParser.mustMatch("^Number of Sequences: (\\d+)$", super.getLine());
        //  Number of extensions: 1664
        FileParser.mustMatch("^Number of extensions: (\\d+)$", super.getLine());
        //  Number of successful extensions: 3
        FileParser.mustMatch("^Number of successful extensions: (\\d+)$", super.getLine());
        //  Number of sequences better than 1.0e-200: 1
        FileParser.mustMatch("^Number of sequences better than ([\\de.-]+): (\\d+)$", super.getLine());

        if (blastReport.getBlastType() != BlastType.TBLASTX)
        {
            //  Number of HSP\'s better than 10.0 without gapping: 1
            FileParser.mustMatch("^Number of HSP\\'s better than\\s+[\\d.]+ without gapping: (\\d+)$", super.getLine());
            //  Number of HSP\'s successfully gapped in prelim test: 1
            FileParser.mustMatch("^Number of HSP\\'s successfully gapped in prelim test: (\\d+)$", super.getLine());
            //  Number of HSP\'s that attempted gapping in prelim test: 2
            FileParser.mustMatch("^Number of HSP\\'s that attempted gapping in prelim test: (\\d+)$", super.getLine());
            //  Number of HSP\'s gapped (non-prelim): 1
            FileParser.mustMatch("^Number of HSP\\'s gapped \\(non-prelim\\): (\\d+)$", super.getLine());
        }
        if (blastReport.getBlastType() == BlastType.BLASTN || blastReport.getBlastType() == BlastType.BLASTP)
        {

            FileParser.mustMatch("^length of query:\\s*(\\d+)$", super.getLine());

        }
        //  length of database: 1,663
        FileParser.mustMatch("^length of database: ([\\d,]+)$", super.getLine());
        //  effective HSP length: 40
        FileParser.mustMatch("^effective HSP length: ([\\d]+)$", super.getLine());
        if (blastReport.getBlastType() == BlastType.BLASTN || blastReport.getBlastType() == BlastType.BLASTP)
        {

            //  effective length of query: 443
            FileParser.mustMatch("^effective length of query: ([\\d,]+)$", super.getLine());

        }
        //  effective length of database: 1,503
        FileParser.mustMatch("^effective length of database: ([\\d,]+)$", super.getLine());
        if (blastReport.getBlastType() == BlastType.BLASTN || blastReport.getBlastType() == BlastType.BLASTP)
        {
            //  effective search space: 666009
            FileParser.mustMatch("^effective search space: (\\d+)$", super.getLine());

        }
        //  effective search space used: 666009
        FileParser.mustMatch("^effective search space used: (\\d+)$", super.getLine());
        if (blastReport.getBlastType() == BlastType.BLASTX || blastReport.getBlastType() == BlastType.TBLASTX)
        {

            //  frameshift window, decay const: 40,  0.1
            FileParser.mustMatch("^frameshift window, decay const: (\\d+),  ([\\d.]+)$", super.getLine());

        }
        //  T: 11
        FileParser.mustMatch("^T: (\\d+)$", super.getLine());

        //  A: 40
        FileParser.mustMatch("^A: (\\d+)$", super.getLine());
        //  X1: 16 (  7.3 bits)
        FileParser.mustMatch("^X1: (\\d+) \\(\\s*([\\d.]+) bits\\)$", super.getLine());
        //  X2: 38 ( 14.6 bits)
        FileParser.mustMatch("^X2: (\\d+) \\(\\s*([\\d.]+) bits\\)$", super.getLine());
        if (blastReport.getBlastType() == BlastType.BLASTX || blastReport.getBlastType() == BlastType.BLASTP)
        {


            //  X3: 64 ( 24.7 bits)
            FileParser.mustMatch("^X3: (\\d+) \\(\\s*([\\d.]+) bits\\)$", super.getLine());

        }
        //  S1: 36 ( 16.4 bits)
        FileParser.mustMatch("^S1: (\\d+) \\(\\s*([\\d.]+) bits\\)$", super.getLine());

        //  S2: 45 ( 17.4 bits)
        if (super.getLine() != null && FileParser.match("^S2: (\\d+) \\(\\s*([\\d.]+) bits\\)$", super.getLastLine()))
        {
            // This is reached only when the line after S1 was an S2 line. Stepping past it leaves
            // the following line current for readBlastReport's end check. A line that is not S2
            // stays current itself.
            super.getLine();
        } //@empty-lines - does not get parsed.

    }

    @Override
    public String toString()
    {
        return "BlastParser";
    }
}
