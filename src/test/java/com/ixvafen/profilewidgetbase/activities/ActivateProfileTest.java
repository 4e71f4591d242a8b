/*
 * Sends ACTIVATE_PROFILE intents whose id and name disagree with the stored profiles. Deleting
 * profile 0 leaves Night at 0 and "New profile 1" at 1. Id 2 is stale, but the name matches index
 * 1, so that profile is activated. Id 0 paired with the name "Day", which no longer exists,
 * activates nothing, yet the activity still finishes.
 */
package com.ixvafen.profilewidgetbase.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ixvafen.profilewidgetbase.TestSupport;
import com.ixvafen.profilewidgetbase.utils.Utils;

/** The ACTIVATE_PROFILE intent of shortcuts, alarms, tasks and the plug-in. */
@RunWith(RobolectricTestRunner.class)
public class ActivateProfileTest {

	@Test
	public void theNameDecidesWhenTheIdIsStale() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Utils.installIfNeccesary(app);
		Utils.createNewProfile(app);
		Utils.deleteProfile(app, 0, false);
		Intent stale = new Intent("com.ixvafen.profilewidgetbase.ACTIVATE_PROFILE")
				.putExtra("PROFILE_ID", 2).putExtra("PROFILE_NAME", "New profile 1");
		// Resolves the intent action through the manifest, as shortcuts and alarms do.
		Activity activate = TestSupport.start(stale);
		assertTrue(activate instanceof ActivateProfileActivity);
		assertTrue(activate.isFinishing());
		TestSupport.awaitActivations(1);
		assertEquals(1, Utils.getSelectedProfile(app));

		// Id 0 exists here, but its profile is Night; the selection staying at 1 shows that the
		// mismatched name vetoes it.
		Intent unknown = new Intent(stale).putExtra("PROFILE_ID", 0).putExtra("PROFILE_NAME", "Day");
		assertTrue(Robolectric.buildActivity(ActivateProfileActivity.class, unknown).create().get().isFinishing());
		assertEquals(1, Utils.getSelectedProfile(app));
	}
}
