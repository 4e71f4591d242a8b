/*
 * Tests TaskManager through the app's broadcast receivers and its task lookup. The first test
 * stores two tasks and sends BATTERY_LOW, then POWER_CONNECTED. For each, it starts the activity
 * the event requests and waits for the cumulative activation count, then checks the selected
 * profile and volumes. The second test stores five tasks that differ in plug type, input profile
 * and active flag. It asks findTask which output a synthetic power event with a given selected
 * profile maps to, and checks that deleting a task shifts the later ones down one index.
 */
package com.ixvafen.profilewidgetbase.tasks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ixvafen.profilewidgetbase.TestSupport;
import com.ixvafen.profilewidgetbase.tasks.beans.BasePowerEvent;
import com.ixvafen.profilewidgetbase.tasks.beans.ProfileKey;
import com.ixvafen.profilewidgetbase.tasks.beans.Task;
import com.ixvafen.profilewidgetbase.tasks.events.BatteryLowEvent;
import com.ixvafen.profilewidgetbase.tasks.events.PowerConnectedEvent;
import com.ixvafen.profilewidgetbase.utils.Utils;

/** Power events switch the selected profile through the stored tasks. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {

	private static final ProfileKey DAY = new ProfileKey(0, "Day");

	/** Sends the event as the system does and starts the activity it asks for. */
	private static void event(String action, int activations) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver requests an activity instead of switching itself; Robolectric only records
		// the start, so it is started here.
		Intent activate = shadowOf(app).getNextStartedActivity();
		TestSupport.start(activate);
		// Activations add up across events, so the second event waits for a count of 2.
		TestSupport.awaitActivations(activations);
	}

	@Test
	public void powerEventsActivateTheTaskOutput() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Utils.installIfNeccesary(app);
		TestSupport.prefs().edit().putBoolean("Profile_1_SameVolume", false).putInt("Profile_1_Volume", 2)
				.putInt("Profile_1_MediaVolume", 4).commit();
		// No profile is selected after the first start; a task with any input still fires.
		TaskManager.addTask(app, new Task(new BatteryLowEvent(0, 0), null, new ProfileKey(1, "Night")), -1);
		TaskManager.addTask(app, new Task(new PowerConnectedEvent(0, 1, BasePowerEvent.TYPE_AC),
				new ProfileKey(1, "Night"), DAY), -1);
		// POWER_CONNECTED carries no extras; the phone's sticky battery state says which charger.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
		AudioManager am = (AudioManager) app.getSystemService(AudioManager.class);

		event(Intent.ACTION_BATTERY_LOW, 1);
		assertEquals(1, Utils.getSelectedProfile(app));
		assertEquals(2, am.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Night is now selected, so the power task switches to Day.
		event(Intent.ACTION_POWER_CONNECTED, 2);
		assertEquals(0, Utils.getSelectedProfile(app));
		// Day's ring volume is expected to be the stream maximum.
		assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_RING), am.getStreamVolume(AudioManager.STREAM_RING));
	}

	private static void add(Task task, boolean active) {
		task.setActive(active);
		TaskManager.addTask(RuntimeEnvironment.getApplication(), task, -1);
	}

	private static String find(int plug, ProfileKey selected) {
		return TaskManager.findTask(RuntimeEnvironment.getApplication(),
				new Task(new PowerConnectedEvent(0, 1, plug), selected, null)).getOutputProfile().getName();
	}

	@Test
	public void findTaskRanksInputProfilesAndDeleteShiftsTasks() {
		Application app = RuntimeEnvironment.getApplication();
		add(new Task(new PowerConnectedEvent(0, 1, BasePowerEvent.TYPE_USB), DAY, new ProfileKey(0, "Usb")), true);
		add(new Task(new PowerConnectedEvent(0, 1, BasePowerEvent.TYPE_BOTH), new ProfileKey(-1, null), new ProfileKey(0, "Any")), true);
		add(new Task(new PowerConnectedEvent(0, 1, BasePowerEvent.TYPE_BOTH), new ProfileKey(5, "Day"), new ProfileKey(0, "Moved")), true);
		add(new Task(new PowerConnectedEvent(0, 1, BasePowerEvent.TYPE_BOTH), DAY, new ProfileKey(0, "Off")), false);
		add(new Task(new BatteryLowEvent(0, 0), DAY, new ProfileKey(0, "Low")), true);

		// For AC with Day selected, Any (input -1) and Moved (input id 5, name "Day") both match;
		// Moved is returned although Any was stored first, and Off is inactive.
		assertEquals("Moved", find(BasePowerEvent.TYPE_AC, DAY));
		// For USB, Usb, whose input matches Day in both id and name, is returned ahead of Moved
		// and Any.
		assertEquals("Usb", find(BasePowerEvent.TYPE_USB, DAY));
		// With Night selected, only the wildcard input of Any matches.
		assertEquals("Any", find(BasePowerEvent.TYPE_AC, new ProfileKey(1, "Night")));
		// Activates task 3 (Off), whose input matches Day exactly, so it now outranks Moved for
		// AC.
		TaskManager.toggleTaskStatus(app, 3, true);
		assertEquals("Off", find(BasePowerEvent.TYPE_AC, DAY));

		// Deleting index 0 removes Usb and moves each later task down one index.
		TaskManager.deleteTask(app, 0);
		assertEquals(4, TaskManager.getNumTasks(app));
		String[] left = { "Any", "Moved", "Off", "Low" };
		for (int i = 0; i < left.length; i++)
			assertEquals(left[i], TaskManager.getTask(app, i).getOutputProfile().getName());
		// With Usb gone, Off is the exact Day match for USB, since its plug type covers both.
		assertEquals("Off", find(BasePowerEvent.TYPE_USB, DAY));
	}
}
