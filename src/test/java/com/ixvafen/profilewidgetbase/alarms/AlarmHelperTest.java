/*
 * Checks two scheduler rules. First, setAlarm with an hour and minute schedules the next alarm
 * within 24 hours at that wall-clock hour and minute. Second, getDefaultAlarmForProfile points to
 * the next profile, wrapping from the last to the first: with nothing saved for profile 2, it
 * returns Day at id 0 with 300000 ms. A saved alarm whose target id 7 does not exist resolves to
 * Night at id 1, the profile after 0, while keeping its fixed end time "07:30".
 */
package com.ixvafen.profilewidgetbase.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ixvafen.profilewidgetbase.utils.Utils;

/** The rules the scheduler's alarms rest on. */
@RunWith(RobolectricTestRunner.class)
public class AlarmHelperTest {

	@Test
	public void fixedEndTimeFiresAtItsNextOccurrence() {
		Application app = RuntimeEnvironment.getApplication();
		Utils.installIfNeccesary(app);
		AlarmManager alarms = (AlarmManager) app.getSystemService(AlarmManager.class);
		// One hour ahead usually falls later today. 23 hours ahead gives a time of day one hour
		// earlier than now, already passed today, so the alarm must roll over to tomorrow.
		for (int hoursAhead : new int[] { 1, 23 }) {
			Calendar target = Calendar.getInstance();
			target.add(Calendar.HOUR_OF_DAY, hoursAhead);
			AlarmHelper.setAlarm(app, 1, target.get(Calendar.HOUR_OF_DAY), target.get(Calendar.MINUTE));
			long at = shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs();
			long ahead = at - System.currentTimeMillis();
			// Whichever day the time falls on, the trigger lies in the future and at most one day
			// away.
			assertTrue(ahead > 0 && ahead <= 24 * 3600 * 1000L);
			Calendar fires = Calendar.getInstance();
			fires.setTimeInMillis(at);
			assertEquals(target.get(Calendar.HOUR_OF_DAY), fires.get(Calendar.HOUR_OF_DAY));
			assertEquals(target.get(Calendar.MINUTE), fires.get(Calendar.MINUTE));
		}
	}

	@Test
	public void defaultAlarmFallsBackToTheNextProfile() {
		Application app = RuntimeEnvironment.getApplication();
		Utils.installIfNeccesary(app);
		Utils.createNewProfile(app);
		AlarmBean unset = AlarmHelper.getDefaultAlarmForProfile(app, 2);
		assertEquals(0, unset.getProfileId());
		assertEquals("Day", unset.getProfileName());
		// 300000 ms is five minutes.
		assertEquals(300000L, unset.getTime());

		// An alarm pointing at a profile that no longer exists falls back to the profile at its id.
		AlarmHelper.saveDefaultAlarmForProfile(app, 0, new AlarmBean(7, "Gone", "07:30"));
		AlarmBean gone = AlarmHelper.getDefaultAlarmForProfile(app, 0);
		assertEquals(1, gone.getProfileId());
		assertEquals("Night", gone.getProfileName());
		assertEquals("07:30", gone.getFixedEndTime());
	}
}
