package pl.edu.sybeto.yadda.imports.cejsh.meta.press.helper;

import java.net.HttpURLConnection;

import pl.edu.sybeto.yadda.imports.cejsh.meta.press.factories.HttpURLRemoteFileConnectionBuilder;

/**
 * 
 * Check the existence of files on the remote webserver.
 *
 */
public class RemoteFileVerifier {

    private HttpURLRemoteFileConnectionBuilder connectionBuilder;
    
    public RemoteFileVerifier(HttpURLRemoteFileConnectionBuilder connectionBuilder) {
	this.connectionBuilder = connectionBuilder;
    }

    /**
     * Check if given url file exists on the webserver.
     * @param fileUrlName the String representation of the URL of the checked file
     * @return true if file exists (the webserver returned code 200)
     */
    public boolean fileExists(String fileUrlName) {
	// Any failure, whether in building the connection or in reading the response, counts as
	// absent. Only exactly 200 means present, so other 2xx codes give false.
	try {
	    HttpURLConnection connection = connectionBuilder.createConnection(fileUrlName);
	    return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
	} catch (Exception e) {
	    return false;
	}
    }
 
}
