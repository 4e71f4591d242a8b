/*
 * Tests the greenDAO-backed profile store "pw-db". The first test adds three profiles through
 * ProfileHelper, moves them by position and deletes one by id. After each step it checks the names
 * in order and that listOrder runs 10, 20, 30. The second test writes a profile set, a charging
 * state, an event and its link rows straight through a DaoSession. It then loads the event in a
 * fresh session and checks that its output profile, charging state and input profiles resolve from
 * the tables.
 */
package com.ixvafen.profilewidgetbase.profiles;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ixvafen.profilewidget.db.DaoMaster;
import com.ixvafen.profilewidget.db.DaoSession;
import com.ixvafen.profilewidget.db.PWCatChargingState;
import com.ixvafen.profilewidget.db.PWEvent;
import com.ixvafen.profilewidget.db.PWEventInputProfile;
import com.ixvafen.profilewidget.db.PWProfile;

/** The profile database (pw-db) through ProfileHelper and the greenDAO session. */
@RunWith(RobolectricTestRunner.class)
public class ProfileHelperTest {

	@Test
	public void moveAndDeleteKeepTheOrderNumberedByTens() {
		ProfileHelper.init(RuntimeEnvironment.getApplication());
		ProfileHelper.addProfile(profile("Day"));
		ProfileHelper.addProfile(profile("Night"));
		ProfileHelper.addProfile(profile("Work"));
		assertStored("Day", "Night", "Work");

		// Moving position 0 to 2 puts Day last, and the orders are renumbered 10, 20, 30 rather
		// than left with gaps.
		ProfileHelper.moveProfile(0, 2);
		assertStored("Night", "Work", "Day");
		ProfileHelper.moveProfile(2, 0);
		assertStored("Day", "Night", "Work");

		// Deleting the middle profile leaves Day at 10 and Work at 20, so deletion renumbers too.
		ProfileHelper.deleteProfile(ProfileHelper.getProfiles().get(1).getId());
		assertStored("Day", "Work");
	}

	@Test
	public void eventResolvesItsRelationsThroughItsSession() {
		SQLiteDatabase db = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "pw-db", null)
				.getWritableDatabase();
		DaoSession session = new DaoMaster(db).newSession();
		PWProfile out = profile("Out"), in1 = profile("In1"), in2 = profile("In2");
		// insertInTx assigns ids to the entity objects, which the later constructors read back.
		session.getPWProfileDao().insertInTx(out, in1, in2);
		PWCatChargingState charging = new PWCatChargingState(null);
		session.getPWCatChargingStateDao().insert(charging);
		PWEvent event = new PWEvent(null, "Plugged in", true, false, charging.getId(), out.getId());
		session.getPWEventDao().insert(event);
		// The third link row belongs to event id + 1, not this event, so it must not appear among
		// this event's two inputs.
		session.getPWEventInputProfileDao().insertInTx(new PWEventInputProfile(null, event.getId(), in1.getId()),
				new PWEventInputProfile(null, event.getId(), in2.getId()),
				new PWEventInputProfile(null, event.getId() + 1, out.getId()));

		// A new session has an empty identity scope, so everything below is read from the tables.
		PWEvent loaded = new DaoMaster(db).newSession().getPWEventDao().load(event.getId());
		assertEquals("Out", loaded.getOutputProfile().getName());
		assertEquals(charging.getId(), loaded.getChargingState().getId());
		List<PWEventInputProfile> inputs = loaded.getInputProfiles();
		assertEquals(2, inputs.size());
		// Inputs come back in the order their link rows were inserted: In1, then In2.
		assertEquals("In1", inputs.get(0).getPWProfile().getName());
		assertEquals("In2", inputs.get(1).getPWProfile().getName());
	}

	private static PWProfile profile(String name) {
		PWProfile profile = new PWProfile();
		profile.setName(name);
		return profile;
	}

	/** Opens a new session first, so names and orders come from the table, not from cached objects. */
	private static void assertStored(String... names) {
		ProfileHelper.init(RuntimeEnvironment.getApplication());
		List<PWProfile> profiles = ProfileHelper.getProfiles();
		// getNumProfiles returns a Long, hence the boxed expected value.
		assertEquals(Long.valueOf(names.length), ProfileHelper.getNumProfiles());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], profiles.get(i).getName());
			// Expected order is (i + 1) * 10: 10, 20, 30 for three names.
			assertEquals(Integer.valueOf((i + 1) * 10), profiles.get(i).getListOrder());
		}
	}
}
