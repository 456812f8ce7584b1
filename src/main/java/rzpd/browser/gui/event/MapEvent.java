package rzpd.browser.gui.event;

import rzpd.browser.MapSliceElement;

/**
 * A mouse event on a map; its source is the element under the cursor, null on empty space.
 */
public class MapEvent {

	private MapSliceElement source;

	public MapEvent(MapSliceElement source) {
		this.source = source;
	}

	public MapSliceElement getSource() {
		return source;
	}
}
