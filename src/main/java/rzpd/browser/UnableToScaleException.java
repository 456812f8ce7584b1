/*
 * Checked exception for a scaling request that can't be met, optionally carrying a preferred
 * scaling.
 */
package rzpd.browser;

public class UnableToScaleException extends Exception {
	private static final long serialVersionUID = 1L;
	float preferredScaling;

	public UnableToScaleException() {
		// NaN means no preferred scaling is known.
		preferredScaling = Float.NaN;
	}
	
	public UnableToScaleException(float preferredScaling) {
		this.preferredScaling = preferredScaling; 
	}
	
	public float getPreferredScaling() {
		return preferredScaling;
	}

}
