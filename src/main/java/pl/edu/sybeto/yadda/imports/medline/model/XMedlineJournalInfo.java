package pl.edu.sybeto.yadda.imports.medline.model;

/**
 * The MedlineJournalInfo of a MEDLINE citation.
 */
public class XMedlineJournalInfo {

	/**
	 * Null until set. The string is stored unchecked.
	 */
	protected String issnLinking;

	public String getIssnLinking() {
		return issnLinking;
	}

	public void setIssnLinking(String issnLinking) {
		this.issnLinking = issnLinking;
	}
}
