package pl.edu.sybeto.yadda.imports.catalog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.desklight.model.Content;
import pl.edu.sybeto.yadda.desklight.model.ContentFile;
import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.desklight.model.serializer.BwmetaSerializer;
import pl.edu.sybeto.yadda.imports.writer.PackWriterException;
import pl.edu.sybeto.yadda.service2.ArchiveContentPartFacade;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.archive.IArchiveClient;
import pl.edu.sybeto.yadda.service2.archive.IArchiveFacade;
import pl.edu.sybeto.yadda.service3.ArchiveObject2Meta;
import pl.edu.sybeto.yadda.service3.ArchiveObjectFacade;
import pl.edu.sybeto.yadda.service3.archive.IArchiveFacade2;
import pl.edu.sybeto.yadda.tools.mime.MimeTypeResolver;

/**
 * Catalog exporter which additionally saves archive content referenced by
 * exported elements to local files and rewrites their locations to relative URIs.
 */
public class CatalogArchiveExporter extends CatalogExporter {

	public CatalogArchiveExporter() {
		super();
		// Field initializers run before this constructor body, so mtr already exists here even
		// though it is declared further down.
		mtr.setMimeMapPath("classpath://pl/edu/sybeto/yadda/tools/mime/mime.properties");
		contentPrefix = new File("content");
	}

	private static final Logger log = LoggerFactory.getLogger(CatalogArchiveExporter.class);
	private static final String DEFAULT_MIMETYPE = "application/octet-stream";
	private static final String ARCHIVE_OBJECT_ID_PREFIX = "OBJ_";

	private BwmetaSerializer bs = new BwmetaSerializer();
	private MimeTypeResolver mtr = new MimeTypeResolver();
	private File contentPrefix;
	private IArchiveFacade af;
	private IArchiveClient ac;
	
	// for ossService
	private IArchiveFacade2 ossf;

	public void setArchiveFacade(IArchiveFacade af) {
		this.af = af;
	}
	
	public void setArchiveClient(IArchiveClient ac) {
		this.ac = ac;
	}
	
	public void setOssArchiveFacade(IArchiveFacade2 ossf) {
		this.ossf = ossf;
	}

	public void setContentPath(String path) {
		contentPrefix = new File(path);
	}

	/**
	 * Records that do not parse to an Element go to the parent unchanged and without being
	 * serialized again. Any failure while saving content is thrown as a RuntimeException, and
	 * CatalogExporter.export wraps it in an ImportException, so one failed download stops the
	 * whole export.
	 */
	@Override
	protected void processElement(String bwmetaXml) throws PackWriterException {
		Object o = bs.toObject(null, bwmetaXml);
		if (o instanceof Element) {
			Element e = (Element) o;
			for (Content c : e.getContents()) {
				for (ContentFile cf : c.getLocations()) {
					// A location matching neither case keeps its address and address type.
					if (cf.getAddressType().equals("YaddaExtID")) {
						String mime = cf.getMimeType();
						// A missing or empty MIME type falls back to the generic binary type
						// before the extension is looked up.
						if (mime==null || mime.length()==0)
							mime = DEFAULT_MIMETYPE;
						cf.setAddressType("URI");
						cf.setAddress(saveContent(cf.getAddress(), mime));
					} else if (cf.getAddress().startsWith("yar://")) {
						String mime = cf.getMimeType();
						if (mime==null || mime.length()==0)
							mime = DEFAULT_MIMETYPE;
						cf.setAddressType("URI");
						cf.setAddress(saveOssContent(cf.getAddress(), mime));
					}
				}
			}
			bwmetaXml = bs.toString(null, o);
		}
		super.processElement(bwmetaXml);
	}

	private static final String LEGACY_PREFIX = "import/";
	private static final String ARCHIVE_PREFIX = "yar://";
	
	private String saveOssContent(String yar, String mimeType) {
		InputStream is = null;
		OutputStream os = null;

		try {
			
			String ext = mtr.getExtension(mimeType);
			if (ext.length()>0) {
				ext = "." + ext;
				if (yar.endsWith(ext))
					ext="";
			}
			ArchiveObject2Meta meta = ossf.queryUniqueObject(yar, true);
			ArchiveObjectFacade o = ossf.getObject(meta.getId(), new String[]{"DATA"}, false);
			ArchiveContentPartFacade p = o.getPart("DATA");
			is = p.getData();

			String relPath = yar.substring(ARCHIVE_PREFIX.length());
			if (relPath.startsWith(LEGACY_PREFIX))
				relPath = relPath.substring(LEGACY_PREFIX.length());

			File filePath = resolveContentFile(relPath);

			// Creates the file's parent directories because the relative path can contain
			// subdirectories.
			FileUtils.forceMkdir(filePath.getParentFile());

			os = new BufferedOutputStream(new FileOutputStream(filePath));
			IOUtils.copy(is, os);
			return relPath;
		} catch (Exception e) {
			throw new RuntimeException("Exception caught when trying to save content named " + yar, e);
		} finally {
			try {
				if (is != null)
					is.close();
				if (os != null)
					os.close();
			} catch (IOException e) {
				log.warn("Exception caught when closing a stream", e);
			}
		}
	}

	/**
	 * Reads the first part of the archive object whose ID is "OBJ_" plus the location, writes it
	 * to disk and returns the relative file name.
	 */
	private String saveContent(String localisation, String mimeType) {
		InputStream is = null;
		OutputStream os = null;

		try {
			
			String ext = mtr.getExtension(mimeType);
			// The extension is appended only when the location does not already end with it: if
			// the resolver gives "pdf", "abc" becomes "abc.pdf" and "abc.pdf" stays the same.
			if (ext.length()>0) {
				ext = "." + ext;
				if (localisation.endsWith(ext))
					ext="";
			}
			
			is = ac.negotiateAndGet(af.getObject(new YaddaObjectID(ARCHIVE_OBJECT_ID_PREFIX + localisation)).getContent().getParts().get(0).getId(), af);

			String relPath = localisation + ext;

			FileUtils.forceMkdir(contentPrefix);

			os = new BufferedOutputStream(new FileOutputStream(resolveContentFile(relPath)));
			IOUtils.copy(is, os);
			return relPath;
		} catch (Exception e) {
			throw new RuntimeException("Exception caught when trying to save content named " + localisation, e);
		} finally {
			try {
				if (is != null)
					is.close();
				if (os != null)
					os.close();
			} catch (IOException e) {
				log.warn("Exception caught when closing a stream", e);
			}
		}
	}

	/**
	 * Both paths are made canonical, so ".." segments and links are resolved before the check. A
	 * relative path such as "../x" then falls outside the base and throws an IOException.
	 */
	private File resolveContentFile(String relPath) throws IOException {
		File base = new File(contentPrefix, "").getCanonicalFile();
		File file = new File(contentPrefix, relPath).getCanonicalFile();
		String basePath = base.getPath();
		// The trailing separator makes "content2/x" fail the prefix test against "content". It
		// also means an empty relPath, which resolves to the base itself, is rejected.
		if (!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		if (!file.getPath().startsWith(basePath))
			throw new IOException("Content path points outside of the content directory: " + relPath);
		return file;
	}

}
