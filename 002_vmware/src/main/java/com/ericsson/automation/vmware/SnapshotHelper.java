/*
 * Finds a virtual machine's snapshot by name. getSnapshotReference reads the VM's snapshot
 * property through getEntityProps, a paged property-collector query on a single object. It then
 * searches the returned tree with traverseSnapshotInTree. The connection is only read when a
 * method runs, so it needs to be logged in by then.
 */
package com.ericsson.automation.vmware;

import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.ObjectSpec;
import com.vmware.vim25.PropertyFilterSpec;
import com.vmware.vim25.PropertySpec;
import com.vmware.vim25.RetrieveOptions;
import com.vmware.vim25.RetrieveResult;
import com.vmware.vim25.ServiceContent;
import com.vmware.vim25.VimPortType;
import com.vmware.vim25.VirtualMachineSnapshotInfo;
import com.vmware.vim25.VirtualMachineSnapshotTree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SnapshotHelper {

	private VimConnection connection;

	public SnapshotHelper(VimConnection connection) {
		this.connection = connection;
	}

	/**
	 * Returns null both when the property map has no "snapshot" entry and when no node matches;
	 * display is off, so nothing is printed.
	 */
	ManagedObjectReference getSnapshotReference(ManagedObjectReference vmMor, String snapshotName) throws Exception {
		VirtualMachineSnapshotInfo snapInfo = (VirtualMachineSnapshotInfo) (getEntityProps(vmMor,
				new String[] {"snapshot" }).get("snapshot"));
		ManagedObjectReference ref = null;
		if (snapInfo != null) {
			ref = traverseSnapshotInTree(snapInfo.getRootSnapshotList(), snapshotName, false);
		}
		return ref;
	}

	/**
	 * Get a set of properties of a managed object
	 */
	private Map<String, Object> getEntityProps(ManagedObjectReference morEntity, String[] props) throws Exception {
		VimPortType vimPort = this.connection.getVimPort();
		ServiceContent vimServiceContent = this.connection.getServiceContent();

		// Create Property Spec
		PropertySpec propertySpec = new PropertySpec();
		// Only the listed paths of this one object are fetched, since the object spec has no
		// traversal; for {"snapshot"} the map holds at most the key "snapshot".
		propertySpec.setAll(false);
		propertySpec.setType(morEntity.getType());
		propertySpec.getPathSet().addAll(Arrays.asList(props));

		// Now create Object Spec
		ObjectSpec objectSpec = new ObjectSpec();
		objectSpec.setObj(morEntity);

		// Create PropertyFilterSpec using the PropertySpec and ObjectSpec
		// created above.
		PropertyFilterSpec propertyFilterSpec = new PropertyFilterSpec();
		propertyFilterSpec.getPropSet().add(propertySpec);
		propertyFilterSpec.getObjectSet().add(objectSpec);

		List<PropertyFilterSpec> propertyFilterSpecs = new ArrayList<PropertyFilterSpec>();
		propertyFilterSpecs.add(propertyFilterSpec);

		RetrieveResult result = vimPort.retrievePropertiesEx(vimServiceContent.getPropertyCollector(),
				propertyFilterSpecs, new RetrieveOptions());

		Map<String, Object> retVal = new HashMap<String, Object>();
		List<ObjectContent> objList = new ArrayList<ObjectContent>();

		if (result != null) {
			if (result.getObjects() != null && !result.getObjects().isEmpty()) {
				objList.addAll(result.getObjects());
			}
		}

		String token = null;
		if (result != null && result.getToken() != null) {
			token = result.getToken();
		}

		// A non-empty token means more pages remain; each continuation replaces the token, so the
		// loop stops at the first page without one.
		while (token != null && !token.isEmpty()) {
			result = vimPort.continueRetrievePropertiesEx(vimServiceContent.getPropertyCollector(), token);
			token = null;
			if (result != null) {
				token = result.getToken();
				if (result.getObjects() != null && !result.getObjects().isEmpty()) {
					objList.addAll(result.getObjects());
				}
			}
		}

		// Properties from every page go into one map keyed by name; a repeated name keeps the
		// later value.
		for (ObjectContent oc : objList) {
			List<DynamicProperty> dps = oc.getPropSet();
			if (dps != null) {
				for (DynamicProperty dp : dps) {
					retVal.put(dp.getName(), dp.getVal());
				}
			}
		}
		return retVal;
	}

	/**
	 * Traverses the snapshot tree to find a match
	 */
	private ManagedObjectReference traverseSnapshotInTree(List<VirtualMachineSnapshotTree> snapTree, String snapName,
			boolean displaySnapName) {
		ManagedObjectReference snapMor = null;
		if (snapTree == null) {
			return snapMor;
		} else {
			// Depth-first, pre-order: a node is checked before its children and its later
			// siblings. Example: roots A and B, A with child base; searching "BASE" checks A, then
			// base, and returns base without visiting B.
			for (VirtualMachineSnapshotTree node : snapTree) {
				if (displaySnapName) {
					System.out.println("Snapshot Name : " + node.getName());
				}
				// A null name never matches, so the whole tree is walked and null comes back.
				if (snapName != null && node.getName().equalsIgnoreCase(snapName)) {
					snapMor = node.getSnapshot();
					break;
				}
				snapMor = traverseSnapshotInTree(node.getChildSnapshotList(), snapName, displaySnapName);
				if (snapMor != null) {
					break;
				}
			}
		}
		return snapMor;
	}
}
