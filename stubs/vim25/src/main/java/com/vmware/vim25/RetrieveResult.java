// Stand-in for the vSphere web-services binding, which no registry serves; see package-info.java.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class RetrieveResult {
	private String token;
	private List<ObjectContent> objects;

	public String getToken() {
		return token;
	}

	public List<ObjectContent> getObjects() {
		if (objects == null) {
			objects = new ArrayList<ObjectContent>();
		}
		return objects;
	}
}
