package localserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import localserver.LocalServer.Fail;
import localserver.LocalServer.Req;
import localserver.LocalServer.Res;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * The local server's other content (stand-in for the app's servers and CDN): the config file,
 * breadcrumb uploads, the web pages, generated images (weather icons, traffic tiles drawn from the
 * link speeds, partner splash), the token vending service and path-style S3 uploads, which are
 * kept for access keys that the token vending service issued and served back.
 */
final class Files {

	private static final long KEY_LIFETIME = 60 * 60000L;
	private static final Map<String, String> PAGES = Map.of("terms", "Terms of use", "privacy", "Privacy policy",
			"alerts", "Alert settings", "forgot", "Forgot password", "shutdown", "Service notice",
			"upgrade", "A new version is available", "failback", "Traffic");
	private static final Map<String, Integer> DPI = Map.of("ldpi", 120, "mdpi", 160, "hdpi", 240, "xhdpi", 320);
	private static final Pattern ACCESS_KEY = Pattern.compile("Credential=([^/,\\s]+)|^AWS ([^:]+):");

	private final Store st;
	private final Routes routes;

	Files(LocalServer s) {
		st = s.store;
		routes = s.routes;
		s.on("GET", "/data/([^/]+)/([^/]+)/(\\d+)/config\\.json", this::config);
		s.on("POST", "/breadcrumbs", this::breadcrumbs);
		s.on("GET", "/pages/(\\w+)", this::page);
		s.on("GET", "/weather/icons/(?:standard/(ldpi|mdpi|hdpi|xhdpi)/)?([\\w-]+)\\.png", r -> {
			int size = r.group(1) == null ? 48 : DPI.get(r.group(1)) * 3 / 10;
			return LocalServer.bytes(200, "image/png", png(size, size, 0x2080c0 + Math.floorMod(r.group(2).hashCode(), 0x4000)));
		});
		s.on("GET", "/tiles/(?:(\\d+)/\\d+/)?(\\d+)/(\\d+)/(\\d+)\\.png", this::tile);
		s.on("GET", "/cdn/([^/]+)/images/android/splash-(ldpi|mdpi|hdpi|xhdpi)\\.png", r -> {
			int dpi = DPI.get(r.group(2));
			return LocalServer.bytes(200, "image/png", png(dpi * 2, dpi * 3, 0x1a5276));
		});
		s.on("GET", "/tvm/registerdevice", this::registerDevice);
		s.on("GET", "/tvm/gettoken", this::getToken);
		StringBuilder buckets = new StringBuilder();
		for (JsonNode bucket : st.seed.get("s3Buckets")) {
			buckets.append(buckets.length() == 0 ? "" : "|").append(Pattern.quote(bucket.asText()));
		}
		s.on("PUT", "/(" + buckets + ")/(.+)", this::upload);
		s.on("GET", "/(" + buckets + ")/(.+)", this::download);
	}

	/** The ConfigFile of this app version: plain values, and no upgrade above the version asked for unless one is set. */
	private Res config(Req r) {
		ObjectNode config = st.config.deepCopy();
		if (!config.has("upgrade_version_code")) {
			config.put("upgrade_version_code", Integer.parseInt(r.group(3)));
		}
		return LocalServer.json(200, config);
	}

	/** Form body deviceid=..&positions=fix,fix: each fix URL-encoded "lat,lng,speed,bearing,,,,,provider,time,accuracy". */
	private Res breadcrumbs(Req r) {
		String device = null;
		int stored = 0;
		for (String kv : new String(r.body, StandardCharsets.UTF_8).split("&")) {
			int eq = kv.indexOf('=');
			if (eq < 0) {
				continue;
			}
			if (kv.startsWith("deviceid=")) {
				device = LocalServer.decode(kv.substring(eq + 1));
			} else if (kv.startsWith("positions=")) {
				for (String fix : kv.substring(eq + 1).split(",")) {
					String[] f = LocalServer.decode(fix).split(",", -1);
					if (f.length < 11 || f[0].isEmpty()) {
						throw new Fail(400, "Malformed position " + LocalServer.decode(fix));
					}
					ObjectNode p = LocalServer.obj();
					p.put("deviceid", device);
					p.put("latitude", Double.parseDouble(f[0]));
					p.put("longitude", Double.parseDouble(f[1]));
					p.put("speed", Double.parseDouble(f[2]));
					p.put("bearing", Double.parseDouble(f[3]));
					p.put("provider", f[8]);
					p.put("time", Long.parseLong(f[9]));
					p.put("accuracy", Double.parseDouble(f[10]));
					st.breadcrumbs.add(p);
					stored++;
				}
			}
		}
		return LocalServer.text(200, "text/plain; charset=utf-8", "OK " + stored + " positions");
	}

	private Res page(Req r) {
		String title = PAGES.get(r.group(1));
		if (title == null) {
			throw new Fail(404, "No such page");
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>This page is served by the local server that stands in for the traffic service.</p></body></html>";
		return LocalServer.text(200, "text/html; charset=utf-8", html);
	}

	static byte[] png(int w, int h, int rgb) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(rgb & 0xffffff));
		g.fillRect(0, 0, w, h);
		g.dispose();
		return encode(image);
	}

	private static byte[] encode(BufferedImage image) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A transparent web-mercator tile with the links drawn in their traffic colours. */
	private Res tile(Req r) {
		int size = r.group(1) == null ? 256 : Math.min(1024, Integer.parseInt(r.group(1)));
		int z = Integer.parseInt(r.group(2));
		double x0 = Integer.parseInt(r.group(3)), y0 = Integer.parseInt(r.group(4));
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setStroke(new BasicStroke(Math.max(2, z - 10)));
		Color[] colors = {null, new Color(0x2ecc40), new Color(0xff851b), new Color(0xff4136)};
		double scale = Math.pow(2, z);
		for (Routes.Link link : routes.links()) {
			Path2D.Double line = new Path2D.Double();
			for (double[] p : link.points) {
				double px = ((p[1] + 180) / 360 * scale - x0) * size;
				double lat = Math.toRadians(p[0]);
				double py = ((1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * scale - y0) * size;
				if (line.getCurrentPoint() == null) {
					line.moveTo(px, py);
				} else {
					line.lineTo(px, py);
				}
			}
			g.setColor(colors[link.color()]);
			g.draw(line);
		}
		g.dispose();
		return LocalServer.bytes(200, "image/png", encode(image));
	}

	private Res registerDevice(Req r) {
		if (r.q("uid") == null || r.q("key") == null) {
			throw new Fail(400, "uid and key are required");
		}
		st.deviceKeys.put(r.q("uid"), r.q("key"));
		return LocalServer.bytes(200, null, new byte[0]);
	}

	private Res getToken(Req r) {
		if (r.q("uid") == null || !st.deviceKeys.containsKey(r.q("uid"))) {
			return LocalServer.text(401, "text/plain", "Unknown device");
		}
		ObjectNode token = LocalServer.obj();
		String accessKey = "LSAK" + Store.randomHex(8).toUpperCase();
		long expires = System.currentTimeMillis() + KEY_LIFETIME;
		st.accessKeys.put(accessKey, expires);
		token.put("accessKey", accessKey);
		token.put("secretKey", Store.randomHex(20));
		token.put("securityToken", Store.randomHex(32));
		token.put("expirationDate", expires);
		return LocalServer.json(200, token);
	}

	/**
	 * S3 error bodies also carry RequestId and HostId elements; these carry only Code and Message.
	 */
	private static Res s3Error(int status, String code, String message) {
		return LocalServer.text(status, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code
				+ "</Code><Message>" + message + "</Message></Error>");
	}

	private Res upload(Req r) {
		// Only the access key id is taken, from a SigV4 Credential= or a SigV2 "AWS id:" header;
		// unlike S3, the signature is never checked, and presigned query-string auth gets 403.
		Matcher m = ACCESS_KEY.matcher(r.header("Authorization") == null ? "" : r.header("Authorization"));
		String key = m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
		if (key == null || st.accessKeys.getOrDefault(key, 0L) < System.currentTimeMillis()) {
			return s3Error(403, "AccessDenied", "The access key was not issued by the token vending service, or has expired");
		}
		byte[] data = r.body;
		String sha = r.header("x-amz-content-sha256"), encoding = r.header("Content-Encoding");
		if ((sha != null && sha.startsWith("STREAMING-")) || (encoding != null && encoding.contains("aws-chunked"))) {
			data = unchunk(data);
		}
		String name = r.group(1) + "/" + r.group(2);
		st.files.put(name, data);
		st.fileTypes.put(name, r.header("Content-Type") == null ? "application/octet-stream" : r.header("Content-Type"));
		Res res = LocalServer.bytes(200, null, new byte[0]);
		res.headers.put("ETag", "\"" + Store.digest("MD5", data) + "\"");
		return res;
	}

	/** The payload of an aws-chunked body: "size-hex;chunk-signature=..\r\n" data "\r\n", up to a 0 size. */
	private static byte[] unchunk(byte[] in) {
		// Chunk signatures are skipped here, whereas S3 verifies each chunk's chained signature
		// and rejects a mismatch.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int i = 0;
		while (i < in.length) {
			int eol = i;
			while (eol + 1 < in.length && !(in[eol] == '\r' && in[eol + 1] == '\n')) {
				eol++;
			}
			int size = Integer.parseInt(new String(in, i, eol - i, StandardCharsets.US_ASCII).split(";")[0].trim(), 16);
			if (size == 0) {
				break;
			}
			out.write(in, eol + 2, size);
			i = eol + 2 + size + 2;
		}
		return out.toByteArray();
	}

	/**
	 * Reads check no Authorization here, so every stored key is served to any caller; S3 applies
	 * the bucket's access rules.
	 */
	private Res download(Req r) {
		String name = r.group(1) + "/" + r.group(2);
		byte[] data = st.files.get(name);
		if (data == null) {
			return s3Error(404, "NoSuchKey", "The specified key does not exist.");
		}
		return LocalServer.bytes(200, st.fileTypes.get(name), data);
	}
}
