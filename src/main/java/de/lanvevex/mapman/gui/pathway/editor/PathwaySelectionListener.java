package de.lanvevex.mapman.gui.pathway.editor;

/**
 * Told by the PathwayScene when the selection starts or stops holding any node or any edge.
 */
public interface PathwaySelectionListener {
    public void nodesSelected(boolean selected);

    public void edgesSelected(boolean selected);
}
