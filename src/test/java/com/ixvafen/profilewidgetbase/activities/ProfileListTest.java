/*
 * Drives the profile list. The first test opens the list from the main menu's handler. It checks
 * the two default rows and that menu item 1 creates profile 2 and opens the editor with that id. A
 * RESULT_OK return then reloads three rows, and an EDIT_PROFILE broadcast follows. The second test
 * acts through each row's buttons: schedule, launch, delete and edit each act on their own row's
 * id. Dragging row 0 onto row 2 reorders the adapter at once and storage on a background thread.
 * Day's default alarm moves with Day, and both alarm targets and the selected index follow their
 * profiles to their new positions.
 */
package com.ixvafen.profilewidgetbase.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.TestSupport;
import com.ixvafen.profilewidgetbase.alarms.AlarmBean;
import com.ixvafen.profilewidgetbase.alarms.AlarmHelper;
import com.ixvafen.profilewidgetbase.dialogs.ProfileSchedulerActivity;
import com.ixvafen.profilewidgetbase.mainmenu.MainMenuActivity;
import com.ixvafen.profilewidgetbase.preferences.TabbedProfilePreferencesIcs;
import com.ixvafen.profilewidgetbase.utils.Utils;

/** The profile list opened from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class ProfileListTest {

	@Test
	public void listShowsProfilesAndAddOpensTheEditor() {
		Application app = RuntimeEnvironment.getApplication();
		MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
		// Calls the menu's click handler directly, with no view, and builds the list from the
		// intent it started.
		menu.profilesOnClick(null);
		MainProfileListActivity list = Robolectric.buildActivity(MainProfileListActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();

		ListView rows = (ListView) list.findViewById(R.id.profile_list);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("Night", name(rows, 1));

		// The menu item with id 1 creates the new profile before the editor opens, as the next
		// three asserts show.
		shadowOf(list).clickMenuItem(1);
		Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(TabbedProfilePreferencesIcs.class.getName(), edit.getComponent().getClassName());
		assertEquals(2, edit.getIntExtra("profileId", -1));
		// The new profile already exists in storage under its default name while it is being
		// edited.
		assertEquals("New profile 1", Utils.getProfile(app, 2).getName());

		// RESULT_OK makes the list reload from storage, so the new profile shows as a third row.
		shadowOf(list).receiveResult(edit, Activity.RESULT_OK, null);
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("com.ixvafen.profilewidgetbase.intent.action.EDIT_PROFILE", last(app).getAction());
	}

	@Test
	public void rowButtonsActOnTheirRowAndDraggingReordersProfilesAndAlarms() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Utils.installIfNeccesary(app);
		Utils.createNewProfile(app);
		// Day's default alarm targets profile 2, "New profile 1", after 600000 ms; the drag below
		// must keep this link.
		AlarmHelper.saveDefaultAlarmForProfile(app, 0, new AlarmBean(2, "New profile 1", 600000L));
		MainProfileListActivity list = Robolectric.setupActivity(MainProfileListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.profile_list);

		// getView builds a fresh row for position 1, so its schedule button carries Night's id, 1.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.row_profile_program).performClick();
		Intent schedule = shadowOf(list).getNextStartedActivity();
		assertEquals(ProfileSchedulerActivity.class.getName(), schedule.getComponent().getClassName());
		assertEquals(1, schedule.getIntExtra("profileId", -1));
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.row_profile_launch).performClick();
		TestSupport.awaitActivations(1);
		assertEquals(2, Utils.getSelectedProfile(app));

		// Drag the first row onto the last: Day moves to the end, its alarm with it.
		rows.layout(0, 0, 480, 800);
		// Five pixels below the top of row 0 (Day) and row 2 (New profile 1).
		float x = 10, y0 = rows.getChildAt(0).getTop() + 5, y2 = rows.getChildAt(2).getTop() + 5;
		rows.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y0, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y2, 0));
		// The adapter order changes at once, before storage catches up.
		assertEquals("Day", name(rows, 2));
		// Storage is reordered on a background thread.
		for (int i = 0; i < 100 && (!"Day".equals(Utils.getProfile(app, 2).getName())
				|| AlarmHelper.getDefaultAlarmForProfile(app, 2).getProfileId() != 1); i++)
			Thread.sleep(50);
		// The loop above polls for up to 100 × 50 ms. Once Day reaches index 2, Night and "New
		// profile 1" shift up to 0 and 1.
		assertEquals("Night", Utils.getProfile(app, 0).getName());
		assertEquals("New profile 1", Utils.getProfile(app, 1).getName());
		// The alarm moved with Day to index 2, and its target, "New profile 1", is now at index 1,
		// so the stored id was rewritten from 2 to 1.
		assertEquals(1, AlarmHelper.getDefaultAlarmForProfile(app, 2).getProfileId());
		// The selected profile, "New profile 1", moved from 2 to 1, and the selection followed it.
		assertEquals(1, Utils.getSelectedProfile(app));

		// Deletes row 0, Night, leaving "New profile 1" at 0 and Day at 1.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.row_profile_delete).performClick();
		assertEquals(2, Utils.getNumProfiles(app));
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("com.ixvafen.profilewidgetbase.intent.action.DELETE_PROFILE", last(app).getAction());
		// Deleting another row keeps the same profile selected, now at index 0.
		assertEquals("New profile 1", Utils.getSelectedProfileBean(app).getName());
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.row_profile_edit).performClick();
		assertEquals(1, shadowOf(list).getNextStartedActivityForResult().intent.getIntExtra("profileId", -1));
		assertEquals(1, Utils.getEditingProfile(app));
		assertEquals("Day", Utils.getProfile(app, 1).getName());
	}

	/**
	 * Reads a row's name label from a freshly built row view at that position.
	 */
	private static String name(ListView rows, int position) {
		return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.textito)).getText().toString();
	}

	/**
	 * Returns the most recent broadcast; it throws if nothing has been sent.
	 */
	private static Intent last(Application app) {
		java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}
}
