package com.ixvafen.profilewidgetbase.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * This is the "fire" BroadcastReceiver. It handles the Locale FIRE_SETTING action.
 */
public class PluginReceiver extends BroadcastReceiver {

	/**
	 * @param context
	 *            {@inheritDoc}.
	 * @param intent the incoming FIRE_SETTING Intent. Its bundle extra holds
	 *            the ID and name of the profile to activate.
	 */

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if ("com.twofortyfouram.locale.intent.action.FIRE_SETTING".equals(intent
				.getAction())) {
			final Bundle receivedBundle = intent
					.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
			// A plug-in should never ping the Locale host with
			// a nested bundle in the Intent. However,
			// plug-ins
			// must assume that the host could accidentally
			// send a bad Intent.
			if (receivedBundle == null) {
				return;
			}

			// Bundle.getInt gives 0 when the key is absent. A missing name below stays null and is
			// forwarded as is.
			Integer profileId = receivedBundle.getInt(PluginConstants.BUNDLE_PROFILE_ID);
			String profileName = receivedBundle.getString(PluginConstants.BUNDLE_PROFILE_NAME);
			
			// Activate the Profile mentioned in the Locale Intent
        	Intent activateIntent = new Intent();
        	        
            // A receiver's context is not an Activity, so starting an activity from it requires
            // NEW_TASK.
            activateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If the target activity is already in the task, the activities above it are closed
            // instead of stacking a new copy.
            activateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activateIntent.setAction("com.ixvafen.profilewidgetbase.ACTIVATE_PROFILE");
            // These extras use plain keys, not the PluginConstants bundle keys.
            activateIntent.putExtra("PROFILE_ID", profileId);
			activateIntent.putExtra("PROFILE_NAME", profileName);
			// This is an implicit intent. If nothing handles the action, startActivity throws
			// ActivityNotFoundException.
			context.startActivity(activateIntent);

		}

	}

}
