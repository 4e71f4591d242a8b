/*
 * Opens the help screen through the main menu's help handler. It checks that the screen holds
 * three entries, the first titled "Widget", and that the home (up) menu item finishes it.
 */
package com.ixvafen.profilewidgetbase.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The help screen opened by the main menu's help button. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	@Test
	public void helpShowsItsEntriesAndUpClosesIt() {
		MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
		menu.helpOnClick(null);
		HelpPreferences help = Robolectric.buildActivity(HelpPreferences.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();

		// Counts only the screen's top-level entries.
		assertEquals(3, help.getPreferenceScreen().getPreferenceCount());
		assertEquals("Widget", help.getPreferenceScreen().getPreference(0).getTitle().toString());
		assertFalse(help.isFinishing());
		shadowOf(help).clickMenuItem(android.R.id.home);
		assertTrue(help.isFinishing());
	}
}
