// Stands in for ksoap2's org.ksoap2.SoapEnvelope (not served by any registry here): the SOAP
// version constant the app passes.
package org.ksoap2;

public class SoapEnvelope
{
	public static final int VER11 = 110;
}
