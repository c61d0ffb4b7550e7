/*
 * Immutable pair holding an element's mfn and the reason it was skipped during import.
 */
package pl.edu.sybeto.yadda.imports.agro;

public class SkippedElement {
	
	private final String mfn;
	private final String reason;
	
	public SkippedElement(String mfn, String reason) {
		this.mfn = mfn;
		this.reason = reason;
	}
	
	public String getMfn() {
		return this.mfn;
	}
	
	public String getReason() {
		return this.reason;
	}
}
