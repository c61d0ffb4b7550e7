package pl.edu.sybeto.yadda.imports;

/**
 * A cited work: the citation text and its index (may be null).
 */
public class Reference {

	String text;
	String index;

	/**
	 * Neither value is checked, so text may also be null or empty.
	 */
	public Reference(String text, String index) {
		this.text = text;
		this.index = index;
	}

	public String getText() {
		return text;
	}

	public String getIndex() {
		return index;
	}
}
