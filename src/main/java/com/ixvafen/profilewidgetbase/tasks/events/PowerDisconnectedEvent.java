/*
 * A power event whose constructor marks it disconnected after the base constructor stores
 * category, id and charge type.
 */
package com.ixvafen.profilewidgetbase.tasks.events;

import com.ixvafen.profilewidgetbase.tasks.beans.BasePowerEvent;

public class PowerDisconnectedEvent extends BasePowerEvent {
	public PowerDisconnectedEvent(int category, int id, int chargeType) {
		super (category, id, chargeType);
		this.connected = false;
	}
}
