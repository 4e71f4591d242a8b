/*
 * Builds the home-screen widget's RemoteViews for every id passed to onUpdate and pushes them
 * through AppWidgetManager. The look comes from the currently selected profile: a layout chosen
 * from the stored size setting, a ring-coloured button, and either the profile's icon tinted with
 * a lighter palette colour or the first letter of its name. When no profile is found, a grey "?"
 * is drawn on the large layout instead. The background visibility and alpha come from stored
 * settings, and a tap on the button opens ProfileWidgetActivity. Utils.installIfNeccesary runs
 * once per widget, before its views are pushed.
 */
package com.ixvafen.profilewidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.ixvafen.profilewidgetbase.ProfileWidgetActivity;
import com.ixvafen.profilewidgetbase.utils.Constants;
import com.ixvafen.profilewidgetbase.utils.ProfileBean;
import com.ixvafen.profilewidgetbase.utils.Utils;

public class ProfileWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			
	        // Every widget gets an equal intent, so a tap on any of them opens the same activity;
	        // FLAG_ACTIVITY_CLEAR_TOP removes activities above it if it is already in the task.
	        Intent intent = new Intent(context, ProfileWidgetActivity.class);
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
	        
	        RemoteViews views;
	        // A null result, when nothing is stored for the selected profile, takes the grey
	        // fallback branch below.
	        ProfileBean pb = Utils.getProfile(context, Utils.getSelectedProfile(context));
	        if (pb != null) {
	            int widgetSize = Utils.getWidgetSize(context);
	            int layoutRes;
	            switch (widgetSize){
	                case Constants.WIDGET_SIZE_SMALL_CENTER: layoutRes = R.layout.widget_small; break;
	                case Constants.WIDGET_SIZE_LARGE_CENTER: layoutRes = R.layout.widget_large; break;
	                case Constants.WIDGET_SIZE_SMALL_TOP: layoutRes = R.layout.widget_small_top; break;
	                case Constants.WIDGET_SIZE_LARGE_TOP: layoutRes = R.layout.widget_large_top; break;
	                case Constants.WIDGET_SIZE_MEDIUM_CENTER: layoutRes = R.layout.widget_medium; break;
	                case Constants.WIDGET_SIZE_MEDIUM_TOP: layoutRes = R.layout.widget_medium_top; break;
	                // Any size value that matches none of the cases uses the large layout.
	                default: layoutRes = R.layout.widget_large; break;
	            }
	            views = new RemoteViews(context.getPackageName(), layoutRes);
	            views.setImageViewResource(R.id.widget_button, Utils.getVersionSpecificUtils().getSelectorForColor(pb.getRingColor()));
	            views.setTextColor(R.id.widget_text, Utils.getVersionSpecificUtils().getInsideColor(context, pb.getColor()));
	            // The text is the first character of the name, so the name must be non-null and
	            // non-empty or charAt throws.
	            views.setTextViewText(R.id.widget_text, String.valueOf(pb.getName().charAt(0)));
	        } else {
	            views = new RemoteViews(context.getPackageName(), R.layout.widget_large);
	            views.setImageViewResource(R.id.widget_button, Utils.getVersionSpecificUtils().getSelectorForColor("GREY"));
	            views.setTextColor(R.id.widget_text, Utils.getVersionSpecificUtils().getInsideColor(context, "GREY"));
	            views.setTextViewText(R.id.widget_text, "?");
	            // The fallback shows only the "?" text and keeps the image slot hidden, because
	            // the icon block below is skipped when pb is null.
	            views.setViewVisibility(R.id.widget_text, View.VISIBLE);
	            views.setViewVisibility(R.id.widget_image, View.INVISIBLE);
	        }
	        
	        if (Utils.getBackgroundType(context) != Constants.BACKGROUND_TYPE_NONE) {
	            views.setViewVisibility(R.id.widget_background, View.VISIBLE);
	            views.setImageViewResource(R.id.widget_background, Utils.getWidgetBackgroundDrawable(context));
	        } else {
	            views.setViewVisibility(R.id.widget_background, View.GONE);
	        }
	        
	        //Set the transparency for the background image
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	            // The stored transparency is turned into a 0–255 alpha: 30 gives (100 - 30) * 2.55
	            // = 178.5, truncated to 178; 0 gives 255 (opaque) and 100 gives 0.
	            int alpha = (int) ((100 - Utils.getWidgetTransparency(context)) * 2.55d);
	            views.setInt(R.id.widget_background, "setAlpha", alpha);
	        }
	       
	        //Set the image. First, try to get the resource by name. If it's not there, get it by ID.
            int drawable = 0;

            // Without a profile, drawable stays unused and the fallback visibility set above is
            // kept.
            if (pb != null) {
                try{
                    // A named icon is looked up by resource name; getIdentifier returns 0 when no
                    // such drawable exists, and that becomes -1 so the letter is shown rather than
                    // an image.
                    if (pb.getIconString() != null && !pb.getIconString().equalsIgnoreCase("") && pb.getIconString().length() != 0){
                        drawable = context.getResources().getIdentifier("drawable/" + pb.getIconString(), null, context.getPackageName());
                        if (drawable == 0) drawable = -1;
                    } else {
                        // The loaded drawable is thrown away; the call only checks that the stored
                        // id exists, since a bad id throws NotFoundException before drawable is
                        // set.
                        context.getResources().getDrawable(pb.getIcon());
                        drawable = pb.getIcon();
                    }
                } catch (Resources.NotFoundException rnfe){
                    // Marks the icon as missing; drawable stays 0, so the check below shows the
                    // initial letter instead of an image.
                    pb.setIcon(-1);
                }

                //If there is an icon, set it. Otherwise, hide it
                if (drawable > 0){
                    views.setViewVisibility(R.id.widget_text, View.INVISIBLE);
                    views.setImageViewResource(R.id.widget_image, drawable);
                    // The tint is taken from the lighter colour table at the index of the
                    // profile's colour, so that index must be in range for the table.
                    views.setInt(R.id.widget_image, "setColorFilter", Utils.getVersionSpecificUtils().getColorsLighter()[Utils.getColorIndex(context, pb.getColor())]);
                    views.setViewVisibility(R.id.widget_image, View.VISIBLE);
                } else {
                    views.setViewVisibility(R.id.widget_text, View.VISIBLE);
                    views.setViewVisibility(R.id.widget_image, View.INVISIBLE);
                }
            }

	        // The click is attached to the button view, which every layout chosen above has to
	        // contain.
	        views.setOnClickPendingIntent(R.id.widget_button, pendingIntent);
	        
	        //See if we need to install
	        Utils.installIfNeccesary(context);
	        
			// Each id gets its own RemoteViews instance, built fresh on every pass of the loop.
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}
}
