/*
 * A BaseEvent subclass that passes category and id through unchanged.
 */
package com.ixvafen.profilewidgetbase.tasks.events;

import com.ixvafen.profilewidgetbase.tasks.beans.BaseEvent;

public class BatteryLowEvent extends BaseEvent {
	public BatteryLowEvent(int category, int id) {
		super (category, id);
	}
}
