/*
 * Stores a single element or a collection of elements under a schema given as strings.
 */
package pl.edu.sybeto.yadda.tools.importer;

import java.util.Collection;

public interface StorageWriter {

	public void store(Object element, String[] schema);
	
	public void store(Collection elements, String[] schema);
	
}
