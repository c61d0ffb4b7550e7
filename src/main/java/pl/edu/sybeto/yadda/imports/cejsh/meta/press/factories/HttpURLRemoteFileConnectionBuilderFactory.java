package pl.edu.sybeto.yadda.imports.cejsh.meta.press.factories;

/**
 * Gives connection builders that ask for a file with a HEAD request, so checking that a full text
 * exists does not download it.
 */
public class HttpURLRemoteFileConnectionBuilderFactory implements BuilderFactory<HttpURLRemoteFileConnectionBuilder> {

	private static final String REQUEST_METHOD = "HEAD";

	private static final String USER_AGENT = "Mozilla/5.0 (compatible; yadda-cejsh-import)";

	/**
	 * Timeouts are in milliseconds, so 10000 is ten seconds, for connecting and for reading alike.
	 */
	private static final int CONNECT_TIMEOUT_MS = 10000;

	private static final int READ_TIMEOUT_MS = 10000;

	/**
	 * Each call returns a new builder with the same fixed settings.
	 */
	public HttpURLRemoteFileConnectionBuilder create() {
		return new HttpURLRemoteFileConnectionBuilder(REQUEST_METHOD, USER_AGENT, CONNECT_TIMEOUT_MS, READ_TIMEOUT_MS);
	}

}
