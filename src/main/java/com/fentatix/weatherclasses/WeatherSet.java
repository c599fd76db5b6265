/*
 * Holds one WeatherCurrentCondition, which stays null until GoogleWeatherHandler meets a
 * current_conditions element.
 */
package com.fentatix.weatherclasses;

/**
 * What GoogleWeatherHandler reads from one weather answer.
 */
public class WeatherSet {

	private WeatherCurrentCondition weatherCurrentCondition;

	public WeatherCurrentCondition getWeatherCurrentCondition() {
		return weatherCurrentCondition;
	}

	public void setWeatherCurrentCondition(WeatherCurrentCondition weatherCurrentCondition) {
		this.weatherCurrentCondition = weatherCurrentCondition;
	}
}
