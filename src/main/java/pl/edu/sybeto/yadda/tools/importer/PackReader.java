/*
 * Exposes a pack's archive entries as an iterator, plus its description.
 */
package pl.edu.sybeto.yadda.tools.importer;

import pl.edu.sybeto.yadda.tools.PackDescription;

public interface PackReader {

	public InputStreamIterator iterator();
	
	public PackDescription getDescription();
	
}
