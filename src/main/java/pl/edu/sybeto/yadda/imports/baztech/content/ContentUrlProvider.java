package pl.edu.sybeto.yadda.imports.baztech.content;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface ContentUrlProvider {

	/**
	 * Loads content URLs from a .csv file or, recursively, from a directory tree of them.
	 */
	public void prepareContentUrls(File path) throws Exception;

	/**
	 * As prepareContentUrls, but the URLs read are marked downloadable.
	 */
	public void prepareDownloadablesContentUrls(File path) throws Exception;
	
	/**
	 * @param baztechId
	 * @return List with complete content file urls.
	 */
	public List<ContentUrl> getContentUrls(String baztechId);

	public Map<String, List<ContentUrl>> getAllContentUrls();

	/**
	 * The quote character is passed to each CSV reader created after this call; set it before
	 * prepareContentUrls.
	 */
	public void setQuoteChar(char quoteChar);

}
