/*
 * Holds one task, which pairs an event with an input and an output profile key and carries an
 * active flag and an id. A new task always starts active. Its id stays 0 until setId is called,
 * because the constructor never assigns it. Every field can be replaced later through its setter.
 */
package com.ixvafen.profilewidgetbase.tasks.beans;

public class Task {
	private int id;
	private BaseEvent event;
	private ProfileKey inputProfile;
	private ProfileKey outputProfile;
	private boolean active;

	public Task (BaseEvent event, ProfileKey inputProfile, ProfileKey outputProfile) {
		this.event = event;
		this.inputProfile = inputProfile;
		this.outputProfile = outputProfile;
		active = true;
	}
	
	public BaseEvent getEvent() {
		return event;
	}

	public void setEvent(BaseEvent event) {
		this.event = event;
	}

	public ProfileKey getInputProfile() {
		return inputProfile;
	}

	public void setInputProfile(ProfileKey inputProfile) {
		this.inputProfile = inputProfile;
	}

	public ProfileKey getOutputProfile() {
		return outputProfile;
	}

	public void setOutputProfile(ProfileKey outputProfile) {
		this.outputProfile = outputProfile;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
