// Stand-in for the vSphere web-services binding, which no registry serves; see package-info.java.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class ObjectSpec {
	private ManagedObjectReference obj;
	private Boolean skip;
	private List<TraversalSpec> selectSet;

	public ManagedObjectReference getObj() {
		return obj;
	}

	public void setObj(ManagedObjectReference obj) {
		this.obj = obj;
	}

	public void setSkip(Boolean skip) {
		this.skip = skip;
	}

	public List<TraversalSpec> getSelectSet() {
		if (selectSet == null) {
			selectSet = new ArrayList<TraversalSpec>();
		}
		return selectSet;
	}
}
