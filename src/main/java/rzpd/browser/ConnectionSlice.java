/*
 * Draws the strip of lines between two neighbouring loci, with one line for each pair of
 * same-named elements. The constructor builds each ConnectionElement, registers it with both end
 * elements and tracks the vertical extent. The draw method then renders unmarked lines in the base
 * colour and marked ones on top in the marked colour. The slice does no hit-testing and has no
 * info locations.
 */
package rzpd.browser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.util.HashMap;
import java.util.Vector;

public class ConnectionSlice extends MapSlice{

	public final static int WIDTH = 60;

	private Vector<ConnectionElement> connectionElements = new Vector<ConnectionElement>();
	/**
	 * The constructor lowers start to the lowest connection start and raises end to the highest
	 * connection end; with no matching names they keep these initial values.
	 */
	private float start = Float.MAX_VALUE;
	private float end = Float.MIN_VALUE;
	private String name;
	private Vector<MapSliceLocation> mapSliceLocation = new Vector<MapSliceLocation>();

	private Color color = Color.ORANGE;
	private Color markedColor = Color.RED;
	
	public ConnectionSlice(float scale,
			Locus leftLocus, Locus rightLocus) throws Exception {
		super(scale, 0 );

		name = "";
		
		// connect every pair of elements with the same name on both loci
		for(LocusElement leftLocusElement:leftLocus.getLocusElements()){
			for(LocusElement rightLocusElement:rightLocus.getLocusElements()){
				// Each matching pair gets its own connection, so a name repeated on one locus
				// yields one line for each combination.
				if(leftLocusElement.getName().equals(rightLocusElement.getName())){
					ConnectionElement ce = new ConnectionElement(leftLocusElement, rightLocusElement);
					leftLocusElement.connectLeft(ce);
					rightLocusElement.connectRight(ce);
					connectionElements.add(ce);
					if(ce.getStart()<start)start=ce.getStart();
					if(ce.getEnd()>end)end=ce.getEnd();
				}
			}	
		}
	}
	
	@Override
	public void setColors(HashMap<Map.COLOR, Color> colors){
		// Colours missing from the map keep their current value.
		if(colors.get(Map.COLOR.CONNECTION)!=null)color = colors.get(Map.COLOR.CONNECTION);
		if(colors.get(Map.COLOR.MARKED)!=null)markedColor = colors.get(Map.COLOR.MARKED);
	}
	@Override
	public void setFonts(HashMap<Map.FONT, Font> fonts){
	}

	@Override
	public void rescale(){
	}


	@Override
	public int getWidth() {
		return WIDTH;
	}

	@Override
	public int getHeight() {
		return 0;
	}

	@Override
	public float getEnd() {
		return end;
	}

	@Override
	public float getStart() {
		return start;
	}

	@Override
	public MapSliceElement getMapSliceElementByCoordinates(int x, int y) {
		return null;
	}

	@Override
	public Vector<MapSliceLocation> getInfoLocations() {
		// Nothing in this class adds to this list, so it stays empty.
		return mapSliceLocation;
	}

	@Override
	public void resetMarks() {
	}

	@Override
	protected int getHeaderOffset() {
		return 0;
	}

	@Override
	public void draw(Graphics g, Point point) {
		// With getStartFrom 500 and scale 10, drawStart is 50, so position 500 is drawn at
		// point.y.
		int drawStart = Float.valueOf(super.getStartFrom()/getScale()).intValue();
		g.translate(point.x, point.y-drawStart);
		Vector<ConnectionElement> marked = new Vector<ConnectionElement>();
		g.setColor(color);
		for(int i=0;i<connectionElements.size();i++){
			ConnectionElement ce = connectionElements.elementAt(i);
			// Marked connections are skipped here and drawn afterwards.
			if(ce.getMark()){
				marked.add(ce);
				continue;
			}
			int start = Float.valueOf(ce.getStart()/getScale()).intValue();
			int end = Float.valueOf(ce.getEnd()/getScale()).intValue();
			// Runs from x=-1 at the left midpoint to x=WIDTH at the right midpoint, both divided
			// by the scale.
			g.drawLine(-1, start, WIDTH, end);
		}
		// the marked connection is drawn last so it stays on top
		for(ConnectionElement lastMarked:marked){
			g.setColor(markedColor);
			int start = Float.valueOf(lastMarked.getStart()/getScale()).intValue();
			int end = Float.valueOf(lastMarked.getEnd()/getScale()).intValue();
			g.drawLine(-1, start, WIDTH, end);
		}
		// Undoes the earlier translate so the caller's Graphics origin is restored.
		g.translate(-point.x, -point.y+drawStart);

	}

	@Override
	public String getName() {
		return name;
	}

}
