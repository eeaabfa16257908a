// Stands in for ksoap2's org.ksoap2.transport.HttpTransportSE: POSTs the envelope to the URL with
// the SOAPAction header and reads the reply into the same envelope.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE
{
	/** Kept for the caller; this stand-in keeps no request or reply dumps. */
	public boolean debug;

	private String url;

	public HttpTransportSE(String url)
	{
		this.url = url;
	}

	/** A SOAP Fault comes back with status 500, so that reply's body is read too. */
	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// ksoap2 replaces a null action with an empty quoted string; this stub passes it
			// unchanged.
			connection.setRequestProperty("SOAPAction", soapAction);
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			OutputStream out = connection.getOutputStream();
			envelope.write(out);
			out.close();

			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (in == null)
				throw new IOException("HTTP " + connection.getResponseCode());
			try
			{
				envelope.parse(in);
			}
			finally
			{
				in.close();
			}
		}
		finally
		{
			connection.disconnect();
		}
	}
}
