package de.lanvevex.parser.blast;

import java.util.Vector;

/**
 * Holds one BLAST hit: its description, score and E-value, all kept as text. The hit's HSP entries
 * are stored in the Vector it extends.
 */
public class BlastHit extends Vector<HSP> {
    private String description;
    private String score;
    private String evalue;
    
    public BlastHit (String description, String score, String evalue) {
        this.description = description;
        this.score = score;
        this.evalue = evalue;
    }

   public String getDescription() {
        return description;
    }
    public String getScore () {
        return score;
    }
    public String getEvalue() {
        return evalue;
    }
    /**
     * Puts each of the three text fields on its own tab-indented line, ending with a line break;
     * the contained HSP entries are not included.
     */
    public String blastHitToString () {
        return   "\n\tDescription :" + getDescription() + 
                 "\n\tScore : " + getScore() + 
                 "\n\tEvalue: " + getEvalue() +"\n";
                 
    }
}
