/*
 * Drives the widget settings screen under Robolectric by tapping list rows and dialog entries. It
 * then checks three things: the stored values through the Utils getters, the summaries a rebuilt
 * activity shows, and how many refresh broadcasts were sent. choose opens a row's dialog and picks
 * an entry, idling the main looper after each step. That way the dialog exists before it is
 * clicked, and its handlers have run before anything is asserted. refreshes counts the
 * application's broadcasts with the refresh action, so each expected count is cumulative over the
 * whole test.
 */
package com.ixvafen.profilewidgetbase.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.TestSupport;
import com.ixvafen.profilewidgetbase.utils.Utils;

/** The widget settings screen stores each choice, shows it in its summary and refreshes the widget. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class WidgetPreferencesTest {

	/**
	 * Replaced by a fresh activity near the end, so the summaries checked there are read back from
	 * storage rather than kept in memory.
	 */
	private WidgetPreferences screen;

	/**
	 * Taps the row at position (0 type, 1 notification, 2 background, 3 transparency, 4 size, 5 colours
	 * in list) and, in the list dialog it opens, the entry at item.
	 */
	private void choose(int position, int item) {
		screen.getListView().performItemClick(null, position, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// A negative item skips the dialog click, for a row that toggles directly (colours in
		// list) or one whose custom dialog the test drives itself (transparency).
		if (item >= 0)
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String summary(String key) {
		return screen.findPreference(key).getSummary().toString();
	}

	private long refreshes() {
		// Counts every matching broadcast since the test began, not just those from the last call.
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> Utils.BROADCAST_REFRESH.equals(i.getAction())).count();
	}

	@Test
	public void choicesAreStoredShownAndRefreshTheWidget() {
		screen = Robolectric.setupActivity(WidgetPreferences.class);
		assertEquals("Current: Classic", summary("BackgroundType"));
		assertEquals("Current: Opaque", summary("WidgetTransparency"));

		choose(0, 1);
		choose(1, 2);
		choose(5, -1);
		// The type, notification and colours-in-list changes send no refresh; only the size change
		// below raises the count to 1.
		assertEquals(0, refreshes());
		choose(4, 2);
		assertEquals(1, refreshes());
		choose(2, 3);
		assertEquals(2, refreshes());
		// Background entry 3 disables the transparency row, and entry 0 enables it again.
		assertFalse(screen.findPreference("WidgetTransparency").isEnabled());
		choose(2, 0);
		assertTrue(screen.findPreference("WidgetTransparency").isEnabled());

		choose(3, -1);
		AlertDialog transparency = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) transparency.findViewById(R.id.sbTransparency)).setProgress(25);
		// Cancel must discard the slider's 25, so the stored transparency stays 0 and the reopened
		// slider starts at 0.
		transparency.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, Utils.getWidgetTransparency(screen));
		choose(3, -1);
		transparency = ShadowAlertDialog.getLatestAlertDialog();
		SeekBar slider = transparency.findViewById(R.id.sbTransparency);
		assertEquals(0, slider.getProgress());
		slider.setProgress(40);
		transparency.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Two more refreshes arrive after the count of 2, spread over the background reset and the
		// two transparency dialogs.
		assertEquals(4, refreshes());

		assertEquals(1, Utils.getWidgetType(screen));
		assertEquals(2, Utils.getNotificationType(screen));
		// Size entry 2 is stored as 4 and background entry 0 as 0, so the stored values are not
		// always list positions.
		assertEquals(0, Utils.getBackgroundType(screen));
		assertEquals(40, Utils.getWidgetTransparency(screen));
		assertEquals(4, Utils.getWidgetSize(screen));
		assertTrue(Utils.isColorsInList(screen));
		// The rebuilt screen reads its summaries from storage, e.g. transparency 40 shows as
		// "Current: 40%".
		screen = Robolectric.setupActivity(WidgetPreferences.class);
		assertEquals("Current: Switch to the next profile", summary("WidgetType"));
		assertEquals("Current: None", summary("NotificationType"));
		assertEquals("Current: Light", summary("BackgroundType"));
		assertEquals("Current: 40%", summary("WidgetTransparency"));
		assertEquals("Current: Medium", summary("WidgetSize"));
	}
}
