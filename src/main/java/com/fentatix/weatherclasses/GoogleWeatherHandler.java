/*
 * A SAX handler that fills a WeatherSet while the weather XML is parsed. A flag set at the start
 * of current_conditions and cleared at its end limits reading to elements inside that block. Each
 * new current_conditions start replaces the WeatherCurrentCondition, so only the last block's
 * values remain.
 */
package com.fentatix.weatherclasses;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the current_conditions element of the weather answer:
 * <xml_api_reply><weather><current_conditions><condition data="..."/><temp_f data="..."/>
 * <temp_c data="..."/>... Where only temp_f is given, the Celsius value is worked out from it.
 */
public class GoogleWeatherHandler extends DefaultHandler {

	private WeatherSet myWeatherSet = new WeatherSet();
	private boolean in_current_conditions = false;

	public WeatherSet getWeatherSet() {
		return myWeatherSet;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		// localName is empty when the parser is not namespace aware, so the qualified name is used
		// instead.
		String tag = localName.length() > 0 ? localName : qName;
		String dataAttribute = atts.getValue("data");
		if (tag.equals("current_conditions")) {
			in_current_conditions = true;
			myWeatherSet.setWeatherCurrentCondition(new WeatherCurrentCondition());
		} else if (in_current_conditions && dataAttribute != null) {
			WeatherCurrentCondition current = myWeatherSet.getWeatherCurrentCondition();
			if (tag.equals("condition")) {
				current.setCondition(dataAttribute);
			} else if (tag.equals("temp_c")) {
				// Integer.parseInt throws NumberFormatException on a value such as 30.5 or an
				// empty attribute, and the exception stops the parse.
				current.setTempCelcius(Integer.parseInt(dataAttribute));
			} else if (tag.equals("temp_f") && current.getTempCelcius() == null) {
				current.setTempCelcius(WeatherUtils.fahrenheitToCelsius(Integer.parseInt(dataAttribute)));
			}
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
		if ((localName.length() > 0 ? localName : qName).equals("current_conditions")) {
			in_current_conditions = false;
		}
	}
}
