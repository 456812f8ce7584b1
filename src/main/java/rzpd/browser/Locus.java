/*
 * Lays out a vertical locus track. The constructor copies the sorted elements and their overall
 * span. rankElements assigns each element a horizontal column so overlapping elements sit side by
 * side, and cluster groups neighbouring elements whose labels would collide at the current font
 * height. draw measures the font, reclusters when the ascent changes, draws the header and
 * backbone lines for the chosen alignment, then hands each group to drawCluster, which paints
 * bars, labels and connector lines and records hit rectangles. Changing scale or start marks the
 * layout invalid, and rescale reclusters only after draw has measured a font.
 */
package rzpd.browser;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.Collections;
import java.util.HashMap;

public class Locus extends MapSlice {

  /**
   * Selects where labels go relative to the backbone; NONE draws bars only, without labels or
   * connector lines.
   */
  public enum Label {
    NONE,
    LEFT_ALIGNED,
    CENTER_ALIGNED,
    RIGHT_ALIGNED
  }

  private static final boolean LOG = false;
  /**
   * Pixel sizes used for layout: bar width, gap between rank columns, connector span and label
   * column width; each rank column takes LINELENGTH + LINEDISTANCE = 9 pixels.
   */
  private static final int LINELENGTH = 4;
  private static final int LINEDISTANCE = 5;
  private static final int WIRINGLENGTH = 40; 
  private static final int TEXTLENGTH = 80;
  /**
   * Group positions passed to merge and drawCluster: the first group spills its labels downward
   * from its top, the last upward from its end, and inner groups are centered on their span.
   */
  private static final int INTER = 0;
  private static final int LEFTMOST = 1;
  private static final int RIGHTMOST = 2;
  public static final int TEXT_SPACE = 3; // Linie zu Text in Pixel
  private int fontSize = 8;
  private int headerFontSize = 12;
  private Font elementFont;
  private Font headerFont;
  /**
   * Replaced on every header draw by 20 plus the header's pixel width, so setHeaderOffset only
   * lasts until the next draw.
   */
  private int stringHeaderOffset = 10;
  private Label alignment;
  /**
   * Number of rank columns above rank zero, raised by setMaximumRank and read by getWidth and
   * draw.
   */
  private int ranks = 0;
  private LocusElement locusElements[];
  private Cluster cluster;
  private String name;
  private float start;
  private float end;
  private int drawStart = 0;
  /**
   * Ascent of the element font in pixels, 0 until the first draw; used as the vertical room one
   * label needs.
   */
  private int fontSpace = 0;
  private Color textColor = Color.CYAN;
  private Color headerColor = Color.BLUE;
  private Color lineColor = Color.GREEN;
  private Color markedColor = Color.red;
  private boolean ranked = false;
  /**
   * Set by setStartFrom and setScale; cluster returns early when it is false.
   */
  private boolean invalid = true;

  /**
   * Requires at least one element, since the span is seeded from element 0. Sorts the provider in
   * place before copying it, so the array and the provider share the same order.
   */
  public Locus(float scale, LocusProvider locusProvider, Label alignment) {
    super(scale, 0);
    this.alignment = alignment;
    name = locusProvider.getName();
    Collections.sort(locusProvider);
    locusElements = new LocusElement[locusProvider.size()];
    locusProvider.copyInto(locusElements);
    start = locusElements[0].getStart();
    end = locusElements[0].getEnd();
    // Finds the smallest start and largest end; elements (5,20) and (10,15) give start 5 and end
    // 20.
    for (int i = 0; i < locusElements.length; ++i) {
      if (locusElements[i].getEnd() > end) {
        end = locusElements[i].getEnd();
      }
      if (locusElements[i].getStart() < start) {
        start = locusElements[i].getStart();
      }
    }
  }

  @Override
  public void setColors(HashMap<Map.COLOR, Color> colors) {
    // Each color is replaced only when the map holds a non-null value for its key; absent keys
    // keep the defaults.
    if (colors.get(Map.COLOR.LOCUS) != null) {
      lineColor = colors.get(Map.COLOR.LOCUS);
    }
    if (colors.get(Map.COLOR.LOCUS_HEADER) != null) {
      headerColor = colors.get(Map.COLOR.LOCUS_HEADER);
    }
    if (colors.get(Map.COLOR.LOCUS_ELEMENT) != null) {
      textColor = colors.get(Map.COLOR.LOCUS_ELEMENT);
    }
    if (colors.get(Map.COLOR.MARKED) != null) {
      markedColor = colors.get(Map.COLOR.MARKED);
    }
  }

  @Override
  public void setFonts(HashMap<Map.FONT, Font> fonts) {
    // A key present with a null value clears the font, and setFont then falls back to a derived
    // plain font.
    if (fonts.containsKey(Map.FONT.ELEMENT)) {
      elementFont = fonts.get(Map.FONT.ELEMENT);
    }
    if (fonts.containsKey(Map.FONT.HEADER)) {
      headerFont = fonts.get(Map.FONT.HEADER);
    }
  }

  @Override
  public void setStartFrom(float startFrom) throws UnableToScaleException {
    // The flag is set before delegating, so it is set even when the superclass throws.
    invalid = true;
    super.setStartFrom(startFrom);
  }

  @Override
  public void setScale(float scale) throws UnableToScaleException {
    invalid = true;
    super.setScale(scale);
  }

  /**
   * получение конца локуса
   */
  @Override
  public float getEnd() {
    return end;
  }

  @Override
  public float getStart() {
    return start;
  }

  @Override
  public int getHeight() {
    // Pixel height of the span, truncated toward zero; start 0 and end 1000 at scale 2.5 give 400.
    return (Float.valueOf((end - start) / getScale())).intValue();
  }

  public void setHeaderOffset(int offset) {
    stringHeaderOffset = offset;
  }

  @Override
  public int getHeaderOffset() {
    return stringHeaderOffset;
  }

  @Override
  public void rescale() throws UnableToScaleException {
    // fontSpace stays 0 until draw has measured the font, so clustering before then is skipped;
    // cluster may throw UnableToScaleException if the labels no longer fit.
    if (fontSpace > 0) {
      log("clustering from  rescale");
      cluster();
    }
  }

  /**
   * Ранжирование mRNA
   */
  synchronized private void rankElements() {

    // Already ranked ? 
    if (ranked) {
      return;
    }

    log("start ranking");
    // Ranks are reset first, so the result depends only on the overlap tests below.
    for (LocusElement locusElement : locusElements) {
      locusElement.resetRank();
    }

    // Repeats until no two overlapping elements share a rank: of each such pair, the one for which
    // isBigger reports a positive value is moved with rank(), otherwise the other one, and the
    // value rank() returns goes to setMaximumRank to grow the column count.
    for (boolean ranking = true; ranking;) {
      ranking = false;
      for (int i = 0; i < locusElements.length; ++i) {
        for (int j = i + 1; j < locusElements.length; ++j) {
          if (locusElements[i].getRank() == locusElements[j].getRank() && locusElements[i].overlaps(locusElements[j])) {
            ranking = true;
            if (locusElements[i].isBigger(locusElements[j]) > 0) {
              setMaximumRank(locusElements[i].rank());
            } else {
              setMaximumRank(locusElements[j].rank());
            }
          }
        }
      }
    }

    // Second pass, repeated until stable: an element below the top rank with no overlapping
    // element exactly one rank above it gets rank() again; an early break of the inner loop means
    // such a neighbour exists and the element stays.
    for (boolean ranking = true; ranking;) {
      ranking = false;
      for (int i = 0; i < locusElements.length; ++i) {
        if (locusElements[i].getRank() != ranks) {
          int j = 0;
          for (; j < locusElements.length; ++j) {
            if (locusElements[i].overlaps(locusElements[j])
                    && locusElements[j].getRank() == locusElements[i].getRank() + 1) {
              break;
            }
          }
          if (j >= locusElements.length){
            locusElements[i].rank();
            ranking = true;
          }
        }
      }
    }

    log("stop ranking");
    // Set only after both passes and checked under the same lock, so ranking runs once per Locus.
    ranked = true;
  }

  @SuppressWarnings("unused")
  private void log(String msg) {
  }

  private void setMaximumRank(int rank) {
    // Grows the count by at most one per call, however far ahead the given rank is; ranks 2 and
    // rank 5 give 3.
    if (rank > ranks) {
      ranks++;
    }
  }

  private void cluster() throws UnableToScaleException {
    if (!invalid) {
      return;
    }

    log("start clustering");

    // A fresh Cluster is built each time, and each element's chain is cut with unsetRight so
    // groups from an earlier layout do not carry over.
    cluster = new Cluster();

    for (int i = 0; i < locusElements.length; ++i) {
      locusElements[i].unsetRight();
      cluster.add(locusElements[i]);
    }

    // Fails when all labels stacked end to end exceed the track height; the exception carries the
    // scale at which they would just fit. Example: span 1000, 50 elements and fontSpace 10 need
    // 500 pixels; at scale 4 the track is 250, so it throws with 1000 / 500 = 2.
    if (cluster.size() * fontSpace > (end - start) / getScale()) {
      log("cluster exception");
      throw new UnableToScaleException((end - start) / (cluster.size() * fontSpace));
    }

    // wir gruppieren Bereiche !!!

    for (boolean finished = false; !finished;) {
      finished = true;
      // Each pass compares neighbouring groups; the pair at index 1 counts as leftmost and the
      // pair ending at the last index as rightmost, so with exactly two groups the leftmost rule
      // applies.
      for (int i = 1; i < cluster.size(); ++i) {
        boolean merge = false;
        LocusElement locusElement = cluster.elementAt(i - 1);
        LocusElement locusElementRight = cluster.elementAt(i);

        // Entscheidung ob wir diese rotten müssen

        if (i == 1) {
          merge = merge(locusElement, locusElementRight, LEFTMOST);
        } else if (i == cluster.size() - 1) {
          merge = merge(locusElement, locusElementRight, RIGHTMOST);
        } else {
          merge = merge(locusElement, locusElementRight, INTER);
        }

        // Rotte !

        if (merge) {
          // The right group is appended to the tail of the left chain and removed from the
          // cluster; i is decremented so the loop compares the grown group with its new neighbour,
          // and the outer loop runs another full pass until nothing merges.
          locusElement.setRight(locusElementRight);
          cluster.removeElementAt(i--);
          finished = false;
        }
      }
    }
    log("end clustering");
  }

  @Override
  public float getMinimumScale() {
    // Before the first draw fontSpace is 0, so 2.8 times fontSize (22.4 pixels by default) is used
    // as label height, and the 1.05 factor adds five percent. Example: span 1000 with 10 elements
    // gives 1000 / (1.05 * 10 * 22.4) ≈ 4.25.
    return (end - start)
            / (1.05f * locusElements.length * (fontSpace == 0 ? 2.8f * fontSize : fontSpace));
  }

  /**
   * Works in pixels: a group's free space runs from its first element's position to its last, and
   * it needs fontSpace per label. If both groups fit, there is no merge; otherwise their overflow
   * is weighed against the gap between them. Example INTER, fontSpace 10: left 3 labels over 12
   * pixels overflow by 18, right 1 label overflows by 10, (18 + 10) / 2 = 14, so a gap of 14 keeps
   * them apart and 13 merges.
   */
  private boolean merge(LocusElement locusElement, LocusElement locusElementRight, int region) {
    {
      // linke Gruppe

      int leftCount = locusElement.count();
      float leftPosition = locusElement.getPosition() / getScale();
      float leftOuterPosition = locusElement.getOuterPosition() / getScale();
      float leftSpace = leftOuterPosition - leftPosition;
      float leftSpaceRequired = fontSpace * leftCount;

      // rechte Gruppe

      int rightCount = locusElementRight.count();
      float rightPosition = locusElementRight.getPosition() / getScale();
      float rightOuterPosition = locusElementRight.getOuterPosition() / getScale();
      float rightSpace = rightOuterPosition - rightPosition;
      float rightSpaceRequired = fontSpace * rightCount;

      if (leftSpaceRequired <= leftSpace && rightSpaceRequired <= rightSpace) {
        return false;
      }

      float interSpace = rightPosition - leftOuterPosition;
      // Inner groups are centered, so each spills half its overflow into the gap; at an edge, the
      // edge group's whole overflow goes toward its neighbour. A group with spare room adds a
      // negative overflow, leaving that room to its neighbour.
      if (region == INTER) {
        if ((leftSpaceRequired - leftSpace + (rightSpaceRequired - rightSpace)) / 2 <= interSpace) {
          return false;
        }
      } else if (region == LEFTMOST) {
        if (leftSpaceRequired - leftSpace + (rightSpaceRequired - rightSpace) / 2 <= interSpace) {
          return false;
        }
      } else if (region == RIGHTMOST) {
        if ((leftSpaceRequired - leftSpace) / 2 + (rightSpaceRequired - rightSpace) <= interSpace) {
          return false;
        }
      }
    }

    return true;
  }

  @Override
  public String getName() {
    return name;
  }

  /**
   * Returns the internal array itself, so changes through it affect this locus.
   */
  public LocusElement[] getLocusElements() {
    return locusElements;
  }

  public void markLocusElement(LocusElement locusElement) {
    // LocusElement.setMark also passes the mark on to its connection elements.
    locusElement.setMark(true);
  }

  @Override
  public void resetMarks() {
    // снятие отметок со всех элементов
    for (int i = 0; i < locusElements.length; ++i) {
      locusElements[i].setMark(false);
    }
  }

  @Override
  public int getWidth() {
    // Ranking must run before width is known, since each rank column adds 9 pixels. With 2 ranks:
    // NONE gives 38, side aligned 138, centered 80 + 2 * (40 + 18) = 196.
    rankElements();
    if (alignment == Label.NONE) {
      return ranks * (LINELENGTH + LINEDISTANCE) + 20; // width of connector
    } else if (alignment == Label.CENTER_ALIGNED) {
      return TEXTLENGTH + 2 * (WIRINGLENGTH + ranks * (LINELENGTH + LINEDISTANCE));
    } else {
      return WIRINGLENGTH + TEXTLENGTH + ranks * (LINELENGTH + LINEDISTANCE);
    }
  }

  private void setFont(Map.FONT font, Graphics g) {
    // Without a configured font, the current Graphics font is re-derived as plain at fontSize or
    // headerFontSize.
    if (font == Map.FONT.ELEMENT) {
      if (elementFont != null) {
        g.setFont(elementFont);
      } else {
        g.setFont(g.getFont().deriveFont(Font.PLAIN, fontSize));
      }
    } else if (font == Map.FONT.HEADER) {
      if (headerFont != null) {
        g.setFont(headerFont);
      } else {
        g.setFont(g.getFont().deriveFont(Font.PLAIN, headerFontSize));
      }
    }
  }

  @Override
  public void draw(Graphics g, Point origin) throws UnableToScaleException {

    // Pixel offset of the visible start, truncated toward zero.
    drawStart = (Float.valueOf(super.getStartFrom() / getScale())).intValue();

    // Translating g here and origin.y by -drawStart below lets elements be drawn at their own
    // pixel positions; the closing translate by -origin undoes both shifts, because origin.y by
    // then already includes -drawStart. origin is the caller's Point and stays shifted after
    // return.
    g.translate(origin.x, origin.y);

    setFont(Map.FONT.ELEMENT, g);

    FontMetrics fontMetrics = g.getFontMetrics();
    // Clustering
    int h = fontMetrics.getAscent();
    // The ascent is the vertical room per label, so a font change reclusters; on the first draw
    // fontSpace is still 0, so any nonzero ascent triggers clustering. UnableToScaleException
    // passes through, and any other exception is wrapped in a new one.
    if (fontSpace != h) {
      fontSpace = h;
      try {
        log("clustering from draw");
        cluster();
      } catch (UnableToScaleException ex) {
        throw ex;
      } catch (Exception e) {
        throw new UnableToScaleException();
      }
    }

    // Total width of all rank columns, used to shift the header and the right-hand lines.
    int rankOffset = (ranks > 0 ? ranks * (LINELENGTH + LINEDISTANCE) : 0);

    g.setColor(lineColor);

    int locusStart;
    int locusStop;

    int infoStart;
    int infoStop;

    int drawEnd = (Float.valueOf(end / getScale())).intValue();

    if (alignment == Label.NONE) {
      locusStart = 0;
      locusStop = WIRINGLENGTH;

      infoStart = locusStop;
      infoStop = locusStop + TEXTLENGTH;

      g.setColor(headerColor);
      drawDiagonalString(g, name, LINELENGTH + 8, -10);

      origin.translate(0, -drawStart);
      g.translate(0, -drawStart);

      g.setColor(lineColor);
      g.drawLine(locusStart + LINELENGTH + 4, drawStart, locusStart + LINELENGTH + 4, drawEnd);
      g.drawLine(locusStart + LINELENGTH + 6, drawStart, locusStart + LINELENGTH + 6, drawEnd);

    } else if (alignment == Label.LEFT_ALIGNED) {
      locusStart = 0;
      locusStop = WIRINGLENGTH;

      infoStart = locusStop;
      infoStop = locusStop + TEXTLENGTH;

      g.setColor(headerColor);
      drawDiagonalString(g, name, LINELENGTH + 8, -10);

      origin.translate(0, -drawStart);
      g.translate(0, -drawStart);

      g.setColor(lineColor);
      g.drawLine(locusStart + 1, drawStart, locusStart + 1, drawEnd);
      g.drawLine(locusStart + 3, drawStart, locusStart + 3, drawEnd);

    } else if (alignment == Label.RIGHT_ALIGNED) {
      // Labels fill the left TEXTLENGTH pixels, and the backbone sits to their right, pushed
      // further right by rankOffset.
      locusStart = TEXTLENGTH;
      locusStop = locusStart + WIRINGLENGTH;

      infoStart = 0;
      infoStop = locusStart;

      g.setColor(headerColor);

      drawDiagonalString(g, name, locusStop + rankOffset - 10, -10);

      origin.translate(0, -drawStart);
      g.translate(0, -drawStart);

      g.setColor(lineColor);
      g.drawLine(locusStop - 2 + rankOffset, drawStart, locusStop - 2 + rankOffset, drawEnd);
      g.drawLine(locusStop - 4 + rankOffset, drawStart, locusStop - 4 + rankOffset, drawEnd);
    } else if (alignment == Label.CENTER_ALIGNED) {
      locusStart = 0;
      locusStop = WIRINGLENGTH;

      infoStart = locusStop;
      infoStop = locusStop + TEXTLENGTH;

      g.setColor(headerColor);
      drawDiagonalString(g, name, locusStop + WIRINGLENGTH + rankOffset, -10);

      origin.translate(0, -drawStart);
      g.translate(0, -drawStart);

      g.setColor(lineColor);
      g.drawLine(locusStart + 1, drawStart, locusStart + 1, drawEnd);
      g.drawLine(locusStart + 3, drawStart, locusStart + 3, drawEnd);
      g.drawLine(locusStart + TEXTLENGTH + TEXTLENGTH + 2 * rankOffset - 4, drawStart, locusStart + TEXTLENGTH + TEXTLENGTH + 2 * rankOffset - 4, drawEnd);
      g.drawLine(locusStart + TEXTLENGTH + TEXTLENGTH + 2 * rankOffset - 2, drawStart, locusStart + TEXTLENGTH + TEXTLENGTH + 2 * rankOffset - 2, drawEnd);

    } else {
      return;
    }

    // Текст рисунок

    drawCluster(cluster.elementAt(0), g, origin, h, locusStart, locusStop, infoStart, infoStop, LEFTMOST);
    // Inner groups are drawn centered and the last as rightmost, matching the regions merge used;
    // a single group is drawn only as leftmost.
    for (int i = 1; i < cluster.size() - 1; ++i) {
      drawCluster(cluster.elementAt(i), g, origin, h, locusStart, locusStop, infoStart, infoStop, INTER);
    }
    if (cluster.size() > 1) drawCluster(cluster.elementAt(cluster.size() - 1), g, origin, h, locusStart, locusStop, infoStart, infoStop, RIGHTMOST);

    g.translate(-origin.x, -origin.y);
  }

  private void drawDiagonalString(Graphics g, String str, int x, int y) {
    // The previous font is restored at the end, so element drawing keeps its font.
    final Font oldFont = g.getFont();

    setFont(Map.FONT.HEADER, g);

    final int stringLength = g.getFontMetrics().stringWidth(str);
    // The header offset reported by getHeaderOffset follows the last drawn header.
    stringHeaderOffset = 20 + stringLength;
    Graphics2D g2d = (Graphics2D) g;
    AffineTransform origTransform = g2d.getTransform();
    // The rotation pivots on the text's own start point, so the string begins at (x, y) and rises
    // at 45 degrees; restoring the saved transform keeps later drawing unrotated. Requires a
    // Graphics2D.
    AffineTransform textTransform = (AffineTransform) origTransform.clone();

    //Rotate Counter-Clockwise
    textTransform.rotate(java.lang.Math.toRadians(-45), x, y);  

    g2d.setTransform(textTransform);
    g2d.drawString(str, x, y);
    g2d.setTransform(origTransform);
    
    g.setFont(oldFont);
  }

  private Color getLocusColor(LocusElement locusElement) {
    // A mark overrides the element's own color, which in turn overrides textColor.
    if (locusElement.getMark()) {
      return markedColor;
    }
    Color color = locusElement.getColor();
    if(color == null) {
      color = textColor;
    }

    return color;
  }
  /**
   * Draws one group by walking its chain via getRight: each element gets a bar and, except for
   * NONE, a connector and a label in the next h-pixel slot. Each drawn area is registered as a hit
   * rectangle for that element.
   */
  private void drawCluster(LocusElement locusElement, Graphics g, Point origin, int h, int locusStart, int locusStop, int infoStart, int infoStop, int region) {
    FontMetrics fontMetrics = g.getFontMetrics();

    // Defnition der Region

    int position = (Float.valueOf(locusElement.getPosition() / getScale())).intValue();
    int outerPosition = (Float.valueOf(locusElement.getOuterPosition() / getScale())).intValue();
    
    int infoPosition = 0;
    int  locusCount = locusElement.count();
    // Top of the label stack: leftmost groups start at the first element, rightmost groups end at
    // the last, inner groups center on the span. Inner example: position 100, outer 140, 3 labels
    // of h 10 give 100 + 20 - 15 = 105.
    if (region == LEFTMOST) {
      infoPosition = position;
    } else if (region == INTER) {
      infoPosition = position + (outerPosition - position) / 2 - locusCount * h / 2;
    } else if (region == RIGHTMOST) {
      infoPosition = outerPosition - locusCount * h;
    }

    Rectangle clip = g.getClipBounds();
    // The whole group is skipped when its label stack lies entirely outside the clip's vertical
    // range; bars are not tested separately.
    if (clip != null && (infoPosition > clip.getMaxY() || infoPosition + locusCount * h < clip.getMinY())) {
      return;
    }

    do {

      // Positions
      String info = locusElement.getName();
      int stringLength = fontMetrics.stringWidth(info);
      // Each rank moves the bar 9 pixels toward the backbone lines and away from the labels.
      int rankOffset = locusElement.getRank() * (LINELENGTH + LINEDISTANCE);
      int ranksOffset = ranks * (LINELENGTH + LINEDISTANCE);
      int startPos = (Float.valueOf(locusElement.getStart() / getScale())).intValue();
      int endPos = (Float.valueOf(locusElement.getEnd() / getScale())).intValue();
      // A point element, where start equals end, is widened to 3 pixels, from one above to two
      // below, so it stays visible.
      if (locusElement.getStart() == locusElement.getEnd()) {
        --startPos;
        ++endPos;
        ++endPos;
      }

      // mapSliceLocationSet keeps one location per element across draws; an existing one is
      // cleared so it holds only this draw's rectangles.
      MapSliceLocation mapSliceLocation = mapSliceLocationSet.get(locusElement);
      if (mapSliceLocation == null) {
        mapSliceLocation = new MapSliceLocation(locusElement);
        mapSliceLocationSet.put(locusElement, mapSliceLocation);
      } else {
        mapSliceLocation.clear();
      }

      if (alignment == Label.NONE) {
        g.setColor(getLocusColor(locusElement));
        g.fillRect(locusStart + ranksOffset - rankOffset + 2 + LINELENGTH + 1, startPos, LINELENGTH, endPos - startPos);
        mapSliceLocation.addRectangle(origin, locusStart + ranksOffset - rankOffset + 2 + LINELENGTH + 1, startPos, LINELENGTH, endPos - startPos);
      } else if (alignment == Label.LEFT_ALIGNED) {
        g.setColor(getLocusColor(locusElement));
        g.fillRect(locusStart + ranksOffset - rankOffset + 1, startPos, LINELENGTH, endPos - startPos);
        mapSliceLocation.addRectangle(origin, locusStart + ranksOffset - rankOffset + 1, startPos, LINELENGTH, endPos - startPos);

        g.drawLine(locusStart + 4 + ranksOffset - rankOffset, (startPos + endPos) / 2, locusStop + ranksOffset - 3, infoPosition + h / 2);
        // The baseline sits one ascent below infoPosition, so the text fills the h-pixel slot its
        // hit rectangle records.
        g.drawString(info, infoStart + ranksOffset, infoPosition + h);
        mapSliceLocation.addRectangle(origin, infoStart + ranksOffset, infoPosition, stringLength, h);

      } else if (alignment == Label.RIGHT_ALIGNED) {
        g.setColor(getLocusColor(locusElement));
        g.fillRect(locusStop - 4 + rankOffset - 1, startPos, LINELENGTH, endPos - startPos);
        mapSliceLocation.addRectangle(origin, locusStop - 4 + rankOffset - 1, startPos, LINELENGTH, endPos - startPos);

        g.drawLine(locusStart + 3, infoPosition + h / 2, locusStop - 4 + rankOffset, (startPos + endPos) / 2);
        g.drawString(info, infoStop - stringLength, infoPosition + h);
        mapSliceLocation.addRectangle(origin, infoStop - stringLength, infoPosition, stringLength, h);

      } else if (alignment == Label.CENTER_ALIGNED) {
        g.setColor(getLocusColor(locusElement));
        g.fillRect(locusStart + ranksOffset - rankOffset + 1, startPos, LINELENGTH, endPos - startPos);
        mapSliceLocation.addRectangle(origin, locusStart + ranksOffset - rankOffset + 1, startPos, LINELENGTH, endPos - startPos);

        g.drawLine(locusStart + ranksOffset - rankOffset - 3 + LINELENGTH, (startPos + endPos) / 2, locusStop + ranksOffset, infoPosition + h / 2);
        // The label is centered in the text column; a second connector then runs to a mirrored bar
        // right of the text, and both bars are registered.
        g.drawString(info, infoStart + (TEXTLENGTH - stringLength) / 2 + ranksOffset, infoPosition + h);
        mapSliceLocation.addRectangle(origin, infoStart + (TEXTLENGTH - stringLength) / 2 + ranksOffset, infoPosition, stringLength, h);
        g.drawLine(locusStart + WIRINGLENGTH + TEXTLENGTH + ranksOffset + 3, infoPosition + h / 2, locusStop + WIRINGLENGTH + TEXTLENGTH + ranksOffset + rankOffset - 2, (startPos + endPos) / 2);
        g.fillRect(locusStop + WIRINGLENGTH + TEXTLENGTH + ranksOffset + rankOffset - 2 - LINELENGTH + 1, startPos, LINELENGTH, endPos - startPos);
        mapSliceLocation.addRectangle(origin, locusStop + WIRINGLENGTH + TEXTLENGTH + ranksOffset + rankOffset - 2 - LINELENGTH + 1, startPos, LINELENGTH, endPos - startPos);
      }
      // Moves to the next label slot for the next element in the chain.
      infoPosition += h;
    } while ((locusElement = locusElement.getRight()) != null);
  }
}
