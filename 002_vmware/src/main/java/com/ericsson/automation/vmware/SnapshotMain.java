/*
 * Command-line entry that reverts one named virtual machine to a named snapshot. It follows the
 * same steps as the power tool: parse arguments, read the properties file, log in with connect,
 * then selectSnapshot looks up the VM and asks VMManager to revert. connect must run first because
 * selectSnapshot uses the conn it sets. The session is logged out in selectSnapshot's finally
 * block whichever way it ends.
 */
package com.ericsson.automation.vmware;

import com.vmware.vim25.ManagedObjectReference;

import java.util.Properties;

import javax.xml.ws.soap.SOAPFaultException;

public class SnapshotMain {
	VimConnection conn = null;

	/**
	 * Private, so instances are only made by main.
	 */
	private SnapshotMain() {
	}

	private boolean connect(Properties cfg) {
		try {
			conn = new VimConnection(cfg.getProperty("host"));
			conn.setUserName(cfg.getProperty("user"));
			conn.setPassword(cfg.getProperty("password"));
			conn.connect();
			return true;
		} catch (SOAPFaultException e) {
			SOAPUtil.printSoapFault(e);
		} catch (Exception e) {
			System.out.println("Could not connect");
			e.printStackTrace();
		}
		return false;
	}

	private void selectSnapshot(String vmName, String snapshotName) {
		try {
			VMManager mgr = conn.getVMManager();
			ManagedObjectReference vm = mgr.findVM(vmName);
			if (vm == null) {
				System.out.println("Could not find VM " + vmName);
				return;
			}
			// A false result has already printed its reason inside VMManager; returning still
			// passes through the finally logout.
			if (!mgr.selectSnapshot(vm, snapshotName)) {
				return;
			}
		} catch (SOAPFaultException e) {
			SOAPUtil.printSoapFault(e);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				conn.disconnect();
			} catch (Exception e) {
			}
		}
	}

	public static void main(String[] args) {
		String configFile = "config.properties";
		String vmName;
		String snapshotName;

		// With three arguments the first is the config file; with two, config.properties in the
		// working directory is used, and any other count prints usage.
		if (args.length == 3) {
			configFile = args[0];
			vmName = args[1];
			snapshotName = args[2];
		} else if (args.length == 2) {
			vmName = args[0];
			snapshotName = args[1];
		} else {
			printHelp();
			return;
		}

		SnapshotMain main = new SnapshotMain();
		Properties config = FileUtil.readProperties(configFile);
		if (config == null) {
			return;
		}
		if (!main.connect(config)) {
			return;
		}
		main.selectSnapshot(vmName, snapshotName);
	}

	private static void printHelp() {
		System.out.println("Usage:");
		System.out.println("    SnapshotMain [<configFile>] <VMName> <snapshotName>");
		System.out.println("where");
		System.out
				.println("    <configFile>     - Optional configuration file name");
		System.out.println("                       Default value is config.properties in current folder");
		System.out
				.println("    <VMName>         - Name of a virtual machine");
		System.out.println("    <snapshotName>   - Name of a snapshot");
	}
}
