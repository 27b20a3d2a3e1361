// Stand-in for the recruitment agency's server: a small working replacement on localhost that answers
// the app's requests from in-memory state and the content in agency-data.json. Not the agency's code.
package agencyserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AgencyServer {
	public static final int PORT = 18080;
	static final int NEWS_SHIFT = 1000000, ABOUT_SHIFT = 2000000, CANCELLED = 8;
	static final long DAY = 24L * 3600 * 1000;
	/** Content sections of the data file: kind, id key, nested kind, nested id key. */
	static final String[][] SECTIONS = {{"industries", "IndustryID", null, null}, {"attributes", "AttributeID", null, null},
			{"jobcats", "CatID", null, null}, {"jobs", "JobID", null, null},
			{"news", "CatID", "NewStories", "StoryID"}, {"contactcats", "CatID", "Contacts", "ContactID"}};

	static class Rec { String kind, key, parent; int id; JsonObject obj; long modified; boolean deleted; }
	static class Doc { int id, appId; String name, filename; long date; byte[] bytes; }
	static class App { int id, jobId, userId, cvId; List<long[]> statuses = new ArrayList<long[]>(); List<Doc> docs = new ArrayList<Doc>(); }
	static class User {
		int id; String guid = UUID.randomUUID().toString(), phone; long documentsRegistered;
		JsonObject data = new JsonObject(); Set<String> devices = new LinkedHashSet<String>();
		List<Doc> cvs = new ArrayList<Doc>(), docs = new ArrayList<Doc>();
	}
	static class Fail extends RuntimeException {
		final int code;
		Fail(int code, String message) { super(message); this.code = code; }
	}

	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private final File dataFile, assetsDir;
	private final long base = System.currentTimeMillis();
	private JsonObject data;
	private final Map<String, Rec> content = new LinkedHashMap<String, Rec>();
	private final List<User> users = new ArrayList<User>();
	private final List<App> apps = new ArrayList<App>();
	private final Map<String, List<JsonObject>> records = new LinkedHashMap<String, List<JsonObject>>();
	private int nextUser = 1, nextApp = 900, nextFile = 301;
	private HttpServer server;
	private ExecutorService executor;

	AgencyServer(File dataFile, File assetsDir) throws IOException {
		this.dataFile = dataFile;
		this.assetsDir = assetsDir;
		if (!load()) throw new IOException("Cannot read " + dataFile);
		for (JsonElement e : array(data, "users")) seedUser(e.getAsJsonObject().deepCopy());
	}

	public static AgencyServer start(int port, File dataFile) throws IOException {
		return start(port, dataFile, new File(System.getProperty("agencyserver.assets", "src/main/assets")));
	}

	public static AgencyServer start(int port, File dataFile, File assetsDir) throws IOException {
		final AgencyServer s = new AgencyServer(dataFile, assetsDir);
		s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.server.createContext("/service", x -> s.service(x));
		s.server.createContext("/assets", x -> s.assets(x));
		s.server.setExecutor(s.executor = Executors.newSingleThreadExecutor());
		s.server.start();
		return s;
	}

	public static void main(String[] args) throws IOException {
		File data = new File(args.length > 0 ? args[0] : "stubs/server/agency-data.json");
		File assets = new File(args.length > 1 ? args[1] : System.getProperty("agencyserver.assets", "src/main/assets"));
		int port = Integer.getInteger("agencyserver.port", PORT);
		start(port, data, assets);
		System.out.println("Agency server stand-in: http://localhost:" + port + "/service, assets from " + assets);
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** What the agency's staff would see: calljob, call, interested, refer, forgotpassword, registerdocuments. */
	public synchronized List<JsonObject> records(String type) {
		List<JsonObject> l = records.get(type);
		return l == null ? new ArrayList<JsonObject>() : new ArrayList<JsonObject>(l);
	}

	// ---- content: loaded from the data file, re-read on each request, change times kept per record

	private synchronized boolean load() {
		JsonObject d;
		try (Reader r = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
			d = JsonParser.parseReader(r).getAsJsonObject();
		} catch (Exception e) {
			System.err.println("agencyserver: cannot load " + dataFile + ": " + e);
			return false;
		}
		long now = System.currentTimeMillis();
		Map<String, Rec> fresh = new LinkedHashMap<String, Rec>();
		for (String[] s : SECTIONS) {
			for (JsonElement e : array(d, s[0])) {
				JsonObject src = e.getAsJsonObject();
				String key = put(fresh, s[0], record(src, s[1], s[2]), s[1], null);
				if (s[2] != null) {
					for (JsonElement c : array(src, s[2])) put(fresh, s[2], record(c.getAsJsonObject(), s[3], null), s[3], key);
				}
			}
		}
		for (Rec r : fresh.values()) {
			Rec old = content.get(r.key);
			if (old == null || old.deleted || !old.obj.equals(r.obj) || !Objects.equals(old.parent, r.parent)) {
				r.modified = now;
				content.put(r.key, r);
			}
		}
		for (Rec old : content.values()) {
			if (!old.deleted && !fresh.containsKey(old.key)) {
				old.deleted = true;
				old.modified = now;
			}
		}
		data = d;
		return true;
	}

	private static String put(Map<String, Rec> m, String kind, JsonObject obj, String idKey, String parent) {
		Rec r = new Rec();
		r.kind = kind;
		r.id = obj.get(idKey).getAsInt();
		r.key = kind + ":" + r.id;
		r.obj = obj;
		r.parent = parent;
		m.put(r.key, r);
		return r.key;
	}

	/** Copies a record with its id first and nested arrays last; daysAgo/expiresInDays become dates. */
	private JsonObject record(JsonObject src, String idKey, String childKey) {
		JsonObject o = new JsonObject(), arrays = new JsonObject();
		o.add(idKey, src.get(idKey));
		for (Map.Entry<String, JsonElement> e : src.entrySet()) {
			String k = e.getKey();
			if (k.equals(idKey) || k.equals(childKey)) continue;
			if (k.equals("daysAgo")) o.addProperty("date", date(base - (long) (e.getValue().getAsDouble() * DAY)));
			else if (k.equals("expiresInDays")) o.addProperty("Expires", date(base + (long) (e.getValue().getAsDouble() * DAY)));
			else if (e.getValue().isJsonArray()) arrays.add(k, e.getValue());
			else o.add(k, e.getValue());
		}
		for (Map.Entry<String, JsonElement> e : arrays.entrySet()) o.add(e.getKey(), e.getValue());
		return o;
	}

	private Rec live(String kind, int id) {
		Rec r = content.get(kind + ":" + id);
		return r == null || r.deleted ? null : r;
	}

	/** The streamed `all` data: records changed after since (all live ones when since < 0). */
	private JsonObject all(long since) {
		JsonObject d = new JsonObject();
		for (String[] s : SECTIONS) {
			JsonArray a = new JsonArray();
			boolean tombstones = since >= 0 && !s[0].equals("industries") && !s[0].equals("attributes");
			for (Rec r : content.values()) {
				if (!r.kind.equals(s[0]) || r.deleted && !tombstones) continue;
				JsonArray children = new JsonArray();
				if (s[2] != null) {
					for (Rec c : content.values()) {
						if (r.key.equals(c.parent) && c.modified > since && (tombstones || !c.deleted)) children.add(out(c, s[3]));
					}
				}
				if (r.modified > since || children.size() > 0) {
					JsonObject o = out(r, s[1]);
					if (s[2] != null) o.add(s[2], children);
					a.add(o);
				}
			}
			d.add(s[0], a);
		}
		return d;
	}

	private static JsonObject out(Rec r, String idKey) {
		if (!r.deleted) return r.obj.deepCopy();
		JsonObject o = new JsonObject();
		o.addProperty(idKey, r.id);
		o.addProperty("deleted", true);
		return o;
	}

	/** The per-type feed (jobs, news, contacts) in the Gson parser's shape; item ids are the app's shifted ids. */
	private JsonArray legacy(String catKind, long since) {
		JsonArray cats = new JsonArray();
		for (Rec c : content.values()) {
			if (!c.kind.equals(catKind) || since < 0 && c.deleted) continue;
			JsonArray items = new JsonArray();
			for (Rec r : content.values()) {
				boolean child = catKind.equals("jobcats") ? r.kind.equals("jobs") && inCategory(r, c.id) : c.key.equals(r.parent);
				if (child && r.modified > since && !(since < 0 && r.deleted)) items.add(legacyItem(r));
			}
			if (c.modified <= since && items.size() == 0) continue;
			JsonObject o = new JsonObject();
			o.addProperty("CATID", c.id);
			o.add("title", c.obj.has("title") ? c.obj.get("title") : JsonNull.INSTANCE);
			o.addProperty("deleted", c.deleted);
			o.add("INDUSTRYID", c.obj.has("industryId") ? c.obj.get("industryId") : JsonNull.INSTANCE);
			o.add("items", items);
			cats.add(o);
		}
		return cats;
	}

	private static boolean inCategory(Rec job, int catId) {
		for (JsonElement e : array(job.obj, "CatJobs")) if (e.getAsJsonObject().get("CatID").getAsInt() == catId) return true;
		return false;
	}

	private static JsonObject legacyItem(Rec r) {
		JsonObject o = new JsonObject(), j = r.obj;
		o.addProperty("ID", r.id + (r.kind.equals("NewStories") ? NEWS_SHIFT : r.kind.equals("Contacts") ? ABOUT_SHIFT : 0));
		if (r.deleted) {
			o.addProperty("deleted", true);
			return o;
		}
		for (String k : new String[] {"date", "title", "headline", "body"}) if (j.has(k)) o.add(k, j.get(k));
		if (r.kind.equals("jobs")) {
			for (String k : new String[] {"JobType", "Latitude", "Longitude", "MinSalary", "MaxSalary", "SalaryType", "Postcode", "Country"}) {
				o.add(k, j.has(k) ? j.get(k) : JsonNull.INSTANCE);
			}
			o.add("SalaryCurrency", j.get("CurrCode"));
		} else if (r.kind.equals("Contacts")) {
			o.addProperty("CallMe", j.has("CallMe") && j.get("CallMe").getAsBoolean());
		} else if (j.has("Interested")) {
			o.add("IAmInterested", j.get("Interested"));
		}
		return o;
	}

	// ---- the service endpoint

	private synchronized void service(HttpExchange x) throws IOException {
		Map<String, String> p = query(x.getRequestURI().getRawQuery());
		byte[] body = readAll(x.getRequestBody());
		load();
		String request = p.containsKey("Request") ? p.get("Request") : "";
		boolean agencyOk = "IAGENCY".equals(p.get("API")) && str(data.getAsJsonObject("agency"), "uid").equals(p.get("Agency"));
		if (request.equals("interviewdoc")) {
			Doc doc = agencyOk ? interviewDoc(p) : null;
			send(x, 200, doc == null ? "application/octet-stream" : mime(doc.filename), doc == null ? new byte[0] : doc.bytes);
			return;
		}
		JsonObject env = new JsonObject();
		try {
			if (!agencyOk) throw new Fail(1, "Unknown agency");
			JsonElement result;
			long now = System.currentTimeMillis();
			if (request.equals("all")) {
				env.addProperty("errorCode", 0);
				env.addProperty("errorMessage", "");
				env.addProperty("servertime", date(now));
				result = all(since(p));
			} else {
				result = handle(request, p, body, now);
				env.addProperty("errorCode", 0);
				env.addProperty("errorMessage", "");
			}
			env.add("data", result);
		} catch (Fail f) {
			env = error(f.code, f.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			env = error(9, "Server error: " + e);
		}
		send(x, 200, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
	}

	private JsonElement handle(String request, Map<String, String> p, byte[] body, long now) {
		switch (request) {
			case "agency": {
				JsonObject o = new JsonObject();
				for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("agency").entrySet()) {
					if (!e.getKey().equals("uid")) o.add(e.getKey(), e.getValue());
				}
				return o;
			}
			case "exchangerates": return array(data, "rates").deepCopy();
			case "jobs": return legacy("jobcats", since(p));
			case "news": return legacy("news", since(p));
			case "contacts": return legacy("contactcats", since(p));
			case "register": return register(json(p.get("Register")));
			case "device": {
				User u = user(p);
				JsonObject d = json(p.get("Device")), o = new JsonObject();
				if (d.has("DeviceMD5")) u.devices.add(str(d, "DeviceMD5"));
				if (!str(d, "Phone").isEmpty()) u.phone = str(d, "Phone");
				if (u.phone != null) o.addProperty("Phone", u.phone);
				return o;
			}
			case "calljob": {
				int id = num(p, "ID");
				if (live("jobs", id) == null) throw new Fail(5, "This vacancy is no longer available");
				return record("calljob", user(p), now, "ID", id, "CATID", p.get("CATID"), "DeviceMD5", p.get("DeviceMD5"));
			}
			case "call": {
				int id = num(p, "ID") % ABOUT_SHIFT;
				if (live("Contacts", id) == null) throw new Fail(5, "Unknown contact");
				return record("call", user(p), now, "ContactID", id, "CATID", p.get("CATID"), "DeviceMD5", p.get("DeviceMD5"));
			}
			case "interested": {
				int id = num(p, "ID") % NEWS_SHIFT;
				if (live("NewStories", id) == null) throw new Fail(5, "Unknown story");
				return record("interested", user(p), now, "StoryID", id, "DeviceMD5", p.get("DeviceMD5"));
			}
			case "apply": {
				User u = user(p);
				int jobId = num(p, "ID"), cvId = p.containsKey("CVID") ? num(p, "CVID") : 0;
				if (live("jobs", jobId) == null) throw new Fail(5, "This vacancy is no longer available");
				for (App a : apps) {
					if (a.userId == u.id && a.jobId == jobId && a.statuses.get(a.statuses.size() - 1)[0] != CANCELLED) {
						throw new Fail(6, "You have already applied for this vacancy");
					}
				}
				if (cvId > 0 && find(u.cvs, cvId) == null) throw new Fail(5, "Unknown CV");
				App a = new App();
				a.id = nextApp++;
				a.jobId = jobId;
				a.userId = u.id;
				a.cvId = cvId;
				a.statuses.add(new long[] {1, now});
				apps.add(a);
				return appJson(a);
			}
			case "jobstatus": {
				User u = user(p);
				JsonArray a = new JsonArray();
				for (App app : apps) if (app.userId == u.id) a.add(appJson(app));
				return a;
			}
			case "cancelapply": {
				User u = user(p);
				int id = num(p, "ID");
				for (App a : apps) {
					if (a.id == id && a.userId == u.id) {
						if (a.statuses.get(a.statuses.size() - 1)[0] != CANCELLED) a.statuses.add(new long[] {CANCELLED, now});
						return appJson(a);
					}
				}
				throw new Fail(5, "Unknown application");
			}
			case "addcv": return upload(user(p).cvs, p, body, now);
			case "adddocument": return upload(user(p).docs, p, body, now);
			case "listcvs": return files(user(p).cvs);
			case "listdocuments": return files(user(p).docs);
			case "deletecv": return delete(user(p).cvs, num(p, "ID"));
			case "deletedocument": return delete(user(p).docs, num(p, "ID"));
			case "registerdocuments": {
				User u = user(p);
				u.documentsRegistered = now;
				return record("registerdocuments", u, now, "documents", u.docs.size());
			}
			case "forgotpassword": {
				User u = byEmail(p.get("email"));
				if (u == null) throw new Fail(5, "No user is registered with this e-mail address");
				return record("forgotpassword", u, now, "email", str(u.data, "EmailAddress"));
			}
			case "refer": {
				User u = user(p);
				if (empty(p.get("Name")) || empty(p.get("email"))) throw new Fail(8, "Your friend's name and e-mail are required");
				int jobId = p.containsKey("JobID") ? num(p, "JobID") : -1;
				return record("refer", u, now, "Name", p.get("Name"), "email", p.get("email"), "JobID", jobId);
			}
			case "location": return location(p.get("Postcode"));
			default: throw new Fail(1, "Unknown request " + request);
		}
	}

	private JsonElement register(JsonObject r) {
		String email = str(r, "EmailAddress");
		if (!r.has("USERID")) {
			User u = byEmail(email);
			if (u == null || str(r, "Password").isEmpty() || !str(u.data, "Password").equals(str(r, "Password"))) throw new Fail(3, "Incorrect e-mail or password");
			return userJson(u);
		}
		if (email.isEmpty()) throw new Fail(8, "E-mail address is required");
		User u = null, other = byEmail(email);
		for (User c : users) if (c.guid.equals(str(r, "GUID"))) u = c;
		if (other != null && other != u) throw new Fail(4, "This e-mail address is already registered");
		if (u == null) {
			if (str(r, "Password").isEmpty()) throw new Fail(8, "Password is required");
			u = newUser();
		}
		r.remove("USERID");
		r.remove("GUID");
		for (String keep : new String[] {"ExtraDetail", "Password"}) {
			if (!r.has(keep) && u.data.has(keep)) r.add(keep, u.data.get(keep));
		}
		if (r.has("Phone")) u.phone = str(r, "Phone");
		if (r.has("DeviceMD5")) u.devices.add(str(r, "DeviceMD5"));
		u.data = r;
		return userJson(u);
	}

	private User newUser() {
		User u = new User();
		u.id = nextUser++;
		users.add(u);
		return u;
	}

	private JsonObject userJson(User u) {
		JsonObject o = new JsonObject();
		o.addProperty("USERID", u.id);
		o.addProperty("GUID", u.guid);
		for (Map.Entry<String, JsonElement> e : u.data.entrySet()) o.add(e.getKey(), e.getValue());
		if (u.phone != null) o.addProperty("Phone", u.phone);
		return o;
	}

	private User user(Map<String, String> p) {
		for (User u : users) if (u.guid.equals(p.get("GUID"))) return u;
		throw new Fail(2, "Unknown user, please sign in again");
	}

	private User byEmail(String email) {
		for (User u : users) if (!empty(email) && str(u.data, "EmailAddress").equalsIgnoreCase(email.trim())) return u;
		return null;
	}

	private JsonElement record(String type, User u, long now, Object... kv) {
		JsonObject o = new JsonObject();
		o.addProperty("time", date(now));
		o.addProperty("USERID", u.id);
		for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
		if (!records.containsKey(type)) records.put(type, new ArrayList<JsonObject>());
		records.get(type).add(o);
		System.out.println("agencyserver: " + type + " " + o);
		return JsonNull.INSTANCE;
	}

	private JsonObject appJson(App a) {
		JsonObject o = new JsonObject();
		o.addProperty("APPLICATIONID", a.id);
		o.addProperty("JOBID", a.jobId);
		o.addProperty("USERID", a.userId);
		JsonArray st = new JsonArray(), docs = new JsonArray();
		for (long[] s : a.statuses) {
			JsonObject so = new JsonObject();
			so.addProperty("status", s[0]);
			so.addProperty("date", date(s[1]));
			st.add(so);
		}
		for (Doc d : a.docs) {
			JsonObject dj = fileJson(d);
			dj.addProperty("APPLICATIONID", a.id);
			docs.add(dj);
		}
		o.add("statuses", st);
		o.add("documents", docs);
		return o;
	}

	private JsonObject upload(List<Doc> list, Map<String, String> p, byte[] body, long now) {
		String name = p.get("filename");
		if (empty(name)) throw new Fail(8, "File name is required");
		Doc d = new Doc();
		try {
			d.bytes = Base64.getMimeDecoder().decode(body);
		} catch (IllegalArgumentException e) {
			throw new Fail(8, "The file data is not valid base64");
		}
		d.id = nextFile++;
		d.name = d.filename = new File(name).getName();
		d.date = now;
		list.add(d);
		return fileJson(d);
	}

	private static JsonObject fileJson(Doc d) {
		JsonObject o = new JsonObject();
		o.addProperty("ID", d.id);
		o.addProperty("name", d.name);
		o.addProperty("filename", d.filename);
		o.addProperty("date", date(d.date));
		return o;
	}

	private static JsonArray files(List<Doc> list) {
		JsonArray a = new JsonArray();
		for (Doc d : list) a.add(fileJson(d));
		return a;
	}

	private static JsonElement delete(List<Doc> list, int id) {
		if (!list.remove(find(list, id))) throw new Fail(5, "Unknown file");
		return JsonNull.INSTANCE;
	}

	private static Doc find(List<Doc> list, int id) {
		for (Doc d : list) if (d.id == id) return d;
		return null;
	}

	private Doc interviewDoc(Map<String, String> p) {
		for (User u : users) {
			if (!u.guid.equals(p.get("GUID"))) continue;
			for (App a : apps) {
				for (Doc d : a.docs) if (a.userId == u.id && String.valueOf(d.id).equals(p.get("documentid"))) return d;
			}
		}
		return null;
	}

	/** Looks the postcode up in the data file's table: the whole code first, then its outward part. */
	private JsonObject location(String postcode) {
		String pc = postcode == null ? "" : postcode.trim().toUpperCase().replaceAll("\\s+", " ");
		if (pc.isEmpty()) throw new Fail(8, "Postcode is required");
		String compact = pc.replace(" ", "");
		String outward = pc.contains(" ") ? pc.substring(0, pc.indexOf(' ')) : compact.length() > 4 ? compact.substring(0, compact.length() - 3) : compact;
		String shown = pc.contains(" ") ? pc : outward.equals(compact) ? pc : outward + " " + compact.substring(outward.length());
		JsonObject full = null, part = null;
		for (JsonElement e : array(data, "postcodes")) {
			String k = str(e.getAsJsonObject(), "Postcode").toUpperCase().replace(" ", "");
			if (k.equals(compact)) full = e.getAsJsonObject();
			else if (k.equals(outward)) part = e.getAsJsonObject();
		}
		JsonObject hit = full != null ? full : part;
		if (hit == null) throw new Fail(7, "Unknown postcode " + pc);
		JsonObject o = new JsonObject();
		o.addProperty("Postcode", full != null ? str(full, "Postcode") : shown);
		o.add("Country", hit.get("Country"));
		o.add("Latitude", hit.get("Latitude"));
		o.add("Longitude", hit.get("Longitude"));
		return o;
	}

	/** A user from the data file, with applications, statuses and interview documents set by the agency. */
	private void seedUser(JsonObject s) {
		JsonArray seededApps = array(s, "applications");
		s.remove("applications");
		User u = newUser();
		u.data = s;
		if (s.has("Phone")) u.phone = str(s, "Phone");
		for (JsonElement ae : seededApps) {
			JsonObject ao = ae.getAsJsonObject();
			App a = new App();
			a.id = nextApp++;
			a.jobId = ao.get("JobID").getAsInt();
			a.userId = u.id;
			for (JsonElement se : array(ao, "statuses")) {
				a.statuses.add(new long[] {se.getAsJsonObject().get("status").getAsInt(), ago(se.getAsJsonObject())});
			}
			for (JsonElement de : array(ao, "documents")) {
				JsonObject dj = de.getAsJsonObject();
				Doc d = new Doc();
				d.id = nextFile++;
				d.appId = a.id;
				d.name = str(dj, "name");
				d.filename = str(dj, "filename");
				d.date = ago(dj);
				String text = str(dj, "text");
				if (dj.has("interviewInDays")) {
					long at = LocalDate.now().plusDays(dj.get("interviewInDays").getAsLong()).atTime(10, 0)
							.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
					text = "Date(" + at + ")\n" + text;
				}
				d.bytes = text.getBytes(StandardCharsets.UTF_8);
				a.docs.add(d);
			}
			apps.add(a);
		}
	}

	private long ago(JsonObject o) {
		return base - (o.has("daysAgo") ? (long) (o.get("daysAgo").getAsDouble() * DAY) : 0);
	}

	// ---- the assets zip

	private void assets(HttpExchange x) throws IOException {
		String code = x.getRequestURI().getPath().substring("/assets".length()).replaceFirst("^(\\.zip|/)", "").replaceFirst("\\.zip$", "");
		File dir = assetsFolder(code);
		if (dir == null) {
			send(x, 404, "text/plain", ("No agency assets for code " + code).getBytes(StandardCharsets.UTF_8));
			return;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(bos)) {
			zip(z, dir, "");
		}
		send(x, 200, "application/zip", bos.toByteArray());
	}

	/** The folder's files, those in subfolders under their relative path ("fonts/a.ttf"). */
	private static void zip(ZipOutputStream z, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				zip(z, f, prefix + f.getName() + "/");
				continue;
			}
			z.putNextEntry(new ZipEntry(prefix + f.getName()));
			Files.copy(f.toPath(), z);
			z.closeEntry();
		}
	}

	/** The folder named by the code that holds agency.json; null for any other code. */
	private File assetsFolder(String code) {
		File[] subs = assetsDir.listFiles();
		if (subs == null) return null;
		for (File s : subs) if (s.getName().equals(code) && new File(s, "agency.json").isFile()) return s;
		return null;
	}

	// ---- helpers

	private static JsonObject error(int code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("errorCode", code);
		o.addProperty("errorMessage", message);
		o.add("data", JsonNull.INSTANCE);
		return o;
	}

	static String date(long ms) {
		return "/Date(" + ms + ")/";
	}

	private static long since(Map<String, String> p) {
		try {
			return Long.parseLong(p.get("Date"));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static int num(Map<String, String> p, String name) {
		try {
			return Integer.parseInt(p.get(name).trim());
		} catch (RuntimeException e) {
			throw new Fail(8, "Invalid " + name);
		}
	}

	private static JsonObject json(String s) {
		try {
			return JsonParser.parseString(s).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new Fail(8, "Invalid request data");
		}
	}

	private static JsonArray array(JsonObject o, String key) {
		return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
	}

	private static String str(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String mime(String name) {
		String n = name.toLowerCase();
		return n.endsWith(".pdf") ? "application/pdf" : n.endsWith(".htm") || n.endsWith(".html") ? "text/html"
				: n.endsWith(".icx") || n.endsWith(".txt") ? "text/plain" : "application/octet-stream";
	}

	private static Map<String, String> query(String q) throws IOException {
		Map<String, String> m = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		if (q == null) return m;
		for (String kv : q.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1; ) bos.write(buf, 0, n);
		return bos.toByteArray();
	}

	private static void send(HttpExchange x, int status, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(b);
		}
	}
}
