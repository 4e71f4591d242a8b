/*
 * Key parts for the SharedPreferences that hold tasks. NumTasks holds the task count. Every other
 * field of a task sits under "Task_" plus its index plus one of the suffixes, so task 2's event id
 * is stored at "Task_2_EventId".
 */
package com.ixvafen.profilewidgetbase.tasks;

public class TaskConstants {

    public final static String PREFS_NMTASKS = "NumTasks";
    public final static String PREFS_HEADER = "Task_";
    public final static String PREFS_TASK_ID = "_Id";
    public final static String PREFS_TASK_ACTIVE = "_Active";
    public final static String PREFS_EVENT_CATEGORY = "_EventCategory";
    public final static String PREFS_EVENT_ID = "_EventId";
    /**
     * The charge type key is written only for power connected and power disconnected events.
     */
    public final static String PREFS_EVENT_POWER_CHARGE_TYPE = "_EventPower_ChargeType";
    public final static String PREFS_EVENT_POWER_CONNECTED = "_EventPower_Connected";
    public final static String PREFS_IPROFILE_ID = "_InputProfileId";
    public final static String PREFS_IPROFILE_NAME = "_InputProfileName";
    public final static String PREFS_OPROFILE_ID = "_OutputProfileId";
    public final static String PREFS_OPROFILE_NAME = "_OutputProfileName";

}
