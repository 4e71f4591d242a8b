package com.ixvafen.profilewidgetbase.tasks.beans;

/**
 * Identifies a profile by its id and its name; ids shift when profiles are deleted.
 */
public class ProfileKey {
	private int id;
	private String name;

	public ProfileKey(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
