/*
 * Checks the weather text that WeatherClass builds from the local weather service, and the
 * temperature the SAX handler works out when a reply gives only Fahrenheit.
 */
package com.fentatix.pune;

import static org.junit.Assert.assertEquals;

import com.fentatix.weatherclasses.GoogleWeatherHandler;
import com.fentatix.weatherclasses.WeatherCurrentCondition;
import com.fentatix.weatherclasses.WeatherClass;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@RunWith(RobolectricTestRunner.class)
public class WeatherClassTest extends WithStandIns {

	@Test
	public void weatherOfACityAndOfAnUnknownOne() {
		assertEquals("Partly Cloudy 32°C", new WeatherClass().getCurrentWeather("Mumbai"));
		// The ampersand in this name must reach the service inside the weather parameter rather
		// than split the query.
		assertEquals("Sunny 35°C", new WeatherClass().getCurrentWeather("Sangli-Miraj & Kupwad"));
		// A place the service does not know gives the fixed fallback text.
		assertEquals("Cannot get weather Condition!", new WeatherClass().getCurrentWeather("Atlantis"));
	}

	@Test
	public void onlyFahrenheitGivenIsTurnedIntoCelsius() throws Exception {
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		GoogleWeatherHandler handler = new GoogleWeatherHandler();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader("<xml_api_reply><weather><current_conditions><condition data=\"Rain\"/>"
				+ "<temp_f data=\"100\"/></current_conditions></weather></xml_api_reply>")));
		WeatherCurrentCondition now = handler.getWeatherSet().getWeatherCurrentCondition();
		// (100 − 32) × 5 / 9 = 37.8, which comes out as 37, not 38, so the fraction is dropped.
		assertEquals("Rain 37", now.getCondition() + " " + now.getTempCelcius());
	}
}
