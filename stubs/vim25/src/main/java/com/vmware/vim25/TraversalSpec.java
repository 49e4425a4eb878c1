// Stand-in for the vSphere web-services binding, which no registry serves; see package-info.java.
package com.vmware.vim25;

public class TraversalSpec {
	private String name;
	private String type;
	private String path;
	private Boolean skip;

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSkip(Boolean skip) {
		this.skip = skip;
	}
}
