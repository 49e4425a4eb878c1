// Stand-in for the vSphere web-services binding, which no registry serves; see package-info.java.
package com.vmware.vim25;

public enum TaskInfoState {
	SUCCESS, ERROR
}
