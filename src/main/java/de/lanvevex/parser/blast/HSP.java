/*
 * Gathers one alignment's query and subject coordinates and sequence text from consecutive
 * SequenceFragment pieces, plus the frame numbers the parser sets for BLASTX and TBLASTX.
 * Fragments must be added in order, and each one is checked against the end of the text gathered
 * so far. hspToString renders the result, including frame text only when frames were set.
 */
package de.lanvevex.parser.blast;

import de.lanvevex.parser.ParserException;

public class HSP
{

    //Instance variables
    private int queryStart;
    private StringBuffer querySeqsb;
    private int queryEnd;
    private int subjectStart;
    private StringBuffer subjectSeqsb;
    private int subjectEnd;
    /**
     * The frame fields stay 0 when no frame line was read, and hspToString treats 0 as not set.
     */
    private int frame = 0;
    private int queryFrame = 0;
    private int subjectFrame = 0;

    //Constructor

    public HSP()
    {
    }

    public HSP(String score, String bits, String expect)
    {
    }

    //Instance methods
    public void addSequenceFragment(SequenceFragment sequenceFragment) throws ParserException
    {
        // querySeqsb being null means no fragment has been added yet, so the first fragment sets
        // both starts, both ends and both sequences.
        if (querySeqsb == null)
        {
            queryStart = sequenceFragment.getQueryStart();
            querySeqsb = new StringBuffer(sequenceFragment.getQuerySeq());
            queryEnd = sequenceFragment.getQueryEnd();
            subjectStart = sequenceFragment.getSubjectStart();
            subjectSeqsb = new StringBuffer(sequenceFragment.getSubjectSeq());
            subjectEnd = sequenceFragment.getSubjectEnd();
        }

        else if (((queryEnd - sequenceFragment.getQueryStart() == 1) || (queryEnd - sequenceFragment.getQueryStart() == -1)) && ((subjectEnd - sequenceFragment.getSubjectStart() == 1) || (subjectEnd - sequenceFragment.getSubjectStart() == -1)))
        {

            // A later fragment must start exactly one position from the current end on both sides,
            // either above or below, which covers both ascending and descending coordinates.
            // Example: query end 59 and next start 60 give a difference of -1, so the text is
            // appended; a start of 61 throws ParserException.
            querySeqsb = querySeqsb.append(sequenceFragment.getQuerySeq());
            subjectSeqsb = subjectSeqsb.append(sequenceFragment.getSubjectSeq());
            queryEnd = sequenceFragment.getQueryEnd();
            subjectEnd = sequenceFragment.getSubjectEnd();
        }

        else
        {
            throw new ParserException("The counter of the End and of the Beginning of the Sequences is false!" + Integer.valueOf(queryEnd).toString() + " -> " + Integer.valueOf(sequenceFragment.getQueryStart()).toString() + " , " + Integer.valueOf(subjectEnd).toString() + " -> " + Integer.valueOf(sequenceFragment.getSubjectStart()).toString());
        }
    }

    public int getQueryStart()
    {
        return queryStart;
    }

    public int getQueryEnd()
    {
        return queryEnd;
    }

    /**
     * Needs at least one added fragment, because querySeqsb is created only by
     * addSequenceFragment; getSubjectSeq has the same requirement.
     */
    public String getQuerySeq()
    {
        return querySeqsb.toString();
    }

    public int getSubjectStart()
    {
        return subjectStart;
    }

    public int getSubjectEnd()
    {
        return subjectEnd;
    }

    public String getSubjectSeq()
    {
        return subjectSeqsb.toString();
    }

    public int getFrame()
    {
        return frame;
    }

    public void setFrame(int frame)
    {
        this.frame = frame;
    }

    public void setQueryFrame(int queryFrame)
    {
        this.queryFrame = queryFrame;
    }

    public int getQueryFrame()
    {
        return queryFrame;
    }

    public void setSubjectFrame(int subjectFrame)
    {
        this.subjectFrame = subjectFrame;
    }

    public int getSubjectFrame()
    {
        return subjectFrame;
    }

    public String hspToString()
    {
        String summary = "\nQueryStart: " + String.valueOf(this.getQueryStart()) + "\nQueryEnd: " + String.valueOf(this.getQueryEnd()) + "\nQuerySequence: " + this.getQuerySeq() + "\nSubjectStart: " + String.valueOf(this.getSubjectStart()) + "\nSubjectEnd: " + String.valueOf(this.getSubjectEnd()) + "\nSubjectSequence: " + this.getSubjectSeq();
        String frameInfo;
        // A nonzero frame is shown on its own. Otherwise query and subject frames are shown only
        // when both are nonzero, so an alignment with no frame set gets no frame text.
        if (this.getFrame() != 0)
        {
            frameInfo = "\nFrame: " + String.valueOf(this.getFrame());
        }
        else if ((this.getQueryFrame() != 0) && (this.getSubjectFrame() != 0))
        {
            frameInfo = "\nQueryFrame: " + String.valueOf(this.getQueryFrame()) + "\nSubjectFrame: " + String.valueOf(this.getSubjectFrame());
        }
        else
        {
            frameInfo = "";
        }
        return summary + frameInfo + "\n";
    }
}
