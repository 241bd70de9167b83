package localserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import localserver.LocalServer.Fail;
import localserver.LocalServer.Req;
import localserver.LocalServer.Res;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * Routing of the local server (stand-in for the app's servers) over the seed's road graph: routes
 * by Dijkstra on free-flow times between the nodes nearest to the given points, their traffic
 * (link speeds give colours and travel times), the incidents and cameras near them, turn-by-turn
 * maneuvers, smart routes (around the link that loses the most time, on current times), the
 * user's saved trips and their alerts. Lengths are km, times ms, percents 0-100.
 */
final class Routes {

	private static final double NEAR_KM = 0.2;
	private static final String[] COMPASS = {"North", "NorthEast", "East", "SouthEast", "South", "SouthWest", "West", "NorthWest"};
	private static final String[] ALERT = {"days", "enable", "startTime", "endTime", "speedThreshold", "incidentThreshold", "isEmail", "isPhone", "isPush"};

	static final class Node {
		final int id;
		final double lat;
		final double lng;

		Node(int id, double lat, double lng) {
			this.id = id;
			this.lat = lat;
			this.lng = lng;
		}
	}

	static final class Link {
		final int id;
		final Node from;
		final Node to;
		final String name;
		final String highway;
		final boolean toll;
		final double freeKmh;
		final double kmh;
		final List<double[]> points = new ArrayList<>();
		double km;

		Link(JsonNode l, Map<Integer, Node> nodes) {
			id = l.get("id").asInt();
			from = nodes.get(l.get("from").asInt());
			to = nodes.get(l.get("to").asInt());
			name = l.get("name").asText();
			highway = l.path("highway").asText(null);
			toll = l.path("toll").asBoolean(false);
			freeKmh = l.get("kmh").asDouble();
			kmh = l.get("speed").asDouble();
			points.add(new double[] {from.lat, from.lng});
			l.path("via").forEach(p -> points.add(new double[] {p.get(0).asDouble(), p.get(1).asDouble()}));
			points.add(new double[] {to.lat, to.lng});
			for (int i = 1; i < points.size(); i++) {
				km += Store.km(points.get(i - 1)[0], points.get(i - 1)[1], points.get(i)[0], points.get(i)[1]);
			}
		}

		long idealMs() {
			return Math.round(km / freeKmh * 3600000);
		}

		long currentMs() {
			return Math.round(km / kmh * 3600000);
		}

		/** 1 green, 2 orange, 3 red, from how much slower than free flow it runs. */
		int color() {
			return colorOf((double) currentMs() / idealMs());
		}
	}

	/** A link as driven: dir true from its first node to its last. */
	static final class Step {
		final Link link;
		final boolean dir;

		Step(Link link, boolean dir) {
			this.link = link;
			this.dir = dir;
		}

		Node end() {
			return dir ? link.to : link.from;
		}

		List<double[]> points() {
			List<double[]> p = new ArrayList<>(link.points);
			if (!dir) {
				Collections.reverse(p);
			}
			return p;
		}
	}

	/** A saved route of a user. */
	static final class Trip {
		int id;
		String name;
		List<Step> steps;
		JsonNode waypoints;
		double startPerCent;
		double endPerCent;
		boolean avoidTolls;
		long created;
		long modified;
		int ordered;
		ObjectNode alert;
	}

	private final Store st;
	private final Map<Integer, Node> nodes = new HashMap<>();
	private final Map<Integer, Link> links = new HashMap<>();
	private final Map<Integer, List<Step>> out = new HashMap<>();

	Routes(LocalServer s) {
		st = s.store;
		for (JsonNode n : st.seed.get("nodes")) {
			nodes.put(n.get(0).asInt(), new Node(n.get(0).asInt(), n.get(1).asDouble(), n.get(2).asDouble()));
		}
		for (JsonNode l : st.seed.get("links")) {
			Link link = new Link(l, nodes);
			links.put(link.id, link);
			out.computeIfAbsent(link.from.id, k -> new ArrayList<>()).add(new Step(link, true));
			out.computeIfAbsent(link.to.id, k -> new ArrayList<>()).add(new Step(link, false));
		}
		s.on("POST", "/api/v1\\.4/route/createbylatlng/routereport", this::byLatLng);
		s.on("POST", "/api/v1\\.4/route/createbynodes/routereport", this::byNodes);
		s.on("PUT", "/api/v1\\.4/route/waypoint/routereport", this::withWaypoint);
		s.on("POST", "/api/v1\\.4/route/createsmartroute/routereport", this::smartRoute);
		s.on("POST", "/api/v1\\.2/maneuver/calculatebylinks", this::maneuvers);
		s.on("PUT", "/api/v1\\.1/route/save", this::save);
		s.on("PUT", "/api/v1\\.1/route/updategeometry/(\\d+)", this::updateGeometry);
		s.on("DELETE", "/api/v1\\.1/route/delete/(\\d+)", this::delete);
		s.on("POST", "/api/v1\\.1/route/updateordered", this::reorder);
		s.on("GET", "/api/v1\\.2/route/report", this::reports);
		s.on("GET", "/api/v1\\.2/route/report/traffic/(\\d+)", r -> LocalServer.ok(tripReport(r, trip(r, r.intGroup(1)), false)));
		s.on("GET", "/api/v1\\.2/route/report/geometry/(\\d+)", r -> LocalServer.ok(tripReport(r, trip(r, r.intGroup(1)), true)));
		s.on("GET", "/api/v1\\.2/route/report/traffic/geometry/(\\d+)", r -> LocalServer.ok(tripReport(r, trip(r, r.intGroup(1)), true)));
		s.on("GET", "/api/v1\\.2/myalert/route/(\\d+)", this::alert);
		s.on("POST", "/api/v1\\.2/myalert/addalert/(\\d+)", this::setAlert);
		s.on("PUT", "/api/v1\\.2/myalert/updatealert/(\\d+)", this::setAlert);
	}

	Collection<Link> links() {
		return links.values();
	}

	static int colorOf(double slowdown) {
		return slowdown <= 1.33 ? 1 : slowdown <= 2.5 ? 2 : 3;
	}

	// ---- graph ----

	private Node snap(JsonNode p) {
		if (!p.has("latitude")) {
			throw new Fail(400, "A route point is missing");
		}
		Node best = null;
		for (Node n : nodes.values()) {
			if (best == null || Store.km(p.get("latitude").asDouble(), p.get("longitude").asDouble(), n.lat, n.lng)
					< Store.km(p.get("latitude").asDouble(), p.get("longitude").asDouble(), best.lat, best.lng)) {
				best = n;
			}
		}
		return best;
	}

	/** Dijkstra from a to b, on free-flow or current times; null when b cannot be reached. */
	private List<Step> path(Node a, Node b, boolean avoidTolls, boolean current, Set<Integer> banned) {
		Map<Integer, Long> cost = new HashMap<>();
		Map<Integer, Step> via = new HashMap<>();
		PriorityQueue<long[]> queue = new PriorityQueue<>(Comparator.comparingLong(x -> x[0]));
		cost.put(a.id, 0L);
		queue.add(new long[] {0, a.id});
		while (!queue.isEmpty()) {
			long[] head = queue.poll();
			int id = (int) head[1];
			if (head[0] > cost.get(id)) {
				continue;
			}
			if (id == b.id) {
				break;
			}
			for (Step s : out.getOrDefault(id, List.of())) {
				if ((avoidTolls && s.link.toll) || banned.contains(s.link.id)) {
					continue;
				}
				long c = head[0] + (current ? s.link.currentMs() : s.link.idealMs());
				if (c < cost.getOrDefault(s.end().id, Long.MAX_VALUE)) {
					cost.put(s.end().id, c);
					via.put(s.end().id, s);
					queue.add(new long[] {c, s.end().id});
				}
			}
		}
		if (!cost.containsKey(b.id)) {
			return null;
		}
		List<Step> steps = new ArrayList<>();
		for (Node n = b; n != a; n = via.get(n.id).dir ? via.get(n.id).link.from : via.get(n.id).link.to) {
			steps.add(via.get(n.id));
		}
		Collections.reverse(steps);
		return steps;
	}

	private List<Step> through(List<Node> stops, boolean avoidTolls, boolean current, Set<Integer> banned) {
		List<Step> all = new ArrayList<>();
		for (int i = 1; i < stops.size(); i++) {
			List<Step> leg = path(stops.get(i - 1), stops.get(i), avoidTolls, current, banned);
			if (leg == null) {
				return null;
			}
			all.addAll(leg);
		}
		return all;
	}

	private static long ideal(List<Step> steps) {
		return steps.stream().mapToLong(s -> s.link.idealMs()).sum();
	}

	private static long current(List<Step> steps) {
		return steps.stream().mapToLong(s -> s.link.currentMs()).sum();
	}

	/** The route around the link that loses the most time, when that is faster now; else null. */
	private List<Step> smart(List<Node> stops, boolean avoidTolls, List<Step> base) {
		Step worst = base.stream().max(Comparator.comparingLong(s -> s.link.currentMs() - s.link.idealMs())).orElse(null);
		if (worst == null || worst.link.color() == 1) {
			return null;
		}
		List<Step> alt = through(stops, avoidTolls, true, Set.of(worst.link.id));
		return alt != null && current(alt) < current(base) ? alt : null;
	}

	/** Start point, known node ids in order, end point, without repeats in a row. */
	private List<Node> stops(JsonNode ids, JsonNode start, JsonNode end) {
		List<Node> stops = new ArrayList<>();
		if (start != null && start.has("latitude")) {
			stops.add(snap(start));
		}
		for (JsonNode id : ids) {
			Node n = nodes.get(id.asInt());
			if (n != null && (stops.isEmpty() || stops.get(stops.size() - 1) != n)) {
				stops.add(n);
			}
		}
		if (end != null && end.has("latitude") && (stops.isEmpty() || stops.get(stops.size() - 1) != snap(end))) {
			stops.add(snap(end));
		}
		if (stops.size() < 2) {
			throw new Fail(400, "A route needs two different places");
		}
		return stops;
	}

	/** The stops of a waypoint list: each waypoint's node, or the node nearest to it. */
	private List<Node> stopsOf(JsonNode waypoints) {
		List<Node> stops = new ArrayList<>();
		for (JsonNode w : waypoints) {
			Node n = nodes.containsKey(w.path("nodeId").asInt()) ? nodes.get(w.get("nodeId").asInt()) : snap(w);
			if (stops.isEmpty() || stops.get(stops.size() - 1) != n) {
				stops.add(n);
			}
		}
		if (stops.size() < 2) {
			throw new Fail(400, "A route needs two different places");
		}
		return stops;
	}

	// ---- reports ----

	/** A new (unsaved) route through the stops; without a toll-free one, the one with tolls as an alternative. */
	private Res create(Req r, List<Node> stops, boolean avoidTolls, String name) {
		r.account(false);
		List<Step> steps = through(stops, avoidTolls, false, Set.of());
		boolean alternative = false;
		if (steps == null && avoidTolls) {
			steps = through(stops, false, false, Set.of());
			alternative = steps != null;
		}
		if (steps == null) {
			throw new Fail(404, "No route was found between these places");
		}
		if (steps.stream().mapToDouble(s -> s.link.km).sum() > st.config.get("create_route_length_limit").asDouble()) {
			throw new Fail(400, "This route is too long");
		}
		ObjectNode report = report(r, steps, waypoints(stops), stops, avoidTolls, true);
		report.put("name", name);
		report.put("isAlternativeRoute", alternative);
		return LocalServer.ok(alternative ? "No toll-free route was found. Show the route with tolls?" : "Route created", report);
	}

	private static String name(JsonNode b) {
		String a = b.path("startAddress").asText(""), z = b.path("endAddress").asText("");
		return a.isEmpty() || z.isEmpty() ? "My Route" : a + " → " + z;
	}

	private Res byLatLng(Req r) {
		JsonNode b = r.json();
		return create(r, stops(Store.array(), b.path("first"), b.path("second")), b.path("avoidTolls").asBoolean(false), name(b));
	}

	private Res byNodes(Req r) {
		JsonNode b = r.json();
		return create(r, stops(b.path("nodes"), b.path("startPoint"), b.path("endPoint")), b.path("avoidTolls").asBoolean(false), name(b));
	}

	/** The route through its remaining nodes and the node nearest to the dropped pin, put where it costs least. */
	private Res withWaypoint(Req r) {
		JsonNode b = r.json();
		boolean avoidTolls = b.path("avoidTolls").asBoolean(false);
		List<Node> stops = stops(b.path("nodes"), b.path("startPoint"), b.path("endPoint"));
		Node pin = snap(b.path("waypoint").path("second"));
		if (!stops.contains(pin)) {
			List<Node> best = null;
			long bestCost = Long.MAX_VALUE;
			for (int k = 1; k < stops.size(); k++) {
				List<Node> tried = new ArrayList<>(stops);
				tried.add(k, pin);
				List<Step> steps = through(tried, avoidTolls, false, Set.of());
				if (steps != null && ideal(steps) < bestCost) {
					best = tried;
					bestCost = ideal(steps);
				}
			}
			if (best == null) {
				throw new Fail(404, "No route passes this point");
			}
			stops = best;
		}
		return create(r, stops, avoidTolls, "My Route");
	}

	private Res smartRoute(Req r) {
		r.account(false);
		JsonNode b = r.json();
		boolean avoidTolls = b.path("avoidTolls").asBoolean(false);
		List<Node> stops = stopsOf(b.path("waypoints"));
		List<Step> base = through(stops, avoidTolls, false, Set.of());
		List<Step> alt = base == null ? null : smart(stops, avoidTolls, base);
		long now = b.path("currentTravelTime").asLong(0);
		if (alt == null || (now > 0 && current(alt) >= now)) {
			throw new Fail(404, "No faster route right now");
		}
		ObjectNode report = report(r, alt, waypoints(stops), stops, avoidTolls, true);
		report.put("name", "Smart Route");
		report.put("isAlternativeRoute", true);
		report.put("smrtRouteFlag", "SmartRoute");
		report.put("smrtCallAvailable", false);
		return LocalServer.ok("Faster route found", report);
	}

	private ArrayNode waypoints(List<Node> stops) {
		ArrayNode list = Store.array();
		for (Node n : stops) {
			ObjectNode w = list.addObject();
			w.put("nodeId", n.id);
			w.put("latitude", n.lat);
			w.put("longitude", n.lng);
		}
		return list;
	}

	/** The RouteReport of a link sequence: length, times, colours, incidents, cameras, weather. */
	private ObjectNode report(Req r, List<Step> steps, JsonNode waypoints, List<Node> stops, boolean avoidTolls, boolean geometry) {
		ObjectNode rep = LocalServer.obj();
		double km = steps.stream().mapToDouble(s -> s.link.km).sum();
		long ideal = ideal(steps), current = current(steps);
		rep.put("length", Math.round(km * 1000) / 1000.0);
		rep.put("idealTravelTime", ideal);
		rep.put("currentTravelTime", current);
		rep.put("ttColor", colorOf(ideal == 0 ? 1 : (double) current / ideal));
		rep.put("averageSpeed", current == 0 ? 0 : (float) (km / (current / 3600000.0)));
		rep.put("coverage", 100f);
		rep.set("waypoints", waypoints);
		rep.put("startPerCent", 0f);
		rep.put("endPerCent", 100f);
		ArrayNode linkList = rep.putArray("links");
		List<double[]> line = new ArrayList<>();
		boolean tolls = false;
		for (Step s : steps) {
			ObjectNode l = linkList.addObject();
			l.put("id", s.link.id);
			l.put("dir", s.dir);
			l.put("color", s.link.color());
			if (geometry) {
				ArrayNode g = l.putArray("geometry");
				s.points().forEach(p -> g.add(Store.latLng(p[0], p[1])));
			}
			line.addAll(s.points());
			tolls |= s.link.toll;
		}
		List<ObjectNode> near = new ArrayList<>();
		for (ObjectNode i : st.incidents.values()) {
			if (st.active(i) && near(line, i.get("location"))) {
				near.add(i);
			}
		}
		near.sort(Comparator.comparingInt(i -> i.get("severity").asInt()));
		ArrayNode incidents = rep.putArray("incidents");
		near.forEach(i -> incidents.add(Incidents.view(i)));
		ArrayNode cameras = rep.putArray("cameras");
		for (ObjectNode c : st.cameras.values()) {
			if (c.get("active").asBoolean() && near(line, c.get("position"))) {
				cameras.add(Cameras.view(c, r.base()));
			}
		}
		Set<String> codes = new LinkedHashSet<>();
		stops.forEach(n -> codes.add(Weather.nearestCity(st, n.lat, n.lng).get("city_code").asText()));
		codes.forEach(rep.putArray("weatherCodes")::add);
		rep.putArray("blockIds");
		rep.put("hasTolls", tolls);
		rep.put("avoidTolls", avoidTolls);
		rep.put("isAlternativeRoute", false);
		rep.put("alertEnabled", false);
		rep.put("smrtRouteFlag", "BasicRoute");
		rep.put("smrtCallAvailable", smart(stops, avoidTolls, steps) != null);
		return rep;
	}

	private static boolean near(List<double[]> line, JsonNode p) {
		double lat = p.get("latitude").asDouble(), lng = p.get("longitude").asDouble();
		for (int i = 1; i < line.size(); i++) {
			if (Store.kmToSegment(lat, lng, line.get(i - 1)[0], line.get(i - 1)[1], line.get(i)[0], line.get(i)[1]) <= NEAR_KM) {
				return true;
			}
		}
		return false;
	}

	// ---- maneuvers ----

	private static double bearing(double[] a, double[] b) {
		double f1 = Math.toRadians(a[0]), f2 = Math.toRadians(b[0]), dl = Math.toRadians(b[1] - a[1]);
		double y = Math.sin(dl) * Math.cos(f2);
		double x = Math.cos(f1) * Math.sin(f2) - Math.sin(f1) * Math.cos(f2) * Math.cos(dl);
		return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
	}

	/** Turn-by-turn directions: one maneuver per stretch of the same road, then the arrival. */
	private Res maneuvers(Req r) {
		r.account(false);
		JsonNode b = r.json();
		List<Step> steps = new ArrayList<>();
		for (int i = 0; i < b.path("links").size(); i++) {
			Link l = links.get(b.get("links").get(i).asInt());
			if (l == null) {
				throw new Fail(400, "Unknown link " + b.get("links").get(i).asInt());
			}
			steps.add(new Step(l, b.path("linksDirection").path(i).asBoolean(true)));
		}
		if (steps.isEmpty()) {
			throw new Fail(400, "No links");
		}
		double start = b.path("startPercent").asDouble(0), end = b.path("endPercent").asDouble(100);
		ArrayNode list = Store.array();
		double before = -1;
		Link previous = null;
		for (int i = 0, j; i < steps.size(); i = j + 1) {
			Link first = steps.get(i).link;
			double km = 0;
			long ideal = 0, current = 0;
			ObjectNode m = list.addObject();
			ArrayNode ids = m.putArray("links"), dirs = m.putArray("linksDirection");
			for (j = i; ; j++) {
				Step s = steps.get(j);
				double share = 1 - (j == 0 ? start / 100 : 0) - (j == steps.size() - 1 ? 1 - end / 100 : 0);
				km += s.link.km * share;
				ideal += Math.round(s.link.idealMs() * share);
				current += Math.round(s.link.currentMs() * share);
				ids.add(s.link.id);
				dirs.add(s.dir);
				if (j + 1 == steps.size() || !steps.get(j + 1).link.name.equals(first.name)) {
					break;
				}
			}
			List<double[]> p = steps.get(i).points();
			double heading = bearing(p.get(0), p.get(1));
			String icon, text;
			if (i == 0) {
				icon = "Start";
				text = "Head " + COMPASS[(int) Math.round(heading / 45) % 8].toLowerCase() + " on " + first.name;
			} else if (first.highway != null && previous.highway == null) {
				icon = "Ramp";
				text = "Take the ramp onto " + first.name;
			} else if (first.highway == null && previous.highway != null) {
				icon = "Exit";
				text = "Take the exit onto " + first.name;
			} else {
				double turn = (heading - before + 540) % 360 - 180;
				String side = turn > 0 ? "Right" : "Left";
				double a = Math.abs(turn);
				icon = a < 20 ? "Straight" : a < 60 ? "Slight" + side : a < 135 ? side : a < 170 ? "Sharp" + side : "Uturn";
				text = (a < 20 ? "Continue" : a < 60 ? "Bear " + side.toLowerCase() : a < 135 ? "Turn " + side.toLowerCase()
						: a < 170 ? "Turn sharp " + side.toLowerCase() : "Make a U-turn") + " onto " + first.name;
			}
			m.set("position", i == 0 && b.path("first").has("latitude") ? b.get("first") : Store.latLng(p.get(0)[0], p.get(0)[1]));
			m.put("text", text);
			m.put("distance", Math.round(km * 1000) / 1000.0);
			m.put("idealTravelTime", ideal);
			m.put("currentTravelTime", current);
			m.putArray("roadNames").add(first.name);
			m.put("highway", first.highway != null ? first.highway : "");
			m.put("direction", COMPASS[(int) Math.round(heading / 45) % 8]);
			m.put("iconType", icon);
			// the app reads absent texts as empty strings
			m.put("exitNum", "");
			m.put("signText", "");
			m.put("shieldType", first.highway != null ? "highway" : "");
			m.put("shieldText", first.highway != null ? first.highway.replaceAll("\\D", "") : "");
			List<double[]> last = steps.get(j).points();
			before = bearing(last.get(last.size() - 2), last.get(last.size() - 1));
			previous = steps.get(j).link;
		}
		List<double[]> last = steps.get(steps.size() - 1).points();
		ObjectNode arrive = list.addObject();
		arrive.set("position", b.path("second").has("latitude") ? b.get("second") : Store.latLng(last.get(last.size() - 1)[0], last.get(last.size() - 1)[1]));
		arrive.put("text", "Arrive at " + b.path("destinationName").asText("Destination"));
		arrive.put("distance", 0.0);
		arrive.put("idealTravelTime", 0);
		arrive.put("currentTravelTime", 0);
		arrive.put("direction", COMPASS[(int) Math.round(before / 45) % 8]);
		arrive.put("iconType", "End");
		for (String field : new String[] {"highway", "exitNum", "signText", "shieldType", "shieldText"}) {
			arrive.put(field, "");
		}
		arrive.putArray("roadNames");
		arrive.putArray("links");
		arrive.putArray("linksDirection");
		ObjectNode body = LocalServer.obj();
		body.set("maneuvers", list);
		return LocalServer.ok(body);
	}

	// ---- saved trips ----

	private Trip trip(Req r, int id) {
		Trip t = r.account(true).trips.get(id);
		if (t == null) {
			throw new Fail(404, "No such route");
		}
		return t;
	}

	/** Takes the links, waypoints, percents, name and toll choice of a RouteReport body. */
	private void fill(Trip t, JsonNode b) {
		List<Step> steps = new ArrayList<>();
		for (JsonNode l : b.path("links")) {
			Link link = links.get(l.path("id").asInt());
			if (link == null) {
				throw new Fail(400, "Unknown link " + l.path("id").asInt());
			}
			steps.add(new Step(link, l.path("dir").asBoolean(true)));
		}
		if (steps.isEmpty() || b.path("waypoints").size() < 2) {
			throw new Fail(400, "A route needs its links and waypoints");
		}
		if (steps.stream().mapToDouble(s -> s.link.km).sum() > st.config.get("save_route_length_limit").asDouble()) {
			throw new Fail(400, "This route is too long to save");
		}
		t.steps = steps;
		t.waypoints = b.get("waypoints");
		t.startPerCent = b.path("startPerCent").asDouble(0);
		t.endPerCent = b.path("endPerCent").asDouble(100);
		t.avoidTolls = b.path("avoidTolls").asBoolean(false);
		if (!b.path("name").asText("").isEmpty()) {
			t.name = b.get("name").asText();
		}
		// a later change always gets a later date: the app compares it with its cached copy
		t.modified = Math.max(System.currentTimeMillis(), t.modified + 1);
	}

	/** A saved trip with today's traffic; without geometry the links carry only ids, directions and colours. */
	private ObjectNode tripReport(Req r, Trip t, boolean geometry) {
		ObjectNode rep = report(r, t.steps, t.waypoints, stopsOf(t.waypoints), t.avoidTolls, geometry);
		rep.put("id", t.id);
		rep.put("name", t.name);
		rep.put("creationDate", t.created);
		rep.put("lastModificationDate", t.modified);
		rep.put("ordered", t.ordered);
		rep.put("startPerCent", t.startPerCent);
		rep.put("endPerCent", t.endPerCent);
		rep.put("alertEnabled", t.alert != null && t.alert.path("enable").asBoolean(false));
		return rep;
	}

	private Res save(Req r) {
		Store.Account a = r.account(true);
		Trip t = new Trip();
		t.name = "My Route";
		fill(t, r.json());
		t.id = st.newId();
		t.created = t.modified;
		t.ordered = a.trips.values().stream().mapToInt(x -> x.ordered + 1).max().orElse(0);
		a.trips.put(t.id, t);
		return LocalServer.ok("Route saved", tripReport(r, t, true));
	}

	private Res updateGeometry(Req r) {
		Trip t = trip(r, r.intGroup(1));
		fill(t, r.json());
		return LocalServer.ok("Route updated", tripReport(r, t, true));
	}

	private Res delete(Req r) {
		Trip t = trip(r, r.intGroup(1));
		ObjectNode rep = tripReport(r, t, false);
		r.account(true).trips.remove(t.id);
		return LocalServer.ok("Route deleted", rep);
	}

	private Res reorder(Req r) {
		JsonNode b = r.json();
		if (b.path("routeIds").size() != b.path("orders").size()) {
			throw new Fail(400, "routeIds and orders differ in length");
		}
		List<Trip> trips = new ArrayList<>();
		for (JsonNode id : b.path("routeIds")) {
			trips.add(trip(r, id.asInt()));
		}
		for (int i = 0; i < trips.size(); i++) {
			trips.get(i).ordered = b.get("orders").get(i).asInt();
		}
		return LocalServer.ok("Routes reordered", b);
	}

	private Res reports(Req r) {
		List<Trip> trips = new ArrayList<>(r.account(true).trips.values());
		trips.sort(Comparator.comparingInt(t -> t.ordered));
		ObjectNode body = LocalServer.obj();
		ArrayNode list = body.putArray("reports");
		trips.forEach(t -> list.add(tripReport(r, t, false)));
		return LocalServer.ok(body);
	}

	private Res alert(Req r) {
		Trip t = trip(r, r.intGroup(1));
		if (t.alert == null) {
			throw new Fail(404, "This route has no alert");
		}
		return LocalServer.ok(t.alert);
	}

	/** Adds or replaces the route's one alert. */
	private Res setAlert(Req r) {
		Trip t = trip(r, r.intGroup(1));
		JsonNode b = r.json();
		ObjectNode alert = LocalServer.obj();
		alert.put("id", t.alert != null ? t.alert.get("id").asInt() : st.newId());
		for (String field : ALERT) {
			JsonNode v = b.get(field);
			if (field.startsWith("is") || field.equals("enable")) {
				alert.put(field, v != null && v.asBoolean());
			} else {
				alert.put(field, v == null || v.isNull() ? 0 : v.asInt());
			}
		}
		t.alert = alert;
		return LocalServer.ok("Alert saved", alert);
	}
}
