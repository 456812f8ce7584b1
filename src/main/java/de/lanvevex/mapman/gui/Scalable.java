package de.lanvevex.mapman.gui;

/**
 * A view whose data values are scaled before colouring, e.g. by a ScalingOption.
 */
public interface Scalable {

	public void setScaling(float scaling);

	public float getScaling();

	public boolean allowsAutoSCaling();

	public boolean isAutoScales();

	public void setAutoScales(boolean autoScales);
}
