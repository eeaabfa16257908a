// Stands in for ksoap2's org.ksoap2.SoapFault: the body a SOAP Fault reply leaves in bodyIn.
package org.ksoap2;

import java.io.IOException;

@SuppressWarnings("serial")
public class SoapFault extends IOException
{
	/**
	 * Only the message holds the fault text here; ksoap2's SoapFault also has faultcode and
	 * faultstring fields.
	 */
	public SoapFault(String faultstring)
	{
		super(faultstring);
	}
}
