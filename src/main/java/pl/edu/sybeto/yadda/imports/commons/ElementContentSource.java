package pl.edu.sybeto.yadda.imports.commons;

/**
 * Interface to retrieve {@link ContentPart} of the element specified by ID.
 * 
 */

public interface ElementContentSource {
	/**
	 * 
	 * @param elementId ID of an element which content is needed
	 * @return {@link ContentPart} for an element
	 */
	public ContentPart getDataForElement(String elementId);
}
