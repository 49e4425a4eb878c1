/*
 * Groups the VM operations the command-line tools use, building TaskHelper, VMHelper and
 * SnapshotHelper on the same VimConnection. findVM turns a name into a reference. The power and
 * snapshot methods start a server task and then block in TaskHelper until it finishes.
 */
package com.ericsson.automation.vmware;

import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.VimPortType;

import java.util.Map;

public class VMManager {
	private VimConnection connection;
	private TaskHelper taskHelper;
	private VMHelper vmHelper;
	private SnapshotHelper snapHelper;

	VMManager(VimConnection connection) {
		this.connection = connection;
		taskHelper = new TaskHelper(connection);
		vmHelper = new VMHelper(connection);
		snapHelper = new SnapshotHelper(connection);
	}

	/**
	 * Searches every VirtualMachine under the root folder, nested folders included; the lookup is
	 * an exact, case-sensitive map get, and null means no VM has that name.
	 */
	public ManagedObjectReference findVM(String name) throws Exception {
		ManagedObjectReference rootFolder = connection.getServiceContent().getRootFolder();
		Map<String, ManagedObjectReference> vmMap = vmHelper.getRefsInContainerByType(rootFolder, "VirtualMachine");
		if (vmMap == null) {
			return null;
		}
		return vmMap.get(name);
	}

	/**
	 * Catches every exception itself, including SOAP faults and the RuntimeException thrown for a
	 * failed task, printing the trace and returning false.
	 */
	public boolean powerOnVM(ManagedObjectReference vm) {
		System.out.println("Powering on virtual machine");
		try {
			VimPortType vimPort = connection.getVimPort();
			ManagedObjectReference powerOnTaskMor = vimPort.powerOnVMTask(vm, null);
			if (taskHelper.getTaskResultAfterDone(powerOnTaskMor)) {
				System.out.println("Powered on successfully");
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean powerOffVM(ManagedObjectReference vm) {
		System.out.println("Powering off virtual machine");
		try {
			VimPortType vimPort = connection.getVimPort();
			ManagedObjectReference powerOffTaskMor = vimPort.powerOffVMTask(vm);
			if (taskHelper.getTaskResultAfterDone(powerOffTaskMor)) {
				System.out.println("Powered off successfully");
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Unlike the power methods, exceptions reach the caller; false means no snapshot has the name
	 * or the task did not end in success.
	 */
	public boolean selectSnapshot(ManagedObjectReference vm, String snapshotName) throws Exception {
		System.out.println("Reverting to snapshot " + snapshotName + "...");
		VimPortType vimPort = connection.getVimPort();
		ManagedObjectReference snapMor = snapHelper.getSnapshotReference(vm, snapshotName);
		if (snapMor != null) {
			ManagedObjectReference revertSnapTask = vimPort.revertToSnapshotTask(snapMor, null, true);
			if (taskHelper.getTaskResultAfterDone(revertSnapTask)) {
				System.out.println("Done");
				return true;
			} else {
				System.out.println("Error");
			}
		} else {
			System.out.println("Snapshot not found");
		}
		return false;
	}
}
