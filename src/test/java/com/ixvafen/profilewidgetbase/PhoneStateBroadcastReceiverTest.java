/*
 * Sends phone-state broadcasts to the app and checks the ring and notification stream volumes they
 * leave. With the capabilities probed at start, the streams count as independent, so ringing
 * changes nothing. Once the linked capability is stored and the cache is dropped, the profile's
 * volumes are applied to both streams. Ringing sets both to the profile's ring volume 5, off-hook
 * keeps 5, and idle sets both to its notification volume 2. The @After step clears the static
 * capability cache so no test inherits this one's device.
 */
package com.ixvafen.profilewidgetbase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ixvafen.profilewidgetbase.utils.DeviceCapabilities;
import com.ixvafen.profilewidgetbase.utils.Utils;

/** On phones whose ring and notification volumes are linked, calls switch between the profile's two volumes. */
@RunWith(RobolectricTestRunner.class)
public class PhoneStateBroadcastReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AudioManager audio = app.getSystemService(AudioManager.class);

	/** The cached capabilities outlive the test's application: drop the played device for the next test. */
	@After
	public void forgetDevice() {
		TestSupport.forgetDeviceCapabilities();
	}

	/**
	 * Broadcasts the state change, then runs the main looper so the receiver has acted before the
	 * caller asserts.
	 */
	private void phone(String state) {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertVolumes(int ring, int notification) {
		assertEquals(ring, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(notification, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
	}

	@Test
	public void ringingAndIdleApplyTheSelectedProfilesVolumes() {
		Utils.installIfNeccesary(app);
		// Returns 2 here, the id after Day and Night; the Profile_2_ keys below depend on that.
		int id = Utils.createNewProfile(app);
		// SameVolume false gives the profile two different volumes, 5 and 2, so the test can see
		// which one a call state applies.
		TestSupport.prefs().edit().putBoolean("Profile_2_Volume_Control", true).putBoolean("Profile_2_SameVolume", false)
				.putInt("Profile_2_Volume", 5).putInt("Profile_2_NotificationVolume", 2).commit();
		Utils.setSelectedProfile(app, id);
		// Both streams start at 3, a value neither profile volume uses, so any change the receiver
		// makes is visible.
		audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
		audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 3, 0);

		// The probe run at application start finds Robolectric's streams independent
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		assertVolumes(3, 3);

		// Stores the linked ring/notification capability; dropping the cache on the next line
		// makes the next use read it from here.
		TestSupport.prefs().edit().putInt("CAPABILITIES_LINKED_VOLUMES_V2", DeviceCapabilities.LINKED_RING_NOTIF).commit();
		TestSupport.forgetDeviceCapabilities();
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		assertVolumes(5, 5);
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
		assertVolumes(5, 5);
		phone(TelephonyManager.EXTRA_STATE_IDLE);
		// Idle switches from the ring volume to the notification volume: 5 gives way to 2 on both
		// linked streams.
		assertVolumes(2, 2);
	}
}
