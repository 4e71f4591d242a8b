/*
 * Starts the main menu activity twice under Robolectric and checks what each start does. On the
 * first start, the menu has five buttons in a fixed order, and each click starts a known activity.
 * The start also leaves exactly the two profiles Day and Night and shows the recent-changes
 * dialog. After the status icon preference is turned on and profile 1 is selected, a second start
 * shows no dialog. It posts notification 42 carrying the selected profile's name and leaves the
 * profile count at two. The button labels are printed as the loop walks them.
 */
package com.ixvafen.profilewidgetbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.view.ViewGroup;
import android.widget.Button;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.ixvafen.profilewidgetbase.activities.MainProfileListActivity;
import com.ixvafen.profilewidgetbase.mainmenu.HelpPreferences;
import com.ixvafen.profilewidgetbase.mainmenu.MainMenuActivity;
import com.ixvafen.profilewidgetbase.mainmenu.UtilsPreferences;
import com.ixvafen.profilewidgetbase.mainmenu.WidgetPreferences;
import com.ixvafen.profilewidgetbase.utils.Utils;

/** The launcher start, as the README's start command runs it; it prints the menu. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void startShowsMenuInstallsProfilesAndRecentChangesOnce() {
		// The application object must be the manifest's application class, which lives in the
		// com.ixvafen.profilewidget package rather than this test's package.
		assertTrue(RuntimeEnvironment.getApplication() instanceof com.ixvafen.profilewidget.ProfileWidgetApplication);
		MainMenuActivity activity = Robolectric.setupActivity(MainMenuActivity.class);

		// The first child of the content frame is the menu layout; the loop below relies on its
		// direct children being exactly the five buttons, in screen order.
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Indexed by button position: the first two buttons both open the profile list.
		Class<?>[] opens = { MainProfileListActivity.class, MainProfileListActivity.class, UtilsPreferences.class,
				WidgetPreferences.class, HelpPreferences.class };
		assertEquals(5, root.getChildCount());
		System.out.println("Main menu of " + activity.getString(R.string.app_name) + ":");
		for (int i = 0; i < 5; i++) {
			Button button = (Button) root.getChildAt(i);
			System.out.println("  [" + button.getText() + "]");
			// Each click records one started activity, and getNextStartedActivity takes it from
			// the queue, so each pass reads only the activity its own click started.
			button.performClick();
			assertEquals(opens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}

		// The first setupActivity alone has created the default profiles; nothing in this test
		// installs them.
		assertEquals(2, Utils.getNumProfiles(activity));
		assertEquals("Day", Utils.getProfile(activity, 0).getName());
		assertEquals("Night", Utils.getProfile(activity, 1).getName());
		// The dialog shown during the first start; a null here would mean no dialog was shown.
		AlertDialog recentChanges = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(recentChanges);
		assertEquals(activity.getString(R.string.recentChangesTitle), shadowOf(recentChanges).getTitle());

		// The next start shows no dialog, and re-posts the status icon when it is on.
		ShadowAlertDialog.reset();
		// Turned on before the second start, so that start posts the status notification.
		TestSupport.prefs().edit().putBoolean("notification_icon", true).commit();
		// Selects Night, so the expected notification text below is "Night" rather than "Day".
		Utils.setSelectedProfile(activity, 1);
		// A fresh activity instance stands for the next launch; the preferences written so far
		// persist into it.
		Robolectric.setupActivity(MainMenuActivity.class);
		// The reset above cleared the first dialog, so null proves this start showed none.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Notification status = shadowOf((NotificationManager) activity.getSystemService(NotificationManager.class)).getNotification(42);
		assertEquals("Night", status.extras.getString(Notification.EXTRA_TEXT));
		// The second start neither reinstalls nor duplicates the profiles; the count is still two.
		assertEquals(2, Utils.getNumProfiles(RuntimeEnvironment.getApplication()));
	}
}
