/*
 * Drives the tools screen with a temporary folder as external storage. The first test makes a
 * shortcut to a custom profile, Quiet, and starts its intent, which activates Quiet and applies
 * its volumes. It toggles notification 42 on and off, then exports the profiles and resets them to
 * the two defaults. Importing restores Quiet; after a second reset and export, the import offers
 * two profiles. The second test shows that import with no backup file only toasts, and that a
 * shortcut with no profiles shows an alert. The third uses the FrameworkDialogs shadow to check
 * that the import confirmation is restored after the activity is recreated.
 */
package com.ixvafen.profilewidgetbase.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.TestSupport;
import com.ixvafen.profilewidgetbase.utils.Utils;

import java.io.File;

/** The tools screen adds a working shortcut, toggles the status icon, exports, imports and resets. */
@RunWith(RobolectricTestRunner.class)
public class UtilsPreferencesTest {

	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	/**
	 * Finds the list row holding the keyed preference by identity, clicks it with no view and runs
	 * the looper so posted work completes. A missing key clicks nothing.
	 */
	private static void click(UtilsPreferences screen, String key) {
		ListView list = screen.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == screen.findPreference(key)) {
				list.performItemClick(null, i, adapter.getItemId(i));
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Presses the dialog's positive button and lets the work it posts run.
	 */
	private static void yes(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void shortcutStatusIconExportResetAndImport() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Utils.installIfNeccesary(app);
		// Returns id 2; the Profile_2_ keys below depend on that.
		int quiet = Utils.createNewProfile(app);
		// Separate ring 2, notification 1 and media 3 volumes let the shortcut and the later
		// import each be checked by volume.
		TestSupport.prefs().edit().putString("Profile_2_Name", "Quiet").putBoolean("Profile_2_Volume_Control", true)
				.putBoolean("Profile_2_SameVolume", false)
				.putInt("Profile_2_Volume", 2).putInt("Profile_2_NotificationVolume", 1).putInt("Profile_2_MediaVolume", 3).commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(sdcard.getRoot().toPath());
		UtilsPreferences screen = Robolectric.setupActivity(UtilsPreferences.class);

		click(screen, "shortcut_profile");
		// The picker's row index equals the profile id here, so item 2 is Quiet.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(quiet);
		// Finds the first install-shortcut broadcast; get() throws if none was sent.
		Intent install = shadowOf(app).getBroadcastIntents().stream()
				.filter(b -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(b.getAction())).findFirst().get();
		assertEquals("Quiet", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertNotNull((Bitmap) install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
		Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// Starts the shortcut's intent through the manifest, as the launcher would.
		Activity launched = TestSupport.start(shortcut);
		TestSupport.awaitActivations(1);
		assertTrue(launched.isFinishing());
		assertEquals(quiet, Utils.getSelectedProfile(app));
		AudioManager am = (AudioManager) app.getSystemService(AudioManager.class);
		assertEquals(2, am.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(3, am.getStreamVolume(AudioManager.STREAM_MUSIC));

		NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
		// The first click turns the icon on and posts the notification; the second turns it off
		// and cancels it.
		click(screen, "notification_icon");
		assertNotNull(shadowOf(nm).getNotification(42));
		click(screen, "notification_icon");
		assertNull(shadowOf(nm).getNotification(42));

		click(screen, "export");
		assertEquals(app.getString(R.string.export_success), ShadowToast.getTextOfLatestToast());
		// The export writes the file into the mounted storage folder.
		assertTrue(new File(sdcard.getRoot(), "profile_widget.xml").isFile());

		click(screen, "reset_profiles");
		yes(ShadowAlertDialog.getLatestAlertDialog());
		// The reset leaves only Day and Night; Quiet is gone.
		assertEquals(2, Utils.getNumProfiles(app));
		assertEquals("Night", Utils.getProfile(app, 1).getName());
		click(screen, "shortcut_profile");
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The shortcut picker now lists just the two defaults.
		assertEquals(2, picker.getListView().getAdapter().getCount());
		picker.cancel();
		// Re-creates an id 2 under a default name, so the import must overwrite an existing
		// profile with Quiet's settings rather than add one.
		Utils.createNewProfile(app);

		click(screen, "import");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The message shows the backup's count as text: 3, from the export made while Quiet
		// existed.
		assertEquals(app.getString(R.string.import_warning_valid, "3"), shadowOf(confirm).getMessage());
		yes(confirm);
		assertEquals(3, Utils.getNumProfiles(app));
		assertEquals("Quiet", Utils.getProfile(app, quiet).getName());
		// The import brings back Quiet's separate notification volume along with its name.
		assertEquals(1, Utils.getProfile(app, quiet).getNotificationVolume());

		click(screen, "reset_profiles");
		yes(ShadowAlertDialog.getLatestAlertDialog());
		click(screen, "export");
		// The export after the reset replaced the file, so the import now offers its two profiles.
		click(screen, "import");
		assertEquals(app.getString(R.string.import_warning_valid, "2"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void importWithoutBackupAndShortcutWithoutProfilesOnlyTellTheUser() {
		// Nothing is installed and no backup file exists in the fresh folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(sdcard.getRoot().toPath());
		UtilsPreferences screen = Robolectric.setupActivity(UtilsPreferences.class);

		click(screen, "import");
		assertEquals(screen.getString(R.string.import_error_file), ShadowToast.getTextOfLatestToast());
		// A missing file stops the import at the toast, before any confirmation dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		click(screen, "shortcut_profile");
		AlertDialog noProfiles = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.menu_no_profiles_title), shadowOf(noProfiles).getTitle());
		assertEquals(screen.getString(R.string.menu_no_profiles_message), shadowOf(noProfiles).getMessage());
		// The alert stays open until the user closes it.
		assertTrue(noProfiles.isShowing());
	}

	/**
	 * This shadow routes showDialog and removeDialog to Activity's own managed dialogs, which the
	 * activity saves and re-shows across recreation.
	 */
	@Test
	@Config(shadows = TestSupport.FrameworkDialogs.class)
	public void importConfirmationSurvivesRotation() {
		Application app = RuntimeEnvironment.getApplication();
		Utils.installIfNeccesary(app);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(sdcard.getRoot().toPath());
		ActivityController<UtilsPreferences> controller = Robolectric.buildActivity(UtilsPreferences.class).setup();
		// The export comes first so the import finds a valid file and asks for confirmation.
		click(controller.get(), "export");
		click(controller.get(), "import");

		// Destroys the activity and builds a new one from its saved state; the confirmation must
		// be shown again in the new instance.
		controller.recreate();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());
		// The rebuilt dialog keeps the count from the checked file: the two installed defaults.
		assertEquals(app.getString(R.string.import_warning_valid, "2"), shadowOf(confirm).getMessage());
	}
}
