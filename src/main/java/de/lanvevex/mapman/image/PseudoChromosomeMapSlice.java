/*
 * Renders a pseudo-chromosome as a column of coloured bars, one per element the provider yields,
 * with the provider's name drawn diagonally above. rescale asks the provider to rebuild its
 * windows for the current scale and bucket size, and setBucketSize calls it at once. draw records
 * offset (origin x) and top (the pixel of location zero), and getMapSliceElementByCoordinates
 * reuses them, so hit testing follows the last drawn position and finds nothing useful before the
 * first draw. Slices sort by chromosome number.
 */
package de.lanvevex.mapman.image;

import de.lanvevex.mapman.data.chromosome.MappedPseudoChromosomeElement;
import de.lanvevex.mapman.data.chromosome.MappedPseudoChromosomeProvider;
import de.lanvevex.mapman.data.chromosome.MappedPseudoChromosomeWindow;
import de.lanvevex.swing.Toolkit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.Collection;
import java.util.HashMap;

import rzpd.browser.Map;
import rzpd.browser.MapSlice;
import rzpd.browser.MapSliceElement;
import rzpd.browser.MapSliceLocation;
import rzpd.browser.UnableToScaleException;

public class PseudoChromosomeMapSlice extends MapSlice implements Comparable<PseudoChromosomeMapSlice> {

	private static final Color headerColor = Color.darkGray;
	private static final int FONTSIZE = 12;
	
	/**
	 * Pixel height of each bar and of each element's hit range.
	 */
	public int bucketSize = 2;			
	public static final int GENE_SIZE = 10;
	public static final int SPACE = 4;
	
	private MappedPseudoChromosomeProvider mappedPseudoChromosomeProvider;
	private int offset = 0;
	private int top = 0;
	private int headerOffset = 0;
	private float colorScale;
	/**
	 * Turns value / colorScale into a bar colour.
	 */
	private	ColorModel colorModel = FixedColorModel.BlueRed;
	
	
	public PseudoChromosomeMapSlice(MappedPseudoChromosomeProvider mappedPseudoChromosomeProvider, float scale, float scaling, int bucketSize) {
		super(scale,0);
		this.colorScale = scaling;
		this.bucketSize = bucketSize;
		this.mappedPseudoChromosomeProvider=mappedPseudoChromosomeProvider;
		Font font = Toolkit.getFont("Serif");
		// Name width in 12-point Serif plus a 20-pixel margin; 130 is used when the font cannot be
		// found.
		this.headerOffset = font == null ? 130 : Toolkit.getLength(font.deriveFont((float) FONTSIZE),mappedPseudoChromosomeProvider.getName())+20;
	}
	
	@Override
	protected int getHeaderOffset() {
		return headerOffset;
	}
	
	public void setScaling(float scaling)
	throws UnableToScaleException {
		this.colorScale = scaling;
	}
	
	public void setColorModel(ColorModel colorModel) {
   		this.colorModel = colorModel;
   	}

	public int getChromosomeNo() {
		return this.mappedPseudoChromosomeProvider.getChromosomeNo();
	}
	
	@Override
	public int compareTo(PseudoChromosomeMapSlice o) {
		// Ascending by chromosome number; equal numbers give 0.
		return o.getChromosomeNo() == this.getChromosomeNo() ? 0 : o.getChromosomeNo() > this.getChromosomeNo() ? -1 : 1;
	}
	
	public float getStart() {
		return this.mappedPseudoChromosomeProvider.getStart();
	}

	public float getEnd() {
		return this.mappedPseudoChromosomeProvider.getEnd();
	}

	@Override
	public int getHeight() {
		return new Float(
				(this.mappedPseudoChromosomeProvider.getEnd()-this.mappedPseudoChromosomeProvider.getStart())/
				this.getScale()).intValue();	
	}

	
	@Override
	public int getWidth() {
		// A 10-pixel bar with a 4-pixel margin on each side, 18 pixels in all.
		return (GENE_SIZE+(2*SPACE));
	}

	@Override
	public Collection<MapSliceLocation> getInfoLocations() {
		return null;
	}
	
	public MapSliceElement getMapSliceElementByCoordinates(int x, int y) {
		// The bar's columns, both ends inclusive: with offset 100 only x from 104 to 114 can hit.
		if (x >= (offset + SPACE) && x <= (offset + SPACE + GENE_SIZE)) {
   			// Element positions count from location 0, drawn at top, so y is shifted into that
   			// space. The first element whose range (position, position + bucketSize] contains y wins.
   			y -= top;
   			// With top 50, bucketSize 2 and an element at position 40, a click at y 91 or 92 hits
   			// it while y 90 does not; no match returns null.
   			for(MappedPseudoChromosomeElement mappedPseudoChromosomeElement : this.mappedPseudoChromosomeProvider)
        		if (y > mappedPseudoChromosomeElement.getPosition() && y <= mappedPseudoChromosomeElement.getPosition()+bucketSize)
        			return mappedPseudoChromosomeElement;
   		}
		return null;
	}

    public void resetMarks() {
    	for(MappedPseudoChromosomeElement mappedPseudoChromosomeElement : this.mappedPseudoChromosomeProvider)
            mappedPseudoChromosomeElement.setMark(false);
	}
    
	public void setBucketSize(int bucketSize)
	throws UnableToScaleException {
		// Rescaling right away keeps the provider's windows in step with the new bar height before
		// the next draw.
		this.bucketSize = bucketSize;
		this.rescale();
	}

	public int getBucketSize() {
		return this.bucketSize;
	}

	public void rescale() throws UnableToScaleException {
		// The provider regroups its elements for this scale and bucket size; the loops in draw and
		// hit testing then see the new elements.
		this.mappedPseudoChromosomeProvider.windowMap(this.getScale(), this.bucketSize);
	}

	private void drawDiagonalString(Graphics g, String text, int x, int y) {
		
		Graphics2D g2d = (Graphics2D)g;
    	// A new font is derived only when the size differs, and it is left set on g afterwards.
    	if (g2d.getFont().getSize() != FONTSIZE)
    		g2d.setFont( g.getFont().deriveFont(Font.PLAIN, FONTSIZE ) );
        
        AffineTransform origTransform = g2d.getTransform();
        AffineTransform textTransform = (AffineTransform)origTransform.clone();
        textTransform.rotate( Math.toRadians( -45.0 ), x, y );
        g2d.setTransform( textTransform );
        g2d.drawString( text,x,y );
        g2d.setTransform( origTransform );
        
    }
	
  	@Override
  	public void draw(Graphics g, Point origin) throws UnableToScaleException {
  
		Rectangle clip = g.getClipBounds();
		int CLIP_SAFE = 100;
		int clipYStart = clip != null && clip.y > CLIP_SAFE ? clip.y - CLIP_SAFE : 0;
		int clipYStop = clip != null && clip.y + clip.height + CLIP_SAFE < Integer.MAX_VALUE ? clip.y + clip.height + CLIP_SAFE : Integer.MAX_VALUE;
		
		// draw name
		g.setColor(headerColor);
		drawDiagonalString(g,this.mappedPseudoChromosomeProvider.getName(),origin.x+10,origin.y-10);
		
        offset = origin.x;
        // Origin y minus startFrom in pixels: origin.y 200, startFrom 500 and scale 10 give top
        // 150.
        top = origin.y - (int) (getStartFrom() / getScale());
        
        // draw gene
        for (MappedPseudoChromosomeElement mappedPseudoChromosomeElement : this.mappedPseudoChromosomeProvider) {
  			int yStart = mappedPseudoChromosomeElement.getPosition() + top;
  			// NaN values show light grey; other values are divided by colorScale first, so value 2
  			// with colorScale 4 asks the model for 0.5.
  			Color color = Float.isNaN(mappedPseudoChromosomeElement.getValue()) ? Color.LIGHT_GRAY : this.colorModel.calcColor(mappedPseudoChromosomeElement.getValue()/this.colorScale);
            g.setColor(color);
            // Windows with fewer than GENE_SIZE values get a narrower, centred bar: 4 values give
            // width 4 and an inset of (10 - 4) / 2 = 3, so x is origin.x + 7.
            if (mappedPseudoChromosomeElement instanceof MappedPseudoChromosomeWindow) {
            	int valueCount = ((MappedPseudoChromosomeWindow)mappedPseudoChromosomeElement).getValueCount();
            	int width = valueCount < GENE_SIZE ? valueCount : GENE_SIZE;
                g.fillRect(origin.x+SPACE+(width<GENE_SIZE?((GENE_SIZE-width)/2):0),yStart,width,bucketSize);
            }
            else
                g.fillRect(origin.x+SPACE,yStart,GENE_SIZE,bucketSize);
  		}

  	}

	@Override
	public String getName() {
		return this.mappedPseudoChromosomeProvider.getName();
	}
	
	@Override
	public void setColors(HashMap<Map.COLOR, Color> colors) {
	}
	
	@Override
	public void setFonts(HashMap<Map.FONT, Font> fonts) {
	}

}
