/*
 * Holds the condition text and the Celsius temperature. The temperature is an Integer so that null
 * can mean no value has been read yet, which GoogleWeatherHandler checks before converting
 * Fahrenheit.
 */
package com.fentatix.weatherclasses;

/**
 * The current_conditions part of a weather answer.
 */
public class WeatherCurrentCondition {

	private String condition;
	private Integer tempCelcius;

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public Integer getTempCelcius() {
		return tempCelcius;
	}

	public void setTempCelcius(Integer tempCelcius) {
		this.tempCelcius = tempCelcius;
	}
}
