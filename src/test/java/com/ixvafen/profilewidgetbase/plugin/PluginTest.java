/*
 * Plays the Locale/Tasker host against the plug-in's manifest-declared screens and receivers. pick
 * starts the activity the package manager resolves for an edit action, taps a picker row and
 * returns the result intent. query sends QUERY_CONDITION as an ordered broadcast and returns the
 * code the receivers leave. The test picks profile row 1 as a setting, fires it, starts the
 * activity the fire receiver requests and waits for the activation. It then checks that the ring
 * and media volumes come from that profile. The condition answer for the same bundle goes from 17
 * to 16 once that profile is selected, and a condition picked on row 0 still answers 17.
 */
package com.ixvafen.profilewidgetbase.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.TestSupport;
import com.ixvafen.profilewidgetbase.utils.Utils;

/** The Locale/Tasker host picks a profile, fires it and asks whether it is on. */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {

	/**
	 * Extra key under which the host and plug-in pass the plug-in's bundle in both directions.
	 */
	private static final String BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";

	/** Starts the plug-in's edit screen the way the host finds it and taps a row of its picker. */
	private static Intent pick(String action, int row) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Takes the first resolved activity; get(0) throws if the manifest declares none for the
		// action.
		ResolveInfo edit = app.getPackageManager().queryIntentActivities(new Intent(action), 0).get(0);
		Activity screen = Robolectric.buildActivity(Class.forName(edit.activityInfo.name).asSubclass(Activity.class),
				new Intent(action)).setup().get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, row);
		shadowOf(Looper.getMainLooper()).idle();
		// One tap must finish the edit screen with RESULT_OK, and both are asserted before the
		// result intent is returned.
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		return shadowOf(screen).getResultIntent();
	}

	private static int query(Bundle bundle) {
		// Single-element array because the anonymous receiver can only capture effectively final
		// locals; it stays 0 if the final receiver never runs.
		final int[] code = new int[1];
		Intent query = new Intent("com.twofortyfouram.locale.intent.action.QUERY_CONDITION").putExtra(BUNDLE, bundle);
		// The final receiver of an ordered broadcast runs after all others, so getResultCode there
		// is the code the plug-in's receiver set.
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(query, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				code[0] = getResultCode();
			}
		}, null, 0, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		return code[0];
	}

	@Test
	public void hostPicksFiresAndQueriesAProfile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Utils.installIfNeccesary(app);
		// Profile 1 gets its own ring (2) and media (4) volumes with SameVolume off, so the checks
		// after activation can tell them from any default.
		TestSupport.prefs().edit().putBoolean("Profile_1_SameVolume", false).putInt("Profile_1_Volume", 2)
				.putInt("Profile_1_MediaVolume", 4).commit();

		Intent setting = pick("com.twofortyfouram.locale.intent.action.EDIT_SETTING", 1);
		assertEquals(app.getString(R.string.msg_plugin_profile) + " Night",
				setting.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"));
		// After the first start no profile is selected yet.
		assertEquals(17, query(setting.getBundleExtra(BUNDLE)));

		app.sendBroadcast(new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING")
				.putExtra(BUNDLE, setting.getBundleExtra(BUNDLE)));
		shadowOf(Looper.getMainLooper()).idle();
		Intent activate = shadowOf(app).getNextStartedActivity();
		// The receiver starts the activity from a non-activity context, which requires
		// FLAG_ACTIVITY_NEW_TASK; Robolectric only records the start, so TestSupport.start runs
		// it.
		assertTrue((activate.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		TestSupport.start(activate);
		// Waits until one activation has completed before reading the selected profile and
		// volumes.
		TestSupport.awaitActivations(1);
		assertEquals(1, Utils.getSelectedProfile(app));
		AudioManager am = (AudioManager) app.getSystemService(AudioManager.class);
		assertEquals(2, am.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Profile 1 is now selected, so the same bundle answers 16 instead of 17.
		assertEquals(16, query(setting.getBundleExtra(BUNDLE)));
		// Row 0 names a profile that is not selected, so its condition answers 17.
		Intent condition = pick("com.twofortyfouram.locale.intent.action.EDIT_CONDITION", 0);
		assertEquals(17, query(condition.getBundleExtra(BUNDLE)));
	}
}
