package de.lanvevex.mapman.data.pathway;

/**
 * A link between two nodes of a pathway graph; its ends are kept by the scene.
 */
public class Edge {
}
