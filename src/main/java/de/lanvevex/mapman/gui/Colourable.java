package de.lanvevex.mapman.gui;

import de.lanvevex.mapman.image.ColorModel;
import de.lanvevex.mapman.image.FixedColorModel;

/**
 * A view whose colour model can be chosen, e.g. by a ColouringOption.
 */
public interface Colourable {

	public ColorModel getMode();

	public void setMode(FixedColorModel mode);
}
