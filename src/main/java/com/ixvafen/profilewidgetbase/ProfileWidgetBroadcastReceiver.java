/*
 * Receives the app's own profile broadcasts and redraws the widget when profiles are refreshed,
 * restored, edited or deleted. updateWidget builds one RemoteViews from the selected profile and
 * pushes it to the ProfileWidget provider, covering all of its placed instances. A static flag set
 * by PRE_ACTIVATE_PROFILE and cleared by ACTIVATE_PROFILE holds back restore, edit and delete
 * refreshes while an activation is under way, whereas REFRESH_WIDGET always redraws.
 */
package com.ixvafen.profilewidgetbase;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.ixvafen.profilewidgetbase.utils.Constants;
import com.ixvafen.profilewidgetbase.utils.ProfileBean;
import com.ixvafen.profilewidgetbase.utils.Utils;

public class ProfileWidgetBroadcastReceiver extends BroadcastReceiver {

	// Prevent updating Widget while a profile is being activated
	private static boolean disableBroadcasts = false;

	/**
	 * Unlike ProfileWidget.onUpdate, the size setting chooses the layout even when no profile is
	 * selected, and the null case explicitly shows the letter view and hides the image.
	 */
	public void updateWidget(Context context) {
		final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		RemoteViews views = null;
		ProfileBean profile = Utils.getProfile(context, Utils.getSelectedProfile(context));
		boolean profileOk = profile != null;

		int defaultLayout;
		switch (Utils.getWidgetSize(context)) {
		case Constants.WIDGET_SIZE_SMALL_CENTER:
			defaultLayout = R.layout.widget_small;
			break;
		case Constants.WIDGET_SIZE_LARGE_CENTER:
			defaultLayout = R.layout.widget_large;
			break;
		case Constants.WIDGET_SIZE_SMALL_TOP:
			defaultLayout = R.layout.widget_small_top;
			break;
		case Constants.WIDGET_SIZE_LARGE_TOP:
			defaultLayout = R.layout.widget_large_top;
			break;
		case Constants.WIDGET_SIZE_MEDIUM_CENTER:
			defaultLayout = R.layout.widget_medium;
			break;
		case Constants.WIDGET_SIZE_MEDIUM_TOP:
			defaultLayout = R.layout.widget_medium_top;
			break;
		default:
			defaultLayout = R.layout.widget_large;
			break;
		}
		views = new RemoteViews(context.getPackageName(), defaultLayout);

		if (profileOk) {
			views.setImageViewResource(R.id.widget_button, Utils.getVersionSpecificUtils().getSelectorForColor(profile.getRingColor()));
			views.setTextColor(R.id.widget_text, Utils.getVersionSpecificUtils().getInsideColor(context, profile.getColor()));
			views.setTextViewText(R.id.widget_text, String.valueOf(profile.getName().charAt(0)));
		} else {
			views.setImageViewResource(R.id.widget_button, Utils.getVersionSpecificUtils().getSelectorForColor("GREY"));
			views.setTextColor(R.id.widget_text, Utils.getVersionSpecificUtils().getInsideColor(context, "GREY"));
			views.setTextViewText(R.id.widget_text, "?");
			views.setViewVisibility(R.id.widget_text, View.VISIBLE);
			views.setViewVisibility(R.id.widget_image, View.INVISIBLE);
		}

		if (Utils.getBackgroundType(context) != Constants.BACKGROUND_TYPE_NONE) {
			views.setViewVisibility(R.id.widget_background, View.VISIBLE);
			views.setImageViewResource(R.id.widget_background, Utils.getWidgetBackgroundDrawable(context));
		} else {
			views.setViewVisibility(R.id.widget_background, View.GONE);
		}

		// Setting widget background transparency. setInt is available API 11+
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Same truncating scale as in the widget provider: a transparency of 50 gives 127.
			int alpha = (int) ((100 - Utils.getWidgetTransparency(context)) * 2.55);
			views.setInt(R.id.widget_background, "setAlpha", alpha);
		}

		int icon = 0;
		if (profileOk) {
			try {
				// getDrawable only checks that the numeric icon exists. A NotFoundException leaves
				// icon at 0, so the letter is shown instead.
				if (profile.getIconString() == null || profile.getIconString().equalsIgnoreCase("") || profile.getIconString().length() == 0) {
					context.getResources().getDrawable(profile.getIcon());
					icon = profile.getIcon();
				} else {
					// A named icon is resolved under drawable/ in the app package; a missing name
					// gives 0, turned into -1, so the letter is shown.
					icon = context.getResources().getIdentifier("drawable/" + profile.getIconString(), null, context.getPackageName());
					if (icon == 0)
						icon = -1;
				}

			} catch (Resources.NotFoundException e) {
				profile.setIcon(-1);
			}

			if (icon > 0) {
				views.setViewVisibility(R.id.widget_text, View.INVISIBLE);
				views.setImageViewResource(R.id.widget_image, icon);
				// Tint uses the lighter variant of the profile colour, looked up by the colour's
				// index in the colour list.
				views.setInt(R.id.widget_image, "setColorFilter", Utils.getVersionSpecificUtils().getColorsLighter()[Utils.getColorIndex(context, profile.getColor())]);
				views.setViewVisibility(R.id.widget_image, View.VISIBLE);
			} else {
				views.setViewVisibility(R.id.widget_text, View.VISIBLE);
				views.setViewVisibility(R.id.widget_image, View.INVISIBLE);
			}
		}

		// Create an Intent to launch ProfileWidgetActivity
		Intent intent = new Intent(context, ProfileWidgetActivity.class);
		// Same target class and request code as in ProfileWidget; Intent flags play no part in
		// PendingIntent matching, so both paths give the button an equal PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		views.setOnClickPendingIntent(R.id.widget_button, pendingIntent);
		// The provider's class name is built from the runtime package name plus .ProfileWidget, so
		// every placed widget of that provider is replaced at once; this resolves only while the
		// provider is registered under that name.
		widgetManager.updateAppWidget(new ComponentName(context.getPackageName(), context.getPackageName().concat(".ProfileWidget")), views);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Broadcasts without an action are ignored.
		if (intent.getAction() != null) {

			if (intent.getAction().equals("com.ixvafen.profilewidgetbase.intent.action.REFRESH_WIDGET"))
				updateWidget(context);

			else if (intent.getAction().equals("com.ixvafen.profilewidgetbase.intent.action.PRE_ACTIVATE_PROFILE")) {
				// The widget is redrawn before the flag is set, so this broadcast still causes one
				// redraw before restore, edit and delete refreshes are held back.
				updateWidget(context);
				disableBroadcasts = true;
			}

			else {
				// ACTIVATE_PROFILE only clears the flag and is not among the actions checked
				// below, so it does not redraw by itself; a later REFRESH_WIDGET, restore, edit or
				// delete broadcast does.
				if (intent.getAction().equals("com.ixvafen.profilewidgetbase.intent.action.ACTIVATE_PROFILE"))
					disableBroadcasts = false;

				// Refresh the widget when some events occur
				if (!disableBroadcasts && (intent.getAction().equals("com.ixvafen.profilewidgetbase.intent.action.RESTORE_PROFILES") || intent.getAction().equals("com.ixvafen.profilewidgetbase.intent.action.EDIT_PROFILE") || intent.getAction().equals("com.ixvafen.profilewidgetbase.intent.action.DELETE_PROFILE")))
					updateWidget(context);
			}
		}
	}

}
