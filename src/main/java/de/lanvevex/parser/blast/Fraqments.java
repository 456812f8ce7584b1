/*
 * Builds up query and subject sequence text from successive pieces along with their coordinates.
 * It keeps the first start and the latest end, and its compare methods test whether a new piece
 * begins right after the previous end.
 */
package de.lanvevex.parser.blast;

public class Fraqments
{

    private StringBuffer queryGes;
    private StringBuffer querysb;
    private StringBuffer subjectGes;
    private StringBuffer subjectsb;
    private String queryStart;
    private String queryEnd = null;
    private String subjectStart;
    private String subjectEnd;

    /**
     * Each call stores the new piece in querysb and appends it to the running text in queryGes,
     * which starts out as the first piece.
     */
    public void setQuery(String query)
    {
        this.querysb = new StringBuffer(query);

        if (queryGes != null)
        {
            queryGes = queryGes.append(querysb);

        }
        else
        {
            queryGes = querysb;
        }

    }

    /**
     * Works the same way as setQuery, for the subject side.
     */
    public void setSubject(String subject)
    {
        this.subjectsb = new StringBuffer(subject);

        if (subjectGes != null)
        {
            subjectGes = subjectGes.append(subjectsb);

        }
        else
        {
            subjectGes = subjectsb;
        }

    }

    /**
     * Only the first start is kept and later calls are ignored, while setQueryEnd always
     * overwrites. After several pieces, the pair spans from the first piece's start to the last
     * piece's end.
     */
    public void setQueryStart(String queryStart)
    {
        if (this.queryStart == null)
        {
            this.queryStart = queryStart;
        }
    }

    public void setQueryEnd(String queryEnd)
    {
        this.queryEnd = queryEnd;
    }

    public void setSubjectStart(String subjectStart)
    {
        if (this.subjectStart == null)
        {
            this.subjectStart = subjectStart;
        }
    }

    public void setSubjectEnd(String subjectEnd)
    {
        this.subjectEnd = subjectEnd;
    }

    public String getQueryEnd()
    {
        return queryEnd;
    }

    public String getSubjectEnd()
    {
        return subjectEnd;
    }

    public StringBuffer getQueryGes()
    {
        return queryGes;
    }

    public StringBuffer getQuerysb()
    {
        return querysb;
    }

    public StringBuffer getSubjectGes()
    {
        return subjectGes;
    }

    public StringBuffer getSubjectsb()
    {
        return subjectsb;
    }

    public String getQueryStart()
    {
        return queryStart;
    }

    public String getSubjectStart()
    {
        return subjectStart;
    }

    /**
     * True only when end plus one equals start, e.g. end "59" and start "60". A start of "58" or a
     * descending run gives false. Text that is not a number raises NumberFormatException from
     * Integer.valueOf.
     */
    public boolean compareQueryEndStart(String queryEndComp, String queryStartComp)
    {
        int queryend = Integer.valueOf(queryEndComp);
        int querystart = Integer.valueOf(queryStartComp);
        queryend++;

        if (queryend == querystart)
        {

            return true;
        }

        return false;
    }

    /**
     * Uses the same end-plus-one test, applied to the subject coordinates.
     */
    public boolean compareSubjectEndStart(String subjectEndComp, String subjectStartComp)
    {
        int subjectend = Integer.valueOf(subjectEndComp);
        int subjectstart = Integer.valueOf(subjectStartComp);
        subjectend++;

        if (subjectend == subjectstart)
        {
            return true;
        }
        return false;
    }
}
