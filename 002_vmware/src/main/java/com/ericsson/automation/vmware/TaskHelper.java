/*
 * Blocks until a vSphere task finishes and reports its outcome. getTaskResultAfterDone asks
 * waitForValues to watch info.state and info.error. waitForValues registers a property-collector
 * filter on the task, loops on waitForUpdates, and passes each property change to updateValues,
 * which stores it into per-property arrays. The filter is destroyed in a finally block however the
 * wait ends.
 */
package com.ericsson.automation.vmware;

import com.vmware.vim25.LocalizedMethodFault;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectSpec;
import com.vmware.vim25.ObjectUpdate;
import com.vmware.vim25.ObjectUpdateKind;
import com.vmware.vim25.PropertyChange;
import com.vmware.vim25.PropertyChangeOp;
import com.vmware.vim25.PropertyFilterSpec;
import com.vmware.vim25.PropertyFilterUpdate;
import com.vmware.vim25.PropertySpec;
import com.vmware.vim25.ServiceContent;
import com.vmware.vim25.TaskInfoState;
import com.vmware.vim25.UpdateSet;
import com.vmware.vim25.VimPortType;

import java.util.Arrays;
import java.util.List;

public class TaskHelper {
	private VimConnection connection;

	TaskHelper(VimConnection connection) {
		this.connection = connection;
	}

	/**
	 * results follows the order of infoStrs: [0] is the last seen state, [1] the last seen error.
	 * Example: a failed task ends with ERROR and a LocalizedMethodFault in results[1], so a
	 * RuntimeException with its message is thrown instead of returning false.
	 */
	public boolean getTaskResultAfterDone(ManagedObjectReference task) throws Exception {
		boolean retVal = false;

		String[] infoStrs = new String[] {"info.state", "info.error" };
		Object[] results = waitForValues(task, infoStrs, new String[] {"state" }, new Object[][] {new Object[] {
				TaskInfoState.SUCCESS, TaskInfoState.ERROR } });

		if (results[0].equals(TaskInfoState.SUCCESS)) {
			retVal = true;
		}

		if (results[1] instanceof LocalizedMethodFault) {
			throw new RuntimeException(((LocalizedMethodFault) results[1]).getLocalizedMessage());
		}

		return retVal;
	}

	// Wait for values to change
	private Object[] waitForValues(ManagedObjectReference objmor, String[] filterProps, String[] endWaitProps,
			Object[][] expectedVals) throws Exception {
		VimPortType vimPort = this.connection.getVimPort();
		ServiceContent vimServiceContent = this.connection.getServiceContent();

		// An empty version asks for the current values first; each returned version is kept so the
		// next call reports only newer changes.
		String version = "";
		Object[] endVals = new Object[endWaitProps.length];
		Object[] filterVals = new Object[filterProps.length];

		PropertyFilterSpec spec = new PropertyFilterSpec();

		ObjectSpec oSpec = new ObjectSpec();
		oSpec.setObj(objmor);
		oSpec.setSkip(Boolean.FALSE);
		spec.getObjectSet().add(oSpec);

		PropertySpec pSpec = new PropertySpec();
		pSpec.getPathSet().addAll(Arrays.asList(filterProps));
		pSpec.setType(objmor.getType());
		spec.getPropSet().add(pSpec);

		ManagedObjectReference filterSpecRef = vimPort.createFilter(vimServiceContent.getPropertyCollector(), spec,
				true);

		boolean reached = false;

		UpdateSet updateset = null;
		List<PropertyFilterUpdate> filtupary = null;
		List<ObjectUpdate> objupary = null;
		List<PropertyChange> propchgary = null;
		try {
			while (!reached) {
				updateset = vimPort.waitForUpdates(vimServiceContent.getPropertyCollector(), version);
				// A null update set does not end the wait; the loop asks again with the same
				// version.
				if (updateset == null || updateset.getFilterSet() == null) {
					continue;
				}
				version = updateset.getVersion();

				filtupary = updateset.getFilterSet();
				propchgary = null;
				for (PropertyFilterUpdate filtup : filtupary) {
					objupary = filtup.getObjectSet();
					for (ObjectUpdate objup : objupary) {
						if (objup.getKind() == ObjectUpdateKind.MODIFY || objup.getKind() == ObjectUpdateKind.ENTER
								|| objup.getKind() == ObjectUpdateKind.LEAVE) {
							propchgary = objup.getChangeSet();
							for (PropertyChange propchg : propchgary) {
								updateValues(endWaitProps, endVals, propchg);
								updateValues(filterProps, filterVals, propchg);
							}
						}
					}
				}

				Object expctdval = null;
				// Check if the expected values have been reached and exit the loop
				// if done.
				// Also exit the WaitForUpdates loop if this is the case.
				for (int chgi = 0; chgi < endVals.length && !reached; chgi++) {
					for (int vali = 0; vali < expectedVals[chgi].length && !reached; vali++) {
						expctdval = expectedVals[chgi][vali];
						reached = expctdval.equals(endVals[chgi]) || reached;
					}
				}
			}
		} finally {
			// Destroy the filter when we are done.
			vimPort.destroyPropertyFilter(filterSpecRef);
		}
		return filterVals;
	}

	// Updates the value to value array - used by waitForValues method
	private void updateValues(String[] props, Object[] vals, PropertyChange propchg) {
		for (int findi = 0; findi < props.length; findi++) {
			// lastIndexOf is a substring test, so "state" matches the change name "info.state";
			// that is how the end property lines up with the filter path. A removed property is
			// stored as an empty string.
			if (propchg.getName().lastIndexOf(props[findi]) >= 0) {
				if (propchg.getOp() == PropertyChangeOp.REMOVE) {
					vals[findi] = "";
				} else {
					vals[findi] = propchg.getVal();
				}
			}
		}
	}

}
