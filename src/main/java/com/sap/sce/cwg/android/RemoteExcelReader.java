/*
 * Opens an input stream on the remote spreadsheet document and returns null after logging any
 * failure. Before connecting, it installs a JVM-wide default Authenticator that answers every
 * credential request with fixed values. The caller owns any returned stream and must close it.
 */
package com.sap.sce.cwg.android;

import android.util.Log;

import java.io.InputStream;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;

public class RemoteExcelReader {

	private static final String URL_TO_DOC = "https://www.spreadsheet-host.example/webfm_send/2136";
	// This system property, when set, points the reader at another address (e.g. the stub in stubs/)
	private static final String URL_PROPERTY = "cwg.remote.url";

	
	public static InputStream getExcelStream() {

		InputStream resultStream = null;

		
		Authenticator auth = new Authenticator() {
			public PasswordAuthentication getPasswordAuthentication() { 
				return new PasswordAuthentication("USERNAME", "PASSWORD".toCharArray()); 
			}
		};
		Authenticator.setDefault(auth);

		URL url;

		try {
			// The built-in address is used when the property is unset.
			url = new URL(System.getProperty(URL_PROPERTY, URL_TO_DOC));

			URLConnection urlc = url.openConnection();
			resultStream = urlc.getInputStream();

		} catch (Exception e) {
			Log.e("RemoteExcelReader", "Failed to read document", e);
			resultStream = null;
		}

		return resultStream;
	}
}
