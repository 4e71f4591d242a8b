package com.ixvafen.profilewidgetbase.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixvafen.profilewidgetbase.utils.ProfileBean;
import com.ixvafen.profilewidgetbase.utils.Utils;

/**
 * This is the "query" BroadcastReceiver.
 */
public class PluginConditionReceiver extends BroadcastReceiver {

    /**
     * The receiver should return ASAP since this runs in the main thread. Heavy-lifting should be done in a Service.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        /*
         * Always be strict on input parameters! A malicious third-party app could send a malformed Intent.
         */

        if ("com.twofortyfouram.locale.intent.action.QUERY_CONDITION".equals(intent.getAction())) {
            final Bundle receivedBundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
                                  // A plug-in should never ping the Locale
                                  // host with
                                  // a nested bundle in the Intent. However,
                                  // plug-ins
                                  // must assume that the host could accidentally
                                  // send a bad Intent.
            if (receivedBundle == null) {
                // Returning early sets no result code, so the broadcast keeps its initial code.
                return;
            }

            // Bundle.getInt returns 0 when the key is absent, so a missing ID compares as profile
            // 0.
            final Integer profileId = receivedBundle.getInt(PluginConstants.BUNDLE_PROFILE_ID);
            // A missing name yields null, and equals(null) is false, so the result is then
            // unsatisfied.
            final String profileName = receivedBundle.getString(PluginConstants.BUNDLE_PROFILE_NAME);
            
            // Get actual Profile from PWB
            final int activeProfileId = Utils.getSelectedProfile(context);
            // The check uses the profile currently selected in the app, not the one the host last
            // fired.
            final ProfileBean pb = Utils.getProfile(context, activeProfileId);
              
            // 16: condition satisfied, 17: condition unsatisfied
            if (pb != null && pb.getId() == profileId && pb.getName().equals(profileName))
            {
            		// The host reads the result code only on an ordered broadcast.
            		this.setResultCode(16);
            }
            else
            {
            		this.setResultCode(17);
            }
        }
    }
}
