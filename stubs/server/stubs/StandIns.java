/*
 * Stand-ins for the office's outside servers, which can't be had here, all on 127.0.0.1 (stubs/hosts
 * points the app's host names there):
 * - port 80: the SOAP 1.1 web service creditverification.asmx that Service1 calls, the update
 *   download PDAHRVersion (stubs/PDAHRVersion.apk) and the weather service /ig/api;
 * - port 21: FTP for CaseUploadingService, Apache FtpServer with its home in target/ftp-home.
 * Users, cases, questions, the latest version and the weather table come from stubs/office-data.txt.
 * What the app sends is kept in RECEIVED and printed.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StandIns {

	public static final String DATA = "stubs/office-data.txt";
	public static final File FTP_HOME = new File("target/ftp-home");
	public static final List<String> RECEIVED = Collections.synchronizedList(new ArrayList<String>());

	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String NAMESPACE = "http://tempuri.org/";

	private static HttpServer http;
	private static FtpServer ftp;
	private static List<String[]> records;
	private static final Set<String> submitted = new HashSet<String>();

	public static synchronized void start() throws Exception {
		if (http != null) {
			return;
		}
		records = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && line.length() > 0) {
				records.add(line.split("\\|", -1));
			}
		}
		submitted.clear();
		RECEIVED.clear();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/PUNE_WebService_new/creditverification.asmx", StandIns::soap);
		http.createContext("/PDAHRVersion", exchange -> reply(exchange, 200, "application/vnd.android.package-archive",
				Files.readAllBytes(Paths.get("stubs/PDAHRVersion.apk"))));
		http.createContext("/ig/api", StandIns::weather);
		http.start();

		FTP_HOME.mkdirs();
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(21);
		serverFactory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("ftptest");
		user.setPassword("FTP_PASSWORD");
		user.setHomeDirectory(FTP_HOME.getAbsolutePath());
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		serverFactory.getUserManager().save(user);
		ftp = serverFactory.createServer();
		ftp.start();
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			ftp.stop();
			http = null;
		}
	}

	private static void record(String entry) {
		RECEIVED.add(entry);
		System.out.println("stand-in received: " + entry);
	}

	private static List<String[]> all(String kind) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] r : records) {
			if (r[0].equals(kind)) {
				found.add(r);
			}
		}
		return found;
	}

	private static String join(String[] record) {
		return String.join("|", Arrays.copyOfRange(record, 1, record.length));
	}

	private static String[] findCase(String caseId, String fosId) {
		for (String[] c : all("case")) {
			if (c[1].equals(caseId) && c[2].equals(fosId)) {
				return c;
			}
		}
		return null;
	}

	private static boolean knownQuestion(String caseId, String questionId) {
		for (String[] q : all("question")) {
			if (q[1].equals(caseId) && q[2].equals(questionId)) {
				return true;
			}
		}
		return false;
	}

	/** The answer of one web service method: a String, or a List of strings for a string array. */
	private static Object call(String method, Map<String, String> p) {
		switch (method) {
		case "GetUserName": {
			List<String> found = new ArrayList<String>();
			for (String[] u : all("user")) {
				if (u[2].equalsIgnoreCase(p.get("Username")) && u[3].equals(p.get("Password"))) {
					found.add(join(u));
				}
			}
			return found;
		}
		case "UserLog":
			for (String[] u : all("user")) {
				if (u[1].equals(p.get("sFosId"))) {
					record("UserLog|" + p.get("sFosId") + "|" + p.get("Activity"));
					return "User Logged In For Presence";
				}
			}
			return "Invalid FOS Id";
		case "GetAllotted": {
			List<String> found = new ArrayList<String>();
			for (String[] c : all("case")) {
				if (c[2].equals(p.get("sFosId")) && !submitted.contains(c[1])) {
					found.add(join(c));
				}
			}
			return found;
		}
		case "GetSurvey": {
			List<String> found = new ArrayList<String>();
			for (String[] q : all("question")) {
				if (q[1].equals(p.get("sCaseId"))) {
					found.add(join(q));
				}
			}
			return found;
		}
		case "SetAllotted": {
			String[] fields = p.get("sStrValues").split("\\^", -1);
			if (fields.length != 11 || findCase(fields[5], p.get("sFosId")) == null) {
				return "false";
			}
			StringBuilder entry = new StringBuilder("SetAllotted|" + p.get("sFosId") + "|" + p.get("sStrValues"));
			for (String image : new String[] { "Sign", "CustomerImage", "HouseImage", "CustomerIdProofImage", "LocationImage", "AddressIdProofImage" }) {
				entry.append('|').append(image).append('=').append(Base64.getMimeDecoder().decode(p.get(image)).length);
			}
			submitted.add(fields[5]);
			record(entry.toString());
			return "true";
		}
		case "SetSurvey":
			for (String row : p.get("sStrValues").split("\\|")) {
				String[] fields = row.split("\\^", -1);
				if (fields.length != 4 || !knownQuestion(fields[3], fields[2])) {
					return "false";
				}
			}
			for (String row : p.get("sStrValues").split("\\|")) {
				record("SetSurvey|" + p.get("sFosId") + "|" + row);
			}
			return "true";
		case "InsertSurveyErrorLog":
		case "InsertAllottedErrorLog":
			record(method + "|" + p);
			return "true";
		case "GetUpdateVersion":
			return Boolean.toString(newer(all("version").get(0)[1], p.get("version")));
		default:
			return null;
		}
	}

	private static boolean newer(String latest, String given) {
		String[] a = latest.split("\\."), b = given.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static void soap(HttpExchange exchange) throws IOException {
		String method = null;
		Object result = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Node body = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getElementsByTagNameNS(SOAP_ENV, "Body").item(0);
			Element request = firstElement(body.getFirstChild());
			method = request.getLocalName();
			Map<String, String> params = new LinkedHashMap<String, String>();
			for (Element e = firstElement(request.getFirstChild()); e != null; e = firstElement(e.getNextSibling())) {
				params.put(e.getLocalName(), e.getTextContent());
			}
			result = call(method, params);
		} catch (Exception e) {
			result = null;
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\"><soap:Body>");
		if (result == null) {
			xml.append("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown request ").append(escape(String.valueOf(method)))
					.append("</faultstring></soap:Fault>");
		} else {
			xml.append('<').append(method).append("Response xmlns=\"").append(NAMESPACE).append("\"><").append(method).append("Result>");
			if (result instanceof List) {
				for (Object item : (List<?>) result) {
					xml.append("<string>").append(escape(item.toString())).append("</string>");
				}
			} else {
				xml.append(escape(result.toString()));
			}
			xml.append("</").append(method).append("Result></").append(method).append("Response>");
		}
		xml.append("</soap:Body></soap:Envelope>");
		reply(exchange, result == null ? 500 : 200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** ?weather=city or ?weather=,,,lat,lon: the current conditions of the named or nearest place. */
	private static void weather(HttpExchange exchange) throws IOException {
		String where = "";
		for (String param : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
			where = param.startsWith("weather=") ? URLDecoder.decode(param.substring(8), "UTF-8") : where;
		}
		String[] place = null;
		double best = Double.MAX_VALUE;
		for (String[] p : all("place")) {
			if (where.startsWith(",,,")) {
				String[] position = where.substring(3).split(",");
				try {
					double dLat = Double.parseDouble(position[0]) - Double.parseDouble(p[2]);
					double dLon = Double.parseDouble(position[1]) - Double.parseDouble(p[3]);
					if (dLat * dLat + dLon * dLon < best) {
						best = dLat * dLat + dLon * dLon;
						place = p;
					}
				} catch (RuntimeException e) {
					break;
				}
			} else if (p[1].equalsIgnoreCase(where)) {
				place = p;
			}
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><xml_api_reply version=\"1\"><weather>");
		if (place == null) {
			xml.append("<problem_cause data=\"\"/>");
		} else {
			xml.append("<forecast_information><city data=\"").append(escape(place[1])).append("\"/></forecast_information><current_conditions><condition data=\"")
					.append(escape(place[4])).append("\"/><temp_f data=\"").append(place[5]).append("\"/><temp_c data=\"").append(place[6])
					.append("\"/></current_conditions>");
		}
		xml.append("</weather></xml_api_reply>");
		reply(exchange, 200, "text/xml", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Element firstElement(Node n) {
		while (n != null && !(n instanceof Element)) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
