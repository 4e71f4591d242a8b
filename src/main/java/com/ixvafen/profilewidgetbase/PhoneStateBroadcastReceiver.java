/*
 * Adjusts the linked ring-and-notification volume around incoming calls for the selected profile,
 * but only on devices where those volumes are linked and only when that profile controls volume.
 */
package com.ixvafen.profilewidgetbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.ixvafen.profilewidgetbase.utils.DeviceCapabilities;
import com.ixvafen.profilewidgetbase.utils.ProfileActivationUtils;
import com.ixvafen.profilewidgetbase.utils.ProfileBean;
import com.ixvafen.profilewidgetbase.utils.Utils;

public class PhoneStateBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context ctx, Intent intent) {
		boolean enabled;

		// Volume handling runs only when getLinkedVolumes() reports LINKED_RING_NOTIF or
		// LINKED_RING_NOTIF_SYSTEM; any other value leaves volumes untouched.
		int linked = DeviceCapabilities.getInstance(ctx).getLinkedVolumes();
		if (linked == DeviceCapabilities.LINKED_RING_NOTIF || linked == DeviceCapabilities.LINKED_RING_NOTIF_SYSTEM)
			enabled = true;
		else
			enabled = false;

		// Other broadcast actions reaching this receiver are ignored, as is every phone state
		// broadcast on devices without linked volumes.
		if (enabled && TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			ProfileBean profile = Utils.getSelectedProfileBean(ctx);
			if (profile != null && profile.isControlVolume()) {
				// A ringing call sets the linked stream to the profile's ring volume, and a return
				// to idle sets it back to the notification volume; OFFHOOK, any other state or a
				// missing state extra changes nothing, so an answered call keeps the ring level
				// until the phone goes idle.
				if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
					ProfileActivationUtils.changeRingerAndNotificationVolumes(ctx, profile.getNotificationVolume());
				} else if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
					ProfileActivationUtils.changeRingerAndNotificationVolumes(ctx, profile.getVolume());
				}
			}
		}
	}

}
