/*
 * Stores tasks in the default SharedPreferences under the keys from TaskConstants. Each task holds
 * an event, an optional input profile, an output profile and an active flag. Tasks are indexed 0
 * to NumTasks-1, and the index is the task id. getTask rebuilds one task from its keys,
 * getTaskList and findTask walk the indexes in order, addTask writes a task at an index, and
 * deleteTask shifts later tasks down to fill the gap. findTask ranks matches: an exact input
 * profile match first, then a match by name only, then a task with no input profile.
 */
package com.ixvafen.profilewidgetbase.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixvafen.profilewidgetbase.tasks.beans.BaseEvent;
import com.ixvafen.profilewidgetbase.tasks.beans.BasePowerEvent;
import com.ixvafen.profilewidgetbase.tasks.beans.ProfileKey;
import com.ixvafen.profilewidgetbase.tasks.beans.Task;
import com.ixvafen.profilewidgetbase.tasks.events.BatteryLowEvent;
import com.ixvafen.profilewidgetbase.tasks.events.EventCatalog;
import com.ixvafen.profilewidgetbase.tasks.events.PowerConnectedEvent;
import com.ixvafen.profilewidgetbase.tasks.events.PowerDisconnectedEvent;

import java.util.ArrayList;
import java.util.List;

public class TaskManager {

    public static int getNumTasks(Context ctx)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Returns -1 when the key was never written. The loops below then run zero times, and
        // addTask turns it into index 0.
        return prefs.getInt(TaskConstants.PREFS_NMTASKS, -1);
    }

    public static Task getTask(Context ctx, int id)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Get Event
        int eventCategory = prefs.getInt(TaskConstants.PREFS_HEADER + id + TaskConstants.PREFS_EVENT_CATEGORY, -1);
        int eventId = prefs.getInt(TaskConstants.PREFS_HEADER + id + TaskConstants.PREFS_EVENT_ID, -1);

        BaseEvent event = null;
        // An event is built only for the battery category with a known event id. Otherwise it
        // stays null, and findTask skips tasks whose event is null.
        switch (eventCategory) {
            case EventCatalog.CATEGORY_BATTERY:
                int type = prefs.getInt(TaskConstants.PREFS_HEADER + id + TaskConstants.PREFS_EVENT_POWER_CHARGE_TYPE, -1);

                switch (eventId) {
                    case EventCatalog.EVENT_BATTERY_CONNECTED:
                        event = new PowerConnectedEvent(eventCategory, eventId, type);
                        break;
                    case EventCatalog.EVENT_BATTERY_DISCONNECTED:
                        event = new PowerDisconnectedEvent(eventCategory, eventId, type);
                        break;
                    case EventCatalog.EVENT_BATTERY_LOW:
                        event = new BatteryLowEvent(eventCategory, eventId);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        // Get Profile (Input)
        ProfileKey ipk = new ProfileKey(prefs.getInt(TaskConstants.PREFS_HEADER + id + TaskConstants.PREFS_IPROFILE_ID, -1), prefs.getString(TaskConstants.PREFS_HEADER + id + TaskConstants.PREFS_IPROFILE_NAME, null));

        // addTask stores "any input" as (-1, ""), which takes the second test here and becomes
        // null. A task with no stored input keys takes the first test.
        if ((ipk.getId() == -1 && ipk.getName() == null) || ipk.getName().equals("")) {
            ipk = null;
        }

        // The output profile is never turned into null. Missing keys give id -1 and a null name.
        ProfileKey opk = new ProfileKey(prefs.getInt(TaskConstants.PREFS_HEADER + id + TaskConstants.PREFS_OPROFILE_ID, -1), prefs.getString(TaskConstants.PREFS_HEADER + id + TaskConstants.PREFS_OPROFILE_NAME, null));

        Task r = new Task(event, ipk, opk);
        r.setId(id);
        // A task with no stored active flag counts as active.
        r.setActive( prefs.getBoolean(TaskConstants.PREFS_HEADER + id + TaskConstants.PREFS_TASK_ACTIVE, true) );

        return r;
    }

    public static List<Task> getTaskList(Context ctx, boolean justActive)
    {
        List<Task> tasks = new ArrayList<Task>();

        int numTasks = getNumTasks(ctx);
        for(int taskId=0; taskId<numTasks; taskId++) {
            Task t = getTask(ctx, taskId);
            // With justActive false every task is included. Otherwise only active ones are, always
            // in index order.
            if ( !justActive ||  (justActive && t.isActive()) )
                tasks.add(t);
        }

        return tasks;
    }


    /**
     * Looks for a task in the list given a filter
     */
    public static Task findTask(Context ctx, Task filter)
    {
        int numTasks = getNumTasks(ctx);
        Task candidate = null;
        // Level 0 means the candidate is either none or a task with no input profile. Level 1
        // means it is a task whose input matches by name only.
        int candidacyLevel = 0;

        for(int taskId=0; taskId<numTasks; taskId++) {
            Task t = getTask(ctx, taskId);

            // Skip if not active
            if ( !t.isActive() )
                continue;

            // Skip if not same event class
            if ( t.getEvent() == null || filter.getEvent() == null
                    || !t.getEvent().getClass().equals(filter.getEvent().getClass()) )
                continue;

            // If Power, then do more checks
            if ( (t.getEvent() instanceof PowerConnectedEvent) || (t.getEvent() instanceof PowerDisconnectedEvent) ) {

                BasePowerEvent bpe1 = (BasePowerEvent)t.getEvent();
                BasePowerEvent bpe2 = (BasePowerEvent)filter.getEvent();

                // Charge Type must match
                if ( bpe1.getChargeType() != BasePowerEvent.TYPE_BOTH ) {
                    if ( bpe1.getChargeType() != bpe2.getChargeType() ) {
                        continue;
                    }
                }
            }

            // Check if profile is null
            if ( t.getInputProfile() == null ) {
                // A no-input task is taken only while no name match has been found, so a name
                // match is never replaced by one. Among several no-input tasks, the last one in
                // index order wins.
                if (candidacyLevel == 0) {
                    candidate = t;
                    continue;
                }
            }
            else {
                // Check if profile exactly matches what's in the filter
                if ( t.getInputProfile().getId() == filter.getInputProfile().getId() &&
                     t.getInputProfile().getName().equals(filter.getInputProfile().getName()) ) {
                    return t;
                }
                else {
                    // Same name but a different id, for example a profile recreated under a new
                    // id. A later task of this kind replaces an earlier one.
                    if ( t.getInputProfile().getName().equals(filter.getInputProfile().getName()) ) {
                        candidate = t;
                        candidacyLevel = 1;
                        continue;
                    }
                }
            }
        }

        return candidate;
    }


    public static void toggleTaskStatus(Context ctx, int taskId, boolean newStatus)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(TaskConstants.PREFS_HEADER + taskId + TaskConstants.PREFS_TASK_ACTIVE, newStatus);

        editor.commit();

    }

    /**
     * Adds a task in the preferences.
     * @param taskId
     * Set this to -1 and this method will create a new entry
     * in the SharedPreferences. Otherwise the entry at taskId is
     * overwritten. The task count is set to taskId + 1.
     */
    public static void addTask(Context ctx, Task t, int taskId)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = prefs.edit();

        if (taskId == -1) {
            // A missing count of -1 is raised to 0, so the first task goes to index 0 and the
            // count becomes 1.
            taskId = Math.max(getNumTasks(ctx), 0);
        }

        // t's event and output profile must be non-null. A null input profile is stored as "any".
        ProfileKey inputProfile = t.getInputProfile() != null ? t.getInputProfile() : new ProfileKey(-1, "");
        editor.putBoolean(TaskConstants.PREFS_HEADER + taskId + TaskConstants.PREFS_TASK_ACTIVE, t.isActive());

        /* Store Task Event info */
        editor.putInt(TaskConstants.PREFS_HEADER + taskId + TaskConstants.PREFS_EVENT_CATEGORY, t.getEvent().getCategory());
        editor.putInt(TaskConstants.PREFS_HEADER + taskId + TaskConstants.PREFS_EVENT_ID, t.getEvent().getId());

        // Only power events carry a charge type and connected flag. Other events store neither
        // key.
        if ( (t.getEvent() instanceof PowerConnectedEvent) || (t.getEvent() instanceof PowerDisconnectedEvent) ) {
            editor.putInt(TaskConstants.PREFS_HEADER + taskId + TaskConstants.PREFS_EVENT_POWER_CHARGE_TYPE, ((BasePowerEvent)t.getEvent()).getChargeType());
            editor.putBoolean(TaskConstants.PREFS_HEADER + taskId + TaskConstants.PREFS_EVENT_POWER_CONNECTED, ((BasePowerEvent)t.getEvent()).isConnected() );
        }

        /* Store Input Profile info */
        editor.putInt(TaskConstants.PREFS_HEADER + taskId + TaskConstants.PREFS_IPROFILE_ID, inputProfile.getId());
        editor.putString(TaskConstants.PREFS_HEADER + taskId + TaskConstants.PREFS_IPROFILE_NAME, inputProfile.getName());

        /* Store Output Profile info */
        editor.putInt(TaskConstants.PREFS_HEADER + taskId + TaskConstants.PREFS_OPROFILE_ID, t.getOutputProfile().getId());
        editor.putString(TaskConstants.PREFS_HEADER + taskId + TaskConstants.PREFS_OPROFILE_NAME, t.getOutputProfile().getName());

        editor.putInt(TaskConstants.PREFS_NMTASKS, taskId + 1);
        editor.commit();

    }

    public static void deleteTask(Context ctx, int taskId)
    {
        int i;
        int numTasks = getNumTasks(ctx);

        // The list is used only to test for emptiness, and it returns empty when the count is 0 or
        // -1.
        List<Task> lTasks = getTaskList(ctx, false);
        if ( !lTasks.isEmpty() ) {
            // Renumber all tasks so
            // there are no gaps in between
            if (taskId < numTasks) {
                // Each later task is copied one index down. With 4 tasks and taskId 1, task 2 goes
                // to index 1 and task 3 goes to index 2.
                for (i = taskId; i < (numTasks - 1); i++) {
                    Task t = getTask(ctx, i + 1);

                    // The index is the id, so the copied task takes index i.
                    t.setId(i);
                    addTask(ctx, t, i);
                }
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            SharedPreferences.Editor editor = prefs.edit();
            // Each addTask call in the loop set the count to i+1, so the final count must be
            // written again here. In the 4-task example it ends at 3. When taskId is at or past
            // the count, no task shifts and only the count drops by one.
            editor.putInt(TaskConstants.PREFS_NMTASKS, numTasks - 1);
            editor.commit();
        }
    }


}
