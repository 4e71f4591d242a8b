package com.ixvafen.profilewidgetbase.tasks.beans;

/**
 * An event that can trigger a task, identified by its category and its id within that category
 * (see EventCatalog).
 */
public abstract class BaseEvent {
	private int category;
	private int id;

	public BaseEvent(int category, int id) {
		this.category = category;
		this.id = id;
	}

	public int getCategory() {
		return category;
	}

	public int getId() {
		return id;
	}
}
