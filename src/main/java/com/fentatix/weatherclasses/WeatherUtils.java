/*
 * Static integer temperature conversions between Fahrenheit and Celsius, truncating fractional
 * results toward zero.
 */
package com.fentatix.weatherclasses;

public  class WeatherUtils {
	
	//**** Temperature conversions  ****//
	public static int fahrenheitToCelsius(int tFahrenheit){
	return (int)(((float)5/9) * (tFahrenheit - 32));
	}
	
	public static int celsiusToFahrenheit(int tCelsius){
	return (int)((1.8f * tCelsius) + 32);
	}

}
