// Stand-in for the vSphere web-services binding, which no registry serves; see package-info.java.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

/**
 * Lacks the vim25 type's description, creation time and state fields.
 */
public class VirtualMachineSnapshotTree {
	private String name;
	private ManagedObjectReference snapshot;
	private List<VirtualMachineSnapshotTree> childSnapshotList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ManagedObjectReference getSnapshot() {
		return snapshot;
	}

	public void setSnapshot(ManagedObjectReference snapshot) {
		this.snapshot = snapshot;
	}

	public List<VirtualMachineSnapshotTree> getChildSnapshotList() {
		if (childSnapshotList == null) {
			childSnapshotList = new ArrayList<VirtualMachineSnapshotTree>();
		}
		return childSnapshotList;
	}
}
