package de.lanvevex.mapman.data.pathway;

/**
 * A named node of a pathway graph. Nodes are equal only to themselves, so names may repeat.
 */
public class Node {
    public String name;

    public Node(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
