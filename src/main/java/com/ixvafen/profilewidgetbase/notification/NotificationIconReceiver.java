/*
 * On every broadcast received, shows the profile notification, but only while the notification
 * icon setting is active.
 */
package com.ixvafen.profilewidgetbase.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvafen.profilewidgetbase.utils.Utils;

public class NotificationIconReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Utils.isNotificationIconActive(context)) NotificationHelper.showNotification(context);
	}

}
