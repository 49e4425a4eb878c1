/*
 * Lists managed objects of one type under a container and maps each object's name to its
 * reference. getRefsInContainerByType creates a container view and queries the name property of
 * every object in it through the property collector. It follows continuation tokens until all
 * pages are read, destroys the view, then builds the map.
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
import com.vmware.vim25.TraversalSpec;
import com.vmware.vim25.VimPortType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VMHelper {

	private VimConnection connection;

	public VMHelper(VimConnection connection) {
		this.connection = connection;
	}

	Map<String, ManagedObjectReference> getRefsInContainerByType(ManagedObjectReference container, String typeToGet) throws Exception {

		ServiceContent vimServiceContent = connection.getServiceContent();
		VimPortType vimPort = connection.getVimPort();

		// The flag true makes the view recursive, so objects in nested folders are included, not
		// only direct children.
		ManagedObjectReference managedObjectReference = vimPort.createContainerView(
				vimServiceContent.getViewManager(), container, Arrays.asList(typeToGet), true);

		Map<String, ManagedObjectReference> retVal = new HashMap<String, ManagedObjectReference>();

		PropertySpec propertySpec = new PropertySpec();
		propertySpec.setAll(Boolean.FALSE);
		propertySpec.setType(typeToGet);
		propertySpec.getPathSet().add("name");

		TraversalSpec traversalSpec = new TraversalSpec();
		traversalSpec.setName("view");
		traversalSpec.setPath("view");
		traversalSpec.setSkip(false);
		traversalSpec.setType("ContainerView");

		// The traversal goes from the view object to the members in its view property; skipping
		// the view itself means only those members, filtered to typeToGet, are reported.
		ObjectSpec objectSpec = new ObjectSpec();
		objectSpec.setObj(managedObjectReference);
		objectSpec.setSkip(Boolean.TRUE);
		objectSpec.getSelectSet().add(traversalSpec);

		PropertyFilterSpec propertyFilterSpec = new PropertyFilterSpec();
		propertyFilterSpec.getPropSet().add(propertySpec);
		propertyFilterSpec.getObjectSet().add(objectSpec);

		List<PropertyFilterSpec> propertyFilterSpecs = new ArrayList<PropertyFilterSpec>();
		propertyFilterSpecs.add(propertyFilterSpec);

		RetrieveResult results = vimPort.retrievePropertiesEx(vimServiceContent.getPropertyCollector(),
				propertyFilterSpecs, new RetrieveOptions());
		List<ObjectContent> listobjcontent = new ArrayList<ObjectContent>();

		if (results != null) {
			if (results.getObjects() != null && !results.getObjects().isEmpty()) {
				listobjcontent.addAll(results.getObjects());
			}
		}

		String token = null;
		if (results != null && results.getToken() != null) {
			token = results.getToken();
		}

		// Each continuation uses the latest token; a missing or empty token ends the paging.
		while (token != null && !token.isEmpty()) {
			results = vimPort.continueRetrievePropertiesEx(vimServiceContent.getPropertyCollector(), token);
			token = null;
			if (results != null) {
				token = results.getToken();
				if (results.getObjects() != null && !results.getObjects().isEmpty()) {
					listobjcontent.addAll(results.getObjects());
				}
			}
		}
		vimPort.destroyView(managedObjectReference);

		// Only name was requested, so the last property value seen is the name. Names are keys, so
		// duplicates collapse: two VMs both called web leave only the one appearing later in the
		// results. An object with no properties lands under a null key.
		for (ObjectContent oc : listobjcontent) {
			ManagedObjectReference mr = oc.getObj();
			String entityNm = null;
			List<DynamicProperty> dps = oc.getPropSet();
			if (dps != null) {
				for (DynamicProperty dp : dps) {
					entityNm = (String) dp.getVal();
				}
			}
			retVal.put(entityNm, mr);
		}
		return retVal;
	}
}
