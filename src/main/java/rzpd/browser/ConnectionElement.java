/*
 * Links two layout elements as a span from the left element's midpoint to the right one's, keeping
 * the link's mark and both ends' marks in step.
 */
package rzpd.browser;

public class ConnectionElement extends LayoutElement{
	
	private LayoutElement layoutElementLeft;
	private LayoutElement layoutElementRight;

	public ConnectionElement(LayoutElement layoutElementLeft, LayoutElement layoutElementRight) throws Exception{
		// For left 10–20 and right 40–60, the span is 15 to 50.
		super(layoutElementLeft.getStart() + (layoutElementLeft.getEnd()-layoutElementLeft.getStart())/2, layoutElementRight.getStart() + (layoutElementRight.getEnd()-layoutElementRight.getStart())/2 );
		
		this.layoutElementLeft = layoutElementLeft;
		this.layoutElementRight = layoutElementRight;
	}

	@Override
	public void setMark(boolean mark) {
		super.setMark(mark);
		if(layoutElementLeft.getMark()!=mark)layoutElementLeft.setMark(mark);
		if(layoutElementRight.getMark()!=mark)layoutElementRight.setMark(mark);
	}

	
	@Override
	public String getInfo() {
		return "interconnection";
	}
}
