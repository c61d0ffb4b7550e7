/*
 * Prepares an unopened HTTP connection to a URL, applying the request method, User-Agent header
 * and connect and read timeouts fixed at construction.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press.factories;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpURLRemoteFileConnectionBuilder {

	private String requestMethodName;
	
	private String userAgentName;
	
	/**
	 * Given in milliseconds, as HttpURLConnection expects; zero means no timeout.
	 */
	private int connectTimeout;
	
	private int readTimeout;
	
	
	public HttpURLRemoteFileConnectionBuilder(String requestMethodName, String userAgentName, int connectTimeout, int readTimeout) {
		this.requestMethodName = requestMethodName;
		this.userAgentName = userAgentName;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}
	
	public HttpURLConnection createConnection(String fileUrlName) throws Exception {
		// This static setting turns off automatic redirect following for every HttpURLConnection
		// created afterwards in the JVM, not just this one.
		HttpURLConnection.setFollowRedirects(false);
		HttpURLConnection connection = (HttpURLConnection) new URL(fileUrlName).openConnection();
		connection.setRequestProperty("User-Agent", userAgentName);
		connection.setRequestMethod(requestMethodName);
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		return connection;
	}
}
