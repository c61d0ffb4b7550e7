/*
 * Consumes each entry's stream together with its metadata, and accepts a storage writer.
 */
package pl.edu.sybeto.yadda.tools.importer;

import java.io.InputStream;

public interface ImportProcessor {

	public void addEntry(InputStream is, InputStreamEntry ens);

	public void setStorageWriter(StorageWriter storageWriter);

}
