/*
 * Holds one Query and Sbjct line pair of an alignment: start position, sequence text and end
 * position for each side. The values are set once by the constructor and have no setters. The
 * parser creates these and HSP.addSequenceFragment merges them.
 */
package de.lanvevex.parser.blast;

public class SequenceFragment
{

    // Instance variables
    private int queryStart;
    private String querySeq;
    private int queryEnd;
    private int subjectStart;
    private String subjectSeq;
    private int subjectEnd;

    public SequenceFragment(int queryStart, String querySeq, int queryEnd, int subjectStart, String subjectSeq, int subjectEnd)
    {
        this.queryStart = queryStart;
        this.querySeq = querySeq;
        this.queryEnd = queryEnd;
        this.subjectStart = subjectStart;
        this.subjectSeq = subjectSeq;
        this.subjectEnd = subjectEnd;
    }

    //instance methods
    public int getQueryStart()
    {
        return queryStart;
    }

    public String getQuerySeq()
    {
        return querySeq;
    }

    public int getQueryEnd()
    {
        return queryEnd;
    }

    public int getSubjectStart()
    {
        return subjectStart;
    }

    public String getSubjectSeq()
    {
        return subjectSeq;
    }

    public int getSubjectEnd()
    {
        return subjectEnd;
    }
}
