/*
 * Opens ProfileWidgetActivity as a widget tap does, under three stored states, and checks the
 * profile it activates. With the default widget type, a picker lists each profile, and the chosen
 * one is activated before the activity finishes. With WidgetType "1", the next profile is
 * activated with no UI, and the last one wraps to the first. With zero profiles, an alert is
 * shown, and its positive button finishes the activity. Activation ends on a background thread, so
 * the tests wait on TestSupport.awaitActivations.
 */
package com.ixvafen.profilewidgetbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.ixvafen.profilewidgetbase.utils.Utils;

/** A tap on the widget opens ProfileWidgetActivity. */
@RunWith(RobolectricTestRunner.class)
public class ProfileWidgetActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void tapWithPickerTypeActivatesThePickedProfile() throws Exception {
		// Installing the defaults and adding one profile gives three profiles, ids 0 to 2.
		Utils.installIfNeccesary(app);
		Utils.createNewProfile(app);
		ProfileWidgetActivity activity = Robolectric.setupActivity(ProfileWidgetActivity.class);

		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, picker.getListView().getAdapter().getCount());
		// Item 2 is the third profile, the one created above.
		shadowOf(picker).clickOnItem(2);
		TestSupport.awaitActivations(1);
		assertEquals(2, Utils.getSelectedProfile(app));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tapWithNextTypeActivatesTheNextProfileAndWrapsAround() throws Exception {
		Utils.installIfNeccesary(app);
		Utils.createNewProfile(app);
		// The widget type is stored as a string, not an int.
		TestSupport.prefs().edit().putString("WidgetType", "1").commit();
		// Starting from profile 1 makes the next profile 2.
		Utils.setSelectedProfile(app, 1);
		assertTrue(Robolectric.setupActivity(ProfileWidgetActivity.class).isFinishing());
		TestSupport.awaitActivations(1);
		assertEquals(2, Utils.getSelectedProfile(app));

		Robolectric.setupActivity(ProfileWidgetActivity.class);
		// The broadcast count accumulates across starts, so the second activation waits for two.
		TestSupport.awaitActivations(2);
		// Profile 2 is the last, so the next one wraps around to 0.
		assertEquals(0, Utils.getSelectedProfile(app));
	}

	@Test
	public void tapWithoutProfilesShowsTheAlertAndClosingItFinishes() {
		// Stores an installed state with zero profiles, the empty case the alert handles.
		TestSupport.prefs().edit().putInt("Installed", 1).putInt("NumProfiles", 0).commit();
		ProfileWidgetActivity activity = Robolectric.setupActivity(ProfileWidgetActivity.class);

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.menu_no_profiles_title), shadowOf(alert).getTitle());
		assertEquals(app.getString(R.string.menu_no_profiles_message), shadowOf(alert).getMessage());
		// While the alert is showing, the activity stays open.
		assertFalse(activity.isFinishing());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the looper so the finish triggered by the button has taken effect.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
