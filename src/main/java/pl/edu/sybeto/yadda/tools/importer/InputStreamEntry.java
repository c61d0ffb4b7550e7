/*
 * Wraps either a tar or a zip archive entry and forwards name and directory queries to whichever
 * one the constructor received.
 */
package pl.edu.sybeto.yadda.tools.importer;

import java.util.zip.ZipEntry;

import org.apache.tools.tar.TarEntry;

public class InputStreamEntry {

	/**
	 * Each constructor sets one of these two fields and leaves the other null, so a null tar entry
	 * selects the zip entry.
	 */
	private TarEntry tarEntry;
	private ZipEntry zipEntry;

	public InputStreamEntry(TarEntry ent) {

		this.tarEntry = ent;
		this.zipEntry = null;

	}

	public InputStreamEntry(ZipEntry ent) {

		this.tarEntry = null;
		this.zipEntry = ent;

	}

	/**
	 * @return the entry's path inside the archive
	 */
	public String getName() {
		return tarEntry != null ? tarEntry.getName() : zipEntry.getName();
	}

	public boolean isDirectory() {
		return tarEntry != null ? tarEntry.isDirectory() : zipEntry.isDirectory();
	}

}
