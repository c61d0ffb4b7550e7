package pl.edu.sybeto.yadda.common.io;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StreamUtils {

	final private static Log log = LogFactory.getLog(StreamUtils.class);

	public static final String CLASSPATH_PREFIX = "classpath:";

	/**
	 * otwiera strumien wejsciowy znajdujacy sie pod podana lokalizacja fizyczna
	 * wskazywana przez URL. W przypadku, gdy lokalizacja jest blednym adresem
	 * URL jest uznawana za lokalizacje w systemie plikow
	 */
	public static InputStream getStream(String resource) throws Exception {

		// A null resource yields null, not an exception.
		if (resource == null)
			return null;

		if (resource.startsWith(CLASSPATH_PREFIX)) {

			return getClasspathStream(resource);
		} else {
			return getURLStream(resource);
		}
	}

	protected static InputStream getURLStream(String resource) throws Exception {
		URL url = null;

		try {
			url = new URL(resource);
			log.debug(url);
		} catch (MalformedURLException e) {
			url = new File(resource).toURI().toURL();

		}

		return url.openStream();

	}

	protected static InputStream getClasspathStream(String resource)
			throws Exception {
		String res = resource.substring(CLASSPATH_PREFIX.length());

		if (log.isDebugEnabled()) {
			log.debug(res);
		}

		// Yields null when no such resource exists. The caller closes any stream returned.
		InputStream ret = StreamUtils.class.getClassLoader()
				.getResourceAsStream(res);

		return ret;
	}
}
