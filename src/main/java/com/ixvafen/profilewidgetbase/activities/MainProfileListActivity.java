/*
 * Shows the stored profiles in a DragSortListView fed by ProfileListActivityAdapter, which calls
 * back into this activity with a profile id when a row is launched, scheduled, edited or deleted.
 * Editing records the profile as the one being edited and opens TabbedProfilePreferencesIcs for a
 * result. The action-bar add item first creates a profile and then edits it the same way. When the
 * editor returns, the list is reloaded and an EDIT_PROFILE broadcast goes out; a delete reloads
 * the list at once.
 */
package com.ixvafen.profilewidgetbase.activities;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.dialogs.ProfileListActivityAdapter;
import com.ixvafen.profilewidgetbase.dialogs.ProfileSchedulerActivity;
import com.ixvafen.profilewidgetbase.preferences.TabbedProfilePreferencesIcs;
import com.ixvafen.profilewidgetbase.utils.ProfileActivationUtils;
import com.ixvafen.profilewidgetbase.utils.Utils;
import com.mobeta.android.dslv.DragSortListView;

/**
 * Lists every profile in a drag-sortable list: each row can be launched, scheduled, edited or
 * deleted, and dragging a row reorders the stored profiles through the adapter.
 */
public class MainProfileListActivity extends SherlockActivity implements
		ProfileListActivityAdapter.ProfileListAdapterOnClickListener {

	/**
	 * Request code matched again in onActivityResult; its value only has to differ from any other
	 * request code this activity uses.
	 */
	private static final int EDIT_PROF_ACTIVITY = 87;
	/**
	 * Item id for the add action; it shares a switch with android.R.id.home and must not equal it.
	 */
	private static final int MENU_ADD = 1;

	private ProfileListActivityAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_profile_list);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Passing this twice gives the adapter both a Context and the listener that receives the
		// row clicks below.
		mAdapter = new ProfileListActivityAdapter(this, this);
		((DragSortListView) findViewById(R.id.profile_list)).setAdapter(mAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_ADD, Menu.NONE, R.string.menu_add_profile)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case MENU_ADD:
			// createNewProfile returns the new profile's id, which opens the editor on it straight
			// away.
			editProfile(Utils.createNewProfile(this));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void onDeleteClick(int deleteTag) {
		Utils.deleteProfile(this, deleteTag, true);
		// Ids can shift after a delete, so the adapter rereads every item rather than dropping a
		// single row.
		reloadProfiles();
	}

	public void onEditClick(int editTag) {
		editProfile(editTag);
	}

	public void onLaunchClick(int launchTag) {
		ProfileActivationUtils.activateProfile(this, launchTag);
	}

	public void onScheduleClick(int scheduleTag) {
		Intent intent = new Intent(this, ProfileSchedulerActivity.class);
		intent.putExtra("profileId", scheduleTag);
		startActivity(intent);
	}

	private void editProfile(int profileId) {
		Intent intent = new Intent(this, TabbedProfilePreferencesIcs.class);
		intent.putExtra("profileId", profileId);
		// Recorded before the editor starts, so the stored editing profile already matches the
		// profileId extra when it opens.
		Utils.setEditingProfile(this, profileId);
		startActivityForResult(intent, EDIT_PROF_ACTIVITY);
	}

	private void reloadProfiles() {
		// reloadItems refreshes the adapter's data, and notifyDataSetChanged makes the list
		// redraw; without the second call the old rows would stay on screen.
		mAdapter.reloadItems();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == EDIT_PROF_ACTIVITY) {
			// The editor may have renamed, recoloured or deleted the profile.
			reloadProfiles();
			// Sent after every return from the editor, whatever resultCode it set.
			sendBroadcast(new Intent("com.ixvafen.profilewidgetbase.intent.action.EDIT_PROFILE"));
		}
	}
}
