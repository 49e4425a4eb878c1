package com.ericsson.automation.stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.LocalizedMethodFault;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.ObjectSpec;
import com.vmware.vim25.ObjectUpdate;
import com.vmware.vim25.ObjectUpdateKind;
import com.vmware.vim25.PropertyChange;
import com.vmware.vim25.PropertyChangeOp;
import com.vmware.vim25.PropertyFilterSpec;
import com.vmware.vim25.PropertyFilterUpdate;
import com.vmware.vim25.RetrieveOptions;
import com.vmware.vim25.RetrieveResult;
import com.vmware.vim25.ServiceContent;
import com.vmware.vim25.TaskInfoState;
import com.vmware.vim25.UpdateSet;
import com.vmware.vim25.VimPortType;
import com.vmware.vim25.VimService;
import com.vmware.vim25.VirtualMachineSnapshotInfo;
import com.vmware.vim25.VirtualMachineSnapshotTree;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.jws.WebService;
import javax.net.ssl.SSLContext;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPFault;
import javax.xml.ws.Endpoint;
import javax.xml.ws.soap.SOAPFaultException;

/**
 * Stand-in for vCenter, which commands other machines and is not rebuilt here: it keeps an
 * inventory of virtual machines and their snapshots and serves the vim25 calls of 002_vmware at
 * https://<this machine>:<port>/sdk/vimService. Settings: a properties file (vcenter.properties)
 * with the port, the accepted user and password and the inventory; javax.net.ssl.keyStore and
 * javax.net.ssl.keyStorePassword, its certificate.
 */
@WebService(endpointInterface = "com.vmware.vim25.VimPortType", targetNamespace = VimService.NAMESPACE,
		serviceName = "VimService", portName = "VimPort")
public class VCenterStub implements VimPortType {
	private static class Vm {
		String name;
		boolean on;
		Snapshot current;
		List<Snapshot> snapshots = new ArrayList<Snapshot>();
	}

	private static class Snapshot {
		String name;
		boolean on;
		Vm vm;
		List<Snapshot> children = new ArrayList<Snapshot>();
	}

	private final Properties settings;
	private final Map<String, Vm> vms = new LinkedHashMap<String, Vm>();
	private final Map<String, Snapshot> snapshots = new HashMap<String, Snapshot>();
	private final Map<String, LocalizedMethodFault> tasks = new HashMap<String, LocalizedMethodFault>();
	private final Map<String, String> filters = new HashMap<String, String>();
	private int ids = 0;

	public static void main(String[] args) throws Exception {
		Properties settings = new Properties();
		FileInputStream in = new FileInputStream(args.length > 0 ? args[0] : "vcenter.properties");
		settings.load(in);
		in.close();
		start(settings);
		System.out.println("vCenter stand-in listening on port " + settings.getProperty("port"));
	}

	public static VCenterStub start(Properties settings) throws Exception {
		VCenterStub stub = new VCenterStub(settings);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(Integer.parseInt(settings.getProperty("port"))), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		Endpoint.create(stub).publish(server.createContext("/sdk/vimService"));
		server.start();
		return stub;
	}

	private VCenterStub(Properties settings) {
		this.settings = settings;
		for (String key : settings.stringPropertyNames()) {
			if (key.startsWith("vm.")) {
				Vm vm = new Vm();
				vm.name = key.substring(3);
				vm.on = settings.getProperty(key).equals("on");
				vms.put(vm.name, vm);
			} else if (key.startsWith("snapshot.")) {
				Snapshot snapshot = new Snapshot();
				snapshot.name = key.substring(key.indexOf('.', 9) + 1);
				snapshots.put(key.substring(9), snapshot);
			}
		}
		for (Map.Entry<String, Snapshot> entry : snapshots.entrySet()) {
			Snapshot snapshot = entry.getValue();
			String vmName = entry.getKey().substring(0, entry.getKey().indexOf('.'));
			String[] value = settings.getProperty("snapshot." + entry.getKey()).split(",");
			snapshot.vm = vms.get(vmName);
			snapshot.on = value[0].equals("on");
			(value.length > 1 ? snapshots.get(vmName + "." + value[1]).children : snapshot.vm.snapshots).add(snapshot);
		}
	}

	/** The power state of a virtual machine and its current snapshot. */
	public synchronized String describe(String vmName) {
		Vm vm = vms.get(vmName);
		return vm.name + " is powered " + (vm.on ? "on" : "off")
				+ (vm.current == null ? "" : " at snapshot " + vm.current.name);
	}

	private static ManagedObjectReference reference(String type, String value) {
		ManagedObjectReference ref = new ManagedObjectReference();
		ref.setType(type);
		ref.setValue(value);
		return ref;
	}

	private ManagedObjectReference task(Vm vm, LocalizedMethodFault error) {
		System.out.println("vCenter stand-in: " + (error == null ? describe(vm.name) : error.getLocalizedMessage()));
		String id = "task-" + ++ids;
		tasks.put(id, error);
		return reference("Task", id);
	}

	private VirtualMachineSnapshotTree tree(Snapshot snapshot) {
		VirtualMachineSnapshotTree tree = new VirtualMachineSnapshotTree();
		tree.setName(snapshot.name);
		tree.setSnapshot(reference("VirtualMachineSnapshot", snapshot.vm.name + "." + snapshot.name));
		for (Snapshot child : snapshot.children) {
			tree.getChildSnapshotList().add(tree(child));
		}
		return tree;
	}

	/** The snapshot tree of a virtual machine, null when it has no snapshots. */
	private VirtualMachineSnapshotInfo snapshotInfo(Vm vm) {
		if (vm.snapshots.isEmpty()) {
			return null;
		}
		VirtualMachineSnapshotInfo info = new VirtualMachineSnapshotInfo();
		for (Snapshot snapshot : vm.snapshots) {
			info.getRootSnapshotList().add(tree(snapshot));
		}
		return info;
	}

	/**
	 * Fills only four references; vCenter's ServiceContent carries many more, such as searchIndex.
	 */
	@Override
	public ServiceContent retrieveServiceContent(ManagedObjectReference _this) {
		ServiceContent content = new ServiceContent();
		content.setRootFolder(reference("Folder", "group-d1"));
		content.setPropertyCollector(reference("PropertyCollector", "propertyCollector"));
		content.setViewManager(reference("ViewManager", "ViewManager"));
		content.setSessionManager(reference("SessionManager", "SessionManager"));
		return content;
	}

	/**
	 * Only checks the pair and keeps no session, so other calls here answer without a login,
	 * whereas vCenter rejects unauthenticated calls.
	 */
	@Override
	public void login(ManagedObjectReference _this, String userName, String password, String locale) {
		if (!settings.getProperty("user").equals(userName) || !settings.getProperty("password").equals(password)) {
			try {
				SOAPFault fault = SOAPFactory.newInstance().createFault(
						"Cannot complete login due to an incorrect user name or password.",
						new QName(SOAPConstants.URI_NS_SOAP_ENVELOPE, "Server"));
				fault.addDetail().addDetailEntry(new QName(VimService.NAMESPACE, "InvalidLoginFault"));
				throw new SOAPFaultException(fault);
			} catch (SOAPException e) {
				throw new RuntimeException(e);
			}
		}
		System.out.println("vCenter stand-in: " + userName + " logged in");
	}

	@Override
	public void logout(ManagedObjectReference _this) {
		System.out.println("vCenter stand-in: logged out");
	}

	/**
	 * Ignores container, type and recursive, where vCenter limits a view to objects of the listed
	 * types in the container.
	 */
	@Override
	public ManagedObjectReference createContainerView(ManagedObjectReference _this, ManagedObjectReference container,
			List<String> type, boolean recursive) {
		return reference("ContainerView", "view-" + ++ids);
	}

	/** Views are not kept: each one shows every virtual machine. */
	@Override
	public void destroyView(ManagedObjectReference _this) {
	}

	/**
	 * Any ContainerView yields every VM, only the first PropertySpec is read, and any path but
	 * name gets the snapshot tree; vCenter returns the property each path names.
	 */
	@Override
	public synchronized RetrieveResult retrievePropertiesEx(ManagedObjectReference _this,
			List<PropertyFilterSpec> specSet, RetrieveOptions options) {
		RetrieveResult result = new RetrieveResult();
		for (PropertyFilterSpec spec : specSet) {
			for (ObjectSpec objectSpec : spec.getObjectSet()) {
				ManagedObjectReference obj = objectSpec.getObj();
				Collection<Vm> found = obj.getType().equals("ContainerView") ? vms.values() : Collections
						.singleton(vms.get(obj.getValue()));
				for (Vm vm : found) {
					ObjectContent content = new ObjectContent();
					content.setObj(reference("VirtualMachine", vm.name));
					for (String path : spec.getPropSet().get(0).getPathSet()) {
						DynamicProperty property = new DynamicProperty();
						property.setName(path);
						property.setVal(path.equals("name") ? vm.name : snapshotInfo(vm));
						if (property.getVal() != null) {
							content.getPropSet().add(property);
						}
					}
					result.getObjects().add(content);
				}
			}
		}
		return result;
	}

	/**
	 * Always throws, where vCenter returns the next page for a token; results here never set one.
	 */
	@Override
	public RetrieveResult continueRetrievePropertiesEx(ManagedObjectReference _this, String token) {
		throw new IllegalArgumentException("Unknown token " + token);
	}

	private synchronized ManagedObjectReference power(ManagedObjectReference vmRef, boolean on) {
		Vm vm = vms.get(vmRef.getValue());
		if (vm.on == on) {
			LocalizedMethodFault error = new LocalizedMethodFault();
			error.setLocalizedMessage("The attempted operation cannot be performed in the current state (Powered "
					+ (on ? "on" : "off") + ").");
			return task(vm, error);
		}
		vm.on = on;
		return task(vm, null);
	}

	/**
	 * host is ignored, and the power change is made before the task is returned, while vCenter
	 * runs the task afterwards.
	 */
	@Override
	public ManagedObjectReference powerOnVMTask(ManagedObjectReference _this, ManagedObjectReference host) {
		return power(_this, true);
	}

	@Override
	public ManagedObjectReference powerOffVMTask(ManagedObjectReference _this) {
		return power(_this, false);
	}

	/**
	 * host and suppressPowerOn are ignored: the VM always takes the snapshot's power state,
	 * whereas vCenter leaves it off when suppressPowerOn is true.
	 */
	@Override
	public synchronized ManagedObjectReference revertToSnapshotTask(ManagedObjectReference _this,
			ManagedObjectReference host, Boolean suppressPowerOn) {
		Snapshot snapshot = snapshots.get(_this.getValue());
		snapshot.vm.current = snapshot;
		snapshot.vm.on = snapshot.on;
		return task(snapshot.vm, null);
	}

	/**
	 * Keeps only the first object's value and ignores partialUpdates.
	 */
	@Override
	public synchronized ManagedObjectReference createFilter(ManagedObjectReference _this, PropertyFilterSpec spec,
			boolean partialUpdates) {
		String id = "filter-" + ++ids;
		filters.put(id, spec.getObjectSet().get(0).getObj().getValue());
		return reference("PropertyFilter", id);
	}

	private static PropertyChange change(String name, Object val) {
		PropertyChange change = new PropertyChange();
		change.setName(name);
		change.setOp(PropertyChangeOp.ASSIGN);
		change.setVal(val);
		return change;
	}

	/** Each task that a filter watches has ended, so its state and error are reported at once. */
	@Override
	public synchronized UpdateSet waitForUpdates(ManagedObjectReference _this, String version) {
		UpdateSet updates = new UpdateSet();
		// version is ignored and every watched task is sent again on each call; vCenter reports
		// only changes after the given version.
		updates.setVersion(String.valueOf(++ids));
		for (String task : filters.values()) {
			LocalizedMethodFault error = tasks.get(task);
			ObjectUpdate update = new ObjectUpdate();
			update.setKind(ObjectUpdateKind.ENTER);
			update.getChangeSet().add(change("info.state", error == null ? TaskInfoState.SUCCESS : TaskInfoState.ERROR));
			if (error != null) {
				update.getChangeSet().add(change("info.error", error));
			}
			PropertyFilterUpdate filterUpdate = new PropertyFilterUpdate();
			filterUpdate.getObjectSet().add(update);
			updates.getFilterSet().add(filterUpdate);
		}
		return updates;
	}

	@Override
	public synchronized void destroyPropertyFilter(ManagedObjectReference _this) {
		filters.remove(_this.getValue());
	}
}
