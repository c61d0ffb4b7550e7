/*
 * Supplies full-text files for one record at a time, looked up by number in the t001 table; batch
 * access is refused. For the single matching row it tries to download a PDF from two paths built
 * from a configurable base, the database name and the pelny_t value, and, when the row holds an
 * http URL, adds a second entry that only points to it. setDataSource must be called before
 * getData.
 */
package pl.edu.sybeto.yadda.imports.ekon;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.yadda.imports.commons.ContentPart;
import pl.edu.sybeto.yadda.imports.commons.DataBatch;
import pl.edu.sybeto.yadda.imports.commons.IContentSource;

public class EkonContentSource implements IContentSource {
	private static final Logger log = LoggerFactory
			.getLogger(EkonContentSource.class);
	private JdbcTemplate jdbcTemplate;
	
	public EkonContentSource(){
		
	}
	
	public void setDataSource(DataSource dataSource) {
		jdbcTemplate = new JdbcTemplate(dataSource);
	}

	/**
	 * Read from the ekon.content.url system property when each instance is created, falling back
	 * to the built-in base when unset.
	 */
	String urlBase = System.getProperty("ekon.content.url", "http://203.0.113.10/bibl_ae_zasoby/");

	public boolean isRandomAccessSupported() {
		return true;
	}

	public boolean isSequentialAccessSupported() {
		return false;
	}

	static class DownloadInfo {
		String externalUrl = null;
		String fullTId = null;
		String dbName = null;
	}

	@SuppressWarnings("unchecked")
	public ContentPart getData(String id) {
		try {
			ContentPart cp = new ContentPart();
			cp.setId(id);
			MessageDigest md5 = MessageDigest.getInstance("MD5");

			int i = 0;
			// The id is converted with new Integer, so a non-numeric id throws
			// NumberFormatException out of this method.
			List<DownloadInfo> dil = (List<DownloadInfo>)jdbcTemplate.query(
					"select * from t001 where numer= ? ",
					new Object[] { new Integer(id) }, new RowMapper() {
						public Object mapRow(ResultSet rs, int rowNum)
								throws SQLException {
							DownloadInfo di = new DownloadInfo();
							di.fullTId = rs.getString("pelny_t");
							di.dbName = rs.getString("nazwa_bazy");
							di.externalUrl = rs.getString("url");
							return di;
						}
					});

			// With zero or several matching rows the part is returned holding only its id and no
			// files.
			if (dil.size() != 1) {
				log.info(" no or more then one information about conetnt for: "+id);
				return cp;
			}

			DownloadInfo di = dil.get(0);
			if (di.fullTId != null && !di.fullTId.trim().isEmpty()) {
				String url = urlBase + di.dbName + "/pdf/" + di.fullTId
						+ ".pdf";
				byte[] data = null;
				// The pdf_zgoda path is tried only when the pdf path gives nothing.
				if ((data = getDataOrNull(url)) == null) {
					url = urlBase + di.dbName + "/pdf_zgoda/" + di.fullTId
							+ ".pdf";
					data = getDataOrNull(url);
				}
				if (data != null) {

					ContentPart.Entry entry = new ContentPart.Entry();
					YContentFile description = new YContentFile();
					description.addName(new YName(YLanguage.NoLinguisticContent,
							di.fullTId + ".pdf", "file-name"));
					description.setFormat("application/pdf");
					description.setSize((long) data.length);
					description.setType("full-text");
					description.addLanguage(YLanguage.Undetermined);
					// Signum 1 keeps the digest positive; leftPad restores the leading zeros the
					// hex form drops, so the 16-byte digest always gives 32 hex digits after
					// "file.".
					BigInteger bigInt = new BigInteger(1, md5.digest(data));
					String fid = "file."+StringUtils.leftPad(bigInt.toString(16), 32, '0');
					description.setId(fid);
					entry.setData(data);
					entry.setDescription(description);
					cp.addFile(entry);
				}
			}
			if (di.externalUrl != null && !di.externalUrl.trim().isEmpty() && di.externalUrl.startsWith("http://")) {
			    URL url = null;
			    try {
                                url = new URL(di.externalUrl);
                            } catch (MalformedURLException ex) {
                                log.error("This error should bot happen", ex);
                            }
			    ContentPart.Entry entry = new ContentPart.Entry();
			    YContentFile description = new YContentFile();
			    // For a path "/a/b.pdf" the split gives "", "a", "b.pdf", so the file name is
			    // b.pdf; a path of "/" splits to an empty array and no entry is added.
			    String[] path = url.getPath().split("/");
			    if(path.length>0){
			    	description.addName(new YName(YLanguage.NoLinguisticContent, path[path.length-1], "file-name"));
			    	
			    	description.setType("full-text");
			    	if(di.externalUrl.endsWith(".pdf") || di.externalUrl.endsWith(".PDF")){
			    		description.setFormat("application/pdf");
			    		
			    	}else{
			    		description.setFormat("application/octet-stream");
			    	}
			    	description.addLanguage(YLanguage.Undetermined);
			    	description.addLocation(di.externalUrl);
			    	
			    	// For record 123 this gives "123-ekon-0", padded with 22 zeros to 32
			    	// characters.
			    	String tid = id+"-ekon-"+i;
			    	String fid = "file."+StringUtils.leftPad(tid, 32, '0');
			    	description.setId(fid);
			    	// The entry carries only its location; no bytes are downloaded for it.
			    	entry.setData(null);
			    	entry.setDescription(description);
			    	cp.addFile(entry);
			    }
			}
			return cp;
		} catch (NoSuchAlgorithmException ex) {
			log.error("This error should not happen", ex);
		}
		// Reached only when MD5 is unavailable, in which case the caller gets null instead of a
		// part.
		return null;
    }
	
	/**
	 * Downloads the url and returns its body, or null for one excluded prefix, a non-200 response,
	 * an I/O error or a short HTML refresh page.
	 */
	byte[] getDataOrNull(String url){
		try {
			if(url.startsWith("http://journal.example")){
				return null;
			}
			
		    HttpURLConnection urlConn = (HttpURLConnection) new URL(url).openConnection();
		    try{
			    urlConn.connect();
			    if (urlConn.getResponseCode() != HttpURLConnection.HTTP_OK){
			    	return null;
			    }
			    byte[] buf = new byte[1024];
			    InputStream is = new BufferedInputStream(urlConn.getInputStream());
			    ByteArrayOutputStream bos = new ByteArrayOutputStream();
			    int c;
			    while((c=is.read(buf))>=0){
			    	bos.write(buf, 0, c);
			    }
			    is.close();
			    byte[] data = bos.toByteArray();
			    // Bodies of 1000 bytes or more are taken as real files; smaller ones are decoded
			    // as UTF-8 and rejected if they contain a zero-delay meta refresh redirect.
			    if(data.length>=1000){
			    	return data;
			    }
			    //okay - file is small.. maybe it is an error?
			    String s = new String(data, Charset.forName("utf-8"));
			    if(s.contains("<meta HTTP-EQUIV=\"Refresh\" CONTENT=\"0; url=")){
			    	return null;
			    }
		    	return data;

		    }finally{
		    	// Runs on every path once the connection is opened, including the early non-200
		    	// return.
		    	urlConn.disconnect();
		    }
		} catch (IOException ex) {
			log.error("", ex);
		}
		return null;
	}
	public DataBatch<ContentPart> getBatch(Date from, Date to) {
		throw new UnsupportedOperationException("Would not be supported");
	}

	public DataBatch<ContentPart> getBatch(Serializable resumptionToken) {
		throw new UnsupportedOperationException("Would not be supported");
	}


}
