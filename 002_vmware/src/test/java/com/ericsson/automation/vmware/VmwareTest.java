/*
 * Starts one vCenter stub for the class, writes a client config pointing at it, then calls
 * PowerMain and SnapshotMain in this JVM and asserts on what they print and on the stub's describe
 * result. All tests share the stub's inventory, so power and snapshot changes made by one remain
 * for the next. JUnit fixes no method order, and each expectation here holds for any order.
 */
package com.ericsson.automation.vmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ericsson.automation.stubs.VCenterStub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/** Runs PowerMain and SnapshotMain against the vCenter stand-in, started here on a free port. */
public class VmwareTest {
	private static VCenterStub vcenter;
	private static String config;
	private static int port;

	@BeforeClass
	public static void startVCenter() throws Exception {
		// Port 0 makes the system choose a free port, and the socket is closed so the stub can
		// bind that number.
		ServerSocket socket = new ServerSocket(0);
		port = socket.getLocalPort();
		socket.close();
		Properties settings = new Properties();
		// web01 starts off with no snapshots. db01 starts on, with root snapshot base (off) whose
		// child patched (on) is the nested one reverted to below.
		settings.load(new StringReader("port=" + port + "\nuser=root\npassword=secret\nvm.web01=off\nvm.db01=on\n"
				+ "snapshot.db01.base=off\nsnapshot.db01.patched=on,base\n"));
		vcenter = VCenterStub.start(settings);
		config = write("host=localhost:" + port + "\nuser=root\npassword=secret\n");
	}

	private static String write(String text) throws Exception {
		File file = File.createTempFile("config", ".properties");
		file.deleteOnExit();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file.getPath();
	}

	/** What the program printed, on System.out and System.err. */
	private static String run(Runnable program) throws Exception {
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		// err is pointed at the capturing stream too, so both land in one buffer in print order;
		// finally restores the originals even if the program throws.
		System.setErr(System.out);
		try {
			program.run();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return buffer.toString("UTF-8");
	}

	@Test
	public void powerMainPowersOnAndOff() throws Exception {
		String output = run(() -> PowerMain.main(new String[] {config, "web01", "ON" }));
		assertTrue(output, output.contains("Powered on successfully\n"));
		assertEquals("web01 is powered on", vcenter.describe("web01"));
		output = run(() -> PowerMain.main(new String[] {config, "web01", "OFF" }));
		assertTrue(output, output.contains("Powered off successfully\n"));
		assertEquals("web01 is powered off", vcenter.describe("web01"));
	}

	@Test
	public void snapshotMainRevertsToNestedSnapshot() throws Exception {
		String output = run(() -> SnapshotMain.main(new String[] {config, "db01", "patched" }));
		assertTrue(output, output.contains("Done\nDisconnecting..."));
		assertEquals("db01 is powered on at snapshot patched", vcenter.describe("db01"));
	}

	@Test
	public void serverCertificateAndHostNameAreChecked() throws Exception {
		// Without the trust-store property the client uses the JDK's default trust store, so the
		// stub's certificate is expected to be refused; finally puts the saved value back.
		String trustStore = System.clearProperty("javax.net.ssl.trustStore");
		String output;
		try {
			output = run(() -> PowerMain.main(new String[] {config, "nosuch", "ON" }));
		} finally {
			System.setProperty("javax.net.ssl.trustStore", trustStore);
		}
		assertTrue(output, output.startsWith("Retrieving service content...\nCould not connect\n"));
		String otherName = write("host=127.0.0.2:" + port + "\nuser=root\npassword=secret\n");
		output = run(() -> PowerMain.main(new String[] {otherName, "nosuch", "ON" }));
		assertTrue(output, output.startsWith("Retrieving service content...\nCould not connect\n"));
	}

	@Test
	public void errorsAreReported() throws Exception {
		String output = run(() -> PowerMain.main(new String[] {config, "nosuch", "ON" }));
		assertTrue(output, output.contains("Could not find VM nosuch\n"));
		output = run(() -> SnapshotMain.main(new String[] {config, "db01", "nosuch" }));
		assertTrue(output, output.contains("Snapshot not found\n"));
		output = run(() -> SnapshotMain.main(new String[] {config, "web01", "base" }));
		assertTrue(output, output.contains("Snapshot not found\n"));
		// db01 is on whether or not the snapshot test ran first, since patched is an on snapshot,
		// so the stub's power task fails.
		output = run(() -> PowerMain.main(new String[] {config, "db01", "ON" }));
		assertTrue(output, output.contains("cannot be performed in the current state (Powered on)."));
		assertFalse(output, output.contains("Powered on successfully"));
		String wrongPassword = write("host=localhost:" + port + "\nuser=root\npassword=wrong\n");
		output = run(() -> PowerMain.main(new String[] {wrongPassword, "web01", "ON" }));
		assertTrue(output, output.contains("SOAP Fault:\nInvalidLoginFault\nMessage: Cannot complete login"));
		output = run(() -> SnapshotMain.main(new String[] {config + ".missing", "db01", "base" }));
		assertTrue(output, output.startsWith("Could not read "));
	}
}
