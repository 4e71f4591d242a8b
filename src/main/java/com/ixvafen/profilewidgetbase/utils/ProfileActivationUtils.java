/*
 * Applies a stored profile to the device: ring, notification, media, system and alarm volumes,
 * vibration, ringer mode, Wi-Fi, hotspot, mobile data, airplane mode, ringtones, sync, brightness,
 * screen timeout, rotation and keyguard. The activateProfile overloads are the entry points: they
 * record the selected profile, post notifications, switch Bluetooth on the calling thread and
 * start a background thread running performActivateProfile. That method sends a pre-activate
 * broadcast, applies sound through processSoundAndVibration, orders the Wi-Fi and data switches,
 * then writes the remaining settings and ends with an activate broadcast. Vibration is kept both
 * in the system settings vibrate_in_silent and vibrate_when_ringing and in the AudioManager
 * vibrate setting, and getVibrateSetting reconciles the two into a code from 0 to 3 that callers
 * test for 0 or 2. The one piece of shared state is the keyguard lock held across activations.
 */
package com.ixvafen.profilewidgetbase.utils;

import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.activities.BrightnessActivity;
import com.ixvafen.profilewidgetbase.alarms.AlarmHelper;
import com.ixvafen.profilewidgetbase.notification.NotificationHelper;
import com.ixvafen.profilewidgetbase.plugin.PluginConditionActivity;

import java.lang.reflect.Method;

/**
 * Every member is static, so all callers share the keyguard lock below.
 */
public class ProfileActivationUtils {

    /**
     * Lock taken when a profile disables the keyguard; it stays non-null until a later profile
     * re-enables the keyguard, so at most one lock is held across activations. Guarded by the
     * class monitor in performActivateProfile.
     */
    private static KeyguardManager.KeyguardLock pwKeyguardLock;

    /**
     * Toggle vibration
     * @param context The {@link Context} to use
     * @param vibrationOn <code>true</code> if vibration should be activated
     */
    @SuppressWarnings("deprecation")
    public static void toggleVibration(Context context, boolean vibrationOn) {

        // Defaults to off so that false maps to VIBRATE_SETTING_OFF; ONLY_SILENT is never chosen
        // here.
        int newVibrateSetting = AudioManager.VIBRATE_SETTING_OFF;

        if (vibrationOn) {
            newVibrateSetting = AudioManager.VIBRATE_SETTING_ON;
        }

        // Both system flags are written as 1 or 0 so getVibrateSetting reads the same choice back;
        // that method treats a missing key as 1.
        android.provider.Settings.System.putInt(context.getContentResolver(), "vibrate_in_silent", vibrationOn ? 1 : 0);
        android.provider.Settings.System.putInt(context.getContentResolver(), "vibrate_when_ringing", vibrationOn ? 1 : 0);

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Ringer and notification vibration get the same setting, keeping the two types in step.
        am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, newVibrateSetting);
        am.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, newVibrateSetting);

    }

    /**
     * Check the vibration setting
     * @param context The {@link Context} to use
     * @param type AudioManager vibration type id
     * @return 0 or 2 if vibrate in silent mode is on (0 when the phone also vibrates while ringing),
     *         1 or 3 if it is off (3 when the phone also vibrates while ringing)
     */
    @SuppressWarnings("deprecation")
    public static int getVibrateSetting(Context context, int type)
    {
        // Starts at 0, the code kept when vibrate in silent is on and the AudioManager setting is
        // ON or the phone vibrates while ringing.
        int retValue = 0;
        AudioManager am =  (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean vibrateInSilent = false;
        boolean vibrateWhenRinging = false;

        // A missing key defaults to 1, so a device without these settings counts as vibrating in
        // both cases.
        if (android.provider.Settings.System.getInt(context.getContentResolver(), "vibrate_in_silent", 1) == 1) {
            vibrateInSilent = true;
        }
        if (android.provider.Settings.System.getInt(context.getContentResolver(), "vibrate_when_ringing", 1) == 1) {
            vibrateWhenRinging = true;
        }

        // Read once before any change below, so the returned code rests on the setting as it was,
        // not on the adjustment this method makes.
        int setting = am.getVibrateSetting(type);
        if (vibrateInSilent) {
            // Brings the AudioManager setting in line with the system flag: silent vibration on
            // but setting OFF becomes ONLY_SILENT.
            if (setting == AudioManager.VIBRATE_SETTING_OFF)
                am.setVibrateSetting(type, AudioManager.VIBRATE_SETTING_ONLY_SILENT);
            // Example: in-silent 1, when-ringing 0 and setting ONLY_SILENT give 2; with setting ON
            // the code stays 0.
            if (setting != AudioManager.VIBRATE_SETTING_ON && !vibrateWhenRinging)
                retValue = 2;
        } else {
            // Opposite reconciliation: silent vibration off turns ONLY_SILENT into OFF.
            if (setting == AudioManager.VIBRATE_SETTING_ONLY_SILENT)
                am.setVibrateSetting(type, AudioManager.VIBRATE_SETTING_OFF);
            // Example: in-silent 0 and when-ringing 1 give 3 whatever the setting; in-silent 0,
            // when-ringing 0 and setting OFF give 1.
            if (setting == AudioManager.VIBRATE_SETTING_ON || vibrateWhenRinging)
                retValue = 3;
            else
                retValue = 1;
        }

        return retValue;
    }

    /**
     * Get the current ring volume
     *
     * @param context the application context
     * @return volume volume amount
     */
    public static int getRingVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.getStreamVolume(AudioManager.STREAM_RING);
    }

    /**
     * Get the current notification volume
     *
     * @param context the application context
     * @return volume volume amount
     */
    public static int getNotificationVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
    }

    /**
     * Get the max volume for the passed stream
     *
     * @param context the application context
     * @param stream The Stream ID we want the volume range
     * @return volume max volume
     */
    public static int getMaxStreamVolume(Context context, int stream) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.getStreamMaxVolume(stream);
    }

    /**
     * Over a range of 0 to maxRangeVolume, get a percentage
     * @param context The {@link Context} to use
     * @param curVolume The current volume to check
     * @param stream The Stream ID we want the max volume
     * @return volume text message
     */
    public static String getVolumePercent(Context context, int curVolume, int stream) {

        String retValue;

        if (curVolume == 0) {
            retValue = " " + context.getString(R.string.menu_profile_volume_silence);
        } else {
            // Integer division truncates: volume 5 of a maximum of 7 gives 500 / 7 = 71, shown as
            // " 71%". A volume of 0 takes the silence label instead, so no percentage is shown for
            // it.
            retValue = " " + (curVolume * 100 / getMaxStreamVolume(context, stream)) + "%";
        }

        return retValue;
    }


    /**
     * Sets ring and notification streams to the same level, then derives the ringer mode: a level
     * above 0 gives normal mode, a level of 0 gives vibrate or silent depending on the current
     * vibrate code.
     */
    @SuppressWarnings("deprecation")
    public static void changeRingerAndNotificationVolumes(Context context, int newVolume)
    {
        boolean vibrate = false;
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Turns off the ring-volume link in system settings so the notification stream can take
        // its own value.
        android.provider.Settings.System.putInt(context.getContentResolver(), "notifications_use_ring_volume", 0);	//$NON-NLS-1$
        am.setStreamVolume(AudioManager.STREAM_RING, newVolume, 0);

        boolean silentMode = false;
        if (newVolume==0)
            silentMode = true;

        am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, newVolume, 0);

        // Codes 0 and 2 mean vibration in silent mode is on, so the phone goes to vibrate rather
        // than silent. This call can also rewrite the AudioManager vibrate setting.
        int vibRingSetting = ProfileActivationUtils.getVibrateSetting(context, AudioManager.VIBRATE_TYPE_RINGER);

        if (vibRingSetting == 0 || vibRingSetting == 2)
            vibrate = true;

        if (silentMode)
        {
            if (vibrate)
                am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            else
                am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
        else
            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    /**
     * Sets various settings on device to match chosen profile
     * @param context the application context
     * @param profile the profile to be activated
     */
    @SuppressWarnings("deprecation")
    public static void processSoundAndVibration(Context context, ProfileBean profile) {

        // A null profile or context leaves every setting untouched.
        if ((profile == null) || (context == null))
            return;

        DeviceCapabilities deviceCapabilities = DeviceCapabilities.getInstance(context);

        boolean silentMode = false;
        boolean vibrate = false;

        // Vibration is written only when the device can vibrate and the profile controls it;
        // otherwise, on a vibrating device, the current state is read to choose between vibrate
        // and silent.
        boolean doVibration = deviceCapabilities.canVibrate() && profile.isControlVibration();

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // True when the device ties the notification volume to the ring volume, in which case only
        // one value is set.
        boolean volumeLinked = (deviceCapabilities.getLinkedVolumes() == DeviceCapabilities.LINKED_RING_NOTIF
                || deviceCapabilities.getLinkedVolumes() == DeviceCapabilities.LINKED_RING_NOTIF_SYSTEM);

        if (doVibration) {
            ProfileActivationUtils.toggleVibration(context, profile.isVibration());
            vibrate = profile.isVibration();
        } else if (deviceCapabilities.canVibrate()) {
            int setting = ProfileActivationUtils.getVibrateSetting(context, AudioManager.VIBRATE_TYPE_RINGER);
            if (setting == 0 || setting == 2)
                vibrate = true;
        }

        if (profile.isControlVolume()) {
            android.provider.Settings.System.putInt(context.getContentResolver(), "notifications_use_ring_volume", 0);	//$NON-NLS-1$
            if (volumeLinked) {
                // With linked volumes the ring stream takes the notification volume, and silence
                // is judged from that same value.
                am.setStreamVolume(AudioManager.STREAM_RING, profile.getNotificationVolume(), 0);
                if (profile.getNotificationVolume() == 0)
                    silentMode = true;
            } else {
                // Unlinked volumes are set separately and only the ring volume decides silence.
                // Example: ring 0 with notification 5 still gives silent mode.
                am.setStreamVolume(AudioManager.STREAM_RING, profile.getVolume(), 0);
                am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, profile.getNotificationVolume(), 0);
                if (profile.getVolume() == 0)
                    silentMode = true;
            }

            am.setStreamVolume(AudioManager.STREAM_MUSIC, profile.getMediaVolume(), 0);
            // The system stream is set only when the device reports having one.
            if (deviceCapabilities.hasSystemVolume()) {
                am.setStreamVolume(AudioManager.STREAM_SYSTEM, profile.getSystemVolume(), 0);
            }
            am.setStreamVolume(AudioManager.STREAM_ALARM, profile.getAlarmVolume(), 0);
        } else {
            // Volume not controlled: keep the current silent state, judged by a vibrate or silent
            // ringer mode or a ring volume of 0, so the ringer mode set below does not undo it.
            if (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE || am.getRingerMode() == AudioManager.RINGER_MODE_SILENT || am.getStreamVolume(AudioManager.STREAM_RING) == 0)
                silentMode = true;
        }

        // The ringer mode is always set at the end from the silent and vibrate flags worked out
        // above; vibrate wins over silent only when vibration was found on.
        if (silentMode) {
            if (vibrate)
                am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            else
                am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else {
            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
    }

    /**
     * Really activates the selected profile.
     * @param context the application context
     * @param profileId the profile to be activated
     */
    @SuppressWarnings("deprecation")
    public static void performActivateProfile(Context context, int profileId) {

        // The pre-activate broadcast goes out before any setting changes, and the matching
        // activate broadcast at the end follows all of them.
        Intent i1 = new Intent();
        i1.setAction ("com.ixvafen.profilewidgetbase.intent.action.PRE_ACTIVATE_PROFILE");	//$NON-NLS-1$
        context.sendBroadcast(i1);

        ProfileBean pb = Utils.getProfile(context, profileId);
        processSoundAndVibration(context, pb);

        // True when the profile turns airplane mode on, and in that case the mobile data switch is
        // skipped.
        boolean airplaneModeOn = DeviceCapabilities.getInstance(context).hasAirplaneMode() && pb.isControlAirplaneMode() && pb.isAirplaneMode();
        boolean changeAP = pb.isControlWifiAP();

        // Radios that airplane mode switches off; toggleWifi drops wifi from this list when the
        // profile turns Wi-Fi on, so Wi-Fi stays up in airplane mode.
        String radiosAirplane = "cell,bluetooth,nfc,wifi";	//$NON-NLS-1$

        // The hotspot is set before Wi-Fi; toggleWifi skips Wi-Fi when the profile turns the
        // hotspot on.
        if (changeAP)
            WifiAPManager.setWifiApEnabled(context, pb.isWifiAP());

        // When one of Data and Wifi is switched on and the other one off,
        // handle the one being switched off first and wait for it before the other one.
        if (pb.isData() && (!pb.isWifi())) {
            radiosAirplane = toggleWifi(context, pb, radiosAirplane);
            toggleData(context, pb, airplaneModeOn);
        } else if (pb.isWifi() && (!pb.isData())) {
            toggleData(context, pb, airplaneModeOn);
            radiosAirplane = toggleWifi(context, pb, radiosAirplane);
        } else {
            // Both on or both off: data is handled first, then Wi-Fi.
            toggleData(context, pb, airplaneModeOn);
            radiosAirplane = toggleWifi(context, pb, radiosAirplane);
        }

        if (DeviceCapabilities.getInstance(context).hasAirplaneMode() && pb.isControlAirplaneMode()) {
            try {
                // The radio list and the on flag are each written twice, then the airplane-mode
                // broadcast carries the new state in its state extra. Any exception here is
                // ignored and the remaining settings are still applied.
                android.provider.Settings.System.putString(context.getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_RADIOS, radiosAirplane);
                android.provider.Settings.System.putInt(context.getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, pb.isAirplaneMode() ? 1 : 0);
                android.provider.Settings.System.putString(context.getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_RADIOS, radiosAirplane);
                android.provider.Settings.System.putInt(context.getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, pb.isAirplaneMode() ? 1 : 0);
                Intent airplaneIntent = new Intent("android.intent.action.AIRPLANE_MODE");	//$NON-NLS-1$
                airplaneIntent.putExtra("state", pb.isAirplaneMode());	//$NON-NLS-1$
                context.sendBroadcast(airplaneIntent);
            } catch (Exception ignore) {}
        }

        // The ringtone changes only on devices with telephony; an exception from parsing or
        // setting the URI is swallowed.
        if (DeviceCapabilities.getInstance(context).hasTelephony() && pb.isControlRingtone() && pb.getRingtone() != null) {
            try {
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, Uri.parse(pb.getRingtone()));
            } catch (Exception ignore) {}
        }

        if (pb.isControlNotificationRingtone() && pb.getNotificationRingtone() != null) {
            try {
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION , Uri.parse(pb.getNotificationRingtone()));
            } catch (Exception ignore) {}
        }

        // Sets the global auto-sync switch for all accounts.
        if (pb.isControlSync()) {
            ContentResolver.setMasterSyncAutomatically(pb.isSync());
        }

        if (pb.isControlBrightness()) {

            // A stored 0 becomes 1 before it is written or passed on; -1 selects automatic
            // brightness mode.
            if (pb.getBrightness() == 0)
                pb.setBrightness(1);

            if (pb.getBrightness() == -1) {
                android.provider.Settings.System.putInt(context.getContentResolver(), 
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                android.provider.Settings.System.putInt(context.getContentResolver(), 
                        Settings.System.SCREEN_BRIGHTNESS, 
                        pb.getBrightness());
            } else {
                android.provider.Settings.System.putInt(context.getContentResolver(), 
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                android.provider.Settings.System.putInt(context.getContentResolver(), 
                        Settings.System.SCREEN_BRIGHTNESS, 
                        pb.getBrightness());
            }

            // BrightnessActivity is started after the system setting is written, with the value in
            // the BRIGHTNESS extra.
            Intent i = new Intent(context, BrightnessActivity.class);
            i.putExtra("BRIGHTNESS", pb.getBrightness());
            context.startActivity(i);
        }

        if (pb.isControlScreenTimeout()) {
            try {
                // The timeout is stored in seconds and written in milliseconds, so 30 becomes
                // 30000; -1 means no timeout and maps to Integer.MAX_VALUE.
                android.provider.Settings.System.putInt(context.getContentResolver(),
                        android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
                        pb.getScreenTimeout() != -1 ? pb.getScreenTimeout() * 1000 : Integer.MAX_VALUE);
            } catch (Exception ignore) {
                // If the first write throws, it is retried with 7200000 ms in place of
                // Integer.MAX_VALUE for the -1 case.
                android.provider.Settings.System.putInt(context.getContentResolver(), 
                        android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 
                        pb.getScreenTimeout() != -1 ? pb.getScreenTimeout() * 1000 : 7200000); //2 hours
            }
        }

        if (pb.isControlRotation()) {
            if (pb.isRotation())
                android.provider.Settings.System.putInt(context.getContentResolver(), 
                        android.provider.Settings.System.ACCELEROMETER_ROTATION,
                        1);
            else
                android.provider.Settings.System.putInt(context.getContentResolver(), 
                        android.provider.Settings.System.ACCELEROMETER_ROTATION,
                        0);
        }

        if (pb.isControlKeyguard()) {
            KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // Activations run on their own threads, so one at a time checks and takes the lock.
            synchronized (ProfileActivationUtils.class) {
                // Keyguard on: release a lock held from an earlier activation; nothing happens if
                // none is held.
                if (pb.isKeyguard()) {
                    if (pwKeyguardLock != null) {
                        // Re-enables the keyguard disabled through the previously acquired lock
                        pwKeyguardLock.reenableKeyguard();
                        pwKeyguardLock = null;
                    }
                } else {
                    // Keyguard off: take and disable a new lock only when none is held, so
                    // repeated activations never stack locks.
                    if (pwKeyguardLock == null) {
                        pwKeyguardLock = mKeyguardManager.newKeyguardLock("PROFILE_WIDGET_KEYGUARD_LOCK");
                        pwKeyguardLock.disableKeyguard();
                    }
                }
            }
        }

        Intent i = new Intent();
        i.setAction ("com.ixvafen.profilewidgetbase.intent.action.ACTIVATE_PROFILE");	//$NON-NLS-1$
        context.sendBroadcast(i);
    }

    /**
     * Switches Wi-Fi as the profile says and blocks the calling thread until the state matches or
     * the wait runs out. Returns the airplane radio list, without wifi when Wi-Fi was turned on,
     * and leaves Wi-Fi alone when the profile turns the hotspot on.
     */
    @SuppressWarnings("deprecation")
    private static String toggleWifi(Context context, ProfileBean pb, String radiosAirplane) {

        if (DeviceCapabilities.getInstance(context).hasWifi() && pb.isControlWifi() && !(pb.isControlWifiAP() && pb.isWifiAP())) {
            WifiManager wfm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            int wantedState = WifiManager.WIFI_STATE_DISABLED;

            if (pb.isWifi())
                wantedState = WifiManager.WIFI_STATE_ENABLED;

            wfm.setWifiEnabled(pb.isWifi());

            // Wait for the new Wifi state, at most 10 * 500 msec
            int loopMax = 10;
            // The loop exits as soon as the state matches; an interrupted sleep skips the
            // decrement, so the count falls only after full 500 ms sleeps.
            while (loopMax > 0 && (wfm.getWifiState() != wantedState)) {
                try {
                    Thread.sleep(500);
                    loopMax -= 1;
                } catch (Exception ignore) {}
            }

            // Only Wi-Fi that is turned on is kept out of airplane mode; when the check above
            // skips, the incoming list is returned unchanged.
            if (pb.isWifi())
                radiosAirplane = "cell,bluetooth,nfc";	//$NON-NLS-1$
        }

        return radiosAirplane;
    }

    /**
     * Sets mobile data through a setMobileDataEnabled method looked up by reflection on the
     * runtime connectivity manager class, and is skipped when the profile turns airplane mode on.
     * Any exception from the lookup or the call is ignored.
     */
    private static void toggleData(Context context, ProfileBean pb, boolean airplaneModeOn) {

        if (DeviceCapabilities.getInstance(context).hasDataConnection() && (!airplaneModeOn) && pb.isControlData()) {
            ConnectivityManager dataManager;
            dataManager  = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            try {
                @SuppressWarnings( "rawtypes" )
                Class dataMgrClass = Class.forName(dataManager.getClass().getName());
                Method dataMtd = dataMgrClass.getDeclaredMethod("setMobileDataEnabled", new Class[]{boolean.class});;
                dataMtd.setAccessible(true);
                dataMtd.invoke(dataManager, pb.isData());
            } catch (Exception ignore) {}

            // Wait for the new Data state, at most 10 * 500 msec
            int loopMax = 10;
            // Waits until the mobile network's connected state equals the wanted data state, for
            // at most 10 completed 500 ms sleeps, even when the reflective call failed.
            while (loopMax > 0 && (dataManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected() != pb.isData())) {
                try {
                    Thread.sleep(500);
                    loopMax -= 1;
                } catch (Exception ignore) {}
            }
        }
    }

    /**
     * Broadcast on every activation, with PluginConditionActivity's class name in the activity
     * extra.
     */
    protected static final Intent INTENT_REQUEST_REQUERY =
            new Intent("com.twofortyfouram.locale.intent.action.REQUEST_QUERY")
    .putExtra("com.twofortyfouram.locale.intent.extra.ACTIVITY", PluginConditionActivity.class.getName());

    /**
     * Main entry: the steps here run on the calling thread, while performActivateProfile runs on a
     * new thread, so this returns before the profile's settings are applied. endTime is used only
     * for the status bar notification.
     */
    public static void activateProfile(Context context, int profileId, boolean cancelAlarm, String endTime) {

        context.getApplicationContext().sendBroadcast(INTENT_REQUEST_REQUERY);
        // The alarm is always marked inactive, and cleared only when cancelAlarm is true.
        AlarmHelper.setAlarmActive(context, false);
        if (cancelAlarm)
            AlarmHelper.clearAlarm(context);

        final ProfileBean pb = Utils.getProfile(context, profileId);

        // The selection is stored before notifications are shown and before the background work
        // starts.
        Utils.setSelectedProfile(context, profileId);

        // NOTIFICATION_TYPE_FULL shows the profile change notification, NOTIFICATION_TYPE_SHORT
        // shows the short one with the activate flag, and any other type shows none.
        switch (Utils.getNotificationType(context)) {
        case Constants.NOTIFICATION_TYPE_FULL:
            if (pb.isSameVolume()) {
                Utils.showProfileChangeNotification(context, pb);
            } else {
                Utils.showProfileChangeNotification(context, pb);
            }
            break;
        case Constants.NOTIFICATION_TYPE_SHORT:
            Utils.showShortNotification(context, pb, Constants.NOTIFICATION_ACTIVATE);
            break;
        default:
            break;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The status bar icon is off unless the notification_icon preference is set.
        boolean statusBarIcon = prefs.getBoolean("notification_icon", false);
        if (statusBarIcon) {
            NotificationHelper.showNotification(context, endTime);
        }

        // Apply the profile settings in a background thread
        new Thread(new Runnable() {
            public void run() {
                performActivateProfile(context, profileId);
            }
        }).start();

        // Bluetooth is switched here, not on the background thread, and not at all when the
        // profile turns airplane mode on.
        boolean bluetoothNoAirplane = DeviceCapabilities.getInstance(context).hasBluetooth() && !(pb.isControlAirplaneMode() && pb.isAirplaneMode()) && pb.isControlBluetooth();

        if (bluetoothNoAirplane) {
            BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            // Devices without a Bluetooth adapter get null here and are skipped.
            if (mBtAdapter != null) {
                if (pb.isBluetooth())
                    mBtAdapter.enable();
                else
                    mBtAdapter.disable();
            }
        }
    }

    /**
     * Uses an empty end time.
     */
    public static void activateProfile(Context context, int profileId, boolean cancelAlarm) {
        activateProfile(context, profileId, cancelAlarm, "");
    }

    /**
     * Cancels any alarm and uses an empty end time.
     */
    public static void activateProfile(Context context, int profileId) {
        activateProfile(context, profileId, true, "");
    }

    /**
     * Linear search by exact, case-sensitive name over indices 0 to getNumProfiles() - 1. The
     * first match is activated with its alarm cancelled and true is returned, no match returns
     * false, and with duplicate names the lowest index wins.
     */
    public static boolean activateProfile(Context context, String profileName) {

        boolean retValue = false;
        ProfileBean pb;

        for (int i = 0; i < Utils.getNumProfiles(context); i++) {
            pb = Utils.getProfile(context, i);
            if (pb.getName().equals(profileName)) {
                activateProfile(context, i);
                retValue = true;
                break;
            }
        }

        return retValue;
    }


}
