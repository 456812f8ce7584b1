/*
 * Checks BlastParser on a blastall protein report from the test resources and on variants made
 * from it by text edits: an mpiblast form, a report without hits, and broken inputs. readAll pulls
 * reports from one stream until readBlastReport returns null, so reports may follow one another.
 * Fraqments is checked on its own for how it merges the coordinates of an HSP's fragments.
 */
package de.lanvevex.parser.blast;

import static org.junit.Assert.*;

import de.lanvevex.parser.ParserException;
import de.lanvevex.parser.blast.BlastReport.BlastType;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BlastParserTest
{
    private static String blastall() throws Exception
    {
        try (InputStream in = BlastParserTest.class.getResourceAsStream("/parser/blastp.txt"))
        {
            // Reads the whole resource as UTF-8, and the try closes the stream.
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The same report as mpiblast writes it: its reference and an empty line for "Searching". */
    private static String mpiblast() throws Exception
    {
        String s = blastall();
        // Takes the span from "Reference:" up to the blank line before "Query=" and puts
        // mpiblast's reference there; the dotted Searching line becomes an empty line.
        String ref = s.substring(s.indexOf("Reference:"), s.indexOf("\n\nQuery="));
        return s.replace(ref, "Reference: Aaron E. Darling, Lucas Carey, and Wu-chun Feng,\n"
                + "\"The design, implementation, and evaluation of mpiBLAST.\"\n"
                + "In Proceedings of ClusterWorld 2003, June 24-26 2003, San Jose, CA")
                .replace("Searching..........done\n", "\n");
    }

    private static List<BlastReport> readAll(String text) throws ParserException
    {
        BlastParser parser = new BlastParser(new ByteArrayInputStream(text.getBytes()), 0);
        List<BlastReport> reports = new ArrayList<BlastReport>();
        // Keeps each report in order until the input is used up.
        for (BlastReport r = parser.readBlastReport(); r != null; r = parser.readBlastReport())
        {
            reports.add(r);
        }
        return reports;
    }

    @Test
    public void readsBlastallReport() throws Exception
    {
        List<BlastReport> reports = readAll(blastall());
        assertEquals(1, reports.size());
        BlastReport report = reports.get(0);
        assertEquals(BlastType.BLASTP, report.getBlastType());
        assertEquals("myquery", report.getQuery());
        assertEquals(16, report.getLetters());
        assertEquals("testdb.fasta", report.getDatabase());
        assertEquals("blastall", report.getProg());
        assertEquals(2, report.size());

        BlastHit hit = report.get(0);
        assertEquals("hit1 some protein", hit.getDescription().trim());
        assertEquals("33", hit.getScore());
        assertEquals("1e-05", hit.getEvalue());
        assertEquals(1, hit.size());
        // two fragments joined into one HSP
        HSP hsp = hit.get(0);
        // Merged span: query 1 to 16 and subject 5 to 20, with the fragments' query sequences
        // joined.
        assertEquals(1, hsp.getQueryStart());
        assertEquals(16, hsp.getQueryEnd());
        assertEquals("MKVLAAGIVGLLAAKK", hsp.getQuerySeq());
        assertEquals(5, hsp.getSubjectStart());
        assertEquals(20, hsp.getSubjectEnd());

        hit = report.get(1);
        assertEquals("0.002", hit.getEvalue());
        // The second hit has two HSPs, and the second one begins at query 13.
        assertEquals(2, hit.size());
        assertEquals("MKVIAA", hit.get(0).getSubjectSeq());
        assertEquals(13, hit.get(1).getQueryStart());
        assertEquals("AAKK", hit.get(1).getSubjectSeq());
    }

    /** mpiblast reports with hits end with the footer too; reports may follow one another. */
    @Test
    public void readsMpiblastReportWithHitsAndNextReport() throws Exception
    {
        // The mpiblast report comes first, so its end must be found before the blastall report
        // starts.
        List<BlastReport> reports = readAll(mpiblast() + blastall());
        assertEquals(2, reports.size());
        assertEquals("mpiblast", reports.get(0).getProg());
        assertEquals(2, reports.get(0).size());
        assertEquals("MKVLAAGIVGLLAAKK", reports.get(0).get(0).get(0).getQuerySeq());
        assertEquals("blastall", reports.get(1).getProg());
    }

    @Test
    public void readsReportWithoutHits() throws Exception
    {
        String s = blastall();
        // Keeps the text through the newline after Searching, adds the no-hits line and a blank
        // line, and resumes at the Database footer.
        s = s.substring(0, s.indexOf("\n ", s.indexOf("Searching")) + 1) + " ***** No hits found ******\n\n" + s.substring(s.indexOf("  Database:"));
        List<BlastReport> reports = readAll(s);
        assertEquals(1, reports.size());
        assertEquals(0, reports.get(0).size());
        assertEquals("myquery", reports.get(0).getQuery());
    }

    /** Merged fragments keep the first start and the last end. */
    @Test
    public void fragmentsKeepFirstStart()
    {
        Fraqments fraqments = new Fraqments();
        // The middle fragment is all null and changes nothing; query 1–59 then 60–70 merge to
        // 1–70.
        for (String[] f : new String[][] {{"1", "59", "5", "63"}, {null, null, null, null}, {"60", "70", "64", "74"}})
        {
            fraqments.setQueryStart(f[0]);
            fraqments.setQueryEnd(f[1]);
            fraqments.setSubjectStart(f[2]);
            fraqments.setSubjectEnd(f[3]);
        }
        assertEquals("1", fraqments.getQueryStart());
        assertEquals("70", fraqments.getQueryEnd());
        assertEquals("5", fraqments.getSubjectStart());
        assertEquals("74", fraqments.getSubjectEnd());
    }

    @Test
    public void rejectsBadInput() throws Exception
    {
        try
        {
            // Text after the last report is read as a report that never ends.
            readAll(blastall() + "trailing text\n");
            fail();
        }
        catch (ParserException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("End of BlastRecord not found!"));
        }
        try
        {
            // TBLASTN is not among the types the parser knows.
            readAll(blastall().replace("BLASTP 2.2.15", "TBLASTN 2.2.15"));
            fail();
        }
        catch (ParserException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("BlastType not known"));
        }
        try
        {
            // fragments of one HSP must follow on without a gap
            readAll(blastall().replace("Query: 11 LLAAKK 16", "Query: 12 LLAAKK 17"));
            fail();
        }
        catch (ParserException e)
        {
            // The first fragment ends at 10, so the next must start at 11; starting at 12 leaves a
            // gap.
            assertTrue(e.getMessage(), e.getMessage().contains("End and of the Beginning"));
        }
    }
}
