package localserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import localserver.LocalServer.Fail;
import localserver.LocalServer.Req;
import localserver.LocalServer.Res;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Users, sessions, push devices and favourite locations of the local server (stand-in for the
 * app's servers). Passwords arrive already hashed by the app and are checked against a salted
 * hash of that; the user answers carry the app's hash back. Tokens expire after the seed's
 * tokenLifetimeMinutes.
 */
final class Users {

	/** The User fields taken from a request body; the others are the server's. */
	private static final String[] PROFILE = {"nickname", "firstname", "lastname", "state", "address", "city", "country",
			"zip", "gender", "birthday", "emailSubscription", "newsletterSubscription", "version", "referral",
			"preferredTimeZone"};

	private final Store st;

	Users(LocalServer s) {
		st = s.store;
		s.on("POST", "/api/v1\\.3/user/create", this::create);
		s.on("POST", "/api/v1\\.3/user/login", this::login);
		s.on("POST", "/api/v1\\.3/user/facebook", this::facebook);
		s.on("GET", "/api/v1\\.3/user/getuseronly", r -> LocalServer.ok(r.account(true).user));
		s.on("GET", "/api/v1\\.3/user/getuserwithrouteandalerts", this::withRoutes);
		s.on("PUT", "/api/v1\\.3/user/logout", this::logout);
		s.on("PUT", "/api/v1\\.3/user/updateinfo", this::updateInfo);
		s.on("PUT", "/api/v1\\.3/user/uporinspush", this::upOrInsPush);
		s.on("GET", "/api/v1/favorite/get", this::favourites);
		s.on("POST", "/api/v1/favorite/create", this::addFavourite);
		s.on("DELETE", "/api/v1/favorite/delete/(\\d+)", this::deleteFavourite);
	}

	private Res create(Req r) {
		JsonNode b = r.json();
		String email = b.path("email").asText("");
		String password = b.path("password").asText("");
		if (!email.contains("@") || password.isEmpty()) {
			throw new Fail(400, "An e-mail address and a password are required");
		}
		Store.Account a = st.account(email);
		if (a != null) {
			// the device's anonymous account may be created again: that signs it in
			if (email.endsWith("@anonymous.btt") && matches(a, password)) {
				return signIn(r, a, "Signed in");
			}
			throw new Fail(409, "This e-mail address is already registered");
		}
		a = newAccount(r, b, "free");
		return signIn(r, a, "Account created");
	}

	private Res login(Req r) {
		JsonNode b = r.json();
		Store.Account a = st.account(b.path("email").asText(null));
		if (a == null) {
			throw new Fail(404, "Unknown user");
		}
		if (!matches(a, b.path("password").asText(""))) {
			throw new Fail(401, "Wrong e-mail or password");
		}
		return signIn(r, a, "true".equals(r.q("requestnewtoken")) ? "Token renewed" : "Signed in");
	}

	/** Signs in by Facebook id or e-mail, linking the Facebook id to an e-mail account, or signs up. */
	private Res facebook(Req r) {
		JsonNode b = r.json();
		long facebookId = b.path("facebookId").asLong(0);
		String password = b.path("password").asText("");
		if (facebookId <= 0 || !b.path("email").asText("").contains("@") || password.isEmpty()) {
			throw new Fail(400, "Facebook id and e-mail are required");
		}
		Store.Account a = null;
		for (Store.Account x : st.accounts.values()) {
			if (x.user.path("facebookId").asLong(0) == facebookId) {
				a = x;
			}
		}
		if (a == null) {
			a = st.account(b.get("email").asText());
		}
		if (a == null) {
			a = newAccount(r, b, "free_fb");
			a.user.put("facebookId", facebookId);
		} else if (a.user.path("facebookId").asLong(0) == 0) {
			a.user.put("facebookId", facebookId);
			a.facebookPassword = Store.saltedHash(a.salt, password);
		} else if (a.user.get("facebookId").asLong() != facebookId || !matches(a, password)) {
			throw new Fail(401, "This e-mail address belongs to another Facebook account");
		}
		return signIn(r, a, "Signed in with Facebook");
	}

	private Store.Account newAccount(Req r, JsonNode b, String usertype) {
		Store.Account a = new Store.Account();
		a.user = LocalServer.obj();
		a.user.put("id", st.newId());
		a.user.put("email", b.get("email").asText());
		copyProfile(b, a.user);
		a.user.put("buuId", b.path("buuId").asText(Store.randomHex(16)));
		a.user.put("source", b.path("source").asText("android"));
		a.user.put("usertype", usertype);
		// the app reads the Facebook id of every user: 0 for an e-mail account
		a.user.put("facebookId", 0);
		a.user.put("activated", true);
		a.user.put("createdDate", System.currentTimeMillis());
		a.user.put("routeLengthLimit", st.config.get("save_route_length_limit").asInt());
		// the app keeps the user of each answer as it comes and renews its session with this hash
		a.user.put("password", b.get("password").asText());
		a.salt = Store.randomHex(16);
		a.password = Store.saltedHash(a.salt, b.get("password").asText());
		st.accounts.put(a.user.get("email").asText().toLowerCase(), a);
		return a;
	}

	private static void copyProfile(JsonNode from, ObjectNode to) {
		for (String field : PROFILE) {
			if (from.hasNonNull(field)) {
				to.set(field, from.get(field));
			}
		}
	}

	private static boolean matches(Store.Account a, String sentHash) {
		String h = Store.saltedHash(a.salt, sentHash);
		return h.equals(a.password) || h.equals(a.facebookPassword);
	}

	/**
	 * Hands out a token. A sign-in sent with the session of the device's anonymous account (the
	 * user chose to merge) takes over that account's favourites, cameras, trips and incidents.
	 */
	private Res signIn(Req r, Store.Account a, String description) {
		Store.Account anonymous = r.token() == null ? null : st.accountForToken(r.token());
		if (anonymous != null && anonymous != a && anonymous.user.get("email").asText().endsWith("@anonymous.btt")) {
			a.favourites.putAll(anonymous.favourites);
			a.cameras.putAll(anonymous.cameras);
			for (Routes.Trip t : anonymous.trips.values()) {
				t.ordered = a.trips.values().stream().mapToInt(x -> x.ordered + 1).max().orElse(0);
				a.trips.put(t.id, t);
			}
			for (ObjectNode i : st.incidents.values()) {
				if (i.path("buuId").asText("").equals(anonymous.buuId())) {
					i.put("buuId", a.buuId());
				}
			}
			st.accounts.remove(anonymous.user.get("email").asText().toLowerCase());
			description += "; anonymous data merged";
		}
		if (r.q("units") != null) {
			a.user.put("unit", "kph".equals(r.q("units")) ? "metric" : "imperial");
		}
		a.user.put("lastVisitedDate", System.currentTimeMillis());
		attachDevice(a, r.q("devicetoken"));
		return LocalServer.ok(description, st.issueToken(a));
	}

	private void attachDevice(Store.Account a, String token) {
		if (token != null && !token.isEmpty() && !a.pushDevices.containsKey(token)) {
			a.pushDevices.put(token, st.newId());
		}
	}

	/** The user with his routes (and their alerts) and the push device of this phone, if known. */
	private Res withRoutes(Req r) {
		Store.Account a = r.account(true);
		ObjectNode u = a.user.deepCopy();
		ArrayNode routes = u.putArray("routes");
		List<Routes.Trip> trips = new ArrayList<>(a.trips.values());
		trips.sort(Comparator.comparingInt(t -> t.ordered));
		for (Routes.Trip t : trips) {
			ObjectNode route = routes.addObject();
			route.put("id", t.id);
			route.put("creationDate", t.created);
			route.put("lastModificationDate", t.modified);
			route.put("ordered", t.ordered);
			route.put("name", t.name);
			route.set("alert", t.alert);
		}
		String token = r.q("devicetoken");
		Integer device = token != null ? a.pushDevices.get(token) : a.pushDevices.values().stream().findFirst().orElse(null);
		u.put("pushDeviceId", device);
		u.putArray("providers");
		return LocalServer.ok(u);
	}

	private Res logout(Req r) {
		Store.Account a = r.account(true);
		if (r.q("devicetoken") != null) {
			a.pushDevices.remove(r.q("devicetoken"));
		}
		st.endSession(r.token());
		return LocalServer.ok("Logged out", null);
	}

	private Res updateInfo(Req r) {
		Store.Account a = r.account(true);
		copyProfile(r.json(), a.user);
		return LocalServer.ok("User updated", a.user);
	}

	/** Replaces the old push token with the new one and hands out a fresh session token. */
	private Res upOrInsPush(Req r) {
		Store.Account a = r.account(true);
		String token = r.q("newdevicetoken");
		if (token == null || token.isEmpty()) {
			throw new Fail(400, "newdevicetoken is required");
		}
		Integer device = r.q("olddevicetoken") != null ? a.pushDevices.remove(r.q("olddevicetoken")) : null;
		a.pushDevices.put(token, device != null ? device : st.newId());
		st.endSession(r.token());
		return LocalServer.ok("Push token registered", st.issueToken(a));
	}

	private Res favourites(Req r) {
		ObjectNode body = LocalServer.obj();
		ArrayNode list = body.putArray("favoriteLocations");
		r.account(true).favourites.values().forEach(list::add);
		return LocalServer.ok(body);
	}

	private Res addFavourite(Req r) {
		Store.Account a = r.account(true);
		JsonNode b = r.json();
		if (!b.path("position").has("latitude") || b.path("name").asText("").isEmpty()) {
			throw new Fail(400, "A favourite needs a name and a position");
		}
		int id = b.path("id").asInt(0);
		ObjectNode location = LocalServer.obj();
		location.put("id", id > 0 && a.favourites.containsKey(id) ? id : st.newId());
		location.put("name", b.get("name").asText());
		location.put("address", b.path("address").asText(""));
		location.set("position", Store.latLng(b.get("position").get("latitude").asDouble(), b.get("position").get("longitude").asDouble()));
		a.favourites.put(location.get("id").asInt(), location);
		return LocalServer.ok("Favourite saved", location);
	}

	private Res deleteFavourite(Req r) {
		ObjectNode removed = r.account(true).favourites.remove(r.intGroup(1));
		if (removed == null) {
			throw new Fail(404, "No such favourite");
		}
		return LocalServer.ok("Favourite deleted", removed);
	}
}
