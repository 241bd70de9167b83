/*
 * Serves weather and place lookups from the store's seeded cities and places. Search picks the
 * city nearest a lat,lng, and list picks cities by code. The three place handlers share a
 * word-matching find that can sort by distance, and they answer in the Google Places response
 * shape.
 */
package localserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import localserver.LocalServer.Fail;
import localserver.LocalServer.Req;
import localserver.LocalServer.Res;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Weather by nearest city or by city codes, and Google-style place autocomplete, details and text
 * search, of the local server (stand-in for the weather feed and the places service). Values come
 * from the seed's cities and places; units are converted here.
 */
final class Weather {

	private final Store st;

	Weather(LocalServer s) {
		st = s.store;
		s.on("GET", "/weather/city/search", this::search);
		s.on("GET", "/weather/city/list", this::list);
		s.on("GET", "/maps/api/place/autocomplete/json", this::autocomplete);
		s.on("GET", "/maps/api/place/details/json", this::details);
		s.on("GET", "/maps/api/place/textsearch/json", this::textSearch);
	}

	static JsonNode nearestCity(Store st, double lat, double lng) {
		return st.cities.stream().min(Comparator.comparingDouble(c -> Store.km(lat, lng, c.get("lat").asDouble(), c.get("lng").asDouble()))).get();
	}

	private static String f(double c) {
		return String.valueOf(Math.round(c * 9 / 5 + 32));
	}

	private static String round(double v, int decimals) {
		return decimals == 0 ? String.valueOf(Math.round(v)) : String.format(Locale.US, "%." + decimals + "f", v);
	}

	/** The feed's TnWeatherDto: every value a string, in both unit systems. */
	private static ObjectNode dto(JsonNode city) {
		ObjectNode w = LocalServer.obj();
		w.put("city_code", city.get("city_code").asText());
		ObjectNode o = w.putObject("observation");
		o.put("icon", city.get("icon").asText());
		o.put("icon_caption", city.get("icon_caption").asText());
		o.put("temperature_c", round(city.get("temperature_c").asDouble(), 0));
		o.put("temperature_f", f(city.get("temperature_c").asDouble()));
		o.put("name_en", city.get("name_en").asText());
		o.put("name_fr", city.get("name_fr").asText());
		ArrayNode periods = w.putArray("short_term");
		SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		int n = 0;
		for (JsonNode p : city.get("short_term")) {
			ObjectNode t = periods.addObject();
			double rain = p.get("rain_mm").asDouble(), snow = p.get("snow_cm").asDouble();
			t.put("period", String.valueOf(++n));
			t.put("timestamp_app_local", local.format(new Date(System.currentTimeMillis() + p.get("hours").asLong() * 3600000L)));
			t.put("period_name", p.get("period_name").asText());
			t.put("icon", p.get("icon").asText());
			t.put("icon_caption", p.get("icon_caption").asText());
			t.put("temperature_c", round(p.get("c").asDouble(), 0));
			t.put("temperature_f", f(p.get("c").asDouble()));
			t.put("feels_like_c", round(p.get("feels_c").asDouble(), 0));
			t.put("feels_like_f", f(p.get("feels_c").asDouble()));
			t.put("humidity_percent", p.get("humidity").asText());
			t.put("pop_percent", p.get("pop").asText());
			t.put("wind_direction", p.get("wind_direction").asText());
			t.put("wind_speed_kmh", round(p.get("wind_kmh").asDouble(), 0));
			t.put("wind_speed_mph", round(p.get("wind_kmh").asDouble() / 1.609344, 0));
			t.put("wind_gust_speed_kmh", round(p.get("gust_kmh").asDouble(), 0));
			t.put("wind_gust_speed_mph", round(p.get("gust_kmh").asDouble() / 1.609344, 0));
			t.put("rain_mm", round(rain, 0));
			t.put("rain_in", round(rain / 25.4, 2));
			t.put("snow_cm", round(snow, 0));
			t.put("snow_in", round(snow / 2.54, 1));
			t.put("rain_range_mm", rain > 0 ? round(Math.max(0, rain - 1), 0) + "-" + round(rain + 1, 0) : "");
			t.put("rain_range_in", rain > 0 ? round(Math.max(0, rain - 1) / 25.4, 2) + "-" + round((rain + 1) / 25.4, 2) : "");
			t.put("snow_range_cm", snow > 0 ? round(Math.max(0, snow - 1), 0) + "-" + round(snow + 1, 0) : "");
			t.put("snow_range_in", snow > 0 ? round(Math.max(0, snow - 1) / 2.54, 1) + "-" + round((snow + 1) / 2.54, 1) : "");
		}
		w.set("centre_point", Store.latLng(city.get("lat").asDouble(), city.get("lng").asDouble()));
		return w;
	}

	private Res search(Req r) {
		String loc = r.q("loc");
		if (loc == null || !loc.matches("-?[\\d.]+,-?[\\d.]+")) {
			throw new Fail(400, "loc=lat,lng is required");
		}
		String[] p = loc.split(",");
		ObjectNode body = LocalServer.obj();
		body.putArray("weather").add(dto(nearestCity(st, Double.parseDouble(p[0]), Double.parseDouble(p[1]))));
		return LocalServer.ok(body);
	}

	/** The listed cities in the order asked; unknown codes are left out. */
	private Res list(Req r) {
		ObjectNode body = LocalServer.obj();
		ArrayNode list = body.putArray("weather");
		for (String code : r.q("ids") == null ? new String[0] : r.q("ids").split(",")) {
			st.cities.stream().filter(c -> c.get("city_code").asText().equalsIgnoreCase(code.trim())).findFirst().ifPresent(c -> list.add(dto(c)));
		}
		return LocalServer.ok(body);
	}

	// ---- places ----

	private String address(JsonNode place) {
		JsonNode a = st.seed.get("address");
		return (place.has("number") ? place.get("number").asText() + " " : "") + place.get("route").asText() + ", " + a.get("city").asText()
				+ ", " + a.get("state").asText() + " " + a.get("zip").asText() + ", " + a.get("country").asText();
	}

	/** The places holding every word of the query, nearest to `location` first when it is given. */
	private List<JsonNode> find(String query, String location) {
		List<JsonNode> found = new ArrayList<>();
		String[] words = query.toLowerCase().split("[^\\p{L}\\p{N}]+");
		for (JsonNode p : st.places) {
			String text = (p.get("name").asText() + ", " + address(p)).toLowerCase();
			boolean all = true;
			for (String w : words) {
				all &= text.contains(w);
			}
			if (all) {
				found.add(p);
			}
		}
		if (location != null && location.matches("-?[\\d.]+,-?[\\d.]+")) {
			double lat = Double.parseDouble(location.split(",")[0]), lng = Double.parseDouble(location.split(",")[1]);
			// Google only biases results toward the location, while this stub sorts them strictly
			// by distance to it.
			found.sort(Comparator.comparingDouble(p -> Store.km(lat, lng, p.get("lat").asDouble(), p.get("lng").asDouble())));
		}
		return found;
	}

	private ObjectNode place(JsonNode p) {
		ObjectNode o = LocalServer.obj();
		o.put("place_id", p.get("place_id").asText());
		o.put("name", p.get("name").asText());
		o.put("formatted_address", address(p));
		ObjectNode loc = o.putObject("geometry").putObject("location");
		loc.put("lat", p.get("lat").asDouble());
		loc.put("lng", p.get("lng").asDouble());
		o.set("types", p.get("types"));
		return o;
	}

	private static Res google(ObjectNode body, boolean empty) {
		body.put("status", empty ? "ZERO_RESULTS" : "OK");
		return LocalServer.json(200, body);
	}

	/**
	 * Google answers INVALID_REQUEST when input is missing and REQUEST_DENIED without a key. This
	 * stub checks no key and treats a missing input as empty, which every place matches.
	 */
	private Res autocomplete(Req r) {
		// components=country:cc keeps the answer to that country, as Google does; every seed place lies in the seed's country
		String country = r.q("components") == null ? "" : r.q("components").replaceFirst("^country:", "");
		List<JsonNode> found = country.isEmpty() || country.equalsIgnoreCase(st.seed.get("address").get("country").asText())
				? find(r.q("input") == null ? "" : r.q("input"), r.q("location")) : new ArrayList<>();
		ObjectNode body = LocalServer.obj();
		ArrayNode predictions = body.putArray("predictions");
		for (JsonNode p : found) {
			ObjectNode o = predictions.addObject();
			o.put("description", p.get("name").asText() + ", " + address(p));
			o.put("place_id", p.get("place_id").asText());
			o.set("types", p.get("types"));
		}
		return google(body, found.isEmpty());
	}

	private Res details(Req r) {
		String id = r.q("placeid") != null ? r.q("placeid") : r.q("place_id");
		JsonNode p = st.places.stream().filter(x -> x.get("place_id").asText().equals(id)).findFirst().orElse(null);
		ObjectNode body = LocalServer.obj();
		if (p == null) {
			body.put("status", "NOT_FOUND");
			return LocalServer.json(200, body);
		}
		ObjectNode result = place(p);
		result.put("formatted_phone_number", p.path("phone").asText(""));
		result.put("website", p.path("website").asText(""));
		ArrayNode parts = result.putArray("address_components");
		JsonNode a = st.seed.get("address");
		String[][] fields = {{p.path("number").asText(""), "street_number"}, {p.get("route").asText(), "route"},
				{a.get("city").asText(), "locality"}, {a.get("state").asText(), "administrative_area_level_1"},
				{a.get("country").asText(), "country"}, {a.get("zip").asText(), "postal_code"}};
		for (String[] field : fields) {
			if (!field[0].isEmpty()) {
				ObjectNode c = parts.addObject();
				c.put("long_name", field[0]);
				// Google often gives a shorter short_name, such as a state or country code, but
				// here it repeats long_name.
				c.put("short_name", field[0]);
				c.putArray("types").add(field[1]);
			}
		}
		body.set("result", result);
		return google(body, false);
	}

	/**
	 * A missing query matches every place here, where Google answers INVALID_REQUEST.
	 */
	private Res textSearch(Req r) {
		List<JsonNode> found = find(r.q("query") == null ? "" : r.q("query"), r.q("location"));
		ObjectNode body = LocalServer.obj();
		ArrayNode results = body.putArray("results");
		found.forEach(p -> results.add(place(p)));
		return google(body, found.isEmpty());
	}
}
