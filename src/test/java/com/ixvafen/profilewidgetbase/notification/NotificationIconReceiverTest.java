/*
 * Checks that a BOOT_COMPLETED broadcast reposts the status notification for the selected profile
 * only when the "notification_icon" preference is true. With the preference unset, nothing is
 * posted under id 42. Once it is set, a second boot posts profile 1's name "Night" with the moon
 * icon as an ongoing notification.
 */
package com.ixvafen.profilewidgetbase.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.TestSupport;
import com.ixvafen.profilewidgetbase.utils.Utils;

/** After boot the status icon of the selected profile comes back when the setting is on. */
@RunWith(RobolectricTestRunner.class)
public class NotificationIconReceiverTest {

	@Test
	public void bootRepostsTheStatusIconOnlyWhenEnabled() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		Utils.installIfNeccesary(app);
		Utils.setSelectedProfile(app, 1);

		// With "notification_icon" not yet stored, this boot must post nothing.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Delivers the queued broadcast so the receiver has run before the assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(notifications).getNotification(42));

		// commit writes synchronously, so the receiver already sees true on the next boot
		// broadcast.
		TestSupport.prefs().edit().putBoolean("notification_icon", true).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Notification status = shadowOf(notifications).getNotification(42);
		assertEquals("Night", status.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.ic_moon, status.getSmallIcon().getResId());
		assertTrue((status.flags & Notification.FLAG_ONGOING_EVENT) != 0);
	}
}
