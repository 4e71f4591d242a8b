/*
 * Posts and removes the single ongoing notification that names the selected profile.
 * showNotification reads the selected profile through Utils, resolves its icon, builds the ticker
 * and text, adding finalTime when one is given, and posts under PW_NOTIFICATION_ID. Because the ID
 * is fixed, each call replaces the previous notification, and dismissNotification cancels that
 * same ID.
 */
package com.ixvafen.profilewidgetbase.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ixvafen.profilewidgetbase.ProfileWidgetActivity;
import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.utils.Constants;
import com.ixvafen.profilewidgetbase.utils.ProfileBean;
import com.ixvafen.profilewidgetbase.utils.Utils;

public class NotificationHelper {

	public static void showNotification(Context context) {
		// An empty finalTime selects the plain activation message, with no time.
		showNotification(context, "");
	}
	
	public static void showNotification(Context context, String finalTime) {
		
		// Notification manager
		NotificationManager mNotificationManager = (NotificationManager)
		        context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		String profileName = "";
		ProfileBean profile = null;
		// With no profiles, or a selection that yields no profile, the name stays empty. The icon
		// lookup is then skipped and the default icon is used.
		if (Utils.getNumProfiles(context) == 0) {
			profileName = "";
		} else {
			profile = Utils.getProfile(context, Utils.getSelectedProfile(context));
			if (profile == null) {
				profileName = "";
			} else {
				profileName = profile.getName();
			}
		}
		long when = System.currentTimeMillis();

		// Set the appropriate flags and intent parameters for the notification
		Intent intent = new Intent(context, ProfileWidgetActivity.class);
		// A tap opens ProfileWidgetActivity, and CLEAR_TOP drops any activities stacked above an
		// existing instance of it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);      
		
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
		NotificationCompat.Builder mNotifyBuilder;
	    
	    mNotifyBuilder = new NotificationCompat.Builder(context);
	    
	    CharSequence tickerText;
	    String contentTitle;
	    String contentText = profileName;
	    
	    int iconId = -1;
	    final Resources res = context.getResources();

	    // The profile is non-null whenever the name is non-empty, which keeps the icon calls below
	    // off a null profile.
	    if (!"".equals(contentText)) {
		    try {
				if (profile.getIconString() != null && !profile.getIconString().equalsIgnoreCase("") && profile.getIconString().length() != 0) {
					if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
						// Named icons are looked up as drawables by name, using the "_dark"
						// variant on Froyo only. getIdentifier returns 0 when no such drawable
						// exists, and 0 is mapped to -1 so the default icon is used.
						iconId = res.getIdentifier("drawable/" + profile.getIconString() + "_dark", null, context.getPackageName());
					} else {
						iconId = res.getIdentifier("drawable/" + profile.getIconString(), null, context.getPackageName());
					}
					if (iconId == 0) iconId = -1;
				} else {
					// getDrawable is called only to check that the resource id exists. A bad id
					// throws NotFoundException, which the catch turns into -1.
					res.getDrawable(profile.getIcon());
					iconId = profile.getIcon();
				}
				
			} catch (Resources.NotFoundException e) {
				iconId = -1;
			}
	    }
	    
		if (finalTime!=null&&finalTime.length()>0) {
			tickerText = context.getString(R.string.msg_profile_activated_ticker, new StringBuilder("'").append(profileName).append("'").toString(), finalTime);
			contentTitle = context.getString(R.string.app_name);
			contentText = profileName + " " + finalTime;
		} else {
			tickerText = context.getString(R.string.msg_profile_activated, new StringBuilder("'").append(profileName).append("'").toString());
			contentTitle = context.getString(R.string.app_name);
		}
		
		// The notification is ongoing, so the user cannot swipe it away; dismissNotification
		// removes it.
		mNotifyBuilder.setContentIntent(contentIntent)
				           .setContentTitle(contentTitle)
				           .setContentText(contentText)
				           .setOngoing(true)
				           .setWhen(when);
		
		mNotifyBuilder.setTicker(tickerText);
		
		// -1 means no usable profile icon, so the app icon is used instead, with its dark variant
		// on Froyo to match the dark profile icons chosen above.
		if (iconId != -1) {
			mNotifyBuilder.setSmallIcon(iconId);
		} else {
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
				mNotifyBuilder.setSmallIcon(R.drawable.ic_pw_dark);
			} else {
				mNotifyBuilder.setSmallIcon(R.drawable.ic_pw);
			}
		}

		Notification mNotify = mNotifyBuilder.getNotification();
		
		mNotificationManager.notify(Constants.PW_NOTIFICATION_ID, mNotify);      
	}

	public static void dismissNotification(Context context) {
		NotificationManager mNotificationManager = (NotificationManager)
		        context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		mNotificationManager.cancel(Constants.PW_NOTIFICATION_ID);
	}
	
}
