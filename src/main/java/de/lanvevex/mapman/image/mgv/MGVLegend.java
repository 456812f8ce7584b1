/*
 * Draws a vertical colour bar from the image's colour model, with tick marks and numbers for a
 * range symmetric around zero. The constructor splits the image's scaling into a power of ten and
 * a mantissa; both the size calculation and painting pick the same table row by that mantissa, so
 * the panel is sized for the very numbers it paints.
 */
package de.lanvevex.mapman.image.mgv;

import de.lanvevex.mapman.image.AnnotatedImage;
import de.lanvevex.mapman.image.ColorModel;
import de.lanvevex.stat.NormalDistribution;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Legend for the multi graph view.
 */
public class MGVLegend extends JPanel
{
    /**
     * When true, labels show NormalDistribution.approx of the value times 2, in a scientific
     * pattern.
     */
    private boolean normalised = false;

    private ColorModel model;
    private DecimalFormat decimalFormat;
    /**
     * power is the largest power of ten not above the scaling and value the mantissa left over, so
     * the bar's ends stand for -value*power and value*power; a scaling of 250 gives power 100 and
     * value 2.5.
     */
    private double power;
    private double value;

    private final static Color SCALE_COLOR = Color.DARK_GRAY;
    private final static Color TEXT_COLOR = Color.DARK_GRAY;

    /**
     * Each row starts with an upper bound for value, then lists inner tick marks in mantissa
     * units; the first row whose bound exceeds value is used.
     */
    private final static double[][] SCALE_RANGES =
    {
        {1.0,-0.5,-0.25,0.25,0.5},
        {1.5,-0.5,0.5},
        {2.0,-1.0,-0.5,0.5,1.0},
        {2.5,-1.0,1.0},
        {3.0,-2.0,-1.5,-1.0,-0.5,0.5,1.0,1.5,2.0},
        {3.5,-2.0,-1.0,1.0,2.0},
        {4.0,-2.0,2.0},
        {4.5,-3.0,-2.0,-1.0,1.0,2.0,3.0},
        {5.5,-2.5,2.5},
        {7.0,-4.0,-2.0,2.0,4.0},
        {8.0,-5.0,-2.5,2.5,5.0},
        {8.5,-4.0,4.0},
        {9.0,-6.0,-4.0,-2.0,2.0,4.0,6.0},
        {10.5,-7.5,-5.0,-2.5,2.5,5.0,7.5}
    };

    /**
     * Bar length in pixels; the bar runs from y 8 to y 108.
     */
    private final static int SCALE_LENGTH = 100;

    private int height, width;


    /**
     * Creates a new MGVLegend instance.
     * 
     * @param annotatedImage the associated AnnotatedImage object.
     */
    public MGVLegend(AnnotatedImage annotatedImage)
    {
        model = annotatedImage.getModel();
        decimalFormat = null;
        power = 0.0;
        value = 0.0;
        setRange(annotatedImage.getScaling());
        calculateSize();
    }


    /**
     * Calculates the bounds of the panel.
     */
    private void calculateSize()
    {
        FontMetrics metrics = getFontMetrics(getFont().deriveFont(10.0f));

        // Starts from the negative end label, which carries the minus sign.
        width = metrics.stringWidth(numberToString(-value * power));
        for (int i=0; i<SCALE_RANGES.length; i++)
        {
            if (value < SCALE_RANGES[i][0])
            {
                for (int mark = 1; mark<SCALE_RANGES[i].length; mark++)
                {
                    // Example: value 3.7 passes every row up to 3.5 and takes the 4.0 row, whose
                    // marks are -2 and 2.
                    if (metrics.stringWidth(numberToString(SCALE_RANGES[i][mark] * power)) > width)
                        width = metrics.stringWidth(numberToString(SCALE_RANGES[i][mark] * power));
                }
                // Pushing i past the end stops the search after the first matching row.
                i = SCALE_RANGES.length;
            }
        }
        // Adds 20 pixels beside the widest label for the bar, ticks and margins.
        width += 20;

        // Leaves 8 pixels above and below the bar.
        height = SCALE_LENGTH + 16;
    }


    /**
     * Returns the preferred size for the panel.
     * 
     * @return panel's preferred size.
     */
    public Dimension getPreferredSize()
    {
        return new Dimension(width, height);
    }


    /**
     * Converts a double value to a string.
     * 
     * @param number the number to convert.
     * @return the resulting string.
     */
    private String numberToString(double number)
    {
        if (normalised) return decimalFormat.format(NormalDistribution.approx(number) * 2.0);
        return decimalFormat.format(number);
    }


    /**
     * Sets the maximum range of the legend (auto scaled).
     * 
     * @param range maximum value.
     */
    private void setRange(double range)
    {
        // A scaling of 0.042 floors its log10 to -2, giving power 0.01 and value 4.2.
        power = Math.pow(10.0, Math.floor(Math.log(range) / Math.log(10.0)));
        value = range / power;
        decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance();
        decimalFormat.setMaximumFractionDigits(3);
        // Scalings below 0.001 or above 1000 are shown in scientific notation.
        if (range < 0.001 || range > 1000) decimalFormat.applyPattern("0.0E0");
        if (normalised) decimalFormat.applyPattern("0.###E0");
    }


    /**
     * Paints the legend.
     * 
     * @param g graphics' object
     */
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        setBackground(Color.white);
        setBorder(BorderFactory.createEtchedBorder());
        g.setFont(getFont().deriveFont(10.0f));
        paintBar(g);
        paintNumbers(g);
    }


    /**
     *  Paints the colour bar.
     * 
     * @param g graphics' object
     */
    private void paintBar(Graphics g)
    {
        for (int pixel = 0; pixel <= SCALE_LENGTH; pixel++)
        {
            float scaleValue;
            // Pixels 0 to 100 map linearly onto -1 to 1, so pixel 25 gives -0.5; pixel 50 is
            // pinned to exactly 0.
            if (pixel == SCALE_LENGTH / 2f) scaleValue = 0.0f;
            else scaleValue = 2f * pixel / SCALE_LENGTH - 1f;
            g.setColor(model.calcColor(scaleValue));
            g.drawLine(5, pixel + 8, 8, pixel + 8);
        }
    }


    /**
     *  Paints the legend's numbers.
     *
     * @param g graphics' object
     */
    private void paintNumbers(Graphics g)
    {
        // Centre and both ends come first, then the inner marks of the matching table row.
        paintNumber(g, 0.0);
        paintNumber(g, -value);
        paintNumber(g, value);
        for (int index = 0; index<SCALE_RANGES.length; index++)
        {
            if (value < SCALE_RANGES[index][0])
            {
                for (int mark = 1; mark < SCALE_RANGES[index].length; mark++)
                    paintNumber(g, SCALE_RANGES[index][mark]);
                // Stops after the first matching row, the same row calculateSize used for the
                // width.
                index = SCALE_RANGES.length;
            }
        }
    }


    /**
     * Paints a particular number.
     * 
     * @param g graphics' object to be drawn on.
     * @param mark number.
     */
    private void paintNumber(Graphics g, double mark)
    {
        int pixel;
        // Maps -value to pixel 0, 0 to 50 and value to 100; with value 3.7, mark 2 gives 77.03,
        // truncated to 77.
        if (value == 0.0) pixel = 50;
        else pixel = new Double(50.0 * (1.0 + mark / value)).intValue();
        g.setColor(SCALE_COLOR);
        g.drawLine(10, pixel + 8, 12, pixel + 8);
        g.setColor(TEXT_COLOR);
        int stringWidth = getFontMetrics(getFont().deriveFont(10.0f)).stringWidth(numberToString(mark * power));
        // Text is right-aligned 5 pixels from the edge and shifted by half the font height to
        // centre it on the tick.
        g.drawString(numberToString(mark * power), width - stringWidth - 5,
            pixel + getFontMetrics(getFont().deriveFont(10.0f)).getHeight() / 2 - 2 + 8);
    }
}
