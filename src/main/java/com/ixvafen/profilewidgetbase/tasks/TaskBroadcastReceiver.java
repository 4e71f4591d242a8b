/*
 * Reacts to the power connected, power disconnected and battery low broadcasts. For each, it
 * builds a filter task from that event and the currently selected profile, then asks
 * TaskManager.findTask for the best stored task. If one is found, it starts an activity by the
 * ACTIVATE_PROFILE action, passing that task's output profile id and name. Any other broadcast
 * action leaves task null, so nothing is started.
 */
package com.ixvafen.profilewidgetbase.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.ixvafen.profilewidgetbase.tasks.beans.ProfileKey;
import com.ixvafen.profilewidgetbase.tasks.beans.Task;
import com.ixvafen.profilewidgetbase.tasks.events.BatteryLowEvent;
import com.ixvafen.profilewidgetbase.tasks.events.EventCatalog;
import com.ixvafen.profilewidgetbase.tasks.events.PowerConnectedEvent;
import com.ixvafen.profilewidgetbase.tasks.events.PowerDisconnectedEvent;
import com.ixvafen.profilewidgetbase.utils.ProfileBean;
import com.ixvafen.profilewidgetbase.utils.Utils;

public class TaskBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context ctx, Intent intent)
    {
        // getNumTasks returns -1 when no count has ever been stored, so both that case and an
        // empty task list skip all work.
        if( TaskManager.getNumTasks(ctx) > 0 ) {
            Task task = null;
            // The selected profile becomes the filter's input profile, and findTask matches stored
            // tasks against it. With none selected, it matches no stored profile, so only tasks
            // with any input match.
            ProfileBean p = Utils.getProfile(ctx, Utils.getSelectedProfile(ctx));
            ProfileKey input = p != null ? new ProfileKey(p.getId(), p.getName()) : new ProfileKey(-1, "");

            if( Intent.ACTION_POWER_CONNECTED.equals(intent.getAction()) ) {
                // POWER_CONNECTED carries no extras: the plug type comes from the sticky
                // BATTERY_CHANGED, and is -1 when that is not there.
                Intent battery = ctx.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                int chargePlug = battery != null ? battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) : -1;
                Task taskFilter = new Task(
                        new PowerConnectedEvent(EventCatalog.CATEGORY_BATTERY, EventCatalog.EVENT_BATTERY_CONNECTED, chargePlug),
                        input,
                        null);

                task = TaskManager.findTask(ctx, taskFilter);
            }
            else if( Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction()) ) {
                // When the extra is absent the type is -1. findTask then only passes stored tasks
                // whose charge type is TYPE_BOTH or is also -1.
                int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                Task taskFilter = new Task(
                        new PowerDisconnectedEvent(EventCatalog.CATEGORY_BATTERY, EventCatalog.EVENT_BATTERY_DISCONNECTED, chargePlug),
                        input,
                        null);

                task = TaskManager.findTask(ctx, taskFilter);
            }
            else if( Intent.ACTION_BATTERY_LOW.equals(intent.getAction()) ) {
                // A battery low event carries no charge type, so findTask matches it on event
                // class and input profile alone.
                Task taskFilter = new Task(
                        new BatteryLowEvent(EventCatalog.CATEGORY_BATTERY, EventCatalog.EVENT_BATTERY_LOW),
                        input,
                        null);

                task = TaskManager.findTask(ctx, taskFilter);
            }

            if( task != null) {
                int profileId = task.getOutputProfile().getId();
                String profileName = task.getOutputProfile().getName();
                Intent launchIntent = new Intent();

                // The receiver's context is not an activity, and starting an activity from such a
                // context needs FLAG_ACTIVITY_NEW_TASK.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // The target is found by action alone. If no activity handles this action,
                // startActivity throws ActivityNotFoundException.
                launchIntent.setAction("com.ixvafen.profilewidgetbase.ACTIVATE_PROFILE");
                launchIntent.putExtra("PROFILE_ID", profileId);
                launchIntent.putExtra("PROFILE_NAME", profileName);
                ctx.startActivity(launchIntent);
            }
        }
    }
}
