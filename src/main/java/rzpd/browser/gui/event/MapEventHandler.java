package rzpd.browser.gui.event;

/**
 * Receives the mouse events of a map panel.
 */
public interface MapEventHandler {

	public void clicked(MapEvent mapEvent);

	public void doubleClicked(MapEvent mapEvent);

	public void mouseEnter(MapEvent mapEvent);

	public void mouseExit(MapEvent mapEvent);

	public void popUp(MapEvent mapEvent);
}
