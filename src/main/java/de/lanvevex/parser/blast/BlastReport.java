/*
 * Holds one parsed report: the BlastHit entries in summary order, inherited from Vector, plus
 * header values fixed at construction and only read afterwards.
 */
package de.lanvevex.parser.blast;

import java.util.Vector;

public class BlastReport extends Vector<BlastHit>
{

    public enum BlastType
    {

        BLASTN, BLASTX, BLASTP, TBLASTX
    };
    private BlastType blastType;
    private int letters;
    private String database;
    private String query;
    private String prog;

    /**
     * Package-private, so reports are created only inside this package. letters is the query
     * length taken from the header.
     */
    BlastReport(BlastType blastType, String database, int letters, String query, String prog)
    {
        this.blastType = blastType;
        this.database = database;
        this.letters = letters;
        this.query = query;
        this.prog = prog;
    }

    public BlastType getBlastType()
    {
        return blastType;
    }

    public String getDatabase()
    {
        return database;
    }

    public int getLetters()
    {
        return letters;
    }

    public String getQuery()
    {
        return query;
    }

    public String getProg()
    {
        return prog;
    }

    // toString-Methode
    public String blastReportToString()
    {
        return "\n\tBlastType :" + String.valueOf(this.getBlastType()) + "\n\tQuery: " + this.getQuery() + "\n\tLetters: " + String.valueOf(this.getLetters()) + "\n\tDatabase : " + this.getDatabase() + "\n\tProg: " + this.getProg() + "\n";
    }
}
