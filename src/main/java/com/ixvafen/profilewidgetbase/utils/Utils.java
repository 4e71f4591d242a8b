/*
 * Keeps the widget's profiles and display options in the app's default SharedPreferences and
 * builds the toasts shown when profiles change. Each profile lives in a numbered slot whose fields
 * are keys of the form Profile_<id>_<Field>, and NumProfiles says how many slots from 0 count.
 * addProfileFromBean writes a whole slot and getProfile reads one back with defaults; create,
 * swap, delete, copy and capture of the current phone state all write through addProfileFromBean.
 * Deleting shifts later slots down, so ids are positions and SelProfile is adjusted to match. The
 * two toast builders need initVersionSpecificUtils to have run first, because they index its HTML
 * color array.
 */
package com.ixvafen.profilewidgetbase.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvafen.profilewidgetbase.R;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * All members are static and share state only through the default SharedPreferences and the
 * versionSpecificUtils field.
 */
public class Utils {
	/**
	 * Both toast builders index its getHtmlColors() array with the result of getColorIndex, so it
	 * must be set through initVersionSpecificUtils before either runs, or they throw a
	 * NullPointerException.
	 */
	private static VersionSpecificUtilsInterface versionSpecificUtils;
	
	/**
	 * Replaces any earlier instance; being static, one instance serves the whole process.
	 */
	public static void initVersionSpecificUtils(VersionSpecificUtilsInterface vsu){
		versionSpecificUtils=vsu;
	}
	public static VersionSpecificUtilsInterface getVersionSpecificUtils(){
		return versionSpecificUtils;
	}
		
	//Broadcast to activate/delete profiles to all the widget instances
	public static final String BROADCAST_ACTIVATE="com.ixvafen.profilewidgetbase.intent.action.ACTIVATE_PROFILE";
	public static final String BROADCAST_PRE_ACTIVATE="com.ixvafen.profilewidgetbase.intent.action.PRE_ACTIVATE_PROFILE";
	public static final String BROADCAST_DELETE="com.ixvafen.profilewidgetbase.intent.action.DELETE_PROFILE";
	public static final String BROADCAST_REFRESH="com.ixvafen.profilewidgetbase.intent.action.REFRESH_WIDGET";
	/**
	 * resetProfiles sends BROADCAST_RESTORE and deleteProfile sends BROADCAST_DELETE, each as an
	 * intent with only the action set, no extras and no target component.
	 */
	public static final String BROADCAST_RESTORE="com.ixvafen.profilewidgetbase.intent.action.RESTORE_PROFILES";

	public static final int MY_VIBRATE_ALWAYS=0;
	public static final int MY_VIBRATE_NEVER=1;
	public static final int MY_VIBRATE_ONLY_SILENT=2;
	public static final int MY_VIBRATE_UNLESS_SILENT=3;
	public static final String VIBRATE_IN_SILENT_HACK="vibrate_in_silent";
	public static final String VIBRATE_WHEN_RINGING_HACK="vibrate_when_ringing";

	//Show a notification for some seconds
	public static void showNotification(Context context,String message, int mode){
		// mode is passed straight through as the Toast duration, so callers give
		// Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
		Toast toast = Toast.makeText(context, message, mode);
		toast.show();
	}

	//Show toast message
	public static void showShortNotification(Context context, String profColor,String profName, int type){
		// Builds a one-line toast from the custom toast_layout: the title carries the message and
		// the detail text view is hidden. profColor picks a palette slot via getColorIndex, and an
		// unknown color falls back to slot 0.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//Inflate the XML Layout
		View layout = inflater.inflate(R.layout.toast_layout, null);

		
		TextView text = (TextView) layout.findViewById(R.id.text);
		TextView title = (TextView) layout.findViewById(R.id.title);
		
		int iColor=getColorIndex(context,profColor);
		
		int res;
		// Each type picks a string resource that takes the colored name as its format argument;
		// unrecognised types get the activation message, the same as NOTIFICATION_ACTIVATE.
		switch (type){
		case Constants.NOTIFICATION_DELETE:
			res=R.string.menu_delete_toast_text;
			break;
		case Constants.NOTIFICATION_EDIT:
			res=R.string.menu_edit_toast_text;
			break;
		case Constants.NOTIFICATION_ACTIVATE:
			res=R.string.msg_profile_activated;
			break;
		case Constants.NOTIFICATION_COPY:
			res=R.string.menu_profile_copyprofile_toast;
			break;
		default:
			res=R.string.msg_profile_activated;
			break;
		}
		
		// The name is wrapped in a font tag with the palette color and passed as the resource's
		// format argument, then the whole message is bolded and Html.fromHtml turns the markup
		// into styled text. Example: a profile named Night with color index 2 gets the HTML color
		// at getHtmlColors()[2].
		String toastText="<b>"+context.getString(res,"<font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>"+profName+"</font>")+"</b>";
		title.setText(Html.fromHtml(toastText));
		// Hidden and emptied so only the title shows; the layout is inflated fresh on each call,
		// so nothing carries over between toasts.
		text.setVisibility(TextView.GONE);
		text.setText(Html.fromHtml(""));
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
	
	//Show toast message
	public static void showShortNotification(Context context, ProfileBean profile, int type){
		// Reads color and name from the bean, so profile must not be null.
		showShortNotification(context,profile.getColor(), profile.getName(), type);
	}
	
	//Show a notification for some seconds
	public static void showProfileChangeNotification(Context context,ProfileBean profile){
		// Uses the same layout as the short toast, but the detail view lists each setting the
		// profile controls, one per line, with each value in the profile's color. Lines appear in
		// a fixed order, and most are gated on both a DeviceCapabilities check and the profile's
		// control flag.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//Inflate the XML Layout
		View layout = inflater.inflate(R.layout.toast_layout, null);
		
		boolean airplaneMode=false;
		
		
		TextView text = (TextView) layout.findViewById(R.id.text);
		TextView title = (TextView) layout.findViewById(R.id.title);

		//Airplane mode will be active after activation, so data and bluetooth are not shown
		if (DeviceCapabilities.getInstance(context).hasAirplaneMode()&& profile.isControlAirplaneMode()&&profile.isAirplaneMode()){
			airplaneMode=true;
		}

		int iColor=getColorIndex(context,profile.getColor());
		
		String toastText="<b>"+context.getString(R.string.msg_profile_activated,"<font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>"+profile.getName()+"</font>")+"</b>";
		title.setText(Html.fromHtml(toastText));
		text.setVisibility(TextView.GONE);
		
		String toastTxt="";
		// The detail view stays hidden unless the profile controls at least one setting; toastTxt
		// is still built either way.
		if (profile.controlsSomething())
			text.setVisibility(TextView.VISIBLE);
		// Every line starts with <br>, so the text begins with a break. With sameVolume only the
		// ring level is shown, because getProfile derives the other streams from it. Each level is
		// passed with its stream to ProfileActivationUtils.getVolumePercent for display.
		if (profile.isControlVolume()){
			if (profile.isSameVolume()){
				toastTxt=toastTxt+"<br>"+context.getString(R.string.toast_volume)+"<font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>"+ProfileActivationUtils.getVolumePercent(context,profile.getVolume(),AudioManager.STREAM_RING)+"</font>";
			}
			else{								
				toastTxt=toastTxt+"<br>"+context.getString(R.string.toast_ring_volume)+"<font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>"+ProfileActivationUtils.getVolumePercent(context,profile.getVolume(),AudioManager.STREAM_RING)+"</font>";
				toastTxt=toastTxt+"<br>"+context.getString(R.string.toast_notif_volume)+"<font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>"+ProfileActivationUtils.getVolumePercent(context,profile.getNotificationVolume(),AudioManager.STREAM_NOTIFICATION)+"</font>";
				toastTxt=toastTxt+"<br>"+context.getString(R.string.toast_media_volume)+"<font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>"+ProfileActivationUtils.getVolumePercent(context,profile.getMediaVolume(),AudioManager.STREAM_MUSIC)+"</font>";
				toastTxt=toastTxt+"<br>"+context.getString(R.string.toast_system_volume)+"<font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>"+ProfileActivationUtils.getVolumePercent(context,profile.getSystemVolume(),AudioManager.STREAM_SYSTEM)+"</font>";
				toastTxt=toastTxt+"<br>"+context.getString(R.string.toast_alarm_volume)+"<font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>"+ProfileActivationUtils.getVolumePercent(context,profile.getAlarmVolume(),AudioManager.STREAM_ALARM)+"</font>";
			}
		}
		
		// An on value is bolded and an off value is plain; the same pattern repeats for the other
		// toggles below.
		if (DeviceCapabilities.getInstance(context).canVibrate()){	
			if (profile.isControlVibration()){
				toastTxt=toastTxt+"<br>";
				if (profile.isVibration()){
					toastTxt=toastTxt+context.getString(R.string.toast_vibration)+" <b><font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>"+context.getString(R.string.tt_on)+"</font></b>";
				}
				else{
					toastTxt=toastTxt+context.getString(R.string.toast_vibration)+" <font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>"+context.getString(R.string.tt_off)+"</font>";
				}
			}
		}
		
		if (DeviceCapabilities.getInstance(context).hasTelephony()){
			if (profile.isControlRingtone()){
				toastTxt=toastTxt+"<br>"+context.getString(R.string.toast_ringtone);
				String rngName;
				// A null ringtone is shown as silent. Looking up the title can fail for a bad or
				// missing URI, including getRingtone returning null, so any exception shows the
				// error string instead of aborting the toast.
				if (profile.getRingtone()!=null){
					try {
						Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(profile.getRingtone()));
		                rngName = ringtone.getTitle(context);
					} catch (Exception ex) {
						rngName = context.getString(R.string.toast_error);
					}
				}
				else{
					rngName = context.getString(R.string.menu_profile_silent_ringtone);
				}
				toastTxt=toastTxt+" <font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>"+rngName+"</font>";	
			}
		}
		
		// Unlike the ringtone line, this one has no telephony check, so it is shown whenever the
		// profile controls it.
		if (profile.isControlNotificationRingtone()){
			toastTxt=toastTxt+"<br>"+context.getString(R.string.toast_notif_ringtone);
			String rngName;
			if (profile.getNotificationRingtone()!=null){
				try {
					Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(profile.getNotificationRingtone()));
					rngName = ringtone.getTitle(context);
				} catch (Exception ex) {
					rngName = context.getString(R.string.toast_error);
				}
			}
			else{
				rngName = context.getString(R.string.menu_profile_silent_ringtone);
			}
			toastTxt=toastTxt+" <font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>"+rngName+"</font>";		
		}
		
		if (DeviceCapabilities.getInstance(context).hasWifi()){
			if (profile.isControlWifi()){
				toastTxt=toastTxt+"<br>";
				if (profile.isWifi()){
					toastTxt=toastTxt+context.getString(R.string.toast_wifi)+" <b><font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>"+context.getString(R.string.tt_on)+"</font></b>";
				}
				else{
					toastTxt=toastTxt+context.getString(R.string.toast_wifi)+" <font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>"+context.getString(R.string.tt_off)+"</font>";
				}
			}
		}
				
		// There is no capability check here; only the control flag decides.
		if (profile.isControlWifiAP()){
			toastTxt=toastTxt+"<br>";
			if (profile.isWifiAP()){
				toastTxt=toastTxt+context.getString(R.string.toast_wifi_ap)+" <b><font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>"+context.getString(R.string.tt_on)+"</font></b>";
			}
			else{
				toastTxt=toastTxt+context.getString(R.string.toast_wifi_ap)+" <font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>"+context.getString(R.string.tt_off)+"</font>";
			}
		}
		
		// Skipped when airplaneMode was set above, even if the profile controls data; the
		// Bluetooth block below uses the same flag.
		if (DeviceCapabilities.getInstance(context).hasDataConnection()&&!airplaneMode){
			if (profile.isControlData()){
				toastTxt=toastTxt+"<br>";
				if (profile.isData()){
					toastTxt=toastTxt+context.getString(R.string.toast_data)+" <b><font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>"+context.getString(R.string.tt_on_plural_m)+"</font></b>";
				}
				else{
					toastTxt=toastTxt+context.getString(R.string.toast_data)+" <font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>"+context.getString(R.string.tt_off_plural_m)+"</font>";
				}
			}
		}

		if (DeviceCapabilities.getInstance(context).hasBluetooth()&&!airplaneMode){
			if (profile.isControlBluetooth()){
				toastTxt=toastTxt+"<br>";
				if (profile.isBluetooth()){
					toastTxt=toastTxt+context.getString(R.string.toast_bluetooth)+" <b><font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>"+context.getString(R.string.tt_on_m)+"</font></b>";
				}
				else{
					toastTxt=toastTxt+context.getString(R.string.toast_bluetooth)+" <font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>"+context.getString(R.string.tt_off_m)+"</font>";
				}
			}
		}

		if (profile.isControlScreenTimeout()){
			toastTxt=toastTxt+"<br>"+context.getString(R.string.toast_screentimeout);
			toastTxt=toastTxt+"<font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>";
			// Timeout is stored in seconds, with -1 meaning never. Example: 90 gives 90/60 = 1
			// minute and 90%60 = 30 seconds, shown as 1 and the minute label, then 30 and the
			// second label.
			if (profile.getScreenTimeout()==-1){
				toastTxt=toastTxt+" "+context.getString(R.string.scrtimeout_never);
			}
			else{
				int minutes = profile.getScreenTimeout() / 60;
				toastTxt= toastTxt+ " " + String.valueOf(minutes) + context.getString(R.string.scrtimeout_minute);
				int seconds = profile.getScreenTimeout() % 60;
				toastTxt=  toastTxt + String.valueOf(seconds) + context.getString(R.string.scrtimeout_second);	
			}
			toastTxt=toastTxt+"</font>";
		}

		if (profile.isControlBrightness()){
			toastTxt=toastTxt+"<br>"+context.getString(R.string.toast_brightness);
			toastTxt=toastTxt+"<font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>";
			if (profile.getBrightness()==-1){
				toastTxt=toastTxt+" "+context.getString(R.string.scrbrightness_automatic);
			}
			else{
				// Brightness is stored on a 0 to 255 scale, with -1 meaning automatic. The
				// division is integer, so Math.round gets an already truncated value: 200*100/255
				// = 20000/255 = 78, shown as 78%.
				toastTxt= toastTxt+ " " + String.valueOf(Math.round(profile.getBrightness() * 100 / 255)) + "%";
			}
			toastTxt=toastTxt+"</font>";
		}

		if (profile.isControlSync()){
			toastTxt=toastTxt+"<br>";
			if (profile.isSync()){
				toastTxt=toastTxt+context.getString(R.string.toast_sync)+" <b><font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>"+context.getString(R.string.tt_on)+"</font></b>";
			}
			else{
				toastTxt=toastTxt+context.getString(R.string.toast_sync)+" <font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>"+context.getString(R.string.tt_off)+"</font>";
			}
		}
		
		// This line is shown when the profile sets airplane mode off as well as on, while the data
		// and Bluetooth lines were dropped only when it is set on.
		if (DeviceCapabilities.getInstance(context).hasAirplaneMode()){
			if (profile.isControlAirplaneMode()){
				toastTxt=toastTxt+"<br>";
				if (profile.isAirplaneMode()){
					toastTxt=toastTxt+context.getString(R.string.toast_airplane)+" <b><font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>"+context.getString(R.string.tt_on_m)+"</font></b>";
				}
				else{
					toastTxt=toastTxt+context.getString(R.string.toast_airplane)+" <font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>"+context.getString(R.string.tt_off_m)+"</font>";
				}
			}
		}

		if (profile.isControlRotation()){
			toastTxt=toastTxt+"<br>";
			if (profile.isRotation()){
				toastTxt=toastTxt+context.getString(R.string.toast_rotation)+" <b><font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>"+context.getString(R.string.tt_on)+"</font></b>";
			}
			else{
				toastTxt=toastTxt+context.getString(R.string.toast_rotation)+" <font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>"+context.getString(R.string.tt_off)+"</font>";
			}
		}

		if (profile.isControlKeyguard()){
			toastTxt=toastTxt+"<br>";
			if (profile.isKeyguard()){
				toastTxt=toastTxt+context.getString(R.string.toast_keyguard)+" <b><font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>"+context.getString(R.string.tt_on)+"</font></b>";
			}
			else{
				toastTxt=toastTxt+context.getString(R.string.toast_keyguard)+" <font color='"+versionSpecificUtils.getHtmlColors()[iColor]+"'>"+context.getString(R.string.tt_off)+"</font>";
			}
		}

		// The toast uses the long duration because it can hold many lines.
		text.setText(Html.fromHtml(toastTxt));
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
	
	//Get number of stored profiles
	public static int getNumProfiles(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// -1 means the count was never written; createBasicProfiles sets it to 2, and
		// resetProfiles sets it back to -1 just before that.
		return prefs.getInt("NumProfiles",-1);
	}

	//Add profile 
	private static void addProfileFromBean(Context context,ProfileBean profile){
		// Writes every field of the bean into the slot named by its id, overwriting what was
		// there, and leaves NumProfiles alone, so callers adjust the count themselves. The keys
		// must match those read in getProfile and written by the single-field savers below.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor editor = prefs.edit();

		//Prefs for each Profile
		editor.putString("Profile_"+profile.getId()+"_Name", profile.getName());
		editor.putInt("Profile_"+profile.getId()+"_Volume", profile.getVolume());
		editor.putInt("Profile_"+profile.getId()+"_NotificationVolume", profile.getNotificationVolume());
		editor.putInt("Profile_"+profile.getId()+"_MediaVolume", profile.getMediaVolume());
		editor.putInt("Profile_"+profile.getId()+"_SystemVolume", profile.getSystemVolume());
		editor.putInt("Profile_"+profile.getId()+"_AlarmVolume", profile.getAlarmVolume());
		editor.putBoolean("Profile_"+profile.getId()+"_Vibrate", profile.isVibration());
		editor.putInt("Profile_"+profile.getId()+"_Drawable", profile.getDrawable());
		editor.putBoolean("Profile_"+profile.getId()+"_Vibrate_Control", profile.isControlVibration());
		editor.putBoolean("Profile_"+profile.getId()+"_Volume_Control",  profile.isControlVolume());
		editor.putBoolean("Profile_"+profile.getId()+"_SameVolume",  profile.isSameVolume());
		editor.putBoolean("Profile_"+profile.getId()+"_Detailed",  profile.isDetailedToast());
		// Colors are stored as their string values, such as ORANGE, which getColorIndex and
		// getProfileCurrentColor look up in the colors_values array.
		editor.putString("Profile_"+profile.getId()+"_Color", String.valueOf(profile.getColor()));
		editor.putString("Profile_"+profile.getId()+"_Ring_Color", String.valueOf(profile.getRingColor()));
		editor.putInt("Profile_"+profile.getId()+"_Icon", profile.getIcon());
		editor.putString("Profile_"+profile.getId()+"_IconString", profile.getIconString());
		editor.putBoolean("Profile_"+profile.getId()+"_Ringtone_Control",profile.isControlRingtone());
		editor.putString("Profile_"+profile.getId()+"_Ringtone",profile.getRingtone());
		editor.putBoolean("Profile_"+profile.getId()+"_NotificationRingtone_Control",profile.isControlNotificationRingtone());
		editor.putString("Profile_"+profile.getId()+"_NotificationRingtone",profile.getNotificationRingtone());
		editor.putBoolean("Profile_"+profile.getId()+"_Wifi", profile.isWifi());
		editor.putBoolean("Profile_"+profile.getId()+"_Wifi_Control",profile.isControlWifi());
		editor.putBoolean("Profile_"+profile.getId()+"_Data", profile.isData());
		editor.putBoolean("Profile_"+profile.getId()+"_Data_Control",profile.isControlData());
		editor.putBoolean("Profile_"+profile.getId()+"_Sync", profile.isSync());
		editor.putBoolean("Profile_"+profile.getId()+"_Sync_Control",profile.isControlSync());
		editor.putBoolean("Profile_"+profile.getId()+"_Rotation", profile.isRotation());
		editor.putBoolean("Profile_"+profile.getId()+"_Rotation_Control",profile.isControlRotation());
		editor.putBoolean("Profile_"+profile.getId()+"_Bluetooth", profile.isBluetooth());
		editor.putBoolean("Profile_"+profile.getId()+"_Airplane", profile.isAirplaneMode());
		editor.putBoolean("Profile_"+profile.getId()+"_Airplane_Control", profile.isControlAirplaneMode());
		editor.putBoolean("Profile_"+profile.getId()+"_Bluetooth_Control",profile.isControlBluetooth());
		editor.putInt("Profile_"+profile.getId()+"_Brightness", profile.getBrightness());
		editor.putBoolean("Profile_"+profile.getId()+"_Brightness_Control", profile.isControlBrightness());
		editor.putInt("Profile_"+profile.getId()+"_Timeout", profile.getScreenTimeout());
		editor.putBoolean("Profile_"+profile.getId()+"_Timeout_Control", profile.isControlScreenTimeout());
		editor.putBoolean("Profile_"+profile.getId()+"_Rotation", profile.isRotation());
		editor.putBoolean("Profile_"+profile.getId()+"_Rotation_Control",profile.isControlRotation());
		editor.putBoolean("Profile_"+profile.getId()+"_Keyguard", profile.isKeyguard());
		editor.putBoolean("Profile_"+profile.getId()+"_Keyguard_Control",  profile.isControlKeyguard());
		editor.putBoolean("Profile_"+profile.getId()+"_WifiAP", profile.isWifiAP());
		editor.putBoolean("Profile_"+profile.getId()+"_WifiAP_Control", profile.isControlWifiAP());
		
		
		// commit writes synchronously, so a getProfile right after sees the new values;
		// swapProfiles and deleteProfile read and rewrite slots in turn on that basis.
		editor.commit();
	}

	//Save profile ringtone details
	public static void saveProfileRingtone(Context context, int idProfile,String ringtone){
		// Updates one key of an existing slot. A null value leaves getProfile reading null, which
		// the change toast shows as silent.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("Profile_"+idProfile+"_Ringtone", ringtone);

		editor.commit();
	}

	//Save profile ringtone details
	public static void saveProfileNotificationRingtone(Context context, int idProfile,String ringtone){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("Profile_"+idProfile+"_NotificationRingtone", ringtone);

		editor.commit();
	}

	//Save profile icon
	public static void saveProfileIcons(Context context, int idProfile, int icon, String iconString){
		// Stores the resource id together with the drawable name; fixIconsIfNeccesary writes both
		// through here so they stay paired.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putInt("Profile_"+idProfile+"_Icon", icon);
		editor.putString("Profile_"+idProfile+"_IconString", iconString);

		editor.commit();
	}
	
	//Save profile color
	public static void saveProfileColor(Context context, int idProfile, String color){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("Profile_"+idProfile+"_Color", color);

		editor.commit();
	}

	//Save profile ring color
	public static void saveProfileRingColor(Context context, int idProfile, String ringColor){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("Profile_"+idProfile+"_Ring_Color", ringColor);

		editor.commit();
	}

	//Save volume
	public static void saveProfileVolumes(Context context, int idProfile, int volume,int notificationVolume,int mediaVolume, int systemVolume, int alarmVolume, boolean sameVolume ){
		// Volumes are raw stream levels, not percents. When sameVolume is true, getProfile ignores
		// the four other stored levels and scales them from the ring level, so their values here
		// matter only once sameVolume is false.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putInt("Profile_"+idProfile+"_Volume", volume);
		editor.putInt("Profile_"+idProfile+"_NotificationVolume", notificationVolume);
		editor.putInt("Profile_"+idProfile+"_MediaVolume", mediaVolume);
		editor.putInt("Profile_"+idProfile+"_SystemVolume", systemVolume);
		editor.putInt("Profile_"+idProfile+"_AlarmVolume", alarmVolume);
		editor.putBoolean("Profile_"+idProfile+"_SameVolume", sameVolume);
		editor.commit();
	}

	//Save screen timeout
	public static void saveScreenTimeout(Context context, int idProfile, int scrTimeout){
		// Seconds, or -1 for never, as the change toast reads it.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putInt("Profile_"+idProfile+"_Timeout", scrTimeout);

		editor.commit();
	}

	//Save screen brightness
	public static void saveScreenBrightness(Context context, int idProfile, int scrBrightness){
		// A value from 0 to 255, or -1 for automatic, as the change toast reads it.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putInt("Profile_"+idProfile+"_Brightness", scrBrightness);

		editor.commit();
	}

	//Create basic profiles
	public static void createBasicProfiles(Context context){
		//Add "Day" profile
		addProfileFromBean(context,new ProfileBean(0,context.getString(R.string.profile_day), "ORANGE", "ORANGE",R.drawable.ic_sun,context.getResources().getResourceEntryName(R.drawable.ic_sun),true,true,ProfileActivationUtils.getMaxStreamVolume(context,AudioManager.STREAM_RING),true,ProfileActivationUtils.getMaxStreamVolume(context,AudioManager.STREAM_NOTIFICATION),ProfileActivationUtils.getMaxStreamVolume(context,AudioManager.STREAM_MUSIC),ProfileActivationUtils.getMaxStreamVolume(context,AudioManager.STREAM_SYSTEM),ProfileActivationUtils.getMaxStreamVolume(context,AudioManager.STREAM_ALARM),true,true,-1,Settings.System.DEFAULT_RINGTONE_URI.toString(),false,Settings.System.DEFAULT_NOTIFICATION_URI.toString(),false,false,false,false,false, false,false,false,15,false,-1,false,false,false,false, false,false,false,false,false,false));
		//Add "Night" profile
		addProfileFromBean(context,new ProfileBean(1,context.getString(R.string.profile_night), "BLUE", "BLUE",R.drawable.ic_moon,context.getResources().getResourceEntryName(R.drawable.ic_moon),true,true,1,true,1,1,1,1,true,false,-1,Settings.System.DEFAULT_RINGTONE_URI.toString(),false,Settings.System.DEFAULT_NOTIFICATION_URI.toString(),false,false,false,false,false, false,false,false,15,false,-1,false,false,false,false, false,false,false,false,false,false));

		// Slots 0 and 1 were written above: the first passes each stream's maximum volume, the
		// second passes 1 in those places, and both start from the default ringtone and
		// notification URIs. Only now is the count set to 2 and the selection cleared, so any
		// slots at 2 or above keep their keys but fall outside the count.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putInt("NumProfiles",2);
		editor.putInt("SelProfile",-1);
		editor.commit();
	}

	//Create new profile
	public static int createNewProfile(Context context){
		// Appends a profile at the first slot past the end, using the current count as the new id,
		// so the count must already be set up to at least 0.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		
		int id=getNumProfiles(context);

		//Search for a not duplicated name
		String name=context.getString(R.string.profile_new);
		int i=1;
		// Passing -1 as the id makes every existing profile count. Example: if the base name
		// followed by 1 and by 2 both exist, i ends at 3 and the new profile takes the name
		// followed by 3.
		while (isNameDuplicated(context, -1, name+" "+i))
			++i;
		name=name+" "+i;
		
		//Add new profile
		addProfileFromBean(context,new ProfileBean(id, name, "ORANGE", "ORANGE", -1, "",true,false,ProfileActivationUtils.getMaxStreamVolume(context,AudioManager.STREAM_RING),true,ProfileActivationUtils.getMaxStreamVolume(context,AudioManager.STREAM_NOTIFICATION),ProfileActivationUtils.getMaxStreamVolume(context,AudioManager.STREAM_MUSIC),ProfileActivationUtils.getMaxStreamVolume(context,AudioManager.STREAM_SYSTEM),ProfileActivationUtils.getMaxStreamVolume(context,AudioManager.STREAM_ALARM),false,false,-1,Settings.System.DEFAULT_RINGTONE_URI.toString(),false,Settings.System.DEFAULT_NOTIFICATION_URI.toString(),false,false,false,false,false, false,false,false,15,false,-1,false,false,false,false,false,false,false,false,false,false));
		
		// This editor commits separately from the one inside addProfileFromBean, so the slot is
		// written before the count grows to include it. The returned id is the new slot.
		editor.putInt("NumProfiles",id+1);
		editor.commit();
		return id;
	}

	//Reset profiles
	public static void resetProfiles(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		// The -1 is overwritten at once by createBasicProfiles, which writes 2 and clears the
		// selection; keys of old slots stay behind but fall outside the count.
		editor.putInt("NumProfiles",-1);
		editor.commit();

		createBasicProfiles(context);
		
		showNotification(context, context.getString(R.string.msg_profile_reset_ok), Toast.LENGTH_SHORT);
		
		//Broadcast change to the widgets
		Intent i = new Intent();
		i.setAction(BROADCAST_RESTORE);
		context.sendBroadcast(i);	
		
	}

	//Get a profile
	public static ProfileBean getProfile(Context context, int id){
		// -1 is the no-profile id and yields null. Any other id, even one past NumProfiles, gives
		// a bean filled from stored keys or from the defaults below, so an unwritten slot reads as
		// a profile named ERROR rather than null.
		ProfileBean profile=null;
		if (id==-1)
			profile=null;
		else{
			profile=new ProfileBean();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

			profile.setId(id);
			profile.setName(prefs.getString("Profile_"+id+"_Name", "ERROR"));
			profile.setControlVolume(prefs.getBoolean("Profile_"+id+"_Volume_Control", true));
			profile.setSameVolume(prefs.getBoolean("Profile_"+id+"_SameVolume", true));

			profile.setVolume(prefs.getInt("Profile_"+id+"_Volume", ProfileActivationUtils.getMaxStreamVolume(context,AudioManager.STREAM_RING)));
			// With sameVolume, the other four levels are scaled from the ring level by each
			// stream's maximum, using integer division. Example: ring max 7, stored ring level 5
			// and music max 15 give 15*5/7 = 10.
			if (profile.isSameVolume()){
				//If both are the same, we calculate the others with percents 
				int max=ProfileActivationUtils.getMaxStreamVolume(context,AudioManager.STREAM_RING);
				int vol=profile.getVolume();
				profile.setNotificationVolume(ProfileActivationUtils.getMaxStreamVolume(context,AudioManager.STREAM_NOTIFICATION)*vol/max);
				profile.setMediaVolume(ProfileActivationUtils.getMaxStreamVolume(context,AudioManager.STREAM_MUSIC)*vol/max);
				profile.setSystemVolume(ProfileActivationUtils.getMaxStreamVolume(context,AudioManager.STREAM_SYSTEM)*vol/max);
				profile.setAlarmVolume(ProfileActivationUtils.getMaxStreamVolume(context,AudioManager.STREAM_ALARM)*vol/max);
			}
			else{
				profile.setNotificationVolume(prefs.getInt("Profile_"+id+"_NotificationVolume",ProfileActivationUtils.getMaxStreamVolume(context,AudioManager.STREAM_NOTIFICATION)));
				profile.setMediaVolume(prefs.getInt("Profile_"+id+"_MediaVolume",ProfileActivationUtils.getMaxStreamVolume(context,AudioManager.STREAM_MUSIC)));
				profile.setSystemVolume(prefs.getInt("Profile_"+id+"_SystemVolume",ProfileActivationUtils.getMaxStreamVolume(context,AudioManager.STREAM_SYSTEM)));
				profile.setAlarmVolume(prefs.getInt("Profile_"+id+"_AlarmVolume",ProfileActivationUtils.getMaxStreamVolume(context,AudioManager.STREAM_ALARM)));
			}
			profile.setVibration(prefs.getBoolean("Profile_"+id+"_Vibrate", true));
			profile.setControlVibration(prefs.getBoolean("Profile_"+id+"_Vibrate_Control", true));
			profile.setWifi(prefs.getBoolean("Profile_"+id+"_Wifi", false));
			profile.setControlWifi(prefs.getBoolean("Profile_"+id+"_Wifi_Control", false));
			profile.setData(prefs.getBoolean("Profile_"+id+"_Data", false));
			profile.setControlData(prefs.getBoolean("Profile_"+id+"_Data_Control", false));
			profile.setScreenTimeout(prefs.getInt("Profile_"+id+"_Timeout", 15));
			profile.setControlScreenTimeout(prefs.getBoolean("Profile_"+id+"_Timeout_Control", false));
			profile.setBluetooth(prefs.getBoolean("Profile_"+id+"_Bluetooth", true));
			profile.setAirplaneMode(prefs.getBoolean("Profile_"+id+"_Airplane", false));
			profile.setControlAirplaneMode(prefs.getBoolean("Profile_"+id+"_Airplane_Control", false));
			profile.setControlBluetooth(prefs.getBoolean("Profile_"+id+"_Bluetooth_Control", false));
			profile.setBrightness(prefs.getInt("Profile_"+id+"_Brightness", -1));
			profile.setControlBrightness(prefs.getBoolean("Profile_"+id+"_Brightness_Control", false));
			//If no colors are set, use ORANGE.
			profile.setColor(prefs.getString("Profile_"+id+"_Color", "ORANGE"));
			// The ring color defaults to the profile color read just above, so this line must stay
			// after setColor.
			profile.setRingColor(prefs.getString("Profile_"+id+"_Ring_Color", profile.getColor()));
			profile.setIcon(prefs.getInt("Profile_"+id+"_Icon", -1));
			profile.setIconString(prefs.getString("Profile_"+id+"_IconString", ""));
			profile.setDetailedToast(prefs.getBoolean("Profile_"+id+"_Detailed", true));
			profile.setControlRingtone(prefs.getBoolean("Profile_"+id+"_Ringtone_Control",false));
			// The null default means a slot never given a ringtone reads as silent.
			profile.setRingtone(prefs.getString("Profile_"+id+"_Ringtone",null));
			profile.setControlNotificationRingtone(prefs.getBoolean("Profile_"+id+"_NotificationRingtone_Control",false));
			profile.setNotificationRingtone(prefs.getString("Profile_"+id+"_NotificationRingtone",null));
			profile.setSync(prefs.getBoolean("Profile_"+id+"_Sync", true));
			profile.setControlSync(prefs.getBoolean("Profile_"+id+"_Sync_Control", false));
			profile.setRotation(prefs.getBoolean("Profile_"+id+"_Rotation", false));
			profile.setControlRotation(prefs.getBoolean("Profile_"+id+"_Rotation_Control", false));
			profile.setKeyguard(prefs.getBoolean("Profile_"+id+"_Keyguard", false));
			profile.setControlKeyguard(prefs.getBoolean("Profile_"+id+"_Keyguard_Control",  false));
			profile.setWifiAP(prefs.getBoolean("Profile_"+id+"_WifiAP", false));
			profile.setControlWifiAP(prefs.getBoolean("Profile_"+id+"_WifiAP_Control", false));
			profile.setDrawable(prefs.getInt("Profile_"+id+"_Drawable", -1));
			
		}	
		return profile;
	}

	//Swap profiles
	public static void swapProfiles(Context context, int id1, int id2){
		// Each bean takes the other's id and is rewritten in full, so every key of the two slots
		// is exchanged. The selection follows its profile.
		ProfileBean profile1=getProfile(context, id1);
		// Neither id may be -1, because getProfile returns null for it and the setId calls below
		// would fail.
		ProfileBean profile2=getProfile(context, id2);
		profile1.setId(id2);
		profile2.setId(id1);
		addProfileFromBean(context,profile1);
		addProfileFromBean(context,profile2);		
		int selected=getSelectedProfile(context);
		if (selected==id1 || selected==id2)
			setSelectedProfile(context, selected==id1 ? id2 : id1);
	}

	//Get the profile color
	public static String getProfileCurrentColor(Context context, int id){
		// colors_values and colors_list are parallel arrays: the index where the stored value
		// matches gives the display name, and no match returns ???. This match is case sensitive,
		// unlike getColorIndex.
		String[] colors=context.getResources().getStringArray(R.array.colors_values);
		String[] colorNames=context.getResources().getStringArray(R.array.colors_list);
		ProfileBean profile=Utils.getProfile(context, id);
		String color="???";
		for (int i=0;i<colors.length;i++){
			if (colors[i].equals(profile.getColor())){
				color=colorNames[i];
				break;
			}
		}
		return color;
	}
	
	//Get the profile ring color
	public static String getProfileCurrentRingColor(Context context, int id){
		// Same lookup as getProfileCurrentColor, but for the ring color, which getProfile defaults
		// to the main color.
		String[] colors=context.getResources().getStringArray(R.array.colors_values);
		String[] colorNames=context.getResources().getStringArray(R.array.colors_list);
		ProfileBean profile=Utils.getProfile(context, id);
		String color="???";
		for (int i=0;i<colors.length;i++){
			if (colors[i].equals(profile.getRingColor())){
				color=colorNames[i];
				break;
			}
		}
		return color;
	}
	
	//Get the list of profiles
	public static ProfileBean[] getProfilesList(Context context){
		ProfileBean[] profiles=null;
		// A count of 0 or -1 gives null rather than an empty array, so callers such as
		// isNameDuplicated and deleteProfile check for null. Entry i is always read from slot i.
		int numProfiles=getNumProfiles(context);
		if (numProfiles<=0){
			profiles=null;
		}
		else{
			profiles = new ProfileBean[numProfiles];
			for (int i=0;i<profiles.length;i++){
				profiles[i]=getProfile(context,i);
			}
		}
		return profiles;
	}
	
	//Get current values
	public static void getCurrentPhoneValues(Context context,int profId){
		// Captures the phone's live settings into slot profId, overwriting it and turning on
		// control of the settings set below. Airplane, keyguard and WiFi AP control flags keep
		// their stored values. profId must not be -1.
		ProfileBean profile=getProfile(context,profId);
		profile.setControlVolume(true);
		profile.setControlVibration(true);
		profile.setControlBluetooth(true);
		profile.setControlWifi(true);
		profile.setControlData(true);
		profile.setControlNotificationRingtone(true);
		profile.setControlRingtone(true);
		profile.setControlScreenTimeout(true);
		profile.setControlBrightness(true);
		profile.setControlSync(true);
		profile.setControlRotation(true);
		
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        BluetoothAdapter mBtAdapter =BluetoothAdapter.getDefaultAdapter();


        //Read actual volume, vibration, notification ringtone and ringtone state
        switch (am.getRingerMode()) {
            // Only normal mode reads a real level for each stream and stores them separately.
            // Silent and vibrate set ring level 0 with sameVolume, so getProfile will derive 0 for
            // the other streams too. Any other mode leaves the stored volumes as they were.
            case AudioManager.RINGER_MODE_NORMAL:
            	profile.setVolume(am.getStreamVolume(AudioManager.STREAM_RING));
            	profile.setNotificationVolume(am.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
            	profile.setAlarmVolume(am.getStreamVolume(AudioManager.STREAM_ALARM));
            	profile.setMediaVolume(am.getStreamVolume(AudioManager.STREAM_MUSIC));
            	profile.setSystemVolume(am.getStreamVolume(AudioManager.STREAM_SYSTEM));
            	profile.setSameVolume(false);
            	profile.setVibration(am.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER));
                break;
            case AudioManager.RINGER_MODE_SILENT:
            	profile.setVolume(0);
            	profile.setSameVolume(true);
            	profile.setVibration(false);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
            	profile.setVolume(0);
            	profile.setSameVolume(true);
            	profile.setVibration(true);
                break;
        }
        
        Uri defaultRingtoneUri, defaultNotificationUri;
        // These are the system's symbolic default ringtone and notification URIs, stored as such
        // rather than as the resolved sounds.
        defaultRingtoneUri=Settings.System.DEFAULT_RINGTONE_URI;
        defaultNotificationUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        if (defaultRingtoneUri != null) {
        	profile.setRingtone(defaultRingtoneUri.toString());
        } else {
        	profile.setControlRingtone(false);
        	profile.setRingtone(null);
        }
        if (defaultNotificationUri != null) {
        	profile.setNotificationRingtone(defaultNotificationUri.toString());
        } else {
        	profile.setControlNotificationRingtone(false);
        	profile.setNotificationRingtone(null);
        }
        
        //Read actual wifi, bluetooth and data state
        if (wifiManager.getWifiState()==WifiManager.WIFI_STATE_ENABLED)
        	profile.setWifi(true);
        else
        	profile.setWifi(false);
        
        
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        //Mobile data state is only reachable through a hidden method
        try {
        	// The method is looked up on the manager's concrete runtime class. Any failure,
        	// whether the method is absent or the call throws, turns data control off and records
        	// data as off.
        	Class<?> c = Class.forName(cm.getClass().getName());
        	Method m = c.getDeclaredMethod("getMobileDataEnabled");
        	m.setAccessible(true);
        	Boolean ret = (Boolean) m.invoke(cm);
        	profile.setData(ret);
        	profile.setControlData(true);
        } 
        catch (Exception e) {
            profile.setControlData(false);
            profile.setData(false);
        }	


        
        //Get bluetooth state
        if (mBtAdapter!=null){
        	// Without an adapter the stored Bluetooth value is kept, while its control flag stays
        	// on from above.
        	if (mBtAdapter.getState()==BluetoothAdapter.STATE_ON)
        		profile.setBluetooth(true);
        	else
        		profile.setBluetooth(false);
        }
        
        //Get screen timeout
        try {
            // SCREEN_OFF_TIMEOUT is in milliseconds; dividing by 1000 gives the seconds the toast
            // expects, so 30000 becomes 30. A missing setting falls back to 15 seconds.
            profile.setScreenTimeout(Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT)/1000);
        } catch (Settings.SettingNotFoundException snfe) {
            profile.setScreenTimeout(15);
        }
        
        //Get brightness
        try {
            // Read Brightness Mode
            if (android.provider.Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE) == android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                // Automatic brightness maps to -1, which the toast and the stored
                // profile treat as automatic.
                profile.setBrightness(-1);
            } else {
                // Read Brightness
                profile.setBrightness(android.provider.Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS));
            }
        } catch (Settings.SettingNotFoundException snfe) {
        	// A missing mode or level setting is treated as automatic.
        	profile.setBrightness(-1);
        }
        
        //Sync
		profile.setSync(ContentResolver.getMasterSyncAutomatically());

		//Airplane mode
		profile.setAirplaneMode(Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0)!= 0);
		
		//Rotation
		profile.setRotation(Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0)!= 0);
		
		// Airplane mode and rotation were read with a default of 0, so a missing setting reads as
		// off. Everything captured here is saved to slot profId in one commit.
		addProfileFromBean(context,profile);
	}
	
	//Delete profile
	public static void deleteProfile(Context context, int idProfile, boolean notification){
		// Name and color are read first because the shift below overwrites this slot, and the
		// delete toast still needs them.
		int numProfiles=getNumProfiles(context);
		ProfileBean profile=getProfile(context,idProfile);
		String name=profile.getName();
		String color=profile.getColor();
		ProfileBean[] profiles=getProfilesList(context);
		if (profiles!=null){	
			//If profile is selected, unselect it; a selection after it moves down with its profile
			if (idProfile==getSelectedProfile(context)){
				setSelectedProfile(context,-1);
			}else if (idProfile<getSelectedProfile(context)){
				// Example: with profile 3 selected, deleting 1 moves that profile to slot 2, so
				// the selection becomes 2.
				setSelectedProfile(context,getSelectedProfile(context)-1);
			}
			
			//Shift profiles
			if (idProfile<numProfiles){
				// Each later slot is copied one place down in ascending order, so no slot is read
				// after it has been overwritten. Example: with 4 profiles, deleting 1 copies 2 to
				// 1 and 3 to 2; slot 3 keeps its keys but falls outside the new count of 3.
				for (int i=idProfile;i<numProfiles-1;i++){
					profile=getProfile(context,i+1);
					profile.setId(profile.getId()-1);
					addProfileFromBean(context,profile);
				}
			}

			//Decrement the number of profiles
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("NumProfiles",numProfiles-1);
			editor.commit();
			
			//Recalculate list
			profiles=getProfilesList(context);
			//Notify user
			
			if (notification)
				showShortNotification(context, color, name, Constants.NOTIFICATION_DELETE);

			//Broadcast the change to the widgets
			Intent i = new Intent();
			// Sent whether or not the toast was shown.
			i.setAction(BROADCAST_DELETE);
			context.sendBroadcast(i);	
		}
	}

	//Save selected profile
	public static void setSelectedProfile(Context context, int selProfile){
		// -1 means nothing is selected. The stored id has to follow the slot renumbering done by
		// swapProfiles and deleteProfile.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("SelProfile", selProfile);
		editor.commit();
	}

	//Get selected profile
	public static int getSelectedProfile(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getInt("SelProfile", -1);
	}
	
	//Get selected profile
	public static ProfileBean getSelectedProfileBean(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// With nothing selected, getProfile gets -1 and this returns null.
		return getProfile(context,prefs.getInt("SelProfile", -1));
	}

	//Install basic configuration
	public static boolean installIfNeccesary(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Installed is absent on the first run; then the two basic profiles are created and the
		// flag is set, so this returns true only once per preferences store.
		int installed=prefs.getInt("Installed",-1);
		boolean bInstalled=false;
		if (installed==-1){
			bInstalled=true;
			//Install profiles
			createBasicProfiles(context);
			SharedPreferences.Editor editor = prefs.edit();

			editor.putInt("Installed",1);
			editor.commit();
		}
		return bInstalled;
	}
	
	//Fix icons if necessary
	public static void fixIconsIfNeccesary(Context context){
		// Runs once, guarded by FixedIcons. For each profile it settles on a drawable name and
		// rewrites both that name and the resource id that getIdentifier finds for it in this
		// package.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean fixed=prefs.getBoolean("FixedIcons",false);
		if (!fixed){
			int numProfiles=getNumProfiles(context);
			for (int i=0; i < numProfiles; i++){
				ProfileBean pb=getProfile(context, i);
				String s;
				// Profiles with only a numeric icon get a name from the table below: a stored id
				// equal to one of these resources maps to the listed name, -1 maps to null, and
				// anything else maps to ic_sun. Profiles that already have a name keep it, and
				// only their numeric id is refreshed from it.
				if (pb.getIconString()==null||pb.getIconString().equalsIgnoreCase("")||pb.getIconString().length()==0){
					switch (pb.getIcon()){
					case R.drawable.abs__ab_stacked_transparent_light_holo:
						s="ic_car";
						break;
					case R.drawable.abs__ab_transparent_dark_holo:
						s="ic_cloud";
						break;
					case R.drawable.abs__ab_transparent_light_holo:
						s="ic_cocktail";
						break;
					case R.drawable.abs__activated_background_holo_dark:
						s="ic_coffee";
						break;
					case R.drawable.abs__activated_background_holo_light:
						s="ic_headphones";
						break;
					case R.drawable.abs__btn_cab_done_default_holo_dark:
						s="ic_heart";
						break;
					case R.drawable.abs__btn_cab_done_default_holo_light:
						s="ic_industry";
						break;
					case R.drawable.abs__btn_cab_done_focused_holo_dark:
						s="ic_joystick";
						break;
					case R.drawable.abs__btn_cab_done_focused_holo_light:
						s="ic_moon";
						break;
					case R.drawable.abs__btn_cab_done_holo_dark:
						s="ic_music_note";
						break;
					case R.drawable.abs__btn_cab_done_holo_light:
						s="ic_planet";
						break;
					case R.drawable.abs__btn_cab_done_pressed_holo_dark:
						s="ic_restaurant";
						break;
					case R.drawable.abs__btn_cab_done_pressed_holo_light:
						s="ic_snowflake";
						break;
					case R.drawable.abs__cab_background_bottom_holo_dark:
						s="ic_star";
						break;
					case R.drawable.abs__cab_background_bottom_holo_light:
						s="ic_sun";
						break;
					case R.drawable.abs__cab_background_top_holo_dark:
						s="ic_thunder";
						break;
					case R.drawable.abs__cab_background_top_holo_light:
						s="ic_umbrella";
						break;
					case -1:
						s=null;
						break;
						default:
							s="ic_sun";
							break;
					}		
				}
				else{
					s=pb.getIconString();
				}
				// getIdentifier returns 0 when no drawable has the name, and the profile then
				// stores icon 0.
				saveProfileIcons(context, i, context.getResources().getIdentifier("drawable/"+s, null, context.getPackageName()), s);
						
			}	
		
			SharedPreferences.Editor editor = prefs.edit();

			// Set only after the loop, so if the loop throws, the whole pass runs again next time.
			editor.putBoolean("FixedIcons",true);
			editor.commit();						
		}
	}

	//Check names
	public static boolean isNameDuplicated(Context c, int id, String name){
		boolean duplicated=false;
		ProfileBean[] profiles=getProfilesList(c);
		if (profiles!=null)
			for (int i=0;i<profiles.length;i++){
				// The profile with the given id is skipped, so a profile keeping its own name is
				// not flagged; pass -1 to check against every profile. Names compare exactly and
				// case sensitively.
				if (profiles[i].getId()!=id && profiles[i].getName().equals(name)){
					duplicated=true;
					break;
				}
			}	
		return duplicated;
	}

	//Save editing profile id 
	public static void setEditingProfile(Context context, int profileId){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		// getEditingProfile returns -1 when nothing was ever stored here.
		editor.putInt("EditingProfile", profileId);
		editor.commit();
	}

	//Copy a profile over the one being edited
	public static void copyProfile(Context c, int pos){
		// Overwrites the slot named by EditingProfile with every setting of profile pos, but keeps
		// that slot's id, name, icon and both colors. EditingProfile must be set, because
		// getProfile(-1) returns null.
		ProfileBean oldProfile=Utils.getProfile(c,Utils.getEditingProfile(c));
		ProfileBean newProfile;
		newProfile=new ProfileBean(Utils.getProfile(c,pos));
		newProfile.setId(Utils.getEditingProfile(c));
		newProfile.setIcon(oldProfile.getIcon());
		newProfile.setIconString(oldProfile.getIconString());
		newProfile.setName(oldProfile.getName());
		newProfile.setColor(oldProfile.getColor());
		newProfile.setRingColor(oldProfile.getRingColor());
		Utils.addProfileFromBean(c, newProfile);
	}
	
	//Get editing profile
	public static int getEditingProfile(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getInt("EditingProfile", -1);
	}
	
	

	//Get widget type
	public static int getWidgetType(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Display options are kept as numeric strings and parsed with Integer.valueOf, which
		// throws NumberFormatException on a non-numeric value; the setters below write strings so
		// the reads parse.
		return Integer.valueOf(prefs.getString("WidgetType", String.valueOf(Constants.WIDGET_TYPE_STANDARD)));
	}

	//Get notification type
	public static int getNotificationType(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return Integer.valueOf(prefs.getString("NotificationType", String.valueOf(Constants.NOTIFICATION_TYPE_FULL)));
	}
	
	//Get type of background
	public static int getBackgroundType(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return Integer.valueOf(prefs.getString("BackgroundType", String.valueOf(Constants.BACKGROUND_TYPE_GRAY)));
	}

	//Get widget size
	public static int getWidgetSize(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return Integer.valueOf(prefs.getString("WidgetSize", String.valueOf(Constants.WIDGET_SIZE_LARGE_CENTER)));
	}
	
	//Save type of background
	public static void setBackgroundType(Context context, int backType){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		// Stored as a string so getBackgroundType can parse it back.
		editor.putString("BackgroundType", String.valueOf(backType));
		editor.commit();
	}

	//Save widget size
	public static void setWidgetSize(Context context, int widgetSize){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("WidgetSize", String.valueOf(widgetSize));
		editor.commit();
	}

	//Get widget transparency
	public static int getWidgetTransparency(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Unlike the type and size options, this one is stored as an int, with a default of 0.
		return prefs.getInt("WidgetTransparency", 0);

	}

	//Save widget transparency
	public static void setWidgetTransparency(Context context, int value){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("WidgetTransparency", value);
		editor.commit();
	}
	
	//Get color index
	public static int getColorIndex(Context context,String color){
		// A case-insensitive search of colors_values: the first match gives the index, and no
		// match or a null color gives 0, the first palette entry. The index selects from
		// getHtmlColors(), so both arrays must be in the same order.
		int iColor=0;
		String[] mColorsValues=context.getResources().getStringArray(R.array.colors_values);
		for (int i=0; i<mColorsValues.length; i++){
			if (mColorsValues[i].equalsIgnoreCase(color)){
				iColor=i;
				break;
			}
		}
		return iColor;
	}

	//Get if we have notifation icon
	public static boolean isNotificationIconActive(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("notification_icon", false);
	}
	
	//Get if we have to use icons or colors in list
	public static boolean isColorsInList(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean("ColorsInList", false);
	}
	
	//Get font Size
	public static int getFontSize(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Stored as a string with a default of 3, and parsed like the other display options.
		return Integer.valueOf(prefs.getString("FontSize", "3"));
	}
	
	//Get text appearance
	public static int getTextAppearance(Context context){
		// Maps the font size setting 1, 2 or 3 to Small, Medium or Large, using the Inverse styles
		// from Honeycomb on. Any other value gives Large, or Large_Inverse on newer versions.
		// Example: a stored 2 gives Medium before Honeycomb and Medium_Inverse after.
		int textA=android.R.style.TextAppearance_Large;
		Integer fontSize=Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("FontSize", "3"));
		if (Build.VERSION.SDK_INT< Build.VERSION_CODES.HONEYCOMB){
			switch (fontSize){
			case 1:
				textA=android.R.style.TextAppearance_Small;
				break;
			case 2:
				textA=android.R.style.TextAppearance_Medium;
				break;
			case 3:
				textA=android.R.style.TextAppearance_Large;
				break;
			}
		}
		else{
			switch (fontSize){
			case 1:
				textA=android.R.style.TextAppearance_Small_Inverse;
				break;
			case 2:
				textA=android.R.style.TextAppearance_Medium_Inverse;
				break;
			case 3:
				textA=android.R.style.TextAppearance_Large_Inverse;
				break;
				default:
					textA=android.R.style.TextAppearance_Large_Inverse;
					break;
			}
		}
		return textA;
	}
	
	//Get widget background
	public static int getWidgetBackgroundDrawable(Context ctx){
		int iBackground=0;
        // Unknown background types fall back to the gray classic drawable, the same one the
        // default type uses.
        switch (Utils.getBackgroundType(ctx)){
		case Constants.BACKGROUND_TYPE_WHITE:
			iBackground=R.drawable.bg1_light;
			break;
		case Constants.BACKGROUND_TYPE_GRAY:
			iBackground=R.drawable.bg1_classic;
			break;
		case Constants.BACKGROUND_TYPE_BLACK:
			iBackground=R.drawable.bg1_black;
			break;
		default:
			iBackground=R.drawable.bg1_classic;
			break;
		}
        return iBackground;
	}
	
	//Auxiliary method used to get a profile and check if id and name do not match
	public static ProfileBean getProfileFromIdAndName(Context ctx, int id, String name){
		// Without a usable name, the bean for id is returned as it is, which is null for -1.
		// Example: a caller saved id 3 and the name Work; after profile 1 is deleted, Work sits in
		// slot 2 and the count is 3, so id 3 fails the check and the search returns slot 2.
		ProfileBean bean=getProfile(ctx, id);
		if (name!=null&&!name.trim().equals("")){
			// Ids shift when a profile is deleted, so a stored id may now hold another profile, or
			// lie past the count, where the last profile's old keys stay. The name then decides.
			if (id >= getNumProfiles(ctx) || !bean.getName().equals(name)){
				ProfileBean bean2;
				// The first profile with an equal name wins; if none matches, the result is null,
				// even though a bean for id was already read.
				for (int i=0; i<getNumProfiles(ctx);i++){
					bean2=getProfile(ctx, i);
					if (bean2.getName().equals(name)){
						bean=bean2;
						return bean;
					}
				}
				//If we don't found the profile... return null;
				return null;
			}
		}
		return bean;
	}
	
	//Check if Lite version
	public static boolean isLiteVersion(Context context){
		// Lowercases the package name with the default locale and checks whether the substring
		// lite appears anywhere in it.
		String pkgName=context.getPackageName();
		return pkgName.toLowerCase(Locale.getDefault()).contains("lite");
	}
		
}
