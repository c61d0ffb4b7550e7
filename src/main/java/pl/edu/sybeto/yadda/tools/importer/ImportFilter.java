/*
 * Declares a step that turns one archive entry iterator into another.
 */
package pl.edu.sybeto.yadda.tools.importer;

public interface ImportFilter {

	public InputStreamIterator filter(InputStreamIterator it);	
	
}
