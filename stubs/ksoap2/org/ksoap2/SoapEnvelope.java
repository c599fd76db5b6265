/*
 * Stand-in for the ksoap2 library, which no registry here serves: SOAP 1.1 only, with just what
 * Service1 calls.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
