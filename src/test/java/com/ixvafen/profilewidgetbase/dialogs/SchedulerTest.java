/*
 * Opens ProfileSchedulerActivity for profile 0, sets the hour and minute sliders and presses OK.
 * That activates profile 0 now and sets an alarm 4200000 ms ahead, whose target is the other
 * profile, 1. Rescheduling from profile 1 activates it and points the new alarm back to Day. The
 * alarm's saved intent names Day and resolves through the manifest to ActivateProfileActivity.
 * Starting that intent selects profile 0 and clears the active-alarm flag.
 */
package com.ixvafen.profilewidgetbase.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.TestSupport;
import com.ixvafen.profilewidgetbase.activities.ActivateProfileActivity;
import com.ixvafen.profilewidgetbase.alarms.AlarmHelper;
import com.ixvafen.profilewidgetbase.utils.Utils;

/** The scheduler activates a profile now and sets an alarm that switches to the other one. */
@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {

	@Test
	public void okActivatesNowAndTheAlarmSwitchesToTheOtherProfile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Utils.installIfNeccesary(app);
		// The profileId extra chooses the profile that is activated now; the alarm targets the
		// other one.
		ProfileSchedulerActivity scheduler = Robolectric.buildActivity(ProfileSchedulerActivity.class,
				new Intent(app, ProfileSchedulerActivity.class).putExtra("profileId", 0)).setup().get();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((SeekBar) dialog.findViewById(R.id.sbTimeHours)).setProgress(1);
		((SeekBar) dialog.findViewById(R.id.sbTimeMinutes)).setProgress(2);
		// Read before the click, so the trigger time can be compared within a one-second window.
		long before = System.currentTimeMillis();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.awaitActivations(1);

		assertEquals(0, Utils.getSelectedProfile(app));
		assertTrue(AlarmHelper.isAlarmActive(app));
		assertEquals(1, AlarmHelper.getDefaultAlarmForProfile(app, 0).getProfileId());
		// 4200000 ms is 70 minutes, the delay stored with the default alarm and used for the
		// trigger time below.
		assertEquals(4200000L, AlarmHelper.getDefaultAlarmForProfile(app, 0).getTime());
		assertTrue(scheduler.isFinishing());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(before + 4200000L, alarm.getTriggerAtMs(), 1000);

		// Rescheduled from Night before it fires: the new alarm switches back to Day.
		Robolectric.buildActivity(ProfileSchedulerActivity.class,
				new Intent(app, ProfileSchedulerActivity.class).putExtra("profileId", 1)).setup();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The broadcast count is cumulative, so the second activation waits for two.
		TestSupport.awaitActivations(2);
		assertEquals(1, Utils.getSelectedProfile(app));
		alarm = alarms.getNextScheduledAlarm();

		// The alarm fires: its intent resolves through the manifest and switches to Day.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		// The alarm set from Night switches back to Day.
		assertEquals("Day", fired.getStringExtra("PROFILE_NAME"));
		assertTrue(TestSupport.start(fired) instanceof ActivateProfileActivity);
		TestSupport.awaitActivations(3);
		assertEquals(0, Utils.getSelectedProfile(app));
		// Activation by the fired alarm leaves no active alarm behind.
		assertFalse(AlarmHelper.isAlarmActive(app));
	}
}
