/*
 * Defines event ids, each the battery category 0 ORed with an index, giving 0, 1 and 2.
 */
package com.ixvafen.profilewidgetbase.tasks.events;

public final class EventCatalog {
	public static final int CATEGORY_BATTERY = 0;
	public static final int EVENT_BATTERY_LOW = CATEGORY_BATTERY | 0;
	public static final int EVENT_BATTERY_CONNECTED = CATEGORY_BATTERY | 1;
	public static final int EVENT_BATTERY_DISCONNECTED = CATEGORY_BATTERY | 2;
}
