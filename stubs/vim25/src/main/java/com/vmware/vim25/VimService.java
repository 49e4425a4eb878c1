// Stand-in for the vSphere web-services binding, which no registry serves; see package-info.java.
package com.vmware.vim25;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;

public class VimService {
	public static final String NAMESPACE = "urn:vim25";

	/**
	 * jaxws-rt makes a port only from a WSDL, which the server serves at its address plus "?wsdl".
	 * The port given here is bound to the address in its request context on its first call.
	 */
	public VimPortType getVimPort() {
		final Map<String, Object> context = new HashMap<String, Object>();
		return (VimPortType) Proxy.newProxyInstance(VimPortType.class.getClassLoader(), new Class<?>[] {
				VimPortType.class, BindingProvider.class }, new InvocationHandler() {
			private VimPortType port;

			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getName().equals("getRequestContext")) {
					return context;
				}
				if (port == null) {
					URL wsdl = new URL(context.get(BindingProvider.ENDPOINT_ADDRESS_PROPERTY) + "?wsdl");
					port = Service.create(wsdl, new QName(NAMESPACE, "VimService")).getPort(VimPortType.class);
					((BindingProvider) port).getRequestContext().putAll(context);
				}
				try {
					return method.invoke(port, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		});
	}
}
