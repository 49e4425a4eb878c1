package com.ericsson.automation.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the web portal that LoginTest checks, which is another program and is not rebuilt
 * here. It serves /portal and /userportal over HTTPS on ports 8443 and 16443 of this machine.
 * Settings (system properties): portal.user and portal.password, the accepted login (admin/admin
 * by default); javax.net.ssl.keyStore and javax.net.ssl.keyStorePassword, its certificate.
 */
public class PortalStub implements HttpHandler {
	private final Set<String> sessions = Collections.synchronizedSet(new HashSet<String>());

	public static void main(String[] args) throws Exception {
		PortalStub portal = new PortalStub();
		for (int port : new int[] {8443, 16443 }) {
			HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
			server.createContext("/", portal);
			server.start();
		}
		System.out.println("Portal stand-in listening on ports 8443 and 16443");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String portal = path.startsWith("/userportal") ? "/userportal" : "/portal";
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		String session = cookie == null ? null : cookie.replaceAll(".*SESSION=(\\w+).*", "$1");
		String html;
		if (path.equals(portal + "/login")) {
			Map<String, String> form = new HashMap<String, String>();
			Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("&");
			while (body.hasNext()) {
				String[] field = body.next().split("=", 2);
				form.put(field[0], URLDecoder.decode(field.length > 1 ? field[1] : "", "UTF-8"));
			}
			if (System.getProperty("portal.user", "admin").equals(form.get("j_username"))
					&& System.getProperty("portal.password", "admin").equals(form.get("j_password"))) {
				String id = UUID.randomUUID().toString().replace("-", "");
				sessions.add(id);
				System.out.println("Portal stand-in: " + form.get("j_username") + " logged in to " + portal);
				exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + id + "; Path=/");
				exchange.getResponseHeaders().add("Location", portal);
				exchange.sendResponseHeaders(303, -1);
				exchange.close();
				return;
			}
			html = "<script>alert('Login failed')</script>";
		} else if (path.equals(portal + "/logout") || path.equals(portal + "/logout/index")) {
			System.out.println("Portal stand-in: logged out of " + portal + (sessions.remove(session) ? "" : " (no session)"));
			html = portal.equals("/portal") ? "<script>alert('Logged out successfully.')</script>" : "Logged out";
		} else if (sessions.contains(session)) {
			html = portal.equals("/portal")
					? "<form method='post' action='/portal/logout'><button type='submit'>Log Out</button></form>"
					: "<a class='logout' href='/userportal/logout/index'>Log off</a>";
		} else {
			html = "<form method='post' action='" + portal + "/login'><input type='text' name='j_username'>"
					+ "<input type='password' name='j_password'>" + (portal.equals("/portal")
							? "<button type='submit'>Log In</button>" : "<input type='submit' value='Log In'>") + "</form>";
		}
		byte[] page = ("<!DOCTYPE html><html><body>" + html + "</body></html>").getBytes("UTF-8");
		exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(200, page.length);
		OutputStream out = exchange.getResponseBody();
		out.write(page);
		out.close();
	}
}
