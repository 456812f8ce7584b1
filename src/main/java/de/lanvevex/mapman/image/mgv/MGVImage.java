/*
 * Shows one bin of an annotated image as a panel holding a bold bin label, one graph per single
 * provider of the image's data set, one list item per data point that gathers the matching point
 * of every graph, and a colour legend. No layout manager is used: each paint places the label,
 * then the graphs, then the list items, then the legend, and each step reads bounds set by the
 * step before, so that order must stay. The preferred size is then read back from those bounds.
 * Mouse movement drives a tool tip whose content is swapped by target, and a left click turns the
 * data point under the cursor into bin items sent to the info panel.
 */
package de.lanvevex.mapman.image.mgv;

import de.lanvevex.mapman.data.BinItemHash;
import de.lanvevex.mapman.data.MappedDataSetProvider;
import de.lanvevex.mapman.data.SingleMappedDataPoint;
import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.mapman.gui.HyperLinkedToolTip;
import de.lanvevex.mapman.gui.pathway.ClusterInfoPanel;
import de.lanvevex.mapman.image.AnnotatedImage;
import de.lanvevex.mapman.image.AnnotatedImageArea;
import de.lanvevex.mapman.image.ColouredDataPoint;
import de.lanvevex.swing.InterActiveToolTipComponent;
import de.lanvevex.swing.InteractiveToolTip;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;

/**
 *  Image panel for multiple graph views.
 */

public class MGVImage extends JPanel
{
  private AnnotatedImage annotatedImage;
  private AnnotatedImageArea annotatedImageArea;
  /**
   * Stays null until setInfoPanel is called, yet every left click hands it a selection, so it must
   * be set before the first click.
   */
  private ClusterInfoPanel infoPanel;
  private HyperLinkedToolTip hyperLinkedToolTip;
  /**
   * Point size of the bin label, always datasize * 2 + 2, so a datasize of 5 gives 12.
   */
  private int fontSize;
  /**
   * Gap in pixels between label, graphs, list items and legend, also added as right and bottom
   * margin to the preferred size.
   */
  private int padding;
  /**
   * The one tool tip handed to Swing; setToolTip swaps its content between hyperLinkedToolTip and
   * minToolTip.
   */
  private InteractiveToolTip toolTip;
  private InterActiveToolTipComponent<String> minToolTip;
  private JLabel binLabel;
  /**
   * One graph per single provider, in the data set's order; graphs[0] fixes the size of every
   * graph and the placement of list items and legend.
   */
  private MGVGraph[] graphs;
  private MGVLegend legend;
  /**
   * Item i combines data point i of every graph.
   */
  private MGVListItem[] listItems;


  /**
   *  Creates a new instance.
   *
   * @param  annotatedImage    related annotatedImage
   * @param  annotatedImageArea  related image area
   */
  public MGVImage(AnnotatedImage annotatedImage, AnnotatedImageArea annotatedImageArea)
  {
    this.annotatedImage = annotatedImage;
    this.annotatedImageArea = annotatedImageArea;
    infoPanel = null;
    hyperLinkedToolTip = new HyperLinkedToolTip();
    // Set before initComponents because buildBinLabel reads it.
    fontSize = annotatedImage.getDatasize() * 2 + 2;
    padding = 10;
    toolTip = new InteractiveToolTip(this, hyperLinkedToolTip, true);
    minToolTip = InteractiveToolTip.createMinimumToolTip();
    binLabel = null;
    graphs = null;
    legend = new MGVLegend(annotatedImage);
    listItems = null;
    // Runs last since the builders read the fields set above; list items need the graphs, so
    // buildGraphs must precede buildListItems.
    initComponents();
  }


  /**
   * Initialises all components.
   */
  private void initComponents()
  {
      buildBinLabel();
      buildGraphs();
      buildListItems();
      addMouseListener(new SelectionListener());
      addMouseMotionListener(new MotionListener());
  }


  /**
   * Builds the bin label.
   */
  private void buildBinLabel()
  {
      String binString;
      // Any exception on the way to the bin name falls back to a fixed text, so construction goes
      // on without it.
      try{
          binString = "Bin "+annotatedImageArea.getIdentifier()+": "+
                      annotatedImage.getMappedDataProvider().getMappingProvider()
                                    .getBinByCode(annotatedImageArea.getIdentifier()).getName();
      }
      catch (Exception e){ binString = "Bin info unavailable"; }
    binLabel = new JLabel(binString);
    binLabel.setFont(new Font("Arial", Font.BOLD, fontSize));
  }


  /**
   * Builds MGV graphs.
   */
  private void buildGraphs()
  {
    // The image's provider must be a MappedDataSetProvider, or this cast throws
    // ClassCastException.
    MappedDataSetProvider set = (MappedDataSetProvider) annotatedImage.getMappedDataProvider();
    SingleMappedDataProvider[] singles = set.getSingles();

    graphs = new MGVGraph[singles.length];
    for (int i=0; i<graphs.length; i++)
    {
      graphs[i] = new MGVGraph(annotatedImage, annotatedImageArea, singles[i]);
    }
  }


  /**
   * Builds MGV list items, one per data point of the first graph, each combining
   * the corresponding points of all graphs.
   */
  private void buildListItems()
  {
    ArrayList<ColouredDataPoint[]> dataPoints = new ArrayList<ColouredDataPoint[]>();
    for (int i=0; i<graphs.length; i++)
    {
        dataPoints.add(graphs[i].getColouredDataPoints());
    }

    // The count follows the first graph, so at least one graph is required and every other graph
    // needs at least as many points. Example: with three graphs, item 4 holds point 4 of graphs 0,
    // 1 and 2.
    listItems = new MGVListItem[dataPoints.get(0).length];
    for (int i=0; i<listItems.length; i++)
    {
        ColouredDataPoint[] temp = new ColouredDataPoint[dataPoints.size()];
        for (int j=0; j<temp.length; j++) temp[j] = dataPoints.get(j)[i];
        listItems[i] = new MGVListItem(annotatedImage, temp);
    }
  }


  /**
   * Creates the specific tool tip and returns it.
   *
   * @return  the tool tip object.
   */
  public JToolTip createToolTip()
  {
    return toolTip;
  }


  /**
   * Returns the component that contains the specified point.
   *
   * @param  p  reference point
   * @return    component object
   */
  private Object getComponent(Point p)
  {
    Object comp = null;

    // Graphs are tested before list items, so a point inside both resolves to the graph; null
    // means the point hits neither.
    for (int i=0; i<graphs.length; i++)
    {
      if (graphs[i].getBounds().contains(p)) return graphs[i];
    }

    for (int i=0; i<listItems.length; i++)
    {
      if (listItems[i].getBounds().contains(p)) return listItems[i];
    }

    return comp;
  }


  /**
   * Returns the height of the bin label.
   *
   * @return  label's height
   */
  private int getLabelHeight()
  {
    FontMetrics metrics = binLabel.getFontMetrics(binLabel.getFont());

    // Full line height of the label font, used as the label's bounds height.
    return metrics.getLeading()+metrics.getMaxAscent()+metrics.getMaxDescent();
  }


  /**
   * Returns the width of the bin label.
   *
   * @return label's width
   */
  private int getLabelWidth()
  {
    int width = 0;
    FontMetrics metrics = binLabel.getFontMetrics(binLabel.getFont());
    char[] text = binLabel.getText().toCharArray();

    // Width is the sum of per-character widths in the label font.
    for (int i=0; i<text.length; i++) width += metrics.charWidth(text[i]);

    return width;
  }


  /**
   * Returns preferred size of this panel.
   *
   * @return    preferred dimension
   */
  public Dimension getPreferredSize()
  {
    int width = 0, height = 0;
    int[] widths = new int[3], heights = new int[3];

    // Each candidate is a right edge from the last paint's layout, so this size follows the layout
    // rather than computing it.
    widths[0] = graphs[graphs.length-1].getBounds().x + graphs[graphs.length-1].getBounds().width;
    widths[1] = binLabel.getBounds().x + binLabel.getBounds().width;
    widths[2] = legend.getBounds().x + legend.getBounds().width;

    heights[0] = graphs[graphs.length-1].getBounds().y + graphs[graphs.length-1].getBounds().height;
    int index = -1;
    // Keeps the last unfiltered item, the lowest one because paintListItems stacks downward; with
    // every item filtered, items add no height.
    for (int i=0; i<listItems.length; i++) if (!listItems[i].isFiltered()) index = i;
    if (index != -1)
        heights[1] = listItems[index].getBounds().y + listItems[index].getBounds().height;
    else heights[1] = 0;
    heights[2] = legend.getBounds().y + legend.getBounds().height;

    for (int i=0; i<widths.length; i++) if (widths[i] > width) width = widths[i];
    for (int i=0; i<heights.length; i++) if (heights[i] > height) height = heights[i];

    // Example: a legend ending at x 520 and a last graph ending at y 460, padding 10, give 530 by
    // 470.
    return new Dimension(width+padding, height+padding);
  }


  /**
   * Sets the datasize for this image (in pixels).
   *
   * @param  datasize  datasize in pixels
   */
  public void setDatasize(int datasize)
  {
    fontSize = datasize*2+2;
    binLabel.setFont(new Font("Arial", Font.BOLD, fontSize));

    // The new pixel size is passed on to every graph and list item so they resize with the label.
    for (int i=0; i<graphs.length; i++) graphs[i].setDatasize(datasize);
    for (int i=0; i<listItems.length; i++) listItems[i].setDatasize(datasize);
  }


  /**
   * Sets the associated info panel object.
   *
   * @param  infoPanel  info panel object
   */
  public void setInfoPanel(ClusterInfoPanel infoPanel) { this.infoPanel = infoPanel; }


  /**
   * Shows / hides all symbols.
   *
   * @param showSymbols <CODE>true</CODE> means visible symbols
   */
  public void showSymbols(boolean showSymbols)
  {
    for (int i=0; i<graphs.length; i++) graphs[i].showSymbols(showSymbols);
  }


  /**
   * Sends bin item data to info panel.
   *
   * @param  p  mouse position
   */
  private void setSelectedData(Point p)
  {
    Object comp = getComponent(p);
    // A click that misses every component, or matches no mapped point, still sends this set, then
    // empty.
    BinItemHash selected = new BinItemHash(this);

    if (comp instanceof MGVGraph)
    {
      MGVGraph graph = (MGVGraph) comp;
      // Shifts the event's point into the graph's own coordinates; the caller's Point object is
      // changed.
      p.x -= graph.getBounds().x; p.y -= graph.getBounds().y;
      ColouredDataPoint dataPoint = graph.getColouredDataPointByCoordinates(p);
      SingleMappedDataPoint[] mappedPoints;
      try
      {
          // Any exception from the lookup leaves mappedPoints null, so the selection stays empty.
          mappedPoints = graph.getDataProvider().getMappedDataPoints(
                                    annotatedImageArea.getIdentifier(), annotatedImageArea.getDataType());
      }
      catch(Exception e){ mappedPoints = null; }
      if (dataPoint != null && mappedPoints != null)
      {
        for (int i=0; i<mappedPoints.length; i++)
        {
            // Matching is by identifier, so every mapped point sharing the clicked point's
            // identifier adds its bin item.
            if (mappedPoints[i].identifier().equals(dataPoint.identifier()))
                selected.add(mappedPoints[i].getBinItem());
        }
      }
      infoPanel.setSelectedBiItems(selected);
    }
    else if (comp instanceof MGVListItem)
    {
      MGVListItem item = (MGVListItem) comp;
      p.x -= item.getBounds().x; p.y -= item.getBounds().y;
      // A list item stands for one data point, so the point is taken from the item, not from the
      // coordinates.
      ColouredDataPoint dataPoint = item.getColouredDataPoint();
      SingleMappedDataPoint[] mappedPoints;
      try
      {
          // List items take their mapped points from the first graph's provider.
          mappedPoints = graphs[0].getDataProvider().getMappedDataPoints(
                                    annotatedImageArea.getIdentifier(), annotatedImageArea.getDataType());
      }
      catch(Exception e){ mappedPoints = null; }
      if (dataPoint != null && mappedPoints != null)
      {
        for (int i=0; i<mappedPoints.length; i++)
        {
            if (mappedPoints[i].identifier().equals(dataPoint.identifier()))
                selected.add(mappedPoints[i].getBinItem());
        }
      }
      infoPanel.setSelectedBiItems(selected);
    }
    else infoPanel.setSelectedBiItems(selected);
  }


  /**
   * Opens a data point related tool tip.
   * 
   * @param  p  reference point coordinates
   */
  private void setToolTip(Point p)
  {
    Object comp = getComponent(p);

    if (comp instanceof MGVGraph)
    {
      // The component is replaced only when it differs, so moving across graphs or items only
      // updates the tip text.
      if (toolTip.getToolTipComponent() != hyperLinkedToolTip)
          toolTip.setToolTipComponent(hyperLinkedToolTip);
      toolTip.setResizable(false);
      MGVGraph graph = (MGVGraph)comp;
      p.x -= graph.getBounds().x; p.y -= graph.getBounds().y;
      hyperLinkedToolTip.setTip(graph.getInfoByCoordinates(p), annotatedImageArea.getIdentifier());
    }
    else if (comp instanceof MGVListItem)
    {
      if (toolTip.getToolTipComponent() != hyperLinkedToolTip)
          toolTip.setToolTipComponent(hyperLinkedToolTip);
      toolTip.setResizable(false);
      MGVListItem item = (MGVListItem)comp;
      p.x -= item.getBounds().x; p.y -= item.getBounds().y;
      hyperLinkedToolTip.setTip(item.getInfoByCoordinates(p), annotatedImageArea.getIdentifier());
    }
    else
    {
      // Outside any graph or list item the tool tip falls back to a short hint.
      if (toolTip.getToolTipComponent() != minToolTip)
          toolTip.setToolTipComponent(minToolTip);
      toolTip.setResizable(false);
      minToolTip.setTip("mouse over data for info","");
    }
  }


  /**
   * Paints all components.
   */
  public void paintComponent(Graphics g)
  {
    // Read before the layout below so a size change caused by it can be noticed afterwards.
    Dimension size = getPreferredSize();
    super.paintComponent(g);
    // With no layout manager, positions come only from the setBounds calls in the paint helpers.
    setLayout(null);
    setBackground(Color.white);

    // Order matters: graphs sit below the label, list items use the first graph's bounds, and the
    // legend uses the items' new bounds.
    paintLabel();
    paintGraphs();
    paintListItems();
    paintLegend();
    // the preferred size follows this layout, so a scroll pane has to lay the panel out again
    if (!size.equals(getPreferredSize())) revalidate();
  }


  /**
   * Paints bin label.
   */
  private void paintLabel()
  {
    int xStart = padding;
    int yStart = padding;

    binLabel.setBounds(xStart, yStart, getLabelWidth(), getLabelHeight());
    // Added on each paint; the label must be a child before it can be drawn at these bounds.
    add(binLabel);
  }


  /**
   * Paints graphs.
   */
  private void paintGraphs()
  {
    int xStart = padding;
    int yStart = binLabel.getBounds().y + binLabel.getBounds().height + padding;
    // Every graph takes the first graph's preferred size.
    Dimension graphSize = graphs[0].getPreferredSize();

    for (int i=0; i<graphs.length; i++)
    {
      graphs[i].setBounds(xStart, yStart, graphSize.width, graphSize.height);
      add(graphs[i]);

      // Wide graphs, width at least height, stack downward; tall ones sit side by side. Example:
      // label ending at y 30, padding 10 and 300x200 graphs give tops at 40, 250 and 460.
      if (graphSize.width >= graphSize.height) yStart += graphSize.height + padding;
      else xStart += graphSize.width + padding;
    }
  }


  /**
   * Paints list items for colour bar view.
   */
  private void paintListItems()
  {
    int xStart, yStart;
    Dimension graphSize = graphs[0].getPreferredSize();
    
    // Wide graphs leave room on their right, so items start beside the first graph at its top;
    // tall graphs put items below the first one.
    if (graphSize.width >= graphSize.height)
    {
        xStart = graphs[0].getBounds().x + graphs[0].getBounds().width + padding;
        yStart = binLabel.getBounds().y + binLabel.getBounds().height + padding;
    }
    else
    {
        xStart = padding;
        yStart = graphs[0].getBounds().y + graphs[0].getBounds().height + padding;
    }

    for (int i=0; i<listItems.length; i++)
    {
      // Filtered items get no new bounds and take no vertical space.
      if (!listItems[i].isFiltered())
      {
        Dimension itemSize = listItems[i].getPreferredSize();
        listItems[i].setBounds(xStart, yStart, itemSize.width, itemSize.height);
        add(listItems[i]);
        yStart += itemSize.height + padding;
      }
    }
  }


  /**
   * Paints legend.
   */
  private void paintLegend()
  {
    int xStart, yStart;
    Dimension legendSize = legend.getPreferredSize();
    Dimension graphSize = graphs[0].getPreferredSize();
    int index = -1;

    // Runs backwards so index ends at the first unfiltered item, whose x is where the item column
    // starts.
    for (int i=listItems.length-1; i>=0; i--) if (!listItems[i].isFiltered()) index = i;
    Dimension maxItemSize = null;
    if (index != -1)
    {
        maxItemSize = listItems[index].getPreferredSize();
        // Finds the widest unfiltered item so the legend clears every visible item.
        for (int i=0; i<listItems.length; i++)
        {
            if (listItems[i].getPreferredSize().width > maxItemSize.width && !listItems[i].isFiltered())
                maxItemSize = listItems[i].getPreferredSize();
        }
    }

    if (graphSize.width >= graphSize.height)
    {
        // Example: items at x 320, widest 150, padding 10 put the legend at x 490.
        if (index != -1) xStart = listItems[index].getBounds().x + maxItemSize.width + 2 * padding;
        else xStart = graphs[0].getBounds().x + graphs[0].getBounds().width + 2 * padding;
        yStart = binLabel.getBounds().y + binLabel.getBounds().height + padding;
    }
    else
    {
        if (index != -1) xStart = listItems[index].getBounds().x + maxItemSize.width + 2 * padding;
        else xStart = padding;
        yStart = graphs[0].getBounds().y + graphs[0].getBounds().height + padding;
    }

    legend.setBounds(xStart, yStart, legendSize.width, legendSize.height);
    add(legend);
  }


  /**
   * Mouse motion listener for this class.
   */
  private class MotionListener implements MouseMotionListener
  {
    /**
     * Drag event method.
     *
     * @param e mouse event object
     */
    public void mouseDragged(MouseEvent e){}


    /**
     * Move event method.
     *
     * @param e mouse event object
     */
    public void mouseMoved(MouseEvent e)
    {
        // Focus is requested on hover so the panel takes keyboard input before the tip updates.
        if (!hasFocus()) requestFocusInWindow();
      setToolTip(e.getPoint());
    }
  }


  /**
   * Mouse listener for this class.
   */
  private class SelectionListener implements MouseListener
  {
    /**
     * Mouse clicked event method.
     *
     * @param e mouse event object
     */
    public void mouseClicked(MouseEvent e)
    {
      // Only left clicks change the selection; other buttons are ignored.
      if (SwingUtilities.isLeftMouseButton(e)) setSelectedData(e.getPoint());
    }


    /**
     * Mouse pressed event method.
     *
     * @param e mouse event object
     */
    public void mousePressed(MouseEvent e){}


    /**
     * Mouse released event method.
     *
     * @param e mouse event object
     */
    public void mouseReleased(MouseEvent e){}


    /**
     * Mouse entered event method.
     *
     * @param e mouse event object
     */
    public void mouseEntered(MouseEvent e){}


    /**
     * Mouse exited event method.
     *
     * @param e mouse event object
     */
    public void mouseExited(MouseEvent e){}
  }
}
