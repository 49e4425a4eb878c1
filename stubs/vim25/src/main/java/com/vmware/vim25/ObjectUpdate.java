// Stand-in for the vSphere web-services binding, which no registry serves; see package-info.java.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class ObjectUpdate {
	private ObjectUpdateKind kind;
	private List<PropertyChange> changeSet;

	public ObjectUpdateKind getKind() {
		return kind;
	}

	public void setKind(ObjectUpdateKind kind) {
		this.kind = kind;
	}

	public List<PropertyChange> getChangeSet() {
		if (changeSet == null) {
			changeSet = new ArrayList<PropertyChange>();
		}
		return changeSet;
	}
}
