package localserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import localserver.LocalServer.Fail;
import localserver.LocalServer.Req;
import localserver.LocalServer.Res;

import java.util.Iterator;

/**
 * Traffic incidents of the local server (stand-in for the app's servers): by bounds and severity,
 * by id, reported, rated (one vote per buuId; an incident voted gone ends), deleted by their
 * reporter, and their comments (added, deleted by their writer, flagged; hidden once flagged
 * FLAGS_TO_HIDE times). Severity runs from 1 (worst) to 20.
 */
final class Incidents {

	private static final int FLAGS_TO_HIDE = 3;
	private static final int VOTES_TO_END = 3;
	private static final long REPORT_LIFETIME = 120 * 60000L;

	private final Store st;

	Incidents(LocalServer s) {
		st = s.store;
		s.on("GET", "/api/v1\\.3/incident/get", this::inBounds);
		s.on("GET", "/api/v1\\.2/incident/getbyid", this::byIds);
		s.on("PUT", "/api/v1\\.1/incident/rate", this::rate);
		s.on("POST", "/api/v1\\.1/incident/report", this::report);
		s.on("DELETE", "/api/v1\\.1/incident/delete/([^/]+)/(\\d+)", this::delete);
		s.on("POST", "/api/v1\\.1/incident/addcomment/(\\d+)", this::addComment);
		s.on("DELETE", "/api/v1\\.1/incident/deletecomment/([^/]+)/(\\d+)", this::deleteComment);
		s.on("PUT", "/api/v1\\.1/incident/flagcomment", this::flagComment);
	}

	/** The incident as the app reads it: no store fields, flagged-out comments left out. */
	static ObjectNode view(ObjectNode incident) {
		ObjectNode v = Store.out(incident);
		ArrayNode comments = v.putArray("incidentComments");
		for (JsonNode c : incident.get("incidentComments")) {
			if (c.path("_flags").asInt() < FLAGS_TO_HIDE) {
				comments.add(Store.out((ObjectNode) c));
			}
		}
		return v;
	}

	private static double[] point(String latLng, JsonNode fallback) {
		if (latLng != null) {
			String[] p = latLng.split(",");
			return new double[] {Double.parseDouble(p[0]), Double.parseDouble(p[1])};
		}
		if (fallback.has("latitude")) {
			return new double[] {fallback.get("latitude").asDouble(), fallback.get("longitude").asDouble()};
		}
		throw new Fail(400, "Bounds ne and sw are required");
	}

	private Res inBounds(Req r) {
		r.account(false);
		JsonNode b = r.json();
		double[] ne = point(r.q("ne"), b.path("northEast"));
		double[] sw = point(r.q("sw"), b.path("southWest"));
		int maxSeverity = r.q("sev") != null ? Integer.parseInt(r.q("sev")) : b.path("maxSeverity").asInt(20);
		int pc = b.path("publishCode").asInt(0);
		ObjectNode body = LocalServer.obj();
		ArrayNode list = body.putArray("incidents");
		for (ObjectNode i : st.incidents.values()) {
			double lat = i.get("location").get("latitude").asDouble();
			double lng = i.get("location").get("longitude").asDouble();
			if (st.active(i) && sw[0] <= lat && lat <= ne[0] && sw[1] <= lng && lng <= ne[1]
					&& i.get("severity").asInt() <= maxSeverity && (pc == 0 || i.path("_pc").asInt() == pc)) {
				list.add(view(i));
			}
		}
		return LocalServer.ok(body);
	}

	/** The listed incidents still running; an ended or unknown id is left out. */
	private Res byIds(Req r) {
		r.account(false);
		ObjectNode body = LocalServer.obj();
		ArrayNode list = body.putArray("incidents");
		for (String id : r.q("ids") == null ? new String[0] : r.q("ids").split(",")) {
			ObjectNode i = id.trim().matches("\\d+") ? st.incidents.get(Integer.parseInt(id.trim())) : null;
			if (i != null && st.active(i)) {
				list.add(view(i));
			}
		}
		return LocalServer.ok(body);
	}

	private ObjectNode running(int id) {
		ObjectNode i = st.incidents.get(id);
		if (i == null || !st.active(i)) {
			throw new Fail(404, "This incident has ended");
		}
		return i;
	}

	private static String buuId(Store.Account a, JsonNode body) {
		String buuId = a != null ? a.buuId() : body.path("buuId").asText("");
		if (buuId == null || buuId.isEmpty()) {
			throw new Fail(400, "buuId is required");
		}
		return buuId;
	}

	/** Records one vote per buuId ("still there" or "gone"); a later vote replaces the earlier one. */
	private Res rate(Req r) {
		Store.Account a = r.account(false);
		JsonNode b = r.json();
		ObjectNode i = running(b.path("incidentId").asInt());
		String voter = b.path("buuId").asText("").isEmpty() ? buuId(a, b) : b.get("buuId").asText();
		boolean valid = b.path("incidentIsValid").asBoolean(true);
		ObjectNode votes = i.has("_votes") ? (ObjectNode) i.get("_votes") : i.putObject("_votes");
		if (votes.has(voter)) {
			String old = votes.get(voter).asBoolean() ? "positiveRating" : "negativeRating";
			i.put(old, i.get(old).asInt() - 1);
		}
		votes.put(voter, valid);
		String field = valid ? "positiveRating" : "negativeRating";
		i.put(field, i.get(field).asInt() + 1);
		long now = System.currentTimeMillis();
		i.put("updated", now);
		if (i.get("negativeRating").asInt() >= VOTES_TO_END && i.get("negativeRating").asInt() > i.get("positiveRating").asInt()) {
			i.put("expectedEnd", now);
		}
		ObjectNode rating = LocalServer.obj();
		rating.put("id", st.newId());
		rating.put("creationDate", now);
		rating.put("incidentIsValid", valid);
		rating.put("isFlagged", b.path("isFlagged").asBoolean(false));
		rating.put("incidentId", i.get("id").asInt());
		rating.put("buuId", voter);
		return LocalServer.ok("Rating recorded", rating);
	}

	private Res report(Req r) {
		Store.Account a = r.account(false);
		JsonNode b = r.json();
		JsonNode loc = b.path("location");
		if (!loc.has("latitude") || b.path("type").asText("").isEmpty()) {
			throw new Fail(400, "An incident needs a type and a location");
		}
		long now = System.currentTimeMillis();
		String type = b.get("type").asText();
		ObjectNode i = LocalServer.obj();
		i.put("id", st.newId());
		i.put("_pc", st.config.get("mt_pc").asInt());
		i.put("type", type);
		i.put("severity", b.path("severity").asInt(0) > 0 ? b.get("severity").asInt() : 10);
		i.set("location", Store.latLng(loc.get("latitude").asDouble(), loc.get("longitude").asDouble()));
		i.put("shortMessage", Character.toUpperCase(type.charAt(0)) + type.substring(1) + " reported by a driver");
		i.put("description", b.path("description").asText(""));
		i.put("direction", b.path("direction").asText("none"));
		i.put("locationDescription", b.path("locationDescription").asText(""));
		i.put("city", Weather.nearestCity(st, loc.get("latitude").asDouble(), loc.get("longitude").asDouble()).get("name_en").asText());
		if (b.hasNonNull("angle")) {
			i.put("angle", b.get("angle").asDouble());
		}
		i.put("isUserReported", true);
		i.put("isPlanned", false);
		i.put("buuId", buuId(a, b));
		i.put("nickname", a != null ? a.user.path("nickname").asText("") : b.path("user").path("nickname").asText(""));
		i.put("positiveRating", 0);
		i.put("negativeRating", 0);
		i.put("flaggedCount", 0);
		i.put("started", now);
		i.put("updated", now);
		i.put("expectedEnd", now + REPORT_LIFETIME);
		ArrayNode comments = i.putArray("incidentComments");
		for (JsonNode c : b.path("incidentComments")) {
			comments.add(comment(c, i.get("buuId").asText(), i.get("nickname").asText()));
		}
		st.incidents.put(i.get("id").asInt(), i);
		return LocalServer.ok("Incident reported", view(i));
	}

	private ObjectNode comment(JsonNode c, String buuId, String nickname) {
		ObjectNode comment = LocalServer.obj();
		comment.put("id", st.newId());
		comment.put("creationDate", System.currentTimeMillis());
		comment.put("buuId", buuId);
		comment.put("nickname", nickname);
		comment.put("comment", c.path("comment").asText(""));
		comment.put("pictureLink", c.path("pictureLink").asText(null));
		comment.put("audioLink", c.path("audioLink").asText(null));
		comment.put("_flags", 0);
		return comment;
	}

	/** Only the reporter may delete: the session's buuId, or without a session the one in the path. */
	private Res delete(Req r) {
		Store.Account a = r.account(false);
		ObjectNode i = st.incidents.get(r.intGroup(2));
		if (i == null) {
			throw new Fail(404, "No such incident");
		}
		String owner = a != null ? a.buuId() : r.group(1);
		if (!i.path("buuId").asText("").equalsIgnoreCase(owner)) {
			throw new Fail(403, "Only the driver who reported it can delete this incident");
		}
		st.incidents.remove(i.get("id").asInt());
		return LocalServer.ok("Incident deleted", view(i));
	}

	private Res addComment(Req r) {
		Store.Account a = r.account(true);
		ObjectNode i = running(r.intGroup(1));
		JsonNode b = r.json();
		if (b.path("comment").asText("").trim().isEmpty() && !b.hasNonNull("pictureLink") && !b.hasNonNull("audioLink")) {
			throw new Fail(400, "The comment is empty");
		}
		ObjectNode c = comment(b, a.buuId(), a.user.path("nickname").asText(""));
		((ArrayNode) i.get("incidentComments")).add(c);
		return LocalServer.ok("Comment added", Store.out(c));
	}

	private ObjectNode findComment(int id, boolean remove) {
		for (ObjectNode i : st.incidents.values()) {
			for (Iterator<JsonNode> it = i.get("incidentComments").iterator(); it.hasNext();) {
				JsonNode c = it.next();
				if (c.get("id").asInt() == id) {
					if (remove) {
						it.remove();
					}
					return (ObjectNode) c;
				}
			}
		}
		throw new Fail(404, "No such comment");
	}

	private Res deleteComment(Req r) {
		Store.Account a = r.account(true);
		ObjectNode c = findComment(r.intGroup(2), false);
		if (!c.get("buuId").asText().equalsIgnoreCase(a.buuId()) || !c.get("buuId").asText().equalsIgnoreCase(r.group(1))) {
			throw new Fail(403, "Only its writer can delete this comment");
		}
		findComment(r.intGroup(2), true);
		return LocalServer.ok("Comment deleted", Store.out(c));
	}

	private Res flagComment(Req r) {
		r.account(true);
		ObjectNode c = findComment(r.json().path("id").asInt(), false);
		c.put("_flags", c.get("_flags").asInt() + 1);
		return LocalServer.ok("Comment flagged", null);
	}
}
