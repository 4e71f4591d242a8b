/*
 * Exercises the tabbed profile editor under Robolectric, with TestSupport.FrameworkDialogs
 * shadowing the dialogs. open sets the editing profile and builds the editor as the profile list
 * does. Robolectric's TabHost starts no tab content, so tab builds each tab's activity from its
 * intent and parents it to the editor. tap clicks a preference's row and press clicks a button on
 * the latest dialog, and both idle the main looper so handlers run before the next step. The tests
 * cover a full round of edits on a new profile, name validation, the keep-or-discard prompt for a
 * profile that controls nothing, and copying settings from another profile.
 */
package com.ixvafen.profilewidgetbase.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.TestSupport;
import com.ixvafen.profilewidgetbase.utils.Constants;
import com.ixvafen.profilewidgetbase.utils.DeviceCapabilities;
import com.ixvafen.profilewidgetbase.utils.ProfileBean;
import com.ixvafen.profilewidgetbase.utils.Utils;

/** The profile editor and its four tabs store what is edited on the profile. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.FrameworkDialogs.class)
public class ProfileEditorTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs after each test so capability probes cached under one test's system features do not
	 * carry over into the next.
	 */
	@After
	public void forgetCapabilities() {
		TestSupport.forgetDeviceCapabilities();
	}

	/** Opens the editor the way the profile list does. */
	private TabbedProfilePreferencesIcs open(int id) {
		Utils.setEditingProfile(app, id);
		return Robolectric.buildActivity(TabbedProfilePreferencesIcs.class,
				new Intent(app, TabbedProfilePreferencesIcs.class).putExtra("profileId", id)).setup().get();
	}

	/** Starts the activity the editor put in the tab, as its LocalActivityManager would (Robolectric's TabHost starts none). */
	@SuppressWarnings("unchecked")
	private static PreferenceActivity tab(TabbedProfilePreferencesIcs editor, String tag) throws Exception {
		// The tab spec's content intent names the activity class the editor assigned to that tag.
		Intent intent = shadowOf(shadowOf(editor.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		PreferenceActivity tab = (PreferenceActivity) Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		// Parenting the tab to the editor lets calls the tab makes on its parent reach the editor;
		// the back press on the "other" tab is expected to finish the editor.
		shadowOf(tab).setParent(editor);
		return tab;
	}

	/** Taps the row of a preference. */
	private static void tap(PreferenceActivity screen, String key) {
		// Idles first so work pending from the previous step has run before the row is looked up.
		idle();
		Preference pref = screen.findPreference(key);
		ListView list = screen.getListView();
		// A key has no fixed row position, so every row is scanned and matched by identity;
		// nothing is clicked if the key has no row.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == pref)
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		idle();
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static void press(int button) {
		((AlertDialog) dialog()).getButton(button).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void rename(PreferenceActivity general, String key, String name) {
		tap(general, key);
		((EditTextPreference) general.findPreference(key)).getEditText().setText(name);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	private void pickTone(PreferenceActivity sound, String key, String uri) {
		tap(sound, key);
		// Tapping a ringtone row starts the system picker for a result; no picker runs here, so
		// the chosen uri is fed back directly.
		Intent picker = shadowOf(sound).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		shadowOf(sound).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse(uri)));
	}

	@Test
	public void editorStoresEditsOnTheProfile() throws Exception {
		Utils.installIfNeccesary(app);
		// After install, profiles 0 (Day) and 1 (Night) exist, so this new profile gets id 2,
		// which matches the "Profile_2_" keys used below.
		int id = Utils.createNewProfile(app);
		// A phone: the sound tab then offers the ringtone too. The probes are cached in a static.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		// Removing the saved version and the cache makes recalculateIfNeeded probe again with
		// telephony on.
		TestSupport.prefs().edit().remove(Constants.PREFS_SAVED_ANDROID_VERSION).commit();
		forgetCapabilities();
		DeviceCapabilities.getInstance(app).recalculateIfNeeded();
		((WifiManager) app.getSystemService(WifiManager.class)).setWifiEnabled(true);
		Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		ContentResolver.setMasterSyncAutomatically(true);

		AudioManager am = (AudioManager) app.getSystemService(AudioManager.class);
		int[] streams = { AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_MUSIC,
				AudioManager.STREAM_SYSTEM, AudioManager.STREAM_ALARM };
		// Phone volumes in the same order as streams; "get current values" copies them, so the
		// profile reads "5 4 11 3 6".
		int[] phone = { 5, 4, 11, 3, 6 };
		for (int i = 0; i < streams.length; i++)
			am.setStreamVolume(streams[i], phone[i], 0);

		TabbedProfilePreferencesIcs editor = open(id);
		PreferenceActivity general = tab(editor, "info");
		tap(general, "GET_CURRENT_VALUES_PREF");
		press(DialogInterface.BUTTON_POSITIVE);
		ProfileBean read = Utils.getProfile(app, id);
		assertEquals("5 4 11 3 6", read.getVolume() + " " + read.getNotificationVolume() + " " + read.getMediaVolume()
				+ " " + read.getSystemVolume() + " " + read.getAlarmVolume());
		rename(general, "Profile_2_Name", "Work");
		// A confirmed rename updates the editor's action-bar subtitle immediately.
		assertEquals("Work", editor.getActionBar().getSubtitle());
		tap(general, "Profile_2_Color");
		// Picker cells are found by their tag; tags 3 and 9 end as TEAL and RED, and icon tag 2 as
		// ic_car, per the final assertion.
		dialog().getWindow().getDecorView().findViewWithTag("3").performClick();
		tap(general, "Profile_2_Ring_Color");
		dialog().getWindow().getDecorView().findViewWithTag("9").performClick();
		tap(general, "Profile_2_Icon");
		dialog().getWindow().getDecorView().findViewWithTag("2").performClick();

		// Read before the tap so the later assertion checks that the tap flipped vibration,
		// whatever its starting value.
		boolean vibration = Utils.getProfile(app, id).isVibration();
		PreferenceActivity sound = tab(editor, "sound");
		tap(sound, "Profile_2_Vibrate");
		// Unchecking the global box lets ring 3 and media 9 be stored separately, with SameVolume
		// false.
		tap(sound, "VOLUME_PREFERENCE_2");
		((CheckBox) dialog().findViewById(R.id.cbGlobal)).setChecked(false);
		((SeekBar) dialog().findViewById(R.id.sbRing)).setProgress(3);
		((SeekBar) dialog().findViewById(R.id.sbMedia)).setProgress(9);
		press(DialogInterface.BUTTON_POSITIVE);
		pickTone(sound, "RINGTONE_PREFERENCE_2", "content://media/internal/audio/media/7");
		pickTone(sound, "NOTIFICATION_RINGTONE_PREFERENCE_2", "content://media/internal/audio/media/8");

		// One tap turns Wi-Fi control on and stores Wi-Fi off, as asserted at the end.
		tap(tab(editor, "connections"), "Profile_2_Wifi");

		PreferenceActivity other = tab(editor, "other");
		tap(other, "TIMEOUT_PREFERENCE_2");
		// A held step ends with a cancelled touch: the stepping stops as on a release.
		View plus = dialog().findViewById(R.id.btnPlusSeconds);
		// The press is ended with ACTION_CANCEL rather than ACTION_UP.
		plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		TextView seconds = (TextView) dialog().findViewById(R.id.tvSeconds);
		// Two reads 300 ms apart must match; a stepper still running would change the text between
		// them.
		Thread.sleep(300);
		idle();
		String stepped = seconds.getText().toString();
		Thread.sleep(300);
		idle();
		assertEquals(stepped, seconds.getText().toString());
		((Spinner) dialog().findViewById(R.id.spinner)).setSelection(3);
		idle();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Current: 2m", other.findPreference("TIMEOUT_PREFERENCE_2").getSummary());
		tap(other, "BRIGHTNESS_PREFERENCE_2");
		((CheckBox) dialog().findViewById(R.id.cbAutomatic)).setChecked(false);
		((SeekBar) dialog().findViewById(R.id.sbBrightness)).setProgress(128);
		press(DialogInterface.BUTTON_POSITIVE);
		// Sync control ends on with sync off; each keyguard tap ends on.
		tap(other, "Profile_2_Sync");
		tap(other, "Profile_2_Keyguard_Control");
		tap(other, "Profile_2_Keyguard");
		// Back on a tab finishes the whole editor with RESULT_OK, since the profile now controls
		// settings.
		other.onBackPressed();

		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		ProfileBean p = Utils.getProfile(app, id);
		assertEquals("Work TEAL RED ic_car", p.getName() + " " + p.getColor() + " " + p.getRingColor() + " " + p.getIconString());
		assertTrue(p.isControlVibration() && p.isVibration() != vibration);
		assertTrue(p.isControlVolume() && !p.isSameVolume());
		assertEquals(3, p.getVolume());
		assertEquals(9, p.getMediaVolume());
		assertTrue(p.isControlRingtone() && p.isControlNotificationRingtone());
		assertEquals("content://media/internal/audio/media/7", p.getRingtone());
		assertEquals("content://media/internal/audio/media/8", p.getNotificationRingtone());
		assertTrue(p.isControlWifi() && !p.isWifi());
		assertTrue(p.isControlScreenTimeout() && p.getScreenTimeout() == 120);
		assertTrue(p.isControlBrightness() && p.getBrightness() == 128);
		assertTrue(p.isControlSync() && !p.isSync());
		// Rotation was never tapped; its control and value come from "get current values", which
		// read the phone's ACCELEROMETER_ROTATION of 1.
		assertTrue(p.isControlRotation() && p.isRotation());
		assertTrue(p.isControlKeyguard() && p.isKeyguard());
		// Editing profile 2 must leave profile 1's name and volume untouched.
		assertEquals("Night", Utils.getProfile(app, 1).getName());
		assertEquals(1, Utils.getProfile(app, 1).getVolume());
	}

	@Test
	public void nameMustBeFilledAndUnique() throws Exception {
		Utils.installIfNeccesary(app);
		int id = Utils.createNewProfile(app);
		TabbedProfilePreferencesIcs editor = open(id);
		PreferenceActivity general = tab(editor, "info");

		// A name of only spaces is rejected with a toast, and so is "Night", a name another
		// profile already has.
		rename(general, "Profile_2_Name", "  ");
		assertEquals(app.getString(R.string.error_name_empty), ShadowToast.getTextOfLatestToast());
		rename(general, "Profile_2_Name", "Night");
		assertEquals(app.getString(R.string.error_name_duplicated), ShadowToast.getTextOfLatestToast());

		// Both rejections leave the stored name, the summary and the subtitle at the default "New
		// profile 1".
		assertEquals("New profile 1", Utils.getProfile(app, id).getName());
		assertEquals("New profile 1", general.findPreference("Profile_2_Name").getSummary());
		assertEquals("New profile 1", editor.getActionBar().getSubtitle());
	}

	@Test
	public void leavingAProfileThatControlsNothingAsksToKeepIt() throws Exception {
		Utils.installIfNeccesary(app);
		int id = Utils.createNewProfile(app);
		// A second new profile makes the count 4, so the later discard can show a profile shifting
		// into the discarded id.
		Utils.createNewProfile(app);

		TabbedProfilePreferencesIcs editor = open(id);
		// Home on a profile that controls nothing opens the prompt; its positive button keeps the
		// profile and finishes with RESULT_OK.
		editor.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(app.getString(R.string.msg_empty_profile_title), shadowOf((AlertDialog) dialog()).getTitle());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		assertEquals(4, Utils.getNumProfiles(app));

		editor = open(id);
		// Back from a tab opens the same prompt; its negative button discards the profile and
		// finishes with RESULT_CANCELED.
		tab(editor, "sound").onBackPressed();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
		assertEquals(3, Utils.getNumProfiles(app));
		// The id now holds the later "New profile 2", so deletion shifted the profiles after it
		// down one id.
		assertEquals("New profile 2", Utils.getProfile(app, id).getName());
	}

	@Test
	public void copyTakesThePickedProfilesSettingsButKeepsTheEditedOnesLook() throws Exception {
		Utils.installIfNeccesary(app);
		int id = Utils.createNewProfile(app);
		// The editor is opened on profile 0 (Day), so Day is the copy target.
		PreferenceActivity general = tab(open(0), "info");

		tap(general, "COPY_PROFILE_PREF");
		AlertDialog picker = (AlertDialog) dialog();
		// The picker lists only the two other profiles; entry 0 is Night.
		assertEquals(2, picker.getListView().getAdapter().getCount());
		shadowOf(picker).clickOnItem(0);

		// Day keeps its name, colours and icon but takes Night's volume 1 and vibration off.
		ProfileBean day = Utils.getProfile(app, 0);
		assertEquals("Day ORANGE ORANGE ic_sun", day.getName() + " " + day.getColor() + " " + day.getRingColor() + " " + day.getIconString());
		assertEquals(1, day.getVolume());
		assertFalse(day.isVibration());
		assertEquals("Settings copied from Night",
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.title)).getText().toString());

		// After both other profiles are deleted only Day is left, so copy shows the one-profile
		// dialog instead of a list.
		Utils.deleteProfile(app, id, false);
		Utils.deleteProfile(app, 1, false);
		tap(general, "COPY_PROFILE_PREF");
		assertEquals(app.getString(R.string.menu_one_profile_title), shadowOf((AlertDialog) dialog()).getTitle());
	}
}
