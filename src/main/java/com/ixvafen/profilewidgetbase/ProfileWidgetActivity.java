/*
 * Entry point when the widget button is tapped. Depending on settings it either warns that no
 * profiles exist, shows a profile picker dialog, or, in cycling mode, activates the next profile
 * and closes at once without showing anything.
 */
package com.ixvafen.profilewidgetbase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.ixvafen.profilewidgetbase.dialogs.AlertDialogFragment;
import com.ixvafen.profilewidgetbase.dialogs.ProfilePickerDialogFragment;
import com.ixvafen.profilewidgetbase.utils.Constants;
import com.ixvafen.profilewidgetbase.utils.ProfileActivationUtils;
import com.ixvafen.profilewidgetbase.utils.Utils;

public class ProfileWidgetActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.installIfNeccesary(this);
		int numProfiles = Utils.getNumProfiles(this);
		int widgetActivation = Utils.getWidgetType(this);
		if (numProfiles <= 0) {
			// A dialog left over with the same tag is removed in the same transaction before the
			// new one is shown, so repeated launches do not stack copies.
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag("no_profiles_dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);

			AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(Constants.DIALOG_NO_PROFILES, getString(R.string.menu_no_profiles_title), getString(R.string.menu_no_profiles_message));
			alertDialog.show(ft, "no_profiles_dialog");
		} else if (widgetActivation == Constants.WIDGET_TYPE_STANDARD) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag("choose_profile_dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);

			ProfilePickerDialogFragment pickerDialog = ProfilePickerDialogFragment.newInstance(Constants.DIALOG_CHOOSE_PROFILE, getString(R.string.msg_choose_profile),
					true, true);
			pickerDialog.show(ft, "choose_profile_dialog");
		} else {
			int currentProfile = Utils.getSelectedProfile(this);
			// Cycles through profile indexes with wrap-around: with 3 profiles and profile 2
			// selected, (2 + 1) % 3 = 0 activates the first one.
			int nextProfile = (currentProfile + 1) % numProfiles;
			ProfileActivationUtils.activateProfile(this, nextProfile);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed because true is always returned; only a first, non-repeated Back
		// press ends the activity with RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_CANCELED, new Intent());
			finish();
		}
		return true;
	}
}
