/*
 * Redraws each home-screen instance of the widget from the currently selected profile: a round
 * button tinted with the profile's ring colour, showing either the profile's icon or the first
 * letter of its name, over an optional background with user-set transparency. Tapping the button
 * opens ProfileWidgetActivity. With no selected profile the button is grey and shows a question
 * mark. ProfileWidgetBroadcastReceiver.updateWidget repeats the same drawing steps, so a change to
 * the drawing here has a twin there.
 */
package com.ixvafen.profilewidgetbase;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.ixvafen.profilewidgetbase.utils.Constants;
import com.ixvafen.profilewidgetbase.utils.ProfileBean;
import com.ixvafen.profilewidgetbase.utils.Utils;

public class ProfileWidget extends AppWidgetProvider {

	@SuppressLint("NewApi")
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		final int N = appWidgetIds.length;
		RemoteViews views = null;
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];

			// Create an Intent to launch ProfileWidgetActivity
			Intent intent = new Intent(context, ProfileWidgetActivity.class);
			// Request code 0 and no PendingIntent flags give every widget instance an equal
			// PendingIntent that launches the same activity; CLEAR_TOP drops any activities above
			// an existing ProfileWidgetActivity in its task.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

			ProfileBean profile = Utils.getProfile(context, Utils.getSelectedProfile(context));
			int defaultLayout;
			if (profile != null) {
				// The size setting picks one of six layouts; an unknown value falls back to the
				// large centred layout.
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
				// Get the layout for the Widget
				views = new RemoteViews(context.getPackageName(), defaultLayout);
				views.setImageViewResource(R.id.widget_button, Utils.getVersionSpecificUtils().getSelectorForColor(profile.getRingColor()));
				views.setTextColor(R.id.widget_text, Utils.getVersionSpecificUtils().getInsideColor(context, profile.getColor()));
				views.setTextViewText(R.id.widget_text, String.valueOf(profile.getName().charAt(0)));

			} else {
				// Without a profile the size setting is ignored and the large layout is used.
				defaultLayout = R.layout.widget_large;
				views = new RemoteViews(context.getPackageName(), defaultLayout);

				views.setImageViewResource(R.id.widget_button, Utils.getVersionSpecificUtils().getSelectorForColor("GREY"));
				views.setTextColor(R.id.widget_text, Utils.getVersionSpecificUtils().getInsideColor(context, "GREY"));
				views.setTextViewText(R.id.widget_text, "?");
			}

			if (Utils.getBackgroundType(context) != Constants.BACKGROUND_TYPE_NONE) {
				views.setViewVisibility(R.id.widget_background, View.VISIBLE);
				views.setImageViewResource(R.id.widget_background, Utils.getWidgetBackgroundDrawable(context));
			} else {
				views.setViewVisibility(R.id.widget_background, View.GONE);
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Transparency is read as a percentage and scaled to an alpha of about 0 to 255,
				// truncated: 50 gives (100 - 50) * 2.55 = 127.5, cast down to 127. The setAlpha
				// call through setInt runs only from Honeycomb on.
				int alpha = (int) ((100 - Utils.getWidgetTransparency(context)) * 2.55);
				views.setInt(R.id.widget_background, "setAlpha", alpha);
			}

			int icon = 0;
			if (profile != null) {
				try {
					// A blank icon string means the profile uses a numeric resource id;
					// getDrawable is called only to check that the id exists, and if it throws
					// NotFoundException icon stays 0 and the in-memory profile is marked with -1.
					if (profile.getIconString() == null || profile.getIconString().equalsIgnoreCase("") || profile.getIconString().length() == 0) {
						context.getResources().getDrawable(profile.getIcon());
						icon = profile.getIcon();
					} else {
						// A named icon is looked up as a drawable in this package; an unknown name
						// yields 0, mapped to -1, so either failure ends with the letter being
						// shown.
						icon = context.getResources().getIdentifier("drawable/" + profile.getIconString(), null, context.getPackageName());
						if (icon == 0)
							icon = -1;
					}

				} catch (Resources.NotFoundException e) {
					profile.setIcon(-1);
				}

				// The image replaces the letter only when an icon was found.
				if (icon > 0) {
					views.setViewVisibility(R.id.widget_text, View.INVISIBLE);
					views.setImageViewResource(R.id.widget_image, icon);
					// The icon is tinted with the lighter shade from the colour array, indexed by
					// the position of the profile colour.
					views.setInt(R.id.widget_image, "setColorFilter", Utils.getVersionSpecificUtils().getColorsLighter()[Utils.getColorIndex(context, profile.getColor())]);
					views.setViewVisibility(R.id.widget_image, View.VISIBLE);
				} else {
					views.setViewVisibility(R.id.widget_text, View.VISIBLE);
					views.setViewVisibility(R.id.widget_image, View.INVISIBLE);
				}
			}

			views.setOnClickPendingIntent(R.id.widget_button, pendingIntent);

			Utils.installIfNeccesary(context);

			// The RemoteViews built for this id is pushed to that id alone; each instance gets its
			// own freshly built views.
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}
}
