/*
 * Holds one author's name parts and a validity flag, all stored as given. valid is a primitive
 * boolean, so an author reads as not valid until setValid(true) is called.
 */
package pl.edu.sybeto.yadda.imports.medline.model;

/**
 * An Author of a MEDLINE article.
 */
public class XAuthor {

	protected boolean valid;
	protected String lastName;
	protected String foreName;
	/**
	 * Kept apart from foreName, and nothing here derives one from the other.
	 */
	protected String initials;
	protected String suffix;

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getForeName() {
		return foreName;
	}

	public void setForeName(String foreName) {
		this.foreName = foreName;
	}

	public String getInitials() {
		return initials;
	}

	public void setInitials(String initials) {
		this.initials = initials;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
}
