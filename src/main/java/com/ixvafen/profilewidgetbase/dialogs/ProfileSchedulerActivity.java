/*
 * Starts the scheduling dialog for the profile named by the launching intent's profileId extra;
 * without that extra the activity shows nothing.
 */
package com.ixvafen.profilewidgetbase.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.ixvafen.profilewidgetbase.utils.Constants;

public class ProfileSchedulerActivity extends FragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// -1 stands for a missing extra.
		int profileId = intent.getIntExtra("profileId", -1);
		if (profileId != -1) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// A dialog still present under the same tag is removed in the same transaction, so a
			// relaunch does not show a second copy.
			Fragment prev = getSupportFragmentManager().findFragmentByTag("schedule_profile_dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);

			DialogFragment newFragment = ProfileSchedulerDialogFragment.newInstance(Constants.DIALOG_SCHEDULE_PROFILE, "", profileId);
			newFragment.show(ft, "schedule_profile_dialog");

		}
	}
}
