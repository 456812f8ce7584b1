package rzpd.browser;

/**
 * An element of a map slice that the user can point at and mark.
 */
public interface MapSliceElement {

	public String getId();

	public String shortInfo();

	public String info();

	public void setMark(boolean mark);
}
