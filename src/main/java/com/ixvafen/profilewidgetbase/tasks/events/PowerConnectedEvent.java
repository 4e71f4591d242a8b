/*
 * A power event whose constructor marks it connected after the base constructor stores category,
 * id and charge type.
 */
package com.ixvafen.profilewidgetbase.tasks.events;

import com.ixvafen.profilewidgetbase.tasks.beans.BasePowerEvent;

public class PowerConnectedEvent extends BasePowerEvent {
	public PowerConnectedEvent(int category, int id, int chargeType) {
		super (category, id, chargeType);
		this.connected = true;
	}
}
