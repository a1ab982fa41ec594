/*
 * Holds the initialization data as one serializable object with four parts: resources, a set of
 * roles, processes and public information. Roles start as an empty set and are added one at a time
 * through addRole. The other three parts are set whole and stay null until a setter is called.
 */
package com.dravotro.oa.initdata.bean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class InitializationData implements Serializable{
	private static final long serialVersionUID = 1L;

	private Resources resources;
	
	private Set<Roles> roles = new HashSet<Roles>();
	
	private Processes processes;
	
	private PublicInformations publicInformations;

	public Resources getResources() {
		return resources;
	}

	public void setResources(Resources resources) {
		this.resources = resources;
	}

	public Set<Roles> getRoles() {
		return roles;
	}

	public void addRole(Roles role) {
		this.roles.add(role);
	}

	public Processes getProcesses() {
		return processes;
	}

	public void setProcesses(Processes processes) {
		this.processes = processes;
	}

	public PublicInformations getPublicInformations() {
		return publicInformations;
	}

	public void setPublicInformations(PublicInformations publicInformations) {
		this.publicInformations = publicInformations;
	}
	
	

}
