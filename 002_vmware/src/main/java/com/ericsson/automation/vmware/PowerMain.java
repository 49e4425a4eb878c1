/*
 * Command-line entry that powers one named virtual machine on or off. main takes the config file,
 * VM name and action from the arguments and reads host, user and password from the properties.
 * connect then logs in and stores the session in conn. power looks the VM up through that
 * connection's VMManager and starts the power task. connect must succeed before power runs, and
 * power logs out in its finally block.
 */
package com.ericsson.automation.vmware;

import com.vmware.vim25.ManagedObjectReference;

import java.util.Properties;

import javax.xml.ws.soap.SOAPFaultException;

public class PowerMain {
	private VimConnection conn = null;

	/**
	 * Any failure, including one in the VimConnection constructor, which already contacts the
	 * host, is printed and turned into false so main can stop.
	 */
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

	private void power(String vmName, String action) {
		try {
			VMManager mgr = conn.getVMManager();
			ManagedObjectReference vm = mgr.findVM(vmName);
			// Returning here still runs the finally block, so the session is logged out even when
			// no VM matches.
			if (vm == null) {
				System.out.println("Could not find VM " + vmName);
				return;
			}
			// Actions match case-insensitively, so "on" or "Off" work; any other value only prints
			// an error.
			if ("ON".equalsIgnoreCase(action)) {
				mgr.powerOnVM(vm);
			} else if ("OFF".equalsIgnoreCase(action)) {
				mgr.powerOffVM(vm);
			} else {
				System.out.println("ERROR: Invalid action: " + action);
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
		String action;

		// With three arguments the first is the config file; with two, config.properties in the
		// working directory is used.
		if (args.length == 3) {
			configFile = args[0];
			vmName = args[1];
			action = args[2];
		} else if (args.length == 2) {
			vmName = args[0];
			action = args[1];
		} else {
			printHelp();
			return;
		}

		PowerMain main = new PowerMain();
		Properties config = FileUtil.readProperties(configFile);
		if (config == null) {
			return;
		}
		if (!main.connect(config)) {
			return;
		}
		main.power(vmName, action);
	}

	private static void printHelp() {
		System.out.println("Usage:");
		System.out.println("    PowerMain [<configFile>] <VMName> <action>");
		System.out.println("where");
		System.out
				.println("    <configFile>     - Optional configuration file name");
		System.out.println("                       Default value is config.properties in current folder");
		System.out
				.println("    <VMName>         - Name of a virtual machine");
		System.out.println("    <action>         - ON | OFF");
	}
}
