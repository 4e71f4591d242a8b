/*
 * Follows the same dialog flow as PluginActivity: when the activity is created it counts the
 * profiles through Utils. With none, it shows the no-profiles alert; otherwise it shows the
 * profile picker with the plugin request code. Both dialogs are shown under fixed tags, and any
 * fragment left under that tag is removed in the same transaction.
 */
package com.ixvafen.profilewidgetbase.plugin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.dialogs.AlertDialogFragment;
import com.ixvafen.profilewidgetbase.dialogs.ProfilePickerDialogFragment;
import com.ixvafen.profilewidgetbase.utils.Constants;
import com.ixvafen.profilewidgetbase.utils.Utils;

public class PluginConditionActivity extends FragmentActivity
{
	@SuppressWarnings("unused")
	private final boolean mIsCancelled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final int numProfiles = Utils.getNumProfiles(this);

		// A zero or negative count both lead to the alert.
		if(numProfiles <= 0)
		{
			FragmentTransaction fragTransaction = 
					getSupportFragmentManager().beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag(
					"no_profiles_dialog");
			// Dropping a fragment already held under this tag, for example one restored with the
			// activity, prevents a duplicate dialog.
			if(prev != null)
			{
				fragTransaction.remove(prev);
			}
			// The back-stack entry lets Back pop the transaction, which removes the dialog.
			fragTransaction.addToBackStack(null);
			AlertDialogFragment noProfileDialog =
					AlertDialogFragment.newInstance(Constants.DIALOG_NO_PROFILES,
													getString(R.string.menu_no_profiles_title),
													getString(R.string.menu_no_profiles_message));
			// show places the dialog in the transaction under the tag and commits it.
			noProfileDialog.show(fragTransaction, "no_profiles_dialog");
		}
		else
		{
			/*-----------------
			 *  Choose Profile
			 ----------------- */
			final FragmentTransaction fragTransaction = 
					getSupportFragmentManager().beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag(
					"choose_profile_dialog");
			if(prev != null)
			{
				fragTransaction.remove(prev);
			}
			fragTransaction.addToBackStack(null);
			final ProfilePickerDialogFragment pickProfileDialog =
					ProfilePickerDialogFragment.newInstance(
								Constants.DIALOG_CHOOSE_FOR_PLUGIN,
								getString(R.string.msg_plugin_choose_profile),
								true, false);
			// The picker is committed in the same way, under its own tag.
			pickProfileDialog.show(fragTransaction, "choose_profile_dialog");
		}

	}

	@Override
	public void finish()
	{
		super.finish();

	}
}
