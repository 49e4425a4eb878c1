/**
 * Stand-in for the vSphere web-services binding (vim25), which no registry serves: the calls and
 * data types that 002_vmware uses, with only the members it calls, as a JAX-WS interface with JAXB
 * types. The SOAP itself is done by jaxws-rt.
 */
@XmlAccessorType(XmlAccessType.FIELD)
package com.vmware.vim25;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
