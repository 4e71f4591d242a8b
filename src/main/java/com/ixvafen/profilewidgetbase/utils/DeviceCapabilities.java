/*
 * Detects what the device supports, covering vibration, mobile data, Bluetooth, telephony, Wi-Fi,
 * linked volume streams and airplane-mode control. It caches each result in the default shared
 * preferences, so a later construction reads the value back instead of probing again. getInstance
 * lazily builds a single instance from the application context. recalculateIfNeeded compares the
 * saved SDK level and app version code with the current ones and, when either has risen, deletes
 * every cached key and rebuilds the instance. The getters only return fields fixed at
 * construction.
 */
package com.ixvafen.profilewidgetbase.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.stericson.RootTools.RootTools;

import java.lang.reflect.Method;

public class DeviceCapabilities {
	//Constants
	public static final int LINKED_NONE = 0;
	/**
	 * Possible results of checkLinkedVolumes, stored as an int under KEY_LINKED_VOLUMES_V2.
	 */
	public static final int LINKED_RING_NOTIF = 1;
	public static final int LINKED_RING_SYSTEM = 2;
	public static final int LINKED_NOTIF_SYSTEM = 3;
	public static final int LINKED_RING_NOTIF_SYSTEM = 4;
	
	//Preference keys
	private static final String KEY_BLUETOOTH = "CAPABILITIES_BLUETOOTH";
	/**
	 * Each key caches one probe result, so probing runs only when its key is absent.
	 */
	private static final String KEY_VIBRATION = "CAPABILITIES_VIBRATION";
	private static final String KEY_TELEPHONY = "CAPABILITIES_TELEPHONY";
	private static final String KEY_AIRPLANE_MODE = "CAPABILITIES_AIRPLANE_MODE";
	private static final String KEY_LINKED_VOLUMES = "CAPABILITIES_LINKED_VOLUMES";
	private static final String KEY_LINKED_VOLUMES_V2 = "CAPABILITIES_LINKED_VOLUMES_V2";
	private static final String KEY_3G = "CAPABILITIES_3G";
	private static final String KEY_WIFI = "CAPABILITIES_WIFI";
	
	//Static handler
	private static DeviceCapabilities instance = null;
	
	//Private members
	private Context mContext;
	private boolean mBluetooth;
	private boolean mVibration;
	private boolean mTelephony;
	private boolean mAirplaneMode;
	/**
	 * final is possible because each constructor branch assigns it exactly once.
	 */
	private final int mLinkedVolumes;
	private boolean mData;
	private boolean mWifi;
	
	/**
	 * hasVibrator below is only reached when the SDK check confirms Honeycomb or later.
	 */
	@SuppressLint("NewApi")
	private DeviceCapabilities(Context context) {
		// getInstance supplies the application context, and recalculateIfNeeded reuses this same
		// context.
		mContext = context;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Every newly probed value is queued on this editor and written in a single commit at the
		// end.
		SharedPreferences.Editor editor = prefs.edit();
		PackageManager pm = context.getPackageManager();
		
		//Vibration support
		if (prefs.contains(KEY_VIBRATION))
			mVibration = prefs.getBoolean(KEY_VIBRATION, true);
		else {
			// If the vibrator query throws, the code assumes a vibrator is present, as it does
			// before Honeycomb.
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					Vibrator mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					mVibration = mVibrator.hasVibrator();
				} else {
					// No way to query the vibrator before Honeycomb, assume there is one
					mVibration = true;
				}
			} catch (Exception e) {
				mVibration = true;
			}
			editor.putBoolean(KEY_VIBRATION, mVibration);
		}

		//Data support
		if (prefs.contains(KEY_3G)) {
			mData = prefs.getBoolean(KEY_3G, true);
		} else {
			// Mobile data counts as supported only if the hidden getMobileDataEnabled method
			// exists and a mobile NetworkInfo with a detailed state is available.
			try {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				try {
					Class<?> c = Class.forName(cm.getClass().getName());
					Method m = c.getDeclaredMethod("getMobileDataEnabled");
					m.setAccessible(true);
					// The return value is discarded, because only the absence of an exception
					// matters.
					m.invoke(cm);

					//If we get to here without an exception, we have the API
					mData = true;

				} catch (Exception e) {
					mData = false;
				}

				// This second check runs only when reflection succeeded, and it can turn a true
				// result back to false.
				if (mData) {
					NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if (ni != null && ni.getDetailedState() != null) {
						mData = true;
					} else {
						mData = false;
					}
				}
			} catch (Exception e) {
				mData = false;
			}
			editor.putBoolean(KEY_3G, mData);
		}

		//Bluetooth support
		if (prefs.contains(KEY_BLUETOOTH))
			mBluetooth = prefs.getBoolean(KEY_BLUETOOTH, true);
		else {
			try {
				// Bluetooth, telephony and Wi-Fi come from declared system features, and any
				// exception counts as unsupported.
				mBluetooth = pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
			} catch (Exception e) {
				mBluetooth = false;
			}
			editor.putBoolean(KEY_BLUETOOTH, mBluetooth);
		}

		//Telephony support
		if (prefs.contains(KEY_TELEPHONY))
			mTelephony = prefs.getBoolean(KEY_TELEPHONY, true);
		else {
			try {
				mTelephony = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY); 
			} catch (Exception e) { 
				mTelephony = false;
			}
			editor.putBoolean(KEY_TELEPHONY, mTelephony);
		}

		//Wifi support
		if (prefs.contains(KEY_WIFI))
			mWifi = prefs.getBoolean(KEY_WIFI, true);
		else {
			try {
				mWifi = pm.hasSystemFeature(PackageManager.FEATURE_WIFI); 
			} catch (Exception e) { 
				mWifi = false;
			}
			editor.putBoolean(KEY_WIFI, mWifi);
		}

		//Linked volumes support
		if (prefs.contains(KEY_LINKED_VOLUMES_V2)) {
			// The LINKED_NONE default is never used here, because contains has already confirmed
			// the key exists.
			mLinkedVolumes = prefs.getInt(KEY_LINKED_VOLUMES_V2, LINKED_NONE);
		} else {
			// This probe changes real volume settings and a system setting, so it runs only when
			// no cached value exists.
			mLinkedVolumes = checkLinkedVolumes(context);
			editor.putInt(KEY_LINKED_VOLUMES_V2, mLinkedVolumes);
		}
		
		//Airplane mode support
		if (prefs.contains(KEY_AIRPLANE_MODE)) {
			mAirplaneMode = prefs.getBoolean(KEY_AIRPLANE_MODE, true);
		} else {
			// Below API 17 airplane mode is assumed controllable; from API 17 on it depends on
			// root access being granted.
			mAirplaneMode = (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) ? true : isRooted();
			editor.putBoolean(KEY_AIRPLANE_MODE, mAirplaneMode);
		}
		
		// Writes all newly probed values at once; values read from the cache are not written
		// again.
		editor.commit();
	}
	
	// Probes which streams follow the ring volume by changing volumes and restoring them afterwards
	private int checkLinkedVolumes(Context context) {
		// The setting is saved and forced to 0, so a link seen below comes from the device rather
		// than from this option.
		int notifUseRing = Settings.System.getInt(context.getContentResolver(), "notifications_use_ring_volume", 0);
		Settings.System.putInt(context.getContentResolver(), "notifications_use_ring_volume", 0);

		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = am.getRingerMode();
		// Forces normal ringer mode so the ring stream accepts the test volumes; the original mode
		// is restored at the end.
		am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

		int oldRingVolume = am.getStreamVolume(AudioManager.STREAM_RING);
		int oldNotificationVolume = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		int oldSystemVolume = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
		
		int retValue = LINKED_NONE;
		// Example: ring is set to 1 and notification to 2. If both read back as the same value,
		// for example 2 and 2, the streams are linked.
		am.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
		am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 2, 0);
		int newRingVolume = am.getStreamVolume(AudioManager.STREAM_RING);
		int newNotificationVolume = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		if (newRingVolume == newNotificationVolume)
			retValue = LINKED_RING_NOTIF;
		
		// System and ring are first set back to their saved levels, then ring is set to 1 and
		// system to 3; equal readings mean ring and system are linked.
		am.setStreamVolume(AudioManager.STREAM_SYSTEM, oldSystemVolume, 0);
		am.setStreamVolume(AudioManager.STREAM_RING, oldRingVolume, 0);
		am.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
		am.setStreamVolume(AudioManager.STREAM_SYSTEM, 3, 0);
		newRingVolume = am.getStreamVolume(AudioManager.STREAM_RING);
		int newSystemVolume = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
		if (newRingVolume == newSystemVolume) {
			// If ring and notification were already linked, the result becomes
			// LINKED_RING_NOTIF_SYSTEM (4); otherwise it becomes LINKED_RING_SYSTEM (2).
			if (retValue == LINKED_RING_NOTIF)
				retValue = LINKED_RING_NOTIF_SYSTEM;
			else
				retValue = LINKED_RING_SYSTEM;
		}

		// Ring is restored last, so on a device with linked streams its saved level is the one
		// left in place.
		am.setRingerMode(ringerMode);
		am.setStreamVolume(AudioManager.STREAM_SYSTEM, oldSystemVolume, 0);
		am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, oldNotificationVolume, 0);
		am.setStreamVolume(AudioManager.STREAM_RING, oldRingVolume, 0);

		// Puts back the notifications_use_ring_volume value saved at the start.
		Settings.System.putInt(context.getContentResolver(), "notifications_use_ring_volume", notifUseRing);

		return retValue;
	}
	
	/**
	 * Not synchronized: the first call probes or reads the cache, and later calls return the same
	 * object whatever context they pass.
	 */
	public static DeviceCapabilities getInstance(Context context) {
		if (instance == null)
			instance = new DeviceCapabilities(context.getApplicationContext());
		return instance;
	}
	
	public void recalculateIfNeeded() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		int androidVersion = prefs.getInt(Constants.PREFS_SAVED_ANDROID_VERSION, -1);
		int appVersion = prefs.getInt(Constants.PREFS_SAVED_APP_VERSION, -1);
		// Starts true, so if the package lookup fails, recalculation is still forced. On first run
		// both saved values are -1, which is below any real SDK level, so recalculation also
		// happens then.
		boolean mustUpdate = true;
		try { 
			mustUpdate = (androidVersion < Build.VERSION.SDK_INT) || (appVersion < mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		if (mustUpdate) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(Constants.PREFS_SAVED_ANDROID_VERSION, Build.VERSION.SDK_INT);
			try { editor.putInt(Constants.PREFS_SAVED_APP_VERSION, mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
			} catch (PackageManager.NameNotFoundException e) { }
			
			//Clear all values so they get re-calculated
			editor.remove(KEY_VIBRATION);
			// The older linked-volumes key is cleared too, although the constructor reads only the
			// V2 key.
			editor.remove(KEY_LINKED_VOLUMES);
			editor.remove(KEY_LINKED_VOLUMES_V2);
			editor.remove(KEY_3G);
			editor.remove(KEY_BLUETOOTH);
			editor.remove(KEY_TELEPHONY);
			editor.remove(KEY_WIFI);
			editor.remove(KEY_AIRPLANE_MODE);
			
			editor.commit();
			// Replaces the static instance; any reference to the old object keeps its old values,
			// so callers should fetch the instance again through getInstance.
			instance = new DeviceCapabilities(mContext);
		}
	}
	
	/**
	 * Asks RootTools whether root access has been granted.
	 */
	private static boolean isRooted() {
		return RootTools.isAccessGiven();
	}
	
	/**
	 * True only for LINKED_NONE and LINKED_RING_NOTIF, that is, when the system stream is not tied
	 * to another stream.
	 */
	public boolean hasSystemVolume() {
		return mLinkedVolumes != LINKED_RING_NOTIF_SYSTEM && mLinkedVolumes != LINKED_NOTIF_SYSTEM && mLinkedVolumes != LINKED_RING_SYSTEM;
	}
	
	public boolean canVibrate() {
		return mVibration;
	}
	
	public boolean hasBluetooth() {
		return mBluetooth;
	}
	
	public boolean hasAirplaneMode() {
		return mAirplaneMode;
	}
	
	public boolean hasDataConnection() {
		return mData;
	}
	
	/**
	 * Returns the same mobile-data probe result as hasDataConnection.
	 */
	public boolean hasWifiAP() {
		return mData;
	}
	
	public boolean hasTelephony() {
		return mTelephony;
	}
	
	public boolean hasWifi() {
		return mWifi;
	}
	
	public int getLinkedVolumes() {
		return mLinkedVolumes;
	}
}
