package com.ixvafen.profilewidgetbase.preferences.ics;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.SwitchPreference;

/**
 * On/off switch used by the ICS profile preference screens.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class CustomSwitchPreference extends SwitchPreference {

	public CustomSwitchPreference(Context context) {
		super(context);
	}
}
