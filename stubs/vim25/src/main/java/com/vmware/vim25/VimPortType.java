// Stand-in for the vSphere web-services binding, which no registry serves; see package-info.java.
package com.vmware.vim25;

import java.util.List;

import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;

@WebService(name = "VimPortType", targetNamespace = VimService.NAMESPACE)
@XmlSeeAlso({VirtualMachineSnapshotInfo.class, TaskInfoState.class, LocalizedMethodFault.class })
public interface VimPortType {
	ServiceContent retrieveServiceContent(ManagedObjectReference _this);

	// Returns void, unlike the vim25 binding, whose login returns a UserSession; no method here
	// declares the binding's checked fault exceptions.
	void login(ManagedObjectReference _this, String userName, String password, String locale);

	void logout(ManagedObjectReference _this);

	ManagedObjectReference createContainerView(ManagedObjectReference _this, ManagedObjectReference container,
			List<String> type, boolean recursive);

	void destroyView(ManagedObjectReference _this);

	RetrieveResult retrievePropertiesEx(ManagedObjectReference _this, List<PropertyFilterSpec> specSet,
			RetrieveOptions options);

	RetrieveResult continueRetrievePropertiesEx(ManagedObjectReference _this, String token);

	ManagedObjectReference powerOnVMTask(ManagedObjectReference _this, ManagedObjectReference host);

	ManagedObjectReference powerOffVMTask(ManagedObjectReference _this);

	ManagedObjectReference revertToSnapshotTask(ManagedObjectReference _this, ManagedObjectReference host,
			Boolean suppressPowerOn);

	ManagedObjectReference createFilter(ManagedObjectReference _this, PropertyFilterSpec spec, boolean partialUpdates);

	UpdateSet waitForUpdates(ManagedObjectReference _this, String version);

	void destroyPropertyFilter(ManagedObjectReference _this);
}
