package pl.edu.sybeto.yadda.tools.importer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;

/**
 * Only tar and zip streams are accepted; any other stream makes the constructor throw.
 */
public class InputStreamIterator implements Iterator<Object> {

	private TarInputStream tarInputStream = null;
	private ZipInputStream zipInputStream = null;
	private boolean haveNext = false;

	public InputStreamIterator(InputStream is) throws Exception {

		if (is instanceof TarInputStream) {

			this.tarInputStream = (TarInputStream) is;
			this.zipInputStream = null;
			this.haveNext = true;

		} else if (is instanceof ZipInputStream) {

			this.tarInputStream = null;
			this.zipInputStream = (ZipInputStream) is;
			this.haveNext = true;

		} else {

			throw new Exception("Unsupported input stream.");

		}

	}

	@Override
	public boolean hasNext() {

		// This stays true until next() finds no further entry, so the call that reaches the end
		// returns null. Callers must check for null.
		return haveNext;

	}

	@Override
	public InputStreamEntry next() {

		try {

			InputStreamEntry ent = null;

			if (tarInputStream != null) {

				TarEntry tarEntry = tarInputStream.getNextEntry();
				if (tarEntry != null) {
					ent = new InputStreamEntry(tarEntry);
				} else {
					// end of archive reached
					haveNext = false;
				}

			} else if (zipInputStream != null) {

				ZipEntry zipEntry = zipInputStream.getNextEntry();
				if (zipEntry != null) {
					ent = new InputStreamEntry(zipEntry);
				} else {
					// end of archive reached
					haveNext = false;
				}

			}

			return ent;

		} catch (IOException ex) {

			// A read error ends iteration: hasNext() becomes false and the error is rethrown
			// unchecked so that it is not mistaken for the end of the archive.
			haveNext = false;
			throw new RuntimeException("Error reading archive entry.", ex);

		}

	}

	/**
	 * Removal does nothing here.
	 */
	@Override
	public void remove() {

	}

}
