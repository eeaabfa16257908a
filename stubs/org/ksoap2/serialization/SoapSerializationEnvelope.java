// Stands in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope: writes bodyOut as a
// SOAP 1.1 request and reads the reply's body into bodyIn (a SoapObject, or a SoapFault).
package org.ksoap2.serialization;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Ignores the version given, always writing the SOAP 1.1 envelope namespace, where ksoap2 uses the
 * SOAP 1.2 one for VER12.
 */
public class SoapSerializationEnvelope
{
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public Object bodyOut;
	public Object bodyIn;
	/** True writes the properties in the method's namespace and without xsi types, as .NET wants. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version)
	{
	}

	public void setOutputSoapObject(Object soapObject)
	{
		bodyOut = soapObject;
	}

	public void write(OutputStream out) throws IOException
	{
		SoapObject rpc = (SoapObject) bodyOut;
		XmlSerializer xml = Xml.newSerializer();
		xml.setOutput(out, "utf-8");
		xml.startDocument("utf-8", null);
		xml.setPrefix("v", ENV);
		xml.setPrefix("i", XSI);
		xml.setPrefix("d", XSD);
		xml.startTag(ENV, "Envelope").startTag(ENV, "Body");
		xml.setPrefix("n0", rpc.namespace);
		xml.startTag(rpc.namespace, rpc.name);
		for (int i = 0; i < rpc.names.size(); i++)
		{
			String namespace = dotNet ? rpc.namespace : "";
			xml.startTag(namespace, rpc.names.get(i));
			if (!dotNet)
				xml.attribute(XSI, "type", "d:string");
			// Every value goes out as String.valueOf text typed d:string; ksoap2 serializes by
			// type and nests SoapObject values.
			xml.text(String.valueOf(rpc.values.get(i))).endTag(namespace, rpc.names.get(i));
		}
		xml.endTag(rpc.namespace, rpc.name).endTag(ENV, "Body").endTag(ENV, "Envelope");
		xml.endDocument();
	}

	public void parse(InputStream in) throws IOException, XmlPullParserException
	{
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, null);
		int event;
		while ((event = parser.next()) != XmlPullParser.START_TAG || !ENV.equals(parser.getNamespace()) || !"Body".equals(parser.getName()))
			if (event == XmlPullParser.END_DOCUMENT)
				throw new XmlPullParserException("No SOAP Body in the reply");
		parser.nextTag();
		SoapObject body = (SoapObject) read(parser, true);
		if (ENV.equals(body.namespace) && "Fault".equals(body.name))
		{
			int index = body.names.indexOf("faultstring");
			bodyIn = new SoapFault(index < 0 ? null : String.valueOf(body.values.get(index)));
		}
		else
			bodyIn = body;
	}

	/** An element with child elements becomes a SoapObject, one with only text its String. */
	private static Object read(XmlPullParser parser, boolean object) throws IOException, XmlPullParserException
	{
		SoapObject result = new SoapObject(parser.getNamespace(), parser.getName());
		StringBuilder text = new StringBuilder();
		for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next())
		{
			if (event == XmlPullParser.START_TAG)
			{
				String name = parser.getName();
				result.addProperty(name, read(parser, false));
				object = true;
			}
			else if (event == XmlPullParser.TEXT)
				text.append(parser.getText());
			else if (event == XmlPullParser.END_DOCUMENT)
				throw new XmlPullParserException("Unexpected end of the SOAP reply");
		}
		// Text-only elements give a String here, where ksoap2 gives a SoapPrimitive.
		return object ? result : text.toString();
	}
}
