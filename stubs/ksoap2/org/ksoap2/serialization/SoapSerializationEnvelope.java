/*
 * Stand-in for ksoap2's SoapSerializationEnvelope: writes the request as a SOAP 1.1 envelope and
 * reads the answer's result. An element with child elements, or an empty one (an empty array), is
 * a SoapObject of the children's texts; any other element gives its text.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/**
	 * Never read in this stub; in ksoap2 it shapes requests for .NET services.
	 */
	public boolean dotNet;

	private SoapObject bodyOut;
	private Object response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	public Object getResponse() {
		return response;
	}

	public String toXml() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>");
		xml.append('<').append(bodyOut.name).append(" xmlns=\"").append(bodyOut.namespace).append("\">");
		for (int i = 0; i < bodyOut.getPropertyCount(); i++) {
			String name = bodyOut.names.get(i);
			xml.append('<').append(name).append('>').append(escape(String.valueOf(bodyOut.values.get(i)))).append("</").append(name).append('>');
		}
		return xml.append("</").append(bodyOut.name).append("></soap:Body></soap:Envelope>").toString();
	}

	public void parse(InputStream in) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = (Element) factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
			Element answer = firstChild(body);
			if (answer == null || "Fault".equals(answer.getLocalName())) {
				// A fault throws IOException here; ksoap2 keeps a SoapFault that getResponse
				// throws.
				throw new IOException(answer == null ? "Empty SOAP body" : answer.getTextContent());
			}
			Element result = firstChild(answer);
			if (result == null) {
				response = null;
			} else if (firstChild(result) != null || result.getTextContent().isEmpty()) {
				SoapObject array = new SoapObject(result.getNamespaceURI(), result.getLocalName());
				for (Element item = firstChild(result); item != null; item = next(item)) {
					array.addProperty(item.getLocalName(), item.getTextContent());
				}
				response = array;
			} else {
				// A text result is a plain String here, where ksoap2 gives a SoapPrimitive.
				response = result.getTextContent();
			}
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static Element firstChild(Node parent) {
		Node n = parent.getFirstChild();
		return n == null || n instanceof Element ? (Element) n : next(n);
	}

	private static Element next(Node node) {
		Node n = node.getNextSibling();
		while (n != null && !(n instanceof Element)) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
