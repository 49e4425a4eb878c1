/*
 * Holds one vSphere session. The constructor installs the SSLUtil HTTPS defaults, points a JAX-WS
 * port at the host's SDK endpoint and fetches the service content. connect logs in, and disconnect
 * logs out.
 */
package com.ericsson.automation.vmware;

import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ServiceContent;
import com.vmware.vim25.VimPortType;
import com.vmware.vim25.VimService;

import java.util.Map;

import javax.xml.ws.BindingProvider;

public class VimConnection {
	private VimPortType vimPort;
	
	private ServiceContent serviceContent;
	private String url;
	private String userName;
	private String password;
	private boolean isConnected = false;
	/**
	 * Built during field initialization, before vimPort is set; this works because VMManager and
	 * its helpers only store the connection and read the port when called.
	 */
	private VMManager vmManager = new VMManager(this);
	
    public VimConnection(String host) throws Exception {
		System.out.println("Retrieving service content...");
		SSLUtil.trustAll();
		vimPort = new VimService().getVimPort();
		this.url = "https://" + host + "/sdk/vimService";
		BindingProvider bindProv = (BindingProvider)vimPort;
		Map<String, Object> context = bindProv.getRequestContext();
		context.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, this.url);
		// Keeps the session cookie between calls, so requests after login run in the logged-in
		// session.
		context.put(BindingProvider.SESSION_MAINTAIN_PROPERTY, true);
		ManagedObjectReference serviceInstanceRef = new ManagedObjectReference();
		serviceInstanceRef.setType("ServiceInstance");
		serviceInstanceRef.setValue("ServiceInstance");
		serviceContent = vimPort.retrieveServiceContent(serviceInstanceRef);
		System.out.println("Done");
	}
    
	public void setUserName(String user) {
		this.userName = user;
	}

	public void setPassword(String pwd) {
		this.password = pwd;
	}
	
	public VMManager getVMManager() {
		return vmManager;
	}

	VimPortType getVimPort() {
		return vimPort;
	}

	ServiceContent getServiceContent() {
		return serviceContent;
	}
	
	/**
	 * setUserName and setPassword must be called first, since login reads those fields.
	 */
	public void connect() throws Exception {
		System.out.println("Connecting...");
		vimPort.login(serviceContent.getSessionManager(), userName, password, null);
		isConnected = true;
		System.out.println("Done");
	}

	/**
	 * Logout is only sent after a successful connect; if it throws, the flag stays true.
	 */
	public void disconnect() throws Exception {
		System.out.println("Disconnecting...");
		if (isConnected) {
			vimPort.logout(serviceContent.getSessionManager());
		}
		isConnected = false;
		System.out.println("Done");
	}
}
