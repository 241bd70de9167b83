/*
 * Models the weather for one city as read from JSON: a city code, a current observation, a list of
 * short-term forecast periods and a centre point. Jackson maps each property by the snake_case key
 * on its getter, with each setter bound to the same key. It fills the two nested static classes,
 * one for the observation and one for each forecast entry. Every measured value is kept as a
 * String, so no unit conversion or parsing happens here, and JsonPropertyOrder on each class fixes
 * the key order when writing.
 */
package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.List;

/**
 * ignoreUnknown covers only this outer class. The listed order puts city_code, observation and
 * short_term first; centre_point is not listed, so it is written after them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
    "city_code",
    "observation",
    "short_term"
})
public class TnWeatherDto implements EntityInterface, Serializable{

	private static final long serialVersionUID = 1L;
	// Public constant holding the key name of a wrapping JSON object; no annotation in this class
	// applies it, so reading or writing under that key is up to the code that uses the constant.
	public static final String JSON_ROOT = "twn_weather_city";	
	private String cityCode;
	private ObservationDto observation;
	private List<ShortTermDto> shortTerm;
	// Carried as a whole LatLng under centre_point, with no separate coordinate fields derived
	// from it.
	private LatLng centrePoint;

	//constructors
	
	public TnWeatherDto() {
		
	}
	
	 // The getter annotation renames the property, so setCityCode also reads city_code.
	 @JsonProperty("city_code")
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	
	@JsonProperty("observation")
	public ObservationDto getObservation() {
		return observation;
	}
	public void setObservation(ObservationDto observation) {
		this.observation = observation;
	}

	// Each array element becomes a ShortTermDto; a missing short_term key leaves this list null
	// rather than empty.
	@JsonProperty("short_term")
	public List<ShortTermDto> getShortTerm() {
		return shortTerm;
	}
	public void setShortTerm(List<ShortTermDto> shortTerm) {
		this.shortTerm = shortTerm;
	}

	@JsonProperty("centre_point")
	public LatLng getCentrePoint() {
		return centrePoint;
	}

	// Both accessors carry the same name, which matches what the getter alone would already give
	// the setter.
	@JsonProperty("centre_point")
	public void setCentrePoint(LatLng centrePoint) {
		this.centrePoint = centrePoint;
	}	

	// Static, so Jackson can build it without an outer instance. It has no ignoreUnknown
	// annotation, so with a default ObjectMapper an unexpected key inside observation makes
	// reading fail.
	@JsonPropertyOrder({
		"icon",
		"icon_caption",
		"temperature_c",
		"temperature_f",
		"name_en",
		"name_fr"
	})
	public static class ObservationDto implements EntityInterface, Serializable {
		
		/**
		 * serialVersionUID for serializing object.
		 */
		private static final long serialVersionUID = 1L;

		// All values are text: a JSON number such as 21 for temperature_c is accepted and kept as
		// the String 21.
		private String icon;
		private String iconCaption;
		// Celsius and Fahrenheit are separate inputs, and neither is computed from the other.
		private String temperatureCelsius;
		private String temperatureFarenheit;
		private String nameEn;
		private String nameFr;

		// Public no-argument constructor that Jackson uses before calling the setters.
		public ObservationDto() {
			
		}
		
		@JsonProperty("icon")
		public String getIcon() {
		return icon;
		}

		public void setIcon(String icon) {
		this.icon = icon;
		}

	    @JsonProperty("icon_caption")
		public String getIconCaption() {
			return iconCaption;
		}
		
		public void setIconCaption(String iconCaption) {
			this.iconCaption = iconCaption;
		}
		
		// Binds temperature_c both ways, so setTemperatureCelsius receives that key when reading.
		@JsonProperty("temperature_c")
		public String getTemperatureCelsius() {
			return temperatureCelsius;
		}
		
		public void setTemperatureCelsius(String temperatureCelsius) {
			this.temperatureCelsius = temperatureCelsius;
		}

		@JsonProperty("temperature_f")
		public String getTemperatureFarenheit() {
			return temperatureFarenheit;
		}

		public void setTemperatureFarenheit(String temperatureFarenheit) {
			this.temperatureFarenheit = temperatureFarenheit;
		}

		@JsonProperty("name_en")
		public String getNameEn() {
			return nameEn;
		}
		
		public void setNameEn(String nameEn) {
			this.nameEn = nameEn;
		}
		
		@JsonProperty("name_fr")
		public String getNameFr() {
			return nameFr;
		}
		
		public void setNameFr(String nameFr) {
			this.nameFr = nameFr;
		}	

	}

	// Lists the output order for one forecast period. It governs writing only, and any key missing
	// from the list would come after the listed ones. Like ObservationDto, the class is static and
	// does not ignore unknown keys.
	@JsonPropertyOrder({
		   "period",
		   "timestamp_app_local",
		   "period_name",
		   "icon",
		   "icon_caption",
		   "temperature_c",
		   "temperature_f",
		   "feels_like_c",
		   "feels_like_f",
		   "humidity_percent",
		   "pop_percent",
		   "wind_direction", 
		   "wind_speed_kmh", 
		   "wind_speed_mph", 
		   "wind_gust_speed_kmh", 
		   "wind_gust_speed_mph",
		   "rain_mm", 
		   "rain_in", 
		   "snow_cm", 
		   "snow_in", 
		   "rain_range_mm", 
		   "rain_range_in", 
		   "snow_range_cm", 
		   "snow_range_in"
		   })
	public static class ShortTermDto implements EntityInterface, Serializable{
		
		/**
		 * serialVersionUID for serializing object
		 */
		private static final long serialVersionUID = 1L;
	    // Declared first but written after pop_percent, since the order annotation, not the field
	    // order, decides placement.
	    private String windDirection;
	    // Fields are strings throughout, so values such as period or pop_percent are not checked
	    // for range or format.
	    private String period;
		private String timestampAppLocal;
		private String periodName;
		private String icon;
		private String iconCaption;
		private String temperatureCelsius;
		private String temperatureFarenheit;
		private String feelsLikeCelsius;
		private String feelsLikeFarenheit;
		private String humidityPercent;
		private String popPercent;
		// Each quantity comes in two units from the input, such as wind_speed_kmh and
		// wind_speed_mph, and the two are stored independently with no conversion between them.
		private String windSpeedKilometersPerHour;
		private String windSpeedMilesPerHour;
		private String windGustSpeedKilometersPerHour;
		private String windGustSpeedMilesPerHour;
		private String rainMillimeters;
		private String rainInches;
		private String snowCentimeters;
		private String snowInches;
		// Each range field is a single string, so any lower and upper bound stay in whatever text
		// form the input gives.
		private String rainRangeMillimeters;
		private String rainRangeInches;
		private String snowRangeCentimeters;
		private String snowRangeInches;

		// Jackson needs this no-argument constructor to create each list element.
		public ShortTermDto(){
			
		}

		@JsonProperty("period")
		public String getPeriod() {
			return period;
		}
		
		public void setPeriod(String period) {
			this.period = period;
		}

		// Kept as received, with no time zone handling or parsing applied to the timestamp.
		@JsonProperty("timestamp_app_local")
		public String getTimestampAppLocal() {
			return timestampAppLocal;
		}
		
		public void setTimestampAppLocal(String timestampAppLocal) {
			this.timestampAppLocal = timestampAppLocal;
		}

		@JsonProperty("period_name")
		public String getPeriodName() {
			return periodName;
		}
		
		public void setPeriodName(String periodName) {
			this.periodName = periodName;
		}

		@JsonProperty("icon")
		public String getIcon() {
			return icon;
		}
		
		public void setIcon(String icon) {
			this.icon = icon;
		}

	    @JsonProperty("icon_caption")
		public String getIconCaption() {
			return iconCaption;
		}
		
		public void setIconCaption(String iconCaption) {
			this.iconCaption = iconCaption;
		}
		
		@JsonProperty("temperature_c")
		public String getTemperatureCelsius() {
			return temperatureCelsius;
		}
		
		public void setTemperatureCelsius(String temperatureCelsius) {
			this.temperatureCelsius = temperatureCelsius;
		}

		@JsonProperty("temperature_f")
		public String getTemperatureFarenheit() {
			return temperatureFarenheit;
		}

		public void setTemperatureFarenheit(String temperatureFarenheit) {
			this.temperatureFarenheit = temperatureFarenheit;
		}

		@JsonProperty("feels_like_c")
		public String getFeelsLikeCelsius() {
			return feelsLikeCelsius;
		}
		
		public void setFeelsLikeCelsius(String feelsLikeCelsius) {
			this.feelsLikeCelsius = feelsLikeCelsius;
		}
		
		@JsonProperty("feels_like_f")
		public String getFeelsLikeFarenheit() {
			return feelsLikeFarenheit;
		}
		
		public void setFeelsLikeFarenheit(String feelsLikeFarenheit) {
			this.feelsLikeFarenheit = feelsLikeFarenheit;
		}

		@JsonProperty("humidity_percent")
		public String getHumidityPercent() {
			return humidityPercent;
		}
		
		public void setHumidityPercent(String humidityPercent) {
			this.humidityPercent = humidityPercent;
		}

		@JsonProperty("pop_percent")
		public String getPopPercent() {
			return popPercent;
		}
		
		public void setPopPercent(String popPercent) {
			this.popPercent = popPercent;
		}

		// The getter name and the key differ in style only, and setWindDirection binds to
		// wind_direction through this getter.
		@JsonProperty("wind_direction")
		public String getWindDirection() {
			return windDirection;
		}

		public void setWindDirection(String windDirection) {
			this.windDirection = windDirection;
		}
		
		@JsonProperty("wind_speed_kmh")
		public String getWindSpeedKilometersPerHour() {
			return windSpeedKilometersPerHour;
		}
		
		public void setWindSpeedKilometersPerHour(String windSpeedKilometersPerHour) {
			this.windSpeedKilometersPerHour = windSpeedKilometersPerHour;
		}

		@JsonProperty("wind_speed_mph")
		public String getWindSpeedMilesPerHour() {
			return windSpeedMilesPerHour;
		}
		
		public void setWindSpeedMilesPerHour(String windSpeedMilesPerHour) {
			this.windSpeedMilesPerHour = windSpeedMilesPerHour;
		}

		@JsonProperty("wind_gust_speed_kmh")
		public String getWindGustSpeedKilometersPerHour() {
			return windGustSpeedKilometersPerHour;
		}
		
		public void setWindGustSpeedKilometersPerHour(
				String windGustSpeedKilometersPerHour) {
			this.windGustSpeedKilometersPerHour = windGustSpeedKilometersPerHour;
		}
		
		@JsonProperty("wind_gust_speed_mph")
		public String getWindGustSpeedMilesPerHour() {
			return windGustSpeedMilesPerHour;
		}

		public void setWindGustSpeedMilesPerHour(String windGustSpeedMilesPerHour) {
			this.windGustSpeedMilesPerHour = windGustSpeedMilesPerHour;
		}

		// Amounts are strings, so an absent value stays null instead of becoming 0.
		@JsonProperty("rain_mm")
		public String getRainMillimeters() {
			return rainMillimeters;
		}
		
		public void setRainMillimeters(String rainMillimeters) {
			this.rainMillimeters = rainMillimeters;
		}

		@JsonProperty("rain_in")
		public String getRainInches() {
			return rainInches;
		}
		
		public void setRainInches(String rainInches) {
			this.rainInches = rainInches;
		}

		@JsonProperty("snow_cm")
		public String getSnowCentimeters() {
			return snowCentimeters;
		}
		
		public void setSnowCentimeters(String snowCentimeters) {
			this.snowCentimeters = snowCentimeters;
		}

		@JsonProperty("snow_in")
		public String getSnowInches() {
			return snowInches;
		}
		
		public void setSnowInches(String snowInches) {
			this.snowInches = snowInches;
		}

		@JsonProperty("rain_range_mm")
		public String getRainRangeMillimeters() {
			return rainRangeMillimeters;
		}
		
		public void setRainRangeMillimeters(String rainRangeMillimeters) {
			this.rainRangeMillimeters = rainRangeMillimeters;
		}

		@JsonProperty("rain_range_in")
		public String getRainRangeInches() {
			return rainRangeInches;
		}
		
		public void setRainRangeInches(String rainRangeInches) {
			this.rainRangeInches = rainRangeInches;
		}

		@JsonProperty("snow_range_cm")
		public String getSnowRangeCentimeters() {
			return snowRangeCentimeters;
		}
		
		public void setSnowRangeCentimeters(String snowRangeCentimeters) {
			this.snowRangeCentimeters = snowRangeCentimeters;
		}

		@JsonProperty("snow_range_in")
		public String getSnowRangeInches() {
			return snowRangeInches;
		}
		
		public void setSnowRangeInches(String snowRangeInches) {
			this.snowRangeInches = snowRangeInches;
		}

	}

}
