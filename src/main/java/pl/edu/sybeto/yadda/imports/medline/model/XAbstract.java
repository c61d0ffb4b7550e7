package pl.edu.sybeto.yadda.imports.medline.model;

/**
 * An Abstract or OtherAbstract of a MEDLINE citation.
 */
public class XAbstract {

	/**
	 * Both fields stay null until set; nothing here checks or trims them.
	 */
	protected String abstractText;
	protected String copyrightInformation;

	public String getAbstractText() {
		return abstractText;
	}

	public void setAbstractText(String abstractText) {
		this.abstractText = abstractText;
	}

	public String getCopyrightInformation() {
		return copyrightInformation;
	}

	public void setCopyrightInformation(String copyrightInformation) {
		this.copyrightInformation = copyrightInformation;
	}
}
