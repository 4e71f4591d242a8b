/*
 * Checks that device capabilities are probed when the application starts and then kept while the
 * saved app and Android versions match the running ones. They are probed again when either saved
 * version differs. Each simulated start drops the cached instance and reruns the application's
 * onCreate. Between starts, the package manager's shadow switches features, so a fresh probe can
 * be told apart from a cached result.
 */
package com.ixvafen.profilewidgetbase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import com.ixvafen.profilewidgetbase.TestSupport;
import com.stericson.RootTools.RootTools;

/** Capabilities are probed at start, cached, and probed again after an upgrade. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCapabilitiesTest {

	/** A new process: no instance yet, then the application's start asks for a recalculation. */
	private static DeviceCapabilities start(Application app) {
		TestSupport.forgetDeviceCapabilities();
		app.onCreate();
		return DeviceCapabilities.getInstance(app);
	}

	@Test
	public void probesOnceAndAgainAfterAnUpgrade() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
		pm.setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		SharedPreferences prefs = TestSupport.prefs();
		// Empty preferences hold no saved versions, so the first start has to probe.
		prefs.edit().clear().commit();

		DeviceCapabilities caps = start(app);
		assertTrue(caps.hasBluetooth());
		assertTrue(caps.hasTelephony());
		// Airplane-mode support follows root access, which the RootTools class checks by running
		// su on the test machine.
		assertEquals(RootTools.isAccessGiven(), caps.hasAirplaneMode());
		assertEquals(DeviceCapabilities.LINKED_NONE, caps.getLinkedVolumes());
		assertEquals(Build.VERSION.SDK_INT, prefs.getInt(Constants.PREFS_SAVED_ANDROID_VERSION, -1));
		assertEquals(122, prefs.getInt(Constants.PREFS_SAVED_APP_VERSION, -1));

		pm.setSystemFeature(PackageManager.FEATURE_BLUETOOTH, false);
		// Both saved versions still match, so the cached true survives even though the feature is
		// now off.
		assertTrue(start(app).hasBluetooth());

		prefs.edit().putInt(Constants.PREFS_SAVED_APP_VERSION, 121).commit();
		// A saved app version of 121 differs from 122, so this start probes again and sees
		// Bluetooth off.
		assertFalse(start(app).hasBluetooth());

		pm.setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		prefs.edit().putInt(Constants.PREFS_SAVED_ANDROID_VERSION, Build.VERSION.SDK_INT - 1).commit();
		// An older saved Android version also forces a probe, which now finds no telephony.
		assertFalse(start(app).hasTelephony());
	}
}
