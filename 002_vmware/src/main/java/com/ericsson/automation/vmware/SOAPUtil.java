/*
 * Prints a SOAP fault to standard output: the header line whenever it is called, then, if a fault
 * body is present, the local name of the first detail node and the fault string.
 */
package com.ericsson.automation.vmware;

import javax.xml.soap.SOAPFault;
import javax.xml.ws.soap.SOAPFaultException;

public class SOAPUtil {
	public static void printSoapFault(SOAPFaultException e) {
		System.out.println("SOAP Fault:");
		SOAPFault fault = e.getFault();
		if (fault == null) {
			return;
		}
		if (fault.hasDetail()) {
			System.out.println(fault.getDetail().getFirstChild().getLocalName());
		}
		String reason = fault.getFaultString();
		if (reason != null) {
			System.out.println("Message: " + reason);
		}
	}
}
