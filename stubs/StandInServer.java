// Stand-in for the app's SOAP web service (GateKeeper) and its SMS gateway, for tests and the
// local start. It loads stubs/donors.txt (relative to the working directory, the project root)
// and computes every reply from the request and the data it holds. Mails and SMS are kept in
// memory and printed. Standalone: java stubs/StandInServer.java 8080
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
	static final String SOAP_PATH = "/GateKeeper/GatekeeperWS";
	static final String SMS_PATH = "/SMSService/rs/sms";
	static final String[] BLOOD = {"", "A+", "B+", "AB+", "O+", "O-", "AB-", "A-", "B-"};
	// Registration replaces "Dear NAME," and "URL".
	static final String WELCOME = "<sub id=\"Welcome to the blood donor network\"></sub><html><body>"
			+ "<p>Dear NAME,</p><p>Thank you for joining the blood donor network. Please confirm your account: "
			+ "<a href=\"URL\">URL</a></p></body></html>";
	// ForgotPassword replaces "EMAIL", "Dear USER," and "URL".
	static final String RESET = "<sub id=\"Reset your password\"></sub><html><body><p>Dear USER,</p>"
			+ "<p>A new password was asked for the account EMAIL. Choose it here: "
			+ "<a href=\"URL\">reset link</a></p></body></html>";

	static class Account {
		String email, md5, uid, ulid, type, first, last, birth, gender, blood, mobile, country, zone, region,
				area, postal, landmark, landmarkId, headline, city, address, state, created, photo = "null";
	}

	final Map<String, String> countries = new LinkedHashMap<>(); // id -> name
	final List<String[]> zones = new ArrayList<>(); // {id, countryId, name}
	final List<String[]> areas = new ArrayList<>(); // {id, countryId, name}
	final List<String[]> landmarks = new ArrayList<>(); // {id, areaId, name}
	final List<Account> accounts = new ArrayList<>();
	final List<String[]> mails = new ArrayList<>(); // {from, to, subject, html}
	final List<String[]> sms = new ArrayList<>(); // {number, text}
	final ExecutorService pool = Executors.newFixedThreadPool(4);
	final HttpServer server;

	public StandInServer(int port) throws IOException {
		for (String line : Files.readAllLines(Path.of("stubs/donors.txt"), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] f = line.trim().split("\\|", -1);
			switch (f[0]) {
			case "country" -> countries.put(f[1], f[2]);
			case "zone" -> zones.add(new String[] {f[1], f[2], ZoneId.of(f[3]).getId()});
			case "area" -> areas.add(new String[] {f[1], f[2], f[3]});
			case "landmark" -> landmarks.add(new String[] {f[1], f[2], f[3]});
			case "donor" -> accounts.add(account(f));
			default -> throw new IOException("stubs/donors.txt: unknown line: " + line);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(SOAP_PATH, ex -> handle(ex, true));
		server.createContext(SMS_PATH, ex -> handle(ex, false));
		server.setExecutor(pool);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public synchronized List<String[]> mails() {
		return mails.stream().map(String[]::clone).toList();
	}

	public synchronized List<String[]> smsMessages() {
		return sms.stream().map(String[]::clone).toList();
	}

	public synchronized String loginRecord(String email) {
		Account a = byEmail(email);
		return a == null ? null : record(a);
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("SOAP web service: http://127.0.0.1:" + s.port() + SOAP_PATH);
		System.out.println("SMS gateway:      http://127.0.0.1:" + s.port() + SMS_PATH);
	}

	// ---------------------------------------------------------------- HTTP

	void handle(HttpExchange ex, boolean soap) throws IOException {
		try {
			if (!ex.getRequestMethod().equals("POST")) {
				send(ex, 405, "text/plain;charset=utf-8", "POST only");
				return;
			}
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (soap)
				send(ex, 200, "text/xml;charset=utf-8", envelope(soap(body)));
			else
				send(ex, 200, "text/plain;charset=utf-8", sms(body));
		} finally {
			ex.close();
		}
	}

	static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
	}

	static String envelope(String text) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><ns2:mobileoperationsResponse xmlns:ns2=\"http://keeper.gate/\"><return>"
				+ text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				+ "</return></ns2:mobileoperationsResponse></soap:Body></soap:Envelope>";
	}

	// <paramoperation> holds PROCESS€DATA€METHOD€2#1#1.0#KEY#SECRET; a multi call joins its
	// processes, data and methods with '¥' and gets its replies joined the same way.
	synchronized String soap(String body) {
		int tag = body.indexOf("<paramoperation"), end = body.indexOf("</paramoperation>");
		if (tag < 0 || end < 0)
			return "ERROR no paramoperation";
		String[] p = body.substring(body.indexOf('>', tag) + 1, end).split("€", -1);
		if (p.length < 4)
			return "ERROR paramoperation needs 4 parts";
		String[] methods = p[p.length - 2].split("¥", -1);
		String joined = String.join("€", Arrays.copyOfRange(p, 1, p.length - 2));
		String[] data = methods.length == 1 ? new String[] {joined} : joined.split("¥", -1);
		StringJoiner reply = new StringJoiner("¥");
		for (int i = 0; i < methods.length; i++)
			reply.add(call(methods[i], i < data.length ? data[i] : ""));
		String r = reply.toString();
		// The app reads a reply of 11 to 14 characters as a status (a single one only when its
		// first '#' part is "2"); its parsers trim, so such a reply is padded with spaces.
		if (r.length() > 10 && r.length() < 15 && (methods.length > 1 || r.split("#")[0].equals("2")))
			r = String.format("%-15s", r);
		return r;
	}

	String call(String method, String data) {
		String m = method.contains("#") ? method.substring(0, method.indexOf('#')) : method;
		String[] d = data.split("#", -1);
		try {
			return switch (m) {
			case "ADVSEACONSUMERAUX" -> search(d);
			case "GETCONSUMERFORAUTOSUGGESTRR" -> rows(d[0].split(","));
			case "COUNTRYEE" -> options(countries);
			case "BLOODGROUP" -> {
				Map<String, String> groups = new LinkedHashMap<>();
				for (int i = 1; i < BLOOD.length; i++)
					groups.put(String.valueOf(i), BLOOD[i]);
				yield options(groups);
			}
			case "COUNTRYPOSTALCODEAUX" -> pairs(areas, d[0], d[d.length - 1]);
			case "POSTALLANDMARKAUX" -> pairs(landmarks, d[0], d[d.length - 1]);
			case "COUNTRYTIMEZONEE" -> pairs(zones, d[0], "");
			case "LOGINRR" -> {
				Account a = byEmail(d[0]);
				yield a != null && d.length > 1 && a.md5.equalsIgnoreCase(d[1]) ? record(a) : "0";
			}
			case "CONSUMERBOARDINRR", "SUPERLOGINRR" -> {
				Account a = byEmail(data);
				yield a == null ? "0" : record(a);
			}
			case "EMAILAVAILABILITYRR" -> byEmail(data) == null ? "1" : "0";
			case "GETCONSUMERMOBILERR" -> {
				Account a = byUid(data);
				yield a == null ? "null" : a.mobile;
			}
			case "SENDMAIL" -> mail(d);
			case "PROVCONSUMERRR" -> register(d);
			case "SETALLCONSUMERLOCRR" -> update(d);
			case "SAVEUIDIMAGERR" -> {
				Account a = byUid(d[0]);
				if (a != null)
					a.photo = data.substring(data.indexOf('#') + 1);
				yield a == null ? "0" : "1";
			}
			case "wcwonsumer" -> data.equals("medsendmail") ? WELCOME : "";
			case "forgotpasswordmail" -> data.equals("medsendmail") ? RESET : "";
			default -> "";
			};
		} catch (RuntimeException e) {
			return "ERROR " + e;
		}
	}

	synchronized String sms(String body) {
		try {
			String[] d = body.trim().split("#", -1);
			if (d.length != 2)
				return "0";
			String[] s = {b64(d[0]), b64(d[1])};
			sms.add(s);
			System.out.println("SMS to " + s[0] + ":\n" + s[1] + "\n");
			return "1";
		} catch (RuntimeException e) {
			return "0";
		}
	}

	// ---------------------------------------------------------------- methods

	// countryId#gender#age#bloodGroupId#area#first#last, with '*' as the wildcard
	String search(String[] d) {
		String age = d[2].replace("*", ""), first = d[5].replace("*", ""), last = d[6].replace("*", "");
		StringJoiner out = new StringJoiner("#");
		for (Account a : accounts) {
			if (!a.type.equals("2") || !d[0].equals("0") && !d[0].equals(a.country))
				continue;
			if ((d[1].equals("1") || d[1].equals("2")) && !d[1].equals(a.gender))
				continue;
			if (!age.isEmpty() && !age.equals(ageGroup(a.birth)) || !a.blood.equalsIgnoreCase(bloodName(d[3])))
				continue;
			if (!d[4].equals("*") && !contains(d[4], a.region, areaName(a.area), a.city, a.address))
				continue;
			if (contains(first, a.first) && contains(last, a.last))
				out.add(a.uid + "=" + a.ulid);
		}
		return out.length() == 0 ? "null" : out.toString();
	}

	// seven sections: photos, visibility, emails, names, details, mobiles, follow
	String rows(String[] uids) {
		List<StringJoiner> s = new ArrayList<>();
		for (int i = 0; i < 6; i++)
			s.add(new StringJoiner("|"));
		for (String uid : uids) {
			Account a = byUid(uid.trim());
			if (a == null)
				continue;
			s.get(0).add(a.uid + "@" + a.photo);
			s.get(1).add(a.uid + "@6@1");
			s.get(2).add(a.uid + ":" + a.email);
			s.get(3).add(a.ulid + "@" + a.first + " " + a.last);
			s.get(4).add(join("@", a.ulid, a.birth, a.headline, a.gender, a.blood, a.city, a.address, a.state));
			s.get(5).add(a.ulid + "@" + a.mobile);
		}
		StringJoiner out = new StringJoiner("#");
		s.forEach(j -> out.add(j.toString()));
		return out + "#0";
	}

	// b64(from)#b64(to)##subject#b64(html)
	String mail(String[] d) {
		if (d.length < 5)
			return "0";
		String[] m = {b64(d[0]), b64(d[1]), d[3], b64(d[4])};
		mails.add(m);
		System.out.println("MAIL from " + m[0] + " to " + m[1] + "\nSubject: " + m[2] + "\n" + m[3] + "\n");
		return "1";
	}

	// email#first#last#md5#yyyy-M-d#genderId#bloodGroupId#mobile#1#countryId#area#areaId#postal#landmark#landmarkId
	String register(String[] d) {
		if (byEmail(d[0]) != null)
			return "ERROR 1062 (23000) at line 1: Duplicate entry '" + d[0] + "' for key 'email'";
		Account a = new Account();
		a.email = d[0]; a.first = d[1]; a.last = d[2]; a.md5 = d[3]; a.birth = date(d[4], "null");
		a.gender = d[5]; a.blood = bloodName(d[6]); a.mobile = d[7]; a.country = d[9]; a.region = d[10];
		a.zone = zones.stream().filter(z -> z[1].equals(d[9])).map(z -> z[0]).findFirst().orElse("0");
		a.area = d[11].isEmpty() ? "0" : d[11];
		a.postal = d[12].isEmpty() ? "null" : d[12];
		a.landmark = d[13];
		a.landmarkId = d[14].isEmpty() ? "0" : d[14];
		a.uid = String.valueOf(accounts.stream().mapToLong(x -> Long.parseLong(x.uid)).max().orElse(1000) + 1);
		a.ulid = String.valueOf(accounts.stream().mapToLong(x -> Long.parseLong(x.ulid)).max().orElse(5000) + 1);
		a.type = "2"; a.headline = "Blood donor"; a.city = a.region; a.address = a.landmark;
		a.state = countries.getOrDefault(a.country, "null");
		a.created = LocalDate.now().toString();
		accounts.add(a);
		return "1";
	}

	// timeZoneId#uid#ulid#1#countryId#region#0#postalId#landmark#landmarkId#bloodGroupId#mobile#first#last#birth#genderId
	String update(String[] d) {
		Account a = byUid(d[1]);
		if (a == null)
			return "0";
		if (find(zones, d[0]) != null)
			a.zone = d[0];
		if (countries.containsKey(d[4]))
			a.country = d[4];
		a.region = d[5];
		if (find(areas, d[7]) != null) {
			a.area = d[7];
		} else {
			// not an area id: "0" (none picked) or the postal code the app sends instead
			a.area = "0";
			if (!d[7].equals("0") && !d[7].equalsIgnoreCase("null") && !d[7].equalsIgnoreCase("noValue"))
				a.postal = d[7];
		}
		a.landmark = d[8];
		a.landmarkId = d[9];
		a.blood = bloodName(d[10]);
		a.mobile = d[11];
		a.first = d[12];
		a.last = d[13];
		a.birth = date(d[14], a.birth);
		if (d[15].equals("1") || d[15].equals("2"))
			a.gender = d[15];
		return "1";
	}

	String record(Account a) {
		String country = countries.getOrDefault(a.country, "null");
		String[] zone = find(zones, a.zone);
		String offset = zone == null ? "null" : ZoneId.of(zone[2]).getRules().getOffset(Instant.now()).getId();
		return join("#", "1", "1", a.uid, a.ulid, a.type, a.landmarkId, a.landmarkId, a.postal, a.area, "0", "0",
				a.first, a.last, a.birth, a.gender.equals("1") ? "Male" : a.gender.equals("2") ? "Female" : "null",
				a.blood, "0", areaName(a.area), country, country, a.created, zone == null ? "null" : zone[2],
				offset.equals("Z") ? "+00:00" : offset, "0", a.country, a.landmark, a.area, a.region, a.mobile);
	}

	// ---------------------------------------------------------------- helpers

	// a donor line: donor|email|password|uid|ulid|type|first|last|birth|gender|blood|mobile|country|
	// zone|region|area|postal|landmark|landmarkId|headline|city|address|state|created
	static Account account(String[] f) {
		Account a = new Account();
		a.email = f[1]; a.md5 = md5(f[2]); a.uid = f[3]; a.ulid = f[4]; a.type = f[5];
		a.first = f[6]; a.last = f[7]; a.birth = f[8]; a.gender = f[9]; a.blood = f[10]; a.mobile = f[11];
		a.country = f[12]; a.zone = f[13]; a.region = f[14]; a.area = f[15]; a.postal = f[16];
		a.landmark = f[17]; a.landmarkId = f[18]; a.headline = f[19]; a.city = f[20]; a.address = f[21];
		a.state = f[22]; a.created = f[23];
		return a;
	}

	Account byEmail(String email) {
		return accounts.stream().filter(a -> a.email.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
	}

	Account byUid(String uid) {
		return accounts.stream().filter(a -> a.uid.equals(uid.trim())).findFirst().orElse(null);
	}

	static String[] find(List<String[]> list, String id) {
		return list.stream().filter(e -> e[0].equals(id)).findFirst().orElse(null);
	}

	String areaName(String id) {
		String[] area = find(areas, id);
		return area == null ? "null" : area[2];
	}

	// id=name#id=name of the entries under parent whose name contains text, or null
	static String pairs(List<String[]> list, String parent, String text) {
		StringJoiner out = new StringJoiner("#");
		for (String[] e : list)
			if (e[1].equals(parent) && contains(text, e[2]))
				out.add(e[0] + "=" + e[2]);
		return out.length() == 0 ? "null" : out.toString();
	}

	static String options(Map<String, String> map) {
		StringBuilder out = new StringBuilder();
		map.forEach((id, name) -> out.append("<option value='").append(id).append("'>").append(name).append("</option>"));
		return out.toString();
	}

	// true when any of the texts contains part, ignoring case
	static boolean contains(String part, String... texts) {
		String p = part.trim().toLowerCase(Locale.ROOT);
		return Arrays.stream(texts).anyMatch(t -> t != null && t.toLowerCase(Locale.ROOT).contains(p));
	}

	static String bloodName(String id) {
		return id.matches("[1-8]") ? BLOOD[Integer.parseInt(id)] : id;
	}

	static String ageGroup(String birth) {
		try {
			int age = Period.between(LocalDate.parse(birth), LocalDate.now()).getYears();
			return age < 0 || age > 105 ? "" : String.valueOf(age <= 5 ? 201 : 200 - (age - 6) / 10);
		} catch (RuntimeException e) {
			return "";
		}
	}

	static String date(String text, String otherwise) {
		try {
			return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern("u-M-d")).toString();
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	// joins the values, writing "null" for an empty one
	static String join(String separator, String... values) {
		StringJoiner out = new StringJoiner(separator);
		for (String v : values)
			out.add(v == null || v.isEmpty() ? "null" : v);
		return out.toString();
	}

	static String b64(String text) {
		return new String(Base64.getMimeDecoder().decode(text.trim()), StandardCharsets.UTF_8);
	}

	static String md5(String text) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
