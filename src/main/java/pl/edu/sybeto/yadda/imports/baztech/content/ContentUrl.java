package pl.edu.sybeto.yadda.imports.baztech.content;

/**
 * A content url of an article; a downloadable content is fetched into the pack, any other is
 * referred to remotely.
 */
public class ContentUrl {

	private final String url;
	private final boolean downloadable;

	/**
	 * Neither value is checked or trimmed here; the url is kept exactly as given.
	 */
	public ContentUrl(String url, boolean downloadable) {
		this.url = url;
		this.downloadable = downloadable;
	}

	public String getUrl() {
		return url;
	}

	public boolean isDownloadable() {
		return downloadable;
	}
}
