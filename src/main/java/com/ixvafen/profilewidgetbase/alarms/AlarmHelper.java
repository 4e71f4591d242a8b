/*
 * Schedules a single RTC_WAKEUP alarm that launches an ACTIVATE_PROFILE intent carrying the target
 * profile's id and name. It also records an end-time text and an "Alarm_Active" flag in the
 * default SharedPreferences. For each profile index it keeps default alarm settings under keys
 * that start with "Alarm_<index>". Swapping and reordering profiles rewrite those keys so the
 * target profile is still found by its name. Settings saved under an app version older than
 * FIRST_VERSION_WITH_NEW_ALARMS are wiped.
 */
package com.ixvafen.profilewidgetbase.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.utils.ProfileBean;
import com.ixvafen.profilewidgetbase.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class AlarmHelper {

	/**
	 * clearSavedAlarmsIfNeeded wipes alarm keys when the stored app version is below this value.
	 */
	private static final int FIRST_VERSION_WITH_NEW_ALARMS = 122;
	
	/**
	 * Moves the alarm to tomorrow only when the requested time is earlier than now. For example,
	 * at 14:30 a request for 14:10 has the same hour and an earlier minute, so it fires tomorrow
	 * at 14:10. A request for 14:30 at 14:30 stays today, a few seconds in the past. hour and
	 * minutes are unboxed, so a null value throws NullPointerException.
	 */
	public static void setAlarm(Context context, int profileId, Integer hour, Integer minutes) {
	  	Calendar cal = new GregorianCalendar();
	  	Calendar newCal = new GregorianCalendar();
	  	
	  	// cal is read only for the current hour and minute; newCal becomes the target time.
	  	cal.setTime(new Date(System.currentTimeMillis()));

	  	newCal.setTime(new Date(System.currentTimeMillis()));
	  	// Clearing seconds and milliseconds makes the alarm fire at the start of the minute.
	  	newCal.set(Calendar.MILLISECOND, 0);
	  	newCal.set(Calendar.SECOND, 0);

	  	newCal.set(Calendar.HOUR_OF_DAY, hour);
	  	newCal.set(Calendar.MINUTE, minutes);

	  	// Schedule alarm on the **next** day if the time is a bit in the past
	  	// (to avoid doing it immediately)
	  	if (cal.get(Calendar.HOUR_OF_DAY) > hour) {
	  		newCal.add(Calendar.DAY_OF_MONTH, 1);
	  	}
	
	  	if (cal.get(Calendar.HOUR_OF_DAY) == hour && cal.get(Calendar.MINUTE) > minutes) {
	  		newCal.add(Calendar.DAY_OF_MONTH, 1);
	  	}

	  	doSetAlarm(context, profileId, newCal.getTimeInMillis());
	}
	
	/**
	 * time is an offset from now in milliseconds; for example, 300000 fires five minutes after the
	 * call.
	 */
	public static void setAlarm(Context context, int profileId, long time){
		doSetAlarm(context, profileId, System.currentTimeMillis() + time);
	}
	
	/**
	 * Every alarm uses request code 0 and the same action. A new set() replaces the pending alarm,
	 * so only one is ever scheduled. Extras are not part of PendingIntent matching, so
	 * FLAG_UPDATE_CURRENT puts this call's profile into it.
	 */
	private static void doSetAlarm(Context context, int profileId, long time){
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction("com.ixvafen.profilewidgetbase.ACTIVATE_PROFILE");
		intent.putExtra("PROFILE_ID", profileId);
		// The name is looked up now, so the intent carries the profile's name at the moment of
		// scheduling.
		intent.putExtra("PROFILE_NAME", Utils.getProfile(context, profileId).getName());
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// getActivity makes the alarm start an activity, not send a broadcast.
		PendingIntent alarmIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.set(AlarmManager.RTC_WAKEUP, time, alarmIntent);
		
		// formatTime expects an offset from now, not an absolute time
		setAlarmEndTime(context, time - System.currentTimeMillis());
		setAlarmActive(context, true);
	}
	
	/**
	 * Builds an intent with the same action, and uses request code 0 as doSetAlarm does. The
	 * PendingIntent therefore matches the scheduled one, and cancel removes it.
	 */
	public static void clearAlarm(Context context){
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction("com.ixvafen.profilewidgetbase.ACTIVATE_PROFILE");
		// The stored end-time text is removed before the alarm itself is cancelled.
		clearAlarmEndTime(context);
		PendingIntent alarmIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, 0);
		alarmManager.cancel(alarmIntent);
	}
	
	/**
	 * The default target is the next profile index, wrapping around. For example, with 3 profiles,
	 * profile 2 defaults to (2+1)%3 = 0. The stored name is then used to find the profile again if
	 * it has moved.
	 */
	public static AlarmBean getDefaultAlarmForProfile(Context context, int profileId){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		int numProfiles = Utils.getNumProfiles(context);
		
		int id = prefs.getInt("Alarm_" + profileId + "_ProfileId", (profileId + 1) % numProfiles);
		if (id >= Utils.getNumProfiles(context) || id == profileId) {
			// fall back to the next profile if the stored id is out of range or points to itself
			id = (profileId + 1) % numProfiles;
		}

		String name = prefs.getString("Alarm_" + profileId + "_ProfileName", "");
		// The default is 300000 ms, which is five minutes.
		long time = prefs.getLong("Alarm_" + profileId + "_Time", 300000L);
		if(time == 0){
			time = 300000L;
		}
		// These two keys have no underscore before the suffix; saveDefaultAlarmForProfile and
		// clearSavedAlarmsIfNeeded use the same spelling.
		boolean useFixedEndTime = prefs.getBoolean("Alarm_" + profileId + "UseFixedEndTime", false);
		String fixedEndTime = prefs.getString("Alarm_" + profileId + "FixedEndTime", "00:00");
		
		// Check that the profile id matches the correct name, otherwise find it
		ProfileBean profile = Utils.getProfileFromIdAndName(context, id, name);
		ProfileBean tmpProfile;
		
		// A profile found by its name is kept, wherever it moved. If no profile has that name, the
		// profile at id is used (or profile 0 if id is out of range), and its current name is
		// adopted.
		if(profile == null){
			if(numProfiles > id){
				tmpProfile = Utils.getProfile(context, id);
			}else{
				tmpProfile = Utils.getProfile(context, 0);
			}
			id = tmpProfile.getId();
			name = tmpProfile.getName();
		}else{
			id = profile.getId();
			name = profile.getName();
		}
				
		return new AlarmBean(id, name, useFixedEndTime, fixedEndTime, time);
	}
	
	/**
	 * Writes only the value for the chosen mode. The other mode's key keeps its earlier stored
	 * value, so switching modes back brings that value back.
	 */
	public static void saveDefaultAlarmForProfile(Context context, int profileId, AlarmBean alarm){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("Alarm_" + profileId + "_ProfileId", alarm.getProfileId());
		editor.putString("Alarm_" + profileId + "_ProfileName", alarm.getProfileName());
		editor.putBoolean("Alarm_" + profileId + "UseFixedEndTime", alarm.isUseFixedEndTime());
		if(alarm.isUseFixedEndTime()){
			editor.putString("Alarm_" + profileId + "FixedEndTime", alarm.getFixedEndTime());
		}else{
			editor.putLong("Alarm_" + profileId + "_Time", alarm.getTime());
		}
		editor.commit();
	}
	
	public static void setAlarmActive(Context context, boolean isActive){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("Alarm_Active", isActive);
		editor.commit();
	}
	
	/**
	 * endTime is an offset from now in milliseconds, and it is stored as text formatted by
	 * formatTime.
	 */
	public static void setAlarmEndTime(Context context, Long endTime){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("Alarm_EndTime", formatTime(context, endTime));
		editor.commit();
	}
	
	public static String getAlarmEndTime(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("Alarm_EndTime", "");
	}
	
	public static void clearAlarmEndTime(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("Alarm_EndTime");
		editor.commit();
	}
	
	public static boolean isAlarmActive(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("Alarm_Active", false);
	}
	
	/**
	 * Both alarms are read before either is written, so the second read does not see the first
	 * write.
	 */
	public static void swapAlarms(Context context, int profileId1, int profileId2){
		AlarmBean alarm1 = AlarmHelper.getDefaultAlarmForProfile(context, profileId1);
		AlarmBean alarm2 = AlarmHelper.getDefaultAlarmForProfile(context, profileId2);
		
		AlarmHelper.saveDefaultAlarmForProfile(context, profileId1, new AlarmBean(alarm2));
		AlarmHelper.saveDefaultAlarmForProfile(context, profileId2, new AlarmBean(alarm1));
	}
	
	/**
	 * Checks every profile slot. When the name at the alarm's stored id differs from the alarm's
	 * name, it searches for that name and moves the id to the match. If no profile has that name,
	 * the id is left as it was, but the alarm is still saved.
	 */
	public static void fixAlarmsAfterReordering(Context context){
		int numProfiles = Utils.getNumProfiles(context);
		ProfileBean[] profiles = Utils.getProfilesList(context);
		for(int i = 0; i < numProfiles; i++){
			AlarmBean alarm = getDefaultAlarmForProfile(context, i);
			int profileId = alarm.getProfileId();
			
			// profiles is indexed directly by the alarm's profile id.
			if(!profiles[profileId].getName().equals(alarm.getProfileName())){
				// matching profile was reordered, so reset to new position
				for(int j = 0; j < numProfiles; j++){
					if(profiles[j].getName().equals(alarm.getProfileName())){
						alarm.setProfileId(j);
						break;
					}
				}
				AlarmHelper.saveDefaultAlarmForProfile(context, i, alarm);
			}
		}
	}
	
	/**
	 * Adds the offset to the current time and renders that moment as a clock time. The singular or
	 * plural text is chosen by Calendar.HOUR, the 12-hour clock hour of the end time, not by the
	 * length of the wait. For example, an end time of 13:05 gives HOUR 1, so the singular text is
	 * used.
	 */
	public static String formatTime(Context context, Long time){
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MILLISECOND, time.intValue());
		String finalTime;

		if (cal.get(Calendar.HOUR) == 1) {
			finalTime = context.getString(R.string.schedule_notification_1_sing);
		} else {
			finalTime = context.getString(R.string.schedule_notification_1_plural);
		}
		// The result is the singular or plural text, a space, the time in the locale's format, and
		// then the suffix text.
		finalTime = finalTime + " " + DateFormat.getTimeFormat(context).format(cal.getTime()) + context.getString(R.string.schedule_notification_2);
		
		return finalTime;
	}
	
	/**
	 * Takes the hour from an "HH:MM" string; a non-numeric hour throws NumberFormatException.
	 * Unlike the Long version, this compares the 24-hour value, so "13:30" gives 13 and uses the
	 * plural text.
	 */
	public static String formatTime(Context context, String fixedEndTime){
		int hours = Integer.parseInt(fixedEndTime.split(":")[0]);
		String finalTime;
		
		if(hours == 1){
			finalTime = context.getString(R.string.schedule_notification_1_sing);
		}else{
			finalTime = context.getString(R.string.schedule_notification_1_plural);
		}
		finalTime = finalTime + " " + fixedEndTime + context.getString(R.string.schedule_notification_2);
		return finalTime;
	}
	
	/**
	 * A missing version reads as -1 and is treated as old. This method never writes
	 * SavedAppVersion itself.
	 */
	public static void clearSavedAlarmsIfNeeded(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Read the recorded app version
		int appVersion = prefs.getInt("SavedAppVersion", -1);

		if (appVersion == -1 || appVersion < FIRST_VERSION_WITH_NEW_ALARMS) {
			SharedPreferences.Editor editor = prefs.edit();
			// Only indexes 0 to numProfiles-1 are cleared, along with per-profile Active and
			// EndTime keys.
			for (int i = 0; i < Utils.getNumProfiles(context); i++) {
				editor.remove("Alarm_" + i + "_ProfileId");
				editor.remove("Alarm_" + i + "_ProfileName");
				editor.remove("Alarm_" + i + "Active");
				editor.remove("Alarm_" + i + "EndTime");
				editor.remove("Alarm_" + i + "FixedEndTime");
				editor.remove("Alarm_" + i + "UseFixedEndTime");
				editor.remove("Alarm_" + i + "_Time");
			}
			editor.commit();
		}
	}
}
