package localserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import localserver.LocalServer.Fail;
import localserver.LocalServer.Req;
import localserver.LocalServer.Res;

/**
 * Traffic cameras of the local server (stand-in for the app's servers): the active cameras in a
 * box, the user's saved cameras, and a generated picture per camera at its previewlink.
 */
final class Cameras {

	private final Store st;

	Cameras(LocalServer s) {
		st = s.store;
		s.on("POST", "/api/v1/camera/getbybounds", this::inBounds);
		s.on("GET", "/api/v1/mycamera/get", this::mine);
		s.on("POST", "/api/v1/mycamera/create", this::save);
		s.on("DELETE", "/api/v1/mycamera/delete/(\\d+)", this::delete);
		s.on("GET", "/cameras/(\\d+)\\.png", r -> {
			ObjectNode c = camera(r.intGroup(1));
			return LocalServer.bytes(200, "image/png", Files.png(c.get("previewwidth").asInt(), c.get("previewheight").asInt(), 0x3060a0 + c.get("id").asInt() * 40));
		});
	}

	/** The camera as the app reads it, its previewlink on this server. */
	static ObjectNode view(ObjectNode camera, String base) {
		ObjectNode v = Store.out(camera);
		v.put("previewlink", base + "/cameras/" + camera.get("id").asInt() + ".png");
		return v;
	}

	private ObjectNode camera(int id) {
		ObjectNode c = st.cameras.get(id);
		if (c == null) {
			throw new Fail(404, "No such camera");
		}
		return c;
	}

	private Res inBounds(Req r) {
		r.account(false);
		JsonNode b = r.json();
		if (!b.path("northEast").has("latitude") || !b.path("southWest").has("latitude")) {
			throw new Fail(400, "northEast and southWest are required");
		}
		double n = b.get("northEast").get("latitude").asDouble(), e = b.get("northEast").get("longitude").asDouble();
		double s = b.get("southWest").get("latitude").asDouble(), w = b.get("southWest").get("longitude").asDouble();
		int pc = b.path("publishCode").asInt(0);
		ObjectNode body = LocalServer.obj();
		// the 1-degree cell holding the box's centre
		body.put("cellId", ((int) Math.floor((n + s) / 2) + 90) * 360 + (int) Math.floor((e + w) / 2) + 180);
		ArrayNode list = body.putArray("cameras");
		for (ObjectNode c : st.cameras.values()) {
			double lat = c.get("latitude").asDouble(), lng = c.get("longitude").asDouble();
			if (c.get("active").asBoolean() && s <= lat && lat <= n && w <= lng && lng <= e && (pc == 0 || c.path("publishcode").asInt() == pc)) {
				list.add(view(c, r.base()));
			}
		}
		body.put("lastUpdated", System.currentTimeMillis());
		return LocalServer.ok(body);
	}

	private Res mine(Req r) {
		ObjectNode body = LocalServer.obj();
		ArrayNode list = body.putArray("myCameras");
		for (ObjectNode saved : r.account(true).cameras.values()) {
			ObjectNode c = saved.deepCopy();
			c.put("previewlink", r.base() + "/cameras/" + c.get("id").asInt() + ".png");
			list.add(c);
		}
		return LocalServer.ok(body);
	}

	/** Saves a camera under the user's name for it; saving it again renames it. */
	private Res save(Req r) {
		Store.Account a = r.account(true);
		JsonNode b = r.json();
		ObjectNode c = camera(b.path("id").asInt());
		ObjectNode saved = LocalServer.obj();
		saved.put("id", c.get("id").asInt());
		saved.put("name", b.path("name").asText("").isEmpty() ? c.get("description").asText() : b.get("name").asText());
		a.cameras.put(c.get("id").asInt(), saved);
		ObjectNode v = saved.deepCopy();
		v.put("previewlink", r.base() + "/cameras/" + c.get("id").asInt() + ".png");
		return LocalServer.ok("Camera saved", v);
	}

	private Res delete(Req r) {
		ObjectNode removed = r.account(true).cameras.remove(r.intGroup(1));
		if (removed == null) {
			throw new Fail(404, "This camera is not in your cameras");
		}
		return LocalServer.ok("Camera removed", removed);
	}
}
