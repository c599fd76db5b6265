/*
 * Stand-in for ksoap2's HttpTransportSE: POSTs the envelope with its SOAPAction header and reads
 * the answer into it. An HTTP error or a SOAP fault throws.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {

	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/**
	 * Only a SoapSerializationEnvelope is accepted here, whereas ksoap2's HttpTransportSE.call
	 * takes any SoapEnvelope and also declares XmlPullParserException.
	 */
	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(envelope.toXml().getBytes(StandardCharsets.UTF_8));
		}
		int status = connection.getResponseCode();
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		try {
			if (in == null) {
				throw new IOException("HTTP " + status);
			}
			envelope.parse(in);
		} finally {
			connection.disconnect();
		}
		if (status >= 400) {
			throw new IOException("HTTP " + status);
		}
	}
}
