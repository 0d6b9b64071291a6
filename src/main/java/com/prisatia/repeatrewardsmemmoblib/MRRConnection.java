/*
 * Sends one request body as a UTF-8 POST to a URL and returns the whole reply as UTF-8 text, or
 * throws IOException.
 */
package com.prisatia.repeatrewardsmemmoblib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * POSTs a SOAP 1.2 envelope to the web service and returns the reply text.
 */
public class MRRConnection {

	public String downloadUrl(String myurl, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(myurl).openConnection();
		try {
			// Allows 15 seconds to connect and 15 seconds between reads.
			conn.setReadTimeout(15000);
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			// Any status other than 200 becomes an IOException. A caller's catch block therefore
			// handles a server error the same way as a network failure.
			int response = conn.getResponseCode();
			if (response != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + response);
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int read; (read = in.read(buffer)) != -1; ) {
					reply.write(buffer, 0, read);
				}
				return reply.toString("UTF-8");
			}
		} finally {
			// Runs on the success path and on the exception path alike.
			conn.disconnect();
		}
	}
}
