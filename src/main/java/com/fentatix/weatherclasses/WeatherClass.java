/*
 * Fetches current weather as XML over HTTP, for either a city name or a latitude and longitude. It
 * parses the response with a SAX reader feeding a GoogleWeatherHandler and reduces the result to
 * one line of condition text and Celsius temperature. Both methods follow the same sequence: build
 * the URL, open the stream, parse with external entities blanked, close the stream, then read the
 * handler's current condition. Any exception is caught and logged, and the method then returns a
 * fallback string.
 */
package com.fentatix.weatherclasses;

import android.util.Log;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLEncoder;
import java.net.URLConnection;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class WeatherClass {

	 private final String DEBUG_TAG = "WeatherForcaster";

	    // Resolves every external entity to empty content so remote XML cannot pull in outside resources
	    private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
	        public InputSource resolveEntity(String publicId, String systemId) {
	            return new InputSource(new StringReader(""));
	        }
	    };

	    public WeatherClass(){
	    	
	    
	    }

	    /**
	     * URLEncoder encodes the city as form data, so "New York" goes out as New+York. On success
	     * the method returns the condition, a space, the Celsius value and "°C".
	     */
	    public String getCurrentWeather(String cityName){
	    	
	         String queryString = "http://www.google.com/ig/api?weather=";
	    
	        try {     	
	        	
	            URL url = new URL(queryString + URLEncoder.encode(cityName, "UTF-8"));

	             URLConnection connection= url.openConnection();
	            InputStream iStre=connection.getInputStream();
	            
	            SAXParserFactory spf = SAXParserFactory.newInstance();
	            SAXParser sp = spf.newSAXParser();
	            XMLReader xr = sp.getXMLReader();
	            xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
	            
	            GoogleWeatherHandler gwh = new GoogleWeatherHandler();
	            xr.setContentHandler(gwh);
	            // The inner finally closes the stream even when parsing throws, before the outer
	            // catch turns the failure into text.
	            try {
	                xr.parse(new InputSource(iStre));
	            } finally {
	                iStre.close();
	            }
	            
	            WeatherSet ws = gwh.getWeatherSet();
	            // If the handler returns no weather set or no current condition, the resulting
	            // NullPointerException reaches the catch below like any network or parse error.
	            WeatherCurrentCondition wcc = ws.getWeatherCurrentCondition();
	            
	            return (wcc.getCondition() + " "
	                    + wcc.getTempCelcius() + "°C"  ); 
	        } catch (Exception e) {
	            Log.e(DEBUG_TAG, "WeatherQueryError", e);
	            return "Cannot get weather Condition!";
	        }
	    }
	    public String getCurrentWeather(String lat,String lon){
	    	
	         // lat and lon are inserted verbatim after the three commas.
	         String queryString = "http://www.google.com/ig/api?weather=,,,"+lat+","+lon;
	    
	        try {     	
	        	
	            // Only spaces are escaped here, so a coordinate of " 18.5" becomes %2018.5 while
	            // other characters pass through unchanged.
	            URL url = new URL(queryString.replace(" ", "%20"));

	             URLConnection connection= url.openConnection();
	            InputStream iStre=connection.getInputStream();
	            
	            SAXParserFactory spf = SAXParserFactory.newInstance();
	            SAXParser sp = spf.newSAXParser();
	            XMLReader xr = sp.getXMLReader();
	            xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
	            
	            GoogleWeatherHandler gwh = new GoogleWeatherHandler();
	            xr.setContentHandler(gwh);
	            try {
	                xr.parse(new InputSource(iStre));
	            } finally {
	                iStre.close();
	            }
	            
	            WeatherSet ws = gwh.getWeatherSet();
	            WeatherCurrentCondition wcc = ws.getWeatherCurrentCondition();
	            
	            return (wcc.getCondition() + " "
	                    + wcc.getTempCelcius() + "°C"  ); 
	        } catch (Exception e) {
	            Log.e(DEBUG_TAG, "WeatherQueryError", e);
	            // Unlike the city variant, this appends the exception message. An exception
	            // without a message produces a trailing "null".
	            return "Cannot get weather Condition!"+e.getMessage();
	        }
	    }

	
	
}
