/*
 * Holds an ordered, growable list of LocusElement objects.
 */
package rzpd.browser;

import java.util.Vector;

class Cluster extends Vector<LocusElement> {
    private static final long serialVersionUID = 1L;
}
