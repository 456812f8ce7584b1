/*
 * Builds a sparse tree of data items that mirrors a FunCat scheme tree, where each node wraps one
 * FunCat and grows child nodes only for branches that actually receive items. addFunCatDataItem
 * routes each item by id prefix: an exact id match stores it on this node, otherwise it recurses
 * into an existing child or creates one from the matching scheme child. Items and children are
 * re-sorted after every insert.
 */
package de.lanvevex.parser.mips.funcat;

import de.lanvevex.parser.ParserException;

import java.util.Arrays;

public class FunCatData
    implements Comparable<FunCatData>
{

    private FunCat funCat;

    /**
     * Holds only children created on demand for scheme children that received at least one item,
     * kept sorted by their FunCat's current id.
     */
    private FunCatData[] children;

    /**
     * Sorted as strings after each add; adding the same item twice keeps both copies.
     */
    private String[] items;

    public FunCatData(FunCat funCat) {

        children = new FunCatData[0];
        items = new String[0];

        this.funCat = funCat;

    }

    public void addFunCatDataItem(String item,
                                  String itemPosition)
        throws ParserException
    {
        // cannot handle empty data
        if (itemPosition == null || itemPosition.equals("") ||
            item == null || item.equals("") ) {
            throw new ParserException("Cannot handle FunCatItem("
                                      + item + ","
                                      + itemPosition
                                      + ")");
        }


        // the item belongs directly to this node
        if (itemPosition.equals(funCat.getId()) ) {
            String[] newItems = new String[items.length + 1];
            System.arraycopy (items, 0, newItems,
                              0, items.length);
            newItems[newItems.length - 1] = item;
            items = newItems;

            Arrays.sort(items);
        }
        // look at children, if they fit
        else if ( (funCat.getId() == null) ||
                  itemPosition.startsWith(funCat.getId())) {

            // first look for an already started child funcatdata
            for (int i = 0; i < children.length; i++) {
                // Existing data children are checked first so a later item in the same branch
                // reuses its node instead of adding a second node for the same FunCat.
                FunCatData cat = children[i];
                if (itemPosition.startsWith(cat.getFunCat().getId())) {
                    cat.addFunCatDataItem(item, itemPosition);
                    return;
                }
            }

            // no suitable child data found, look at the possible children
            for (int i = 0; i < funCat.getChildren().length; i++) {
                if (itemPosition.startsWith(funCat.getChildren()[i].getId()) ) {
                    FunCatData cat = new FunCatData(funCat.getChildren()[i]);

                    // The item is placed before the new node is attached, so if the recursion
                    // throws, the new node is never added to children.
                    cat.addFunCatDataItem(item, itemPosition);

                    // found children, so add it
                    FunCatData[] newChildren = new FunCatData[children.length + 1];
                    System.arraycopy (children, 0, newChildren,
                                      0, children.length);
                    newChildren[newChildren.length - 1] = cat;
                    children = newChildren;
                    // compareTo sorts these children ascending by current id, for example 3, 1
                    // becomes 1, 3.
                    Arrays.sort(children);

                    // item found and added, return now
                    return;
                }

            }

            // no matching children found, -> error or unread reference
            throw new ParserException("Cannot handle FunCatItem("
                                      + item + ","
                                      + itemPosition
                                      + ")");
        }
        else {
            throw new ParserException("Cannot handle FunCatItem("
                                      + item + ","
                                      + itemPosition
                                      + ")");
        }



    }

    public FunCatData[] getChildren() {
        return children;
    }

    public FunCat getFunCat() {
        return funCat;
    }

    public String[] getItems() {
        return items;
    }

    /**
     * Delegates to FunCat ordering, which compares only the current id.
     */
    public int compareTo(FunCatData funCatData) {

        return  this.funCat.compareTo(funCatData.getFunCat());
    }

    /**
     * Prints the FunCat, then each item on its own line, indented with the FunCat's space string.
     */
    public String toString() {
        StringBuffer out = new StringBuffer(funCat.toString());
        for (int i=0;i<items.length;i++) {
            out.append("\n");
            out.append(funCat.getSpace());
            out.append(items[i]);
        }
        return out.toString();
    }

}
