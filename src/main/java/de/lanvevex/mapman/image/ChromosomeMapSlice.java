/*
 * Draws a chromosome as a name label turned 45 degrees plus two parallel vertical lines from start
 * to end, with positions turned into pixels by the slice's scale. draw measures the label, stores
 * its vertical extent in nameSpace and then paints, and getHeaderOffset returns that stored value,
 * so the offset is zero until draw has run once. It reports no info locations and no elements at a
 * point, and rescale, resetMarks and the color and font setters do nothing.
 */
package de.lanvevex.mapman.image;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.util.Collection;
import java.util.HashMap;

import rzpd.browser.Map;
import rzpd.browser.MapSlice;
import rzpd.browser.MapSliceElement;
import rzpd.browser.MapSliceLocation;
import rzpd.browser.UnableToScaleException;

public class ChromosomeMapSlice extends MapSlice {

	private static final int FONTSIZE = 12;
	private static final int WIDTH = 10;
	
	private static final Color headerColor = Color.darkGray;
	private static final Color lineColor = Color.lightGray;
	
	private String name;
	private int nameSpace = 0;
	private float start;
	private float end;
	
	public ChromosomeMapSlice(String name, float scale, float start, float end) {
		super(scale,0);
		this.name=name;
		this.start = start;
		this.end = end;
	}

	@Override
	public float getStart() {
		return this.start;
	}

	@Override
	public float getEnd() {
		return this.end;
	}

	@Override
	public int getHeight() {
		// Span divided by scale, truncated toward zero: start 0, end 1000 and scale 10 give 100
		// pixels.
		return new Float((this.end-this.start)/this.getScale()).intValue();	
	}

	@Override
	public int getWidth() {
		return WIDTH;
	}

	@Override
	public Collection<MapSliceLocation> getInfoLocations() {
		return null;
	}
	
	@Override
	public MapSliceElement getMapSliceElementByCoordinates(int x, int y) {
		return null;
	}

	@Override
	protected int getHeaderOffset() {
		return nameSpace;
	}
	
	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void rescale() throws UnableToScaleException {
	}

	@Override
	public void resetMarks() {
	}
	
	/**
	 * The rotation of -45 degrees is about the anchor (x, y), so the text rises to the right from
	 * that point; the transform and font are both put back afterwards so later drawing is
	 * unchanged. g must be a Graphics2D or the cast throws.
	 */
	private void drawDiagonalString(Graphics g, String text, int x, int y) {
		
        Font   oldFont = g.getFont();
        
        g.setFont( oldFont.deriveFont(Font.PLAIN, FONTSIZE ) );
        
        Graphics2D g2d = (Graphics2D)g;
        AffineTransform origTransform = g2d.getTransform();
        AffineTransform textTransform = (AffineTransform)origTransform.clone();
        textTransform.rotate( Math.toRadians( -45.0 ), x, y );
        g2d.setTransform( textTransform );
        g2d.drawString( text,x,y );
        g2d.setTransform( origTransform );
        
        g.setFont( oldFont );
    }
	
	@Override
	public void draw(Graphics g, Point origin)
			throws UnableToScaleException {
		
		// The font is set before measuring so stringWidth matches the 12-point label; unlike
		// drawDiagonalString, this font stays set on g after draw returns.
		g.setFont(g.getFont().deriveFont(Font.PLAIN, FONTSIZE));
		FontMetrics fm = g.getFontMetrics();
		
		// A label 50 pixels wide gives sqrt(5000), about 70.7, truncated to 70, so nameSpace is 20
		// + 70 = 90.
		int length =fm.stringWidth(this.name); 
		
		// the name is drawn at 45 degrees, so its vertical extent is the diagonal
		nameSpace = 20 + new Double(Math.sqrt(2.0*length*length)).intValue();

		// draw chromosome
		int startCO = new Float((this.start-this.getStartFrom())/this.getScale()).intValue()+origin.y;
		// Both ends are measured from startFrom, the value drawn at origin.y.
		int endCO = new Float((this.end-this.getStartFrom())/this.getScale()).intValue()+origin.y;
		g.setColor(headerColor);
		// The anchor sits 10 pixels above origin.y, so the rising label lands in the header space
		// above the chromosome.
		drawDiagonalString(g,this.name,origin.x+5,origin.y-10);
		g.setColor(ChromosomeMapSlice.lineColor);
		// The two lines are 2 pixels apart at x+6 and x+8, inside the 10-pixel WIDTH.
		g.drawLine(origin.x+6, startCO, origin.x+6, endCO);
		g.drawLine(origin.x+8, startCO, origin.x+8, endCO);

	}

	@Override
	public void setColors(HashMap<Map.COLOR, Color> colors) {
	}

	@Override
	public void setFonts(HashMap<Map.FONT, Font> fonts) {
	}

}
