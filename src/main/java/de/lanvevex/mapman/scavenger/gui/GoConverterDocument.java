package de.lanvevex.mapman.scavenger.gui;

/**
 * Converter window for GO data; the conversion is given by a subclass.
 */
public abstract class GoConverterDocument extends Converter {
}
