package com.ixvafen.profilewidgetbase.activities;

import android.app.Activity;
import android.os.Bundle;

import com.ixvafen.profilewidgetbase.utils.ProfileActivationUtils;
import com.ixvafen.profilewidgetbase.utils.ProfileBean;
import com.ixvafen.profilewidgetbase.utils.Utils;

/**
 * Handles com.ixvafen.profilewidgetbase.ACTIVATE_PROFILE, sent by shortcuts, the scheduler's
 * alarm, tasks and the plug-in: activates the profile named by PROFILE_ID and PROFILE_NAME, then
 * finishes. Ids shift after deletes, so the name decides.
 */
public class ActivateProfileActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ProfileBean profile = Utils.getProfileFromIdAndName(this, getIntent().getIntExtra("PROFILE_ID", -1),
				getIntent().getStringExtra("PROFILE_NAME"));
		if (profile != null)
			ProfileActivationUtils.activateProfile(this, profile.getId());

		finish();
	}
}
