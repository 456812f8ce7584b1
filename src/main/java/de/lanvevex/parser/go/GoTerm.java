/*
 * Holds one ontology term: its accession, its name, the raw accession strings it references, and
 * the resolved inverse links that GOParser fills in. The string arrays are set once by the
 * constructor, while the isa and partOf object arrays start empty and grow through addIsA and
 * addPartOf.
 */
package de.lanvevex.parser.go;

public class GoTerm
{
    private String accession;
    private String name;

    private String[] isARef;
    /**
     * Terms that named this one in an is_a reference, not the terms this one is a kind of.
     */
    private GoTerm[] isa = new GoTerm[0];

    private String[] partOfRef;
    /**
     * Terms that named this one in a part_of reference.
     */
    private GoTerm[] partOf = new GoTerm[0];

    public GoTerm(String accession, String[] isa, String[] partOf)
    {
        this.accession = accession;
        isARef = isa;
        partOfRef = partOf;
    }

    protected String[] getPartOfStrings()
    {
        return partOfRef;
    }

    protected String[] getIsAStrings()
    {
        return isARef;
    }

    public String getAccession()
    {
        return accession;
    }

    public void setAccession(String accession)
    {
        this.accession = accession;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void addIsA(GoTerm goTerm)
    {
        // Copies into a new array one longer on every call, so n additions cost quadratic copying;
        // duplicates are not filtered.
        GoTerm[] temp = new GoTerm[isa.length + 1];
        System.arraycopy(isa, 0, temp, 0, isa.length);
        temp[temp.length - 1] = goTerm;
        isa = temp;
    }

    public void addPartOf(GoTerm goTerm)
    {
        GoTerm[] temp = new GoTerm[partOf.length + 1];
        System.arraycopy(partOf, 0, temp, 0, partOf.length);
        temp[temp.length - 1] = goTerm;
        partOf = temp;
    }

    public GoTerm[] getPartOf()
    {
        return partOf;
    }

    public GoTerm[] getIsA()
    {
        return isa;
    }

    public String toString()
    {
        return "GoTerm " + accession + "\t" + name;
    }
}
