/*
 * Drives profile activation end to end under Robolectric and checks its effects through the
 * shadows of the platform services. The first test writes a profile's settings into the shared
 * preferences and activates it from the profile list activity. It then reads back volumes, system
 * settings, the stored selection, the toast, the status notification, the broadcasts and the
 * started brightness activity. The second test checks that Wi-Fi is on after a failed access-point
 * switch.
 */
package com.ixvafen.profilewidgetbase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.ixvafen.profilewidgetbase.TestSupport;
import com.ixvafen.profilewidgetbase.activities.BrightnessActivity;
import com.ixvafen.profilewidgetbase.activities.MainProfileListActivity;

/** Activating a profile applies its settings, stores it as selected and tells the widget. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

	@Test
	public void activationAppliesTheProfile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Utils.installIfNeccesary(app);
		// The settings below are written under profile 2's keys, so they only reach this
		// activation when the new profile gets id 2.
		int id = Utils.createNewProfile(app);
		TestSupport.prefs().edit()
				.putBoolean("Profile_2_Volume_Control", true).putBoolean("Profile_2_SameVolume", false)
				.putInt("Profile_2_Volume", 3).putInt("Profile_2_NotificationVolume", 2)
				.putInt("Profile_2_MediaVolume", 5).putInt("Profile_2_AlarmVolume", 4)
				.putBoolean("Profile_2_Brightness_Control", true).putInt("Profile_2_Brightness", 128)
				.putBoolean("Profile_2_Timeout_Control", true).putInt("Profile_2_Timeout", 30)
				.putBoolean("Profile_2_Rotation_Control", true).putBoolean("Profile_2_Rotation", true)
				.putBoolean("notification_icon", true).commit();
		// The list activity is the activation's context, which lets the started brightness
		// activity be read back from its shadow further down.
		MainProfileListActivity list = Robolectric.setupActivity(MainProfileListActivity.class);

		ProfileActivationUtils.activateProfile(list, id);
		// The effects are read straight from the services and settings, so they are only checked
		// after one activation has been awaited.
		TestSupport.awaitActivations(1);

		AudioManager am = (AudioManager) app.getSystemService(AudioManager.class);
		assertEquals(3, am.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(2, am.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
		assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(4, am.getStreamVolume(AudioManager.STREAM_ALARM));
		// With volume control on and a ring volume of 3, the ringer is expected in normal mode
		// rather than silent or vibrate.
		assertEquals(AudioManager.RINGER_MODE_NORMAL, am.getRingerMode());
		assertEquals(id, Utils.getSelectedProfile(app));
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		Notification status = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(42);
		assertEquals("New profile 1", status.extras.getString(Notification.EXTRA_TEXT));
		// Index 1 is checked, so this action must be the second broadcast recorded by the
		// application's shadow.
		assertEquals("com.ixvafen.profilewidgetbase.intent.action.PRE_ACTIVATE_PROFILE",
				shadowOf(app).getBroadcastIntents().get(1).getAction());
		assertEquals(128, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		// The profile stores the timeout in seconds: 30 becomes 30 * 1000 = 30000 milliseconds.
		assertEquals(30000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
		// A true rotation flag is written as 1, which turns automatic rotation on.
		assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));

		Intent brightness = shadowOf(list).getNextStartedActivity();
		assertEquals(BrightnessActivity.class.getName(), brightness.getComponent().getClassName());
		// Only create runs, because the activity applies the brightness to its own window there
		// and finishes at once: 128 / 255 ≈ 0.502.
		BrightnessActivity window = Robolectric.buildActivity(BrightnessActivity.class, brightness).create().get();
		assertEquals(128 / 255f, window.getWindow().getAttributes().screenBrightness, 0.001f);
		assertTrue(window.isFinishing());
	}

	@Test
	public void wifiIsSwitchedBackOnWhenTheAccessPointCannotStart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Utils.installIfNeccesary(app);
		TestSupport.prefs().edit().putBoolean("Profile_0_WifiAP_Control", true).putBoolean("Profile_0_WifiAP", true).commit();
		WifiManager wifi = (WifiManager) app.getSystemService(WifiManager.class);
		// Wi-Fi starts on, so the check below shows that activation ends with it on after trying
		// the access point.
		wifi.setWifiEnabled(true);

		// This platform has no setWifiApEnabled, so the toggle fails.
		ProfileActivationUtils.activateProfile(app, 0);
		TestSupport.awaitActivations(1);
		assertTrue(wifi.isWifiEnabled());
	}
}
