// Stand-in for the vSphere web-services binding, which no registry serves; see package-info.java.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class PropertyFilterUpdate {
	private List<ObjectUpdate> objectSet;

	public List<ObjectUpdate> getObjectSet() {
		if (objectSet == null) {
			objectSet = new ArrayList<ObjectUpdate>();
		}
		return objectSet;
	}
}
