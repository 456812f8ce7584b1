/*
 * Draws a vertical ruler beside a map: a unit label above the origin, a line from start to end,
 * and labelled ticks at round-number spacing, each extended by a grid line of lineLength pixels to
 * the right. rescale derives power and value from the current scale, and draw picks its tick
 * spacing from value, so rescale needs to run after a scale change and before drawing. The slice
 * holds no elements, so hit tests return null and its info location list stays empty.
 */
package rzpd.browser;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Vector;

public class ScaleSlice extends MapSlice {
	
	private String unit;  	
	public static final int SCALEWIDTH = 60;
	private int lineLength;
	public static final int FONTSIZE = 9;

	/**
	 * Natural log of 10; dividing a natural log by it gives a base-10 log.
	 */
	public final double log10 = Math.log(10.0);
	
	private Color scaleColor = Color.RED;
	private Color textColor = Color.YELLOW;
	private Color gridColor = Color.BLUE;
	
	private double power;
	private double value;
	
	private float start; 
	private float end;
	
	private Font font; 
	
	// stays empty, the scale has no info locations
	private Vector<MapSliceLocation> mapSliceLocation = new Vector<MapSliceLocation>();	
	
	private DecimalFormat numberFormat;
	
	public ScaleSlice(float scale, float start, float end, int length, String unit) {
		super(scale,start);
		this.start = start;
		this.end = end;
		this.lineLength = length;
		this.unit = unit;
		
		// Groups thousands and shows at most two decimals, so 25000 prints as 25,000.
		numberFormat = new DecimalFormat("###,###,###,##0.##");
	}
	
	@Override
	public void setColors(HashMap<Map.COLOR, Color> colors) {
		// Only keys present with a colour replace the defaults, so a partial map keeps the rest.
		if(colors.get(Map.COLOR.SCALE) != null) {
			scaleColor = colors.get(Map.COLOR.SCALE); 
		}
		if(colors.get(Map.COLOR.SCALE_TEXT) != null) {
			textColor = colors.get(Map.COLOR.SCALE_TEXT); 
		}
		if(colors.get(Map.COLOR.SCALE_GRID) != null) {
			gridColor = colors.get(Map.COLOR.SCALE_GRID); 
		}
	}

	@Override
	public void setFonts(HashMap<Map.FONT, Font> fonts) {
		// A key mapped to null clears the font, and draw then falls back to a bold 9-point variant
		// of the current font.
		if(fonts.containsKey(Map.FONT.SCALE)) {
			font = fonts.get(Map.FONT.SCALE);
		}
	}
	
	@Override
	public void setStartFrom(float startFrom) throws UnableToScaleException {
		start = startFrom;
		super.setStartFrom(startFrom);
	}

	@Override
	public float getEnd() {
		return end;
	}

	@Override
	public float getStart() {
		return start;		
	}
	
	public int getHeight() {
		// Height in pixels, truncated: start 0, end 10000 and scale 250 give 40.
		return (Float.valueOf((end - start) / getScale()).intValue());
	}
	
	public void rescale() {
		// Splits the scale into exponent and mantissa: scale 250 gives power 2 and value 2.5, so
		// value lies in [1,10) for a positive scale.
		power = Math.floor(Math.log(getScale()) / log10);
		value = getScale() / Math.pow(10.0,power);
	}
	
	public int getWidth() {
		return SCALEWIDTH;
	}
	
	protected int getHeaderOffset() {
		return 30;
	}
	
	public Vector<MapSliceLocation> getInfoLocations() {
		return mapSliceLocation;
	}
	
	public void resetMarks() {
		// the scale keeps no marks
	}
	
	public MapSliceElement getMapSliceElementByCoordinates(int x, int y) {		
		return null;
	}
	
	public void draw(Graphics g, Point origin) {
		
		g.translate(origin.x, origin.y);		
		g.setFont(font != null ? font : g.getFont().deriveFont(Font.BOLD, FONTSIZE));
		FontMetrics fontMetrics = g.getFontMetrics();		
		g.setColor(textColor);
		
		g.drawString(unit, SCALEWIDTH - fontMetrics.stringWidth(unit) - 8, -12);
		
		// Shifts up by the start position in pixels so the shown range begins at the origin; the
		// unit label was drawn before this and stays fixed.
		int drawStart = Float.valueOf(super.getStartFrom() / getScale()).intValue();
		g.translate(0, -drawStart);
		
		int fontHeight = fontMetrics.getAscent();
		
		g.setColor(scaleColor);
		g.drawLine(SCALEWIDTH - 4, Float.valueOf(start / getScale()).intValue(), SCALEWIDTH - 4, Float.valueOf(end / getScale()).intValue());
		
		
		int tickPixel = 0;
		float advance;
			
		// Tick step in label units, chosen from value so ticks land advance*100/value pixels
		// apart, about 50 to 111: value 2.5 uses 2.5, a tick every 100 pixels.
		if(value < 2.0) {
			advance = 1;
		} else {
			if(value < 3.0) {
				advance = 2;
			} else {
				if(value < 4.5) {
					advance = 2.5f;
				} else {
					advance = 5;
				}
			}
		}
		
		float tick = 0f;

		Rectangle clip = g.getClipBounds();
		
		// Widens the clip by 100 pixels each way so labels whose tick lies just outside it still
		// get drawn, bounded below by 0.
		int CLIP_SAFE = 100;
		
		int clipYstart = (clip != null && clip.y > CLIP_SAFE ? clip.y - CLIP_SAFE : 0);
		int clipYstop =(clip != null && (clip.y + clip.height + CLIP_SAFE) < Integer.MAX_VALUE ? clip.y + clip.height + CLIP_SAFE : Integer.MAX_VALUE);
		
		
		while(tickPixel < end / getScale()) {
			// Labels equal tick*100*10^power map units: with scale 250 and tick 2.5 the pixel is
			// 100 and the label 25,000.
			tickPixel = Double.valueOf((tick * 100 / value)).intValue();
			if(tickPixel >= clipYstart && tickPixel <= clipYstop) {
				if(tickPixel < end / getScale()) {		
					g.setColor(gridColor);
					String scaleText = numberFormat.format(Math.round((tick * 100 / value) * getScale() * 10) / 10.0);
					g.setColor(textColor);
					g.drawString(scaleText, SCALEWIDTH - 8 - fontMetrics.stringWidth(scaleText), tickPixel  + (fontHeight / 2));
					g.setColor(gridColor);
					g.drawLine(SCALEWIDTH - 7, tickPixel, SCALEWIDTH + lineLength, tickPixel);
				} else {
					// First tick past the end: the end value itself is labelled at the end
					// position instead, and the loop then stops.
					String scaleText = numberFormat.format(end);
					g.setColor(textColor);
					g.drawString(scaleText, SCALEWIDTH - 1 - fontMetrics.stringWidth(scaleText), (int) (end / getScale()  + (fontHeight / 2)));
					g.setColor(gridColor);
					g.drawLine(SCALEWIDTH - 7, (int) (end / getScale()), SCALEWIDTH + lineLength, (int) (end / getScale()));
				}
			}
			tick += advance;
		}
		
		// Undoes both translations so the caller's Graphics is left as it came in.
		g.translate(0, drawStart);
		g.translate(-origin.x, -origin.y);
	}

	@Override
	public String getName() {
		return "in " + unit;
	}
	
}
