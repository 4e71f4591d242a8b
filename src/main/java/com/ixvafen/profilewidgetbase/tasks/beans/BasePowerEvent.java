/*
 * Adds a charge-type value and a connected flag to BaseEvent; the charge type comes from the
 * constructor or setter, while connected is left for subclasses to set.
 */
package com.ixvafen.profilewidgetbase.tasks.beans;

public abstract class BasePowerEvent extends BaseEvent {
	public static final int TYPE_AC = 1;
	public static final int TYPE_USB = 2;
	/**
	 * TYPE_BOTH is 1 | 2 = 3, so either source can be tested with a bitwise AND.
	 */
	public static final int TYPE_BOTH = TYPE_AC | TYPE_USB;
	private int chargeType;
	protected boolean connected;
	
	public BasePowerEvent(int category, int id, int chargeType) {
		super (category, id);
		this.chargeType = chargeType;
	}
	
	public void setChargeType(int chargeType) {
		this.chargeType = chargeType;
	}
	
	public int getChargeType() {
		return chargeType;
	}

	public boolean isConnected() {
		return connected;
	}
}
