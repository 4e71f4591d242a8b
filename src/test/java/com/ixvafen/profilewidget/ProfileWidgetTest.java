/*
 * Tests the widget under Robolectric by placing one widget with id 7, sending the broadcasts that
 * redraw it, and inspecting the RemoteViews the shadow AppWidgetManager last applied to that id.
 * send dispatches an action, runs the main looper until idle, and returns the widget's current
 * view. The drawable and buttonSize helpers turn that view into resource entry names and dp sizes
 * for the assertions. Each test changes shared preferences or the selected profile between sends
 * and checks which icon, letter, colours and visibilities the next draw shows.
 */
package com.ixvafen.profilewidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.internal.appwidget.IAppWidgetService;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.ixvafen.profilewidgetbase.ProfileWidgetActivity;
import com.ixvafen.profilewidgetbase.TestSupport;
import com.ixvafen.profilewidgetbase.utils.ProfileActivationUtils;
import com.ixvafen.profilewidgetbase.utils.Utils;

/** The home-screen widget drawn by ProfileWidget and redrawn by ProfileWidgetBroadcastReceiver. */
@RunWith(RobolectricTestRunner.class)
public class ProfileWidgetTest {

	private static final int ID = 7;
	private Application app;
	private AppWidgetManager manager;
	private ComponentName provider;

	/** Places one widget of the provider the manifest declares; the host pushes provider-wide updates to it. */
	@Before
	public void placeWidget() {
		app = RuntimeEnvironment.getApplication();
		// GET_META_DATA is needed for info.metaData to be filled, which the next assertion reads
		// to confirm this receiver is the widget provider.
		ActivityInfo info = app.getPackageManager().queryBroadcastReceivers(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setPackage(app.getPackageName()), PackageManager.GET_META_DATA).get(0).activityInfo;
		assertEquals(R.xml.profile_widget_info, info.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
		provider = new ComponentName(info.packageName, info.name);
		manager = AppWidgetManager.getInstance(app);
		shadowOf(manager).bindAppWidgetId(ID, provider);
		// Calls that reach the service as updateAppWidgetProvider are turned into a per-id update
		// for every id bound to the provider, here only 7; every other service method returns
		// null.
		ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(IAppWidgetService.class.getClassLoader(),
				new Class<?>[] { IAppWidgetService.class }, (proxy, method, args) -> {
					if (method.getName().equals("updateAppWidgetProvider"))
						manager.updateAppWidget(manager.getAppWidgetIds((ComponentName) args[0]), (RemoteViews) args[1]);
					return null;
				}));
	}

	private View send(String action) {
		Intent intent = new Intent(action);
		// Only the update action is aimed at the provider with the widget ids; the other actions
		// go out as plain broadcasts to whichever receivers handle them.
		if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
			intent.setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { ID });
		app.sendBroadcast(intent);
		// Broadcast receivers run on the main looper, so idling it makes the redraw finish before
		// the view is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(manager).getViewFor(ID);
	}

	private static String drawable(View widget, int id) {
		ImageView view = widget.findViewById(id);
		// The shadow drawable remembers the resource it was created from, so images are compared
		// by entry name, e.g. "grey_selector".
		return view.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
	}

	private static int buttonSize(View widget) {
		// Layout width is in pixels; dividing by density and rounding gives dp, e.g. 108 px at
		// density 1.5 gives 72.
		return Math.round(widget.findViewById(R.id.widget_button).getLayoutParams().width / widget.getResources().getDisplayMetrics().density);
	}

	@Test
	public void widgetShowsTheSelectedProfile() throws Exception {
		// With WidgetSize "0" and no profile selected, the widget shows "?" on the grey button
		// over the classic background at 72 dp.
		TestSupport.prefs().edit().putString("WidgetSize", "0").commit();
		View widget = send(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		assertEquals("?", ((TextView) widget.findViewById(R.id.widget_text)).getText().toString());
		assertEquals("grey_selector", drawable(widget, R.id.widget_button));
		assertEquals("bg1_classic", drawable(widget, R.id.widget_background));
		assertEquals(72, buttonSize(widget));

		// The colour keys written next for Profile_2 are the ones the later activation of this new
		// profile shows: a red ring and a green letter.
		int id = Utils.createNewProfile(app);
		TestSupport.prefs().edit().putString("Profile_2_Color", "GREEN").putString("Profile_2_Ring_Color", "RED")
				.putString("BackgroundType", "2").putInt("WidgetTransparency", 40).commit();
		// Selecting profile 1 and refreshing gives its moon icon on a blue button over the black
		// background.
		Utils.setSelectedProfile(app, 1);
		widget = send(Utils.BROADCAST_REFRESH);
		assertEquals("blue_selector", drawable(widget, R.id.widget_button));
		assertEquals("ic_moon", drawable(widget, R.id.widget_image));
		assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_image).getVisibility());
		assertEquals(View.INVISIBLE, widget.findViewById(R.id.widget_text).getVisibility());
		assertEquals("bg1_black", drawable(widget, R.id.widget_background));
		// 153 equals 255 × (100 − 40) / 100, which matches WidgetTransparency 40.
		assertEquals(153, ((ImageView) widget.findViewById(R.id.widget_background)).getImageAlpha());
		assertEquals(40, buttonSize(widget));

		ProfileActivationUtils.activateProfile(app, id);
		// No broadcast is sent here; the test waits for one activation to finish and reads the
		// view that activation drew.
		TestSupport.awaitActivations(1);
		widget = shadowOf(manager).getViewFor(ID);
		TextView letter = widget.findViewById(R.id.widget_text);
		assertEquals("N", letter.getText().toString());
		assertEquals(View.VISIBLE, letter.getVisibility());
		assertEquals(View.INVISIBLE, widget.findViewById(R.id.widget_image).getVisibility());
		assertEquals("red_selector", drawable(widget, R.id.widget_button));
		// The letter takes the lighter shade of the profile's colour, found through its index in
		// the colour list.
		assertEquals(Utils.getVersionSpecificUtils().getColorsLighter()[Utils.getColorIndex(app, "GREEN")], letter.getCurrentTextColor());

		TestSupport.prefs().edit().putString("WidgetSize", "5").putString("BackgroundType", "3").commit();
		// WidgetSize "5" gives a 56 dp button and BackgroundType "3" hides the background; tapping
		// the button starts ProfileWidgetActivity.
		widget = send(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		assertEquals(56, buttonSize(widget));
		assertEquals(View.GONE, widget.findViewById(R.id.widget_background).getVisibility());
		widget.findViewById(R.id.widget_button).performClick();
		assertEquals(ProfileWidgetActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private static void showsLetter(View widget, String letter) {
		assertEquals(letter, ((TextView) widget.findViewById(R.id.widget_text)).getText().toString());
		assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_text).getVisibility());
		assertEquals(View.INVISIBLE, widget.findViewById(R.id.widget_image).getVisibility());
	}

	/** A launcher re-applies each update to the views it shows, so every draw sets both visibilities. */
	@Test
	public void letterShowsForAnUnknownIconAndWithNoProfile() {
		// The loop checks the refresh broadcast and the full update separately, since they redraw
		// through different paths.
		send(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// An icon name with no drawable makes profile 1 fall back to its letter "N", while profile
		// 0 keeps its icon.
		TestSupport.prefs().edit().putString("Profile_1_IconString", "no_such_icon").commit();
		for (String action : new String[] { Utils.BROADCAST_REFRESH, AppWidgetManager.ACTION_APPWIDGET_UPDATE }) {
			Utils.setSelectedProfile(app, 0);
			assertEquals(View.VISIBLE, send(action).findViewById(R.id.widget_image).getVisibility());
			Utils.setSelectedProfile(app, 1);
			showsLetter(send(action), "N");
			// Drawing profile 0 first leaves the icon visible, so the "?" check below proves the
			// no-profile draw hides the icon itself.
			Utils.setSelectedProfile(app, 0);
			send(action);
			// Deleting the selected profile leaves none selected.
			Utils.setSelectedProfile(app, -1);
			showsLetter(send(action), "?");
		}
	}

	@Test
	public void profileChangesWaitWhileAProfileIsBeingActivated() {
		// Profile 0 is drawn, then a pre-activate broadcast starts an activation.
		send(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		Utils.setSelectedProfile(app, 0);
		assertEquals("ic_sun", drawable(send(Utils.BROADCAST_PRE_ACTIVATE), R.id.widget_image));
		// Profile 1 is now selected, yet EDIT_PROFILE and ACTIVATE still leave profile 0's sun
		// icon on screen.
		Utils.setSelectedProfile(app, 1);
		assertEquals("ic_sun", drawable(send("com.ixvafen.profilewidgetbase.intent.action.EDIT_PROFILE"), R.id.widget_image));
		assertEquals("ic_sun", drawable(send(Utils.BROADCAST_ACTIVATE), R.id.widget_image));
		// DELETE does redraw, showing the moon of the selected profile 1, and RESTORE later draws
		// profile 0 again.
		assertEquals("ic_moon", drawable(send(Utils.BROADCAST_DELETE), R.id.widget_image));
		Utils.setSelectedProfile(app, 0);
		assertEquals("ic_sun", drawable(send(Utils.BROADCAST_RESTORE), R.id.widget_image));
	}
}
