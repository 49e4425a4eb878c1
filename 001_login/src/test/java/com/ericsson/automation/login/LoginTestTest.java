/*
 * Starts the portal stub in this JVM once for the class, then runs LoginTest in a child java
 * process per test with this JVM's class path and trust store, and checks its exit status and its
 * merged stdout and stderr. run keeps the output in a field, which every assertion passes as its
 * failure message.
 */
package com.ericsson.automation.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ericsson.automation.stubs.PortalStub;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;

/** Runs LoginTest as its own process, as a user does, against the portal stand-in. */
public class LoginTestTest {
	private String output;

	@BeforeClass
	public static void startPortal() throws Exception {
		PortalStub.main(new String[0]);
	}

	private int run(String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + File.separator
				+ "bin" + File.separator + "java",
				"-Djavax.net.ssl.trustStore=" + System.getProperty("javax.net.ssl.trustStore"), "-cp",
				System.getProperty("java.class.path"), LoginTest.class.getName()));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// The \\A delimiter makes next() return the whole stream as one token, and reading it
		// before waitFor keeps the child from blocking on a full pipe; with no output at all,
		// next() throws NoSuchElementException.
		output = new Scanner(process.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		return process.waitFor();
	}

	@Test
	public void portalLogsInAndOut() throws Exception {
		assertEquals(output, 0, run("localhost", "1", "app"));
		assertTrue(output, output.contains("Alert: Logged out successfully.\nWaiting 1 seconds"));
		assertFalse(output, output.contains("userportal"));
	}

	@Test
	public void userPortalLogsInAndOut() throws Exception {
		assertEquals(output, 0, run("localhost", "1", "pt"));
		assertTrue(output, output.contains("Connecting to: https://localhost:8443/userportal\n"));
		assertFalse(output, output.contains("/portal"));
	}

	@Test
	public void bothPortalsLogInAndOut() throws Exception {
		assertEquals(output, 0, run("localhost", "1", "vip", "true"));
		assertTrue(output, output.contains("Connecting to: https://localhost:8443/portal\n"));
		assertTrue(output, output.contains("Connecting to: https://localhost:16443/userportal\n"));
	}

	@Test
	public void refusedLoginAndMissingArgumentsEndWithStatusOne() throws Exception {
		// The stub runs in this JVM and reads portal.password on each request, so the child's
		// admin login is refused; clearing the property afterwards restores the admin default.
		System.setProperty("portal.password", "other");
		try {
			assertEquals(output, 1, run("localhost", "1", "app"));
			assertTrue(output, output.contains("Alert: Login failed\n"));
		} finally {
			System.clearProperty("portal.password");
		}
		assertEquals(output, 1, run());
		assertTrue(output, output.startsWith("Usage: LoginTest <host>"));
	}
}
