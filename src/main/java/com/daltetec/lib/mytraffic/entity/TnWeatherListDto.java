/*
 * Wraps a list of city weather records under the weather key and renders itself as JSON in
 * toString.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.util.List;

/**
 * Without ignoreUnknown, any top-level key other than weather makes a default ObjectMapper fail
 * when reading.
 */
public class TnWeatherListDto implements EntityInterface, Serializable{

	private static final long serialVersionUID = 1L;
	private List<TnWeatherDto> weather;
	/**
	 * @return the weather
	 */
	public List<TnWeatherDto> getWeather() {
		return weather;
	}
	/**
	 * @param weather the weather to set
	 */
	public void setWeather(List<TnWeatherDto> weather) {
		this.weather = weather;
	}

	/**
	 * Returns the exception message instead of JSON if writing fails.
	 */
	@Override
	public String toString() {
		String json = "";
		try
		{
			json = new ObjectMapper().writeValueAsString(this);
		}
		catch (JsonProcessingException e)
		{
			return e.getMessage();
		}
		return json;
	}
}
