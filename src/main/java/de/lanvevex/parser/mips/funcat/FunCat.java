package de.lanvevex.parser.mips.funcat;

import de.lanvevex.parser.ParserException;

import java.util.Arrays;

/**
 * One node of the MIPS FunCat scheme. The id is dotted, for example "01.03.01", and children are
 * kept sorted by their last id part.
 */
public class FunCat 
implements Comparable<FunCat> {
	
	// the hierarchy given in the xml file
    private int hierarchy;

    private String description;

    // the totat id of this funcat, same as parents id but with children id
    private String id;
    
    //the current id, so for example: 
    // 01.03.01.02 is current id is 2
    private int currentId;

    // the space used for indentation
    private String space;

    private FunCat[] children;

    /**
     * Root node: id and space stay null and hierarchy is 0. checkChild therefore accepts any child
     * for it.
     */
    public FunCat() {

        children = new FunCat[0];
    }

    public FunCat(String hirarchy,
                  String description,
                  String id,
                  String space)
        throws ParserException
    {
    	children = new FunCat[0];
        // HIR must be numeric; a null or non-numeric value throws NumberFormatException before the
        // id checks run.
        this.hierarchy = Integer.parseInt(hirarchy);
        this.description = description;
        this.id = id;
        this.space = space;

        if (id == null || id.equals("")) {
            throw new ParserException("FunCat: empty id " + toString() );
        }

        // The description must be non-empty too.
        if (description == null || description.equals("")) {
            throw new ParserException("FunCat: empty id " + toString() );
        }

        // check for valid hierarchy and id
        String ids[] = getId().split("\\.");
        // Hierarchy must equal the number of dot-separated parts: "01.03.01" needs hierarchy 3 and
        // gets currentId 1, taken from its last part.
        if (getHierarchy() != ids.length) {
            throw new ParserException("FunCat Hierarchy messed up(" +
                                      hirarchy +
                                      "!=" + ids.length + "):" + toString());
        }
        
        // read current id,
        // e.g. id =01.01.02 and hierarchy = 1 current id is the 1 element i.e. array[0]
        this.currentId = Integer.parseInt(ids[this.hierarchy-1]);

    }

    /**
       Adds this funcat to the found parent cat
    */
    public synchronized void addFunCat(FunCat funcat) throws ParserException {

    	// this checks if the child id starts with the parents id id
    	// if this is not the case, a exception is thrown
    	checkChild(funcat);
    	
        // The array grows by one on each add and is then re-sorted with compareTo.
        FunCat[] newFunCats = new FunCat[children.length + 1];
        System.arraycopy(children, 0, newFunCats, 0, children.length);
        newFunCats[newFunCats.length - 1] = funcat;
        children = newFunCats;

        // sort children by id
        Arrays.sort(children);
    }

    
    public void checkChild(FunCat child)
    	throws ParserException {
    	
    	// the root checks are ok , this one is only necessary for
    	// real hierarchies id '01.02' or '01'
    	if (id != null && !child.getId().startsWith(id,0)) {
    		throw new ParserException("FunCat Hierarchy messed up, not a child of:\n"
    								  + toString() + "\n" + child.toString());
    	}
    }
    
    public FunCat[] getChildren() {
        return children;
    }

    public String getDescription() {
        return description;
    }

    public int getHierarchy() {
        return hierarchy;
    }

    public String getId() {
        return id;
    }
    
    /**
     * Returns the current id
     * e.g. for id=04.01.54 and hierarchy=3, the current id = 54
     */
    public int getCurrentId() {
    	return currentId;
    }

    public String getSpace() {
        return space;
    }

    /**
     * Comparison is done on basis of the current id
     * and not the total id
     */
    public int compareTo(FunCat funCat) {
        // Ascending order: current ids 1, 3, 2 sort to 1, 2, 3.
        return this.currentId - funCat.getCurrentId();
    }

    
    public String toString() {
        StringBuffer sb = new StringBuffer("\n");
        sb.append(space);
        sb.append("FunCat: ");
        sb.append(getId());
        sb.append("\n");
        sb.append(space);
        sb.append(getDescription());
        sb.append("\n");
        sb.append(space);
        sb.append("HIR: '");        
        sb.append(hierarchy );
        sb.append("' SPACE: '");
        sb.append(space);
        sb.append("'");
        return sb.toString();
    }

}
