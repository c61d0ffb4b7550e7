package pl.edu.sybeto.yadda.imports.otworzksiazke;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.yadda.imports.commons.ContentPart;
import pl.edu.sybeto.yadda.imports.commons.DataBatch;
import pl.edu.sybeto.yadda.imports.commons.IContentSource;

/**
 * Content of the books of the book directory, one subdirectory per book slug: the cover
 * (okladka.jpg), the PDF (&lt;slug&gt;.pdf), the page images (srednie_resize/NNNN.jpg|png) and
 * the page texts (tekst_podwojny/N.txt). The files are described by
 * {@link OtworzKsiazkeMetadataSource#getEntry}, so they carry the types and file names the
 * metadata gives and land at its yadda.pack: locations.
 */
public class OtworzKsiazkeContentSource implements IContentSource {

	private static final Logger log = LoggerFactory.getLogger(OtworzKsiazkeContentSource.class);

	String otworzKsiazkeDir;

	/** Describes the files the way the metadata does; it needs no database for that. */
	private final OtworzKsiazkeMetadataSource describer;

	public OtworzKsiazkeContentSource(String otworzKsiazkeDir) {
		this.otworzKsiazkeDir = otworzKsiazkeDir;
		// The describer gets a null connection. Only getEntry is called on it, and getEntry reads
		// files without touching the database.
		this.describer = new OtworzKsiazkeMetadataSource(otworzKsiazkeDir, null);
	}

	@Override
	public boolean isRandomAccessSupported() {
		return true;
	}

	@Override
	public boolean isSequentialAccessSupported() {
		return false;
	}

	/**
	 * @param id book slug
	 * @return the book's files, or null when the book has no directory
	 */
	@Override
	public ContentPart getData(String id) {
		File bookDir = new File(otworzKsiazkeDir, id);
		if (!bookDir.isDirectory()) {
			return null;
		}
		MessageDigest md5;
		try {
			// One digest object serves every file of the book. MessageDigest.digest resets it
			// after each call, so the hashes of the files do not mix.
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException ex) {
			log.error("Exception caught", ex);
			return null;
		}
		ContentPart cp = new ContentPart();
		cp.setId(id);
		add(cp, new File(bookDir, "okladka.jpg"), "cover", "image/jpeg", md5, null);
		add(cp, new File(bookDir, id + ".pdf"), "full-text", "application/pdf", md5, null);
		File[] images = new File(bookDir, "srednie_resize").listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// This is the same four-digit filter getContents uses, so both accept the same
				// page images.
				return name.matches("[0-9]{4}\\.[a-z]*");
			}
		});
		if (images != null) {
			for (File fi : images) {
				// A name that passes the filter but ends in neither jpg nor png is skipped.
				if (fi.getName().endsWith("jpg")) {
					add(cp, fi, "full-text", "image/jpg", md5, null);
				} else if (fi.getName().endsWith("png")) {
					add(cp, fi, "full-text", "image/png", md5, null);
				}
			}
		}
		// Unlike getContents, texts are added whatever their name before the dot, as long as it
		// ends in txt.
		File[] texts = new File(bookDir, "tekst_podwojny").listFiles();
		if (texts != null) {
			for (File fi : texts) {
				if (fi.getName().endsWith("txt")) {
					add(cp, fi, "plain-text", "text/plain", md5, YLanguage.Undetermined);
				}
			}
		}
		return cp;
	}

	private void add(ContentPart cp, File file, String type, String format, MessageDigest md5,
			YLanguage lang) {
		YContentFile description = describer.getEntry(file, type, format, md5, lang);
		// A missing or unreadable file gives no description and is left out, so a book directory
		// may yield a part with no files.
		if (description != null) {
			cp.addFile(new ContentPart.FileBasedEntry(description, file));
		}
	}

	@Override
	public DataBatch<ContentPart> getBatch(Date from, Date to) {
		// Content is only fetched by slug, which matches isSequentialAccessSupported returning
		// false.
		throw new UnsupportedOperationException("Would not be supported");
	}

	@Override
	public DataBatch<ContentPart> getBatch(Serializable resumptionToken) {
		throw new UnsupportedOperationException("Would not be supported");
	}
}
