package localserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The local server's in-memory data (stand-in for the app's servers), seeded from seed.json on
 * the classpath: accounts and sessions, incidents, cameras, places, cities, the road graph,
 * breadcrumbs, device keys and uploaded files. Seed times are minutes relative to the start.
 */
final class Store {

	static final ObjectMapper M = new ObjectMapper();
	private static final SecureRandom RANDOM = new SecureRandom();

	/** A user with the data that belongs to him. */
	static final class Account {
		ObjectNode user;
		String salt;
		String password;
		String facebookPassword;
		final Map<String, Integer> pushDevices = new LinkedHashMap<>();
		final Map<Integer, ObjectNode> favourites = new LinkedHashMap<>();
		final Map<Integer, ObjectNode> cameras = new LinkedHashMap<>();
		final Map<Integer, Routes.Trip> trips = new LinkedHashMap<>();

		int id() {
			return user.get("id").asInt();
		}

		String buuId() {
			return user.path("buuId").asText(null);
		}
	}

	private static final class Session {
		final Account account;
		final long expires;

		Session(Account account, long expires) {
			this.account = account;
			this.expires = expires;
		}
	}

	final JsonNode seed;
	final ObjectNode config;
	final long tokenLifetime;
	final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Map<String, Session> sessions = new HashMap<>();
	final Map<Integer, ObjectNode> incidents = new LinkedHashMap<>();
	final Map<Integer, ObjectNode> cameras = new LinkedHashMap<>();
	final List<JsonNode> places = new ArrayList<>();
	final List<JsonNode> cities = new ArrayList<>();
	final List<ObjectNode> breadcrumbs = new ArrayList<>();
	final Map<String, String> deviceKeys = new HashMap<>();
	final Map<String, Long> accessKeys = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, String> fileTypes = new HashMap<>();
	private int nextId = 1000;

	Store() {
		try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
			if (in == null) {
				throw new IllegalStateException("localserver/seed.json is not on the classpath");
			}
			seed = M.readTree(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		config = (ObjectNode) seed.get("config");
		tokenLifetime = seed.get("tokenLifetimeMinutes").asLong() * 60000L;
		long now = System.currentTimeMillis();
		for (JsonNode i : seed.get("incidents")) {
			ObjectNode incident = i.deepCopy();
			incident.put("started", now - incident.remove("startedMinutesAgo").asLong() * 60000L);
			incident.put("updated", incident.get("started").asLong());
			incident.put("expectedEnd", now + incident.remove("endsInMinutes").asLong() * 60000L);
			incident.putArray("incidentComments");
			incidents.put(incident.get("id").asInt(), incident);
		}
		for (JsonNode c : seed.get("cameras")) {
			ObjectNode camera = c.deepCopy();
			camera.put("latitude", camera.get("position").get("latitude").asDouble());
			camera.put("longitude", camera.get("position").get("longitude").asDouble());
			cameras.put(camera.get("id").asInt(), camera);
		}
		seed.get("places").forEach(places::add);
		seed.get("cities").forEach(cities::add);
	}

	int newId() {
		return ++nextId;
	}

	static String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		return hex(b);
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	static String digest(String algorithm, byte[] data) {
		try {
			return hex(MessageDigest.getInstance(algorithm).digest(data));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The app sends a hash of the password; the store keeps a salted SHA-256 of that. */
	static String saltedHash(String salt, String sentHash) {
		return digest("SHA-256", (salt + ":" + sentHash).getBytes(StandardCharsets.UTF_8));
	}

	Account account(String email) {
		return email == null ? null : accounts.get(email.toLowerCase());
	}

	/** A new session token for the account: {token, generatedDate, expirationDate, user}. */
	ObjectNode issueToken(Account account) {
		String token = randomHex(24);
		long now = System.currentTimeMillis();
		sessions.put(token, new Session(account, now + tokenLifetime));
		ObjectNode entity = M.createObjectNode();
		entity.put("token", token);
		entity.put("expirationDate", now + tokenLifetime);
		entity.put("generatedDate", now);
		entity.set("user", account.user.deepCopy());
		return entity;
	}

	Account accountForToken(String token) {
		Session s = sessions.get(token);
		if (s == null || s.expires < System.currentTimeMillis()) {
			sessions.remove(token);
			return null;
		}
		return s.account;
	}

	void endSession(String token) {
		sessions.remove(token);
	}

	boolean active(ObjectNode incident) {
		return incident.path("expectedEnd").asLong(Long.MAX_VALUE) >= System.currentTimeMillis();
	}

	/** A copy without the store's own fields, whose names start with "_". */
	static ObjectNode out(ObjectNode node) {
		ObjectNode copy = node.deepCopy();
		for (Iterator<String> it = copy.fieldNames(); it.hasNext();) {
			if (it.next().startsWith("_")) {
				it.remove();
			}
		}
		return copy;
	}

	static ArrayNode array() {
		return M.createArrayNode();
	}

	static ObjectNode latLng(double lat, double lng) {
		ObjectNode p = M.createObjectNode();
		p.put("latitude", lat);
		p.put("longitude", lng);
		return p;
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Distance in km between two {latitude, longitude} objects. */
	static double km(JsonNode a, JsonNode b) {
		return km(a.get("latitude").asDouble(), a.get("longitude").asDouble(), b.get("latitude").asDouble(), b.get("longitude").asDouble());
	}

	/** Distance in km from a point to the segment a-b, on a local flat projection. */
	static double kmToSegment(double lat, double lng, double lat1, double lng1, double lat2, double lng2) {
		double kx = 111.32 * Math.cos(Math.toRadians(lat));
		double ky = 110.57;
		double ax = (lng1 - lng) * kx, ay = (lat1 - lat) * ky;
		double bx = (lng2 - lng) * kx, by = (lat2 - lat) * ky;
		double dx = bx - ax, dy = by - ay;
		double len = dx * dx + dy * dy;
		double t = len == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len));
		double px = ax + t * dx, py = ay + t * dy;
		return Math.sqrt(px * px + py * py);
	}
}
