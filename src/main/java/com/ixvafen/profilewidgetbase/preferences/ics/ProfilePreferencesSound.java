/*
 * Builds the per-profile sound settings screen entirely in code and keeps it in step with the
 * stored profile. onCreate creates the preferences: vibration, volume, ringtone and
 * notification-sound rows, each paired with a "control" checkbox that enables it, and the
 * vibration and ringtone pairs appear only where the device supports them. onResume reloads the
 * profile and reapplies checked states, enabled states, icons and summaries. Clicking a row
 * records the profile id through Utils.setEditingProfile, then opens either the volume dialog or
 * the system ringtone picker. The dialog callbacks and onActivityResult read that id back, save
 * through Utils and refresh the affected summary.
 */
package com.ixvafen.profilewidgetbase.preferences.ics;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.utils.DeviceCapabilities;
import com.ixvafen.profilewidgetbase.utils.ProfileActivationUtils;
import com.ixvafen.profilewidgetbase.utils.ProfileBean;
import com.ixvafen.profilewidgetbase.utils.Utils;

import java.util.StringTokenizer;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ProfilePreferencesSound extends PreferenceActivity {

	/**
	 * Id passed to showDialog. onCreateDialog builds the dialog only once, and onPrepareDialog
	 * refills it from the stored profile before each showing.
	 */
	private static final int VOLUME_DIALOG = 42;

	/**
	 * Request codes that let onActivityResult tell the call-ringtone picker from the
	 * notification-sound picker, so the two values must differ.
	 */
	private static final int RINGTONE_ACTIVITY = 99;
	private static final int NOTIF_RINGTONE_ACTIVITY = 76;

	/**
	 * These fields are only assigned in onCreate, and some only on capable devices.
	 * Every use in onResume must sit behind the same capability check as its creation.
	 */
	private Preference ringtonePref;
	/**
	 * Each control checkbox switches the enabled state and icon of the preference declared just
	 * before it, through its change listener.
	 */
	private CheckBoxPreference controlRingtonePreference;

	private Preference notifRingtonePref;
	private CheckBoxPreference controlNotifRingtonePreference;

	private Preference volumePreference;
	private CheckBoxPreference controlVolPreference;

	private CustomSwitchPreference vibPreference;
	private CheckBoxPreference controlVibPreference;

	/**
	 * Assigned in onCreateDialog and read by the listeners and onPrepareDialog, so it is null
	 * until the volume dialog has been built once.
	 */
	private CheckBox cbGlobal;

	/**
	 * The seek bars are bound to the views of the dialog built last; Cancel calls removeDialog,
	 * and the next showDialog rebuilds the dialog and reassigns these fields.
	 */
	private SeekBar sbRingVolume;

	private SeekBar sbNotifVolume;

	private SeekBar sbSystemVolume;

	private SeekBar sbMediaVolume;

	private SeekBar sbAlarmVolume;

	/**
	 * Label for the system bar, hidden together with it when the device reports no separate system
	 * volume.
	 */
	private TextView tvSystemVolume;

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {

		// getExtras() must return a bundle, so the launching intent has to carry extras; a missing
		// id falls back to -1.
		int profileId = getIntent().getExtras().getInt("profileId", -1);
		// The profile is reloaded on every resume so the rows show what the volume dialog or the
		// pickers saved while the screen was covered.
		ProfileBean profile = Utils.getProfile(this, profileId);

		if (DeviceCapabilities.getInstance(this).canVibrate()) {
			controlVibPreference.setChecked(profile.isControlVibration());

			// Enabled state comes from the checkbox just set, so the switch stays greyed out while
			// vibration control is off.
			vibPreference.setEnabled(controlVibPreference.isChecked());
			vibPreference.setChecked(profile.isVibration());
			// Clears any summary so the switch shows only its on/off text.
			vibPreference.setSummary(null);

			if (vibPreference.isEnabled()) {
				vibPreference.setIcon(R.drawable.p_ic_vibration_white);

			} else {
				vibPreference.setIcon(R.drawable.p_ic_vibration);
			}

		}

		// These two checkboxes are created on every device, so no capability check is needed here.
		controlVolPreference.setChecked(profile.isControlVolume());
		controlNotifRingtonePreference.setChecked(profile
				.isControlNotificationRingtone());

		// With a shared volume the summary is the base label, the ring volume as a percentage and
		// the same-volume note in brackets; otherwise it is left empty.
		String summary = getString(R.string.menu_profile_volume_summary);

		if (profile.isSameVolume()) {
			summary += ProfileActivationUtils.getVolumePercent(this,
					profile.getVolume(), AudioManager.STREAM_RING) + " ("
					+ getString(R.string.menu_profile_samevolume) + ")";
		} else {
			summary = "";
		}

		volumePreference.setEnabled(controlVolPreference.isChecked());
		volumePreference.setSummary(summary);

		if (volumePreference.isEnabled()) {
			volumePreference.setIcon(R.drawable.p_ic_volume_white);

		} else {
			volumePreference.setIcon(R.drawable.p_ic_volume);
		}

		summary = getString(R.string.menu_profile_volume_summary) + " ";

		// A null ringtone means the profile plays no ringtone, so the silent label is shown.
		if (profile.getRingtone() == null) {
			summary += getString(R.string.menu_profile_silent_ringtone);
		} else {
			Ringtone ringtone;
			// Any failure while resolving the URI or reading its title is treated as silent, and
			// the field is cleared on the loaded profile object.
			try {
				ringtone = RingtoneManager.getRingtone(this,
						Uri.parse(profile.getRingtone()));
				summary += ringtone.getTitle(this);
			} catch (Exception e) {
				profile.setRingtone(null);
				summary += getString(R.string.menu_profile_silent_ringtone);
			}
		}

		// Same capability check as in onCreate, because the ringtone preferences exist only on
		// devices with telephony.
		if (DeviceCapabilities.getInstance(this).hasTelephony()) {
			controlRingtonePreference.setChecked(profile.isControlRingtone());

			ringtonePref.setEnabled(controlRingtonePreference.isChecked());
			ringtonePref.setSummary(summary);

			if (ringtonePref.isEnabled()) {
				ringtonePref.setIcon(R.drawable.p_ic_ringtone_white);
			} else {
				ringtonePref.setIcon(R.drawable.p_ic_ringtone);
			}

		}

		// Repeats the ringtone logic for the notification sound, with the same silent fallback.
		summary = getString(R.string.menu_profile_volume_summary) + " ";
		if (profile.getNotificationRingtone() == null) {
			summary += getString(R.string.menu_profile_silent_ringtone);
		} else {
			Ringtone ringtone;
			try {
				ringtone = RingtoneManager.getRingtone(this,
						Uri.parse(profile.getNotificationRingtone()));
				summary += ringtone.getTitle(this);
			} catch (Exception e) {
				profile.setNotificationRingtone(null);
				summary += getString(R.string.menu_profile_silent_ringtone);
			}
		}

		notifRingtonePref.setEnabled(controlNotifRingtonePreference.isChecked());
		notifRingtonePref.setSummary(summary);

		if (notifRingtonePref.isEnabled()) {
			notifRingtonePref.setIcon(R.drawable.p_ic_notif_white);
		} else {
			notifRingtonePref.setIcon(R.drawable.p_ic_notif);

		}

		// super.onResume runs only after every row has been refreshed.
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Same profile lookup as onResume; the id is also embedded in every preference key below.
		int profileId = getIntent().getExtras().getInt("profileId", -1);
		ProfileBean profile = Utils.getProfile(this, profileId);

		// The screen is built in code, with no XML resource, and the preferences are added only at
		// the end of onCreate.
		setPreferenceScreen(getPreferenceManager().createPreferenceScreen(this));

		if (DeviceCapabilities.getInstance(this).canVibrate()) {
			controlVibPreference = new CheckBoxPreference(this);
			// Key format "Profile_<id>_Vibrate_Control"; the change listener recovers the id from
			// the second "_" token.
			controlVibPreference.setKey("Profile_" + profileId
					+ "_Vibrate_Control");
			controlVibPreference
					.setTitle(getString(R.string.menu_profile_vibration_check));
			controlVibPreference
					.setSummary(getString(R.string.menu_profile_vibration_check_summary));
			// A default value only takes effect when the key has no stored value yet, so it must
			// be set before the preference is added to the screen.
			controlVibPreference.setDefaultValue(profile.isControlVibration());
			controlVibPreference
					.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

						public boolean onPreferenceChange(Preference preference,
								Object newValue) {
							// For key "Profile_7_Vibrate_Control" the tokens are "Profile", "7",
							// "Vibrate" and "Control"; the first call skips "Profile" and the
							// second returns "7".
							StringTokenizer tokens = new StringTokenizer(
									preference.getKey(), "_");
							tokens.nextToken();
							String profileId = tokens.nextToken();

							// The switch is looked up by the same key format used in onCreate, not
							// through the field.
							CustomSwitchPreference vibPreference = (CustomSwitchPreference) findPreference("Profile_"
									+ profileId + "_Vibrate");
							vibPreference.setEnabled((Boolean) newValue);

							if (vibPreference.isEnabled()) {
								vibPreference
										.setIcon(R.drawable.p_ic_vibration_white);
							} else {
								vibPreference.setIcon(R.drawable.p_ic_vibration);

							}
							// Returning true accepts the change, so the checkbox stores the new
							// value.
							return true;
						}

					});

			vibPreference = new CustomSwitchPreference(this);
			vibPreference.setSwitchTextOn(getString(R.string.btn_yes).toUpperCase());
			vibPreference.setSwitchTextOff(getString(R.string.btn_no).toUpperCase());
			vibPreference.setKey("Profile_" + profileId + "_Vibrate");
			vibPreference.setTitle(getString(R.string.menu_profile_vibration));
			vibPreference.setSummary(null);
			vibPreference.setDefaultValue(profile.isVibration());
			// The starting enabled state mirrors the profile flag; onResume and the listener keep
			// it updated afterwards.
			vibPreference.setEnabled(profile.isControlVibration());
		}

		controlVolPreference = new CheckBoxPreference(this);
		controlVolPreference.setKey("Profile_" + profileId + "_Volume_Control");
		controlVolPreference.setTitle(getString(R.string.menu_profile_volume_check));
		controlVolPreference.setSummary(getString(R.string.menu_profile_volume_check_summary));
		controlVolPreference.setDefaultValue(profile.isControlVolume());
		controlVolPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				// The id is the second token of "Profile_<id>_Volume_Control", found the same way
				// as for vibration.
				StringTokenizer tokens = new StringTokenizer(
						preference.getKey(), "_");
				tokens.nextToken();
				String profileId = tokens.nextToken();

				// The key must match the one given to volumePreference below.
				Preference volPreference = findPreference("VOLUME_PREFERENCE_"
						+ profileId);
				volPreference.setEnabled((Boolean) newValue);

				if (volPreference.isEnabled()) {
					volPreference.setIcon(R.drawable.p_ic_volume_white);
				} else {
					volPreference.setIcon(R.drawable.p_ic_volume);

				}
				return true;
			}

		});

		// A plain preference used as a button: clicking it opens the volume dialog instead of
		// storing a value.
		volumePreference = new Preference(this);
		volumePreference.setKey("VOLUME_PREFERENCE_" + profileId);
		volumePreference.setTitle(getString(R.string.menu_profile_volume));
		volumePreference.setEnabled(profile.isControlVolume());
		volumePreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {

					public boolean onPreferenceClick(Preference preference) {
						// For "VOLUME_PREFERENCE_7" the tokens are "VOLUME", "PREFERENCE" and "7",
						// so the third call returns the id.
						StringTokenizer tokens = new StringTokenizer(
								preference.getKey(), "_");
						tokens.nextToken();
						tokens.nextToken();
						String profileId = tokens.nextToken();

						// Must run before showDialog, because onCreateDialog and onPrepareDialog
						// get the profile only through the stored editing id.
						Utils.setEditingProfile(ProfilePreferencesSound.this,
								Integer.valueOf(profileId));
						showDialog(VOLUME_DIALOG);
						return true;
					}
				});

		if (DeviceCapabilities.getInstance(this).hasTelephony()) {
			controlRingtonePreference = new CheckBoxPreference(this);
			controlRingtonePreference.setKey("Profile_" + profileId
					+ "_Ringtone_Control");
			controlRingtonePreference.setTitle(getString(R.string.menu_profile_ringtone_check));
			controlRingtonePreference.setSummary(getString(R.string.menu_profile_ringtone_check_summary));
			controlRingtonePreference.setDefaultValue(profile.isControlRingtone());
			controlRingtonePreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

						public boolean onPreferenceChange(Preference preference, Object newValue) {
								StringTokenizer tokens = new StringTokenizer(
										preference.getKey(), "_");
								tokens.nextToken();
								String profileId = tokens.nextToken();

								// Looks up the row by the key ringtonePref is given below.
								Preference ringtonePreference = findPreference("RINGTONE_PREFERENCE_"
										+ profileId);
								ringtonePreference.setEnabled((Boolean) newValue);

								if (ringtonePreference.isEnabled()) {
									ringtonePreference.setIcon(R.drawable.p_ic_ringtone_white);
								} else {
									ringtonePreference.setIcon(R.drawable.p_ic_ringtone);
								}

								return true;
							}
					});

			ringtonePref = new Preference(this);
			ringtonePref.setKey("RINGTONE_PREFERENCE_" + profileId);
			ringtonePref.setTitle(R.string.menu_profile_ringtone);
			ringtonePref.setEnabled(profile.isControlRingtone());
			// Opens the system ringtone picker instead of a ringtone preference, so the pick is
			// saved to the profile in onActivityResult.
			ringtonePref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

						public boolean onPreferenceClick(Preference preference) {

							Intent intent = new Intent(
									RingtoneManager.ACTION_RINGTONE_PICKER);
							intent.putExtra(
									RingtoneManager.EXTRA_RINGTONE_TYPE,
									RingtoneManager.TYPE_RINGTONE);
							intent.putExtra(
									RingtoneManager.EXTRA_RINGTONE_TITLE,
									getString(R.string.menu_profile_select_ringtone));
							// Offers a silent entry; picking it returns a null URI, which
							// onActivityResult stores as "no ringtone".
							intent.putExtra(
									RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT,
									true);

							// "RINGTONE_PREFERENCE_7" yields "RINGTONE", "PREFERENCE" and "7"; the
							// third token is the id.
							StringTokenizer tokens = new StringTokenizer(
									preference.getKey(), "_");
							tokens.nextToken();
							tokens.nextToken();
							String profileId = tokens.nextToken();

							ProfileBean profile = Utils.getProfile(
									ProfilePreferencesSound.this,
									Integer.valueOf(profileId));

							// The picker result carries only the request code, so the profile id
							// is stored here for onActivityResult to read.
							Utils.setEditingProfile(
									ProfilePreferencesSound.this,
									Integer.valueOf(profileId));

							// A null existing URI tells the picker that nothing is selected yet.
							Uri uri = null;
							if (profile.getRingtone() != null) {
								uri = Uri.parse(profile.getRingtone());
							} 
							intent.putExtra(
									RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
									uri);

							startActivityForResult(intent, RINGTONE_ACTIVITY);
							return true;
						}
					});
		}

		controlNotifRingtonePreference = new CheckBoxPreference(this);
		controlNotifRingtonePreference.setKey("Profile_" + profileId
				+ "_NotificationRingtone_Control");
		controlNotifRingtonePreference
				.setTitle(getString(R.string.menu_profile_n_ringtone_check));
		controlNotifRingtonePreference
				.setSummary(getString(R.string.menu_profile_n_ringtone_check_summary));
		controlNotifRingtonePreference.setDefaultValue(profile
						.isControlNotificationRingtone());
		controlNotifRingtonePreference
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						StringTokenizer tokens = new StringTokenizer(
								preference.getKey(), "_");
						tokens.nextToken();
						String profileId = tokens.nextToken();

						// The notification row has no capability guard, so this lookup finds it on
						// every device.
						Preference notifRingtonePreference = findPreference("NOTIFICATION_RINGTONE_PREFERENCE_"
								+ profileId);
						notifRingtonePreference.setEnabled((Boolean) newValue);

						if (notifRingtonePreference.isEnabled()) {
							notifRingtonePreference.setIcon(R.drawable.p_ic_notif_white);
						} else {
							notifRingtonePreference.setIcon(R.drawable.p_ic_notif);
						}

						return true;
					}

				});

		notifRingtonePref = new Preference(this);
		notifRingtonePref.setKey("NOTIFICATION_RINGTONE_PREFERENCE_"
				+ profileId);
		notifRingtonePref.setTitle(R.string.menu_profile_n_ringtone);
		notifRingtonePref.setEnabled(profile
				.isControlNotificationRingtone());
		notifRingtonePref
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {

					public boolean onPreferenceClick(Preference preference) {

						Intent intent = new Intent(
								RingtoneManager.ACTION_RINGTONE_PICKER);
						intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
								RingtoneManager.TYPE_NOTIFICATION);
						intent.putExtra(
								RingtoneManager.EXTRA_RINGTONE_TITLE,
								getString(R.string.menu_profile_select_ringtone));
						intent.putExtra(
								RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT,
								true);

						// "NOTIFICATION_RINGTONE_PREFERENCE_7" has four tokens, so three are
						// skipped before the id.
						StringTokenizer tokens = new StringTokenizer(
								preference.getKey(), "_");
						tokens.nextToken();
						tokens.nextToken();
						tokens.nextToken();
						String profileId = tokens.nextToken();

						ProfileBean profile = Utils.getProfile(
								ProfilePreferencesSound.this,
								Integer.valueOf(profileId));

						Utils.setEditingProfile(ProfilePreferencesSound.this,
								Integer.valueOf(profileId));

						Uri uri = null;
						if (profile.getNotificationRingtone() != null) {
							uri = Uri.parse(profile.getNotificationRingtone());
						} 
						intent.putExtra(
								RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
								uri);

						startActivityForResult(intent, NOTIF_RINGTONE_ACTIVITY);

						return true;
					}
				});

		// The order of adding sets the order on screen, with each checkbox above the row it
		// controls; guarded pairs are added only where they were created.
		if (DeviceCapabilities.getInstance(this).canVibrate()) {
			getPreferenceScreen().addPreference(controlVibPreference);
			getPreferenceScreen().addPreference(vibPreference);
		}

		getPreferenceScreen().addPreference(controlVolPreference);
		getPreferenceScreen().addPreference(volumePreference);

		if (DeviceCapabilities.getInstance(this).hasTelephony()) {
			getPreferenceScreen().addPreference(controlRingtonePreference);
			getPreferenceScreen().addPreference(ringtonePref);

		}
		getPreferenceScreen().addPreference(controlNotifRingtonePreference);
		getPreferenceScreen().addPreference(notifRingtonePref);
	}

	// /// DLG STUFF

	protected void updateSeekbars() {
		// Scales the ring level onto each other stream's range. Example: ring max 7 at level 4
		// gives a media bar of max 15 the value 15*4/7 = 60/7 = 8 after integer truncation.
		int ringVolumeStreamMax = sbRingVolume.getMax();
		int ringVolumeStreamLevel = sbRingVolume.getProgress();
		int max = 0;
		int current = 0;

		// The system bar is set even when it is hidden, and the OK handler saves its value.
		max = sbSystemVolume.getMax();
		// Multiplying before dividing keeps integer precision; dividing first would round 4/7 down
		// to 0.
		current = max * ringVolumeStreamLevel / ringVolumeStreamMax;
		sbSystemVolume.setProgress(current);

		max = sbNotifVolume.getMax();
		current = max * ringVolumeStreamLevel / ringVolumeStreamMax;
		sbNotifVolume.setProgress(current);

		max = sbMediaVolume.getMax();
		current = max * ringVolumeStreamLevel / ringVolumeStreamMax;
		sbMediaVolume.setProgress(current);

		max = sbAlarmVolume.getMax();
		current = max * ringVolumeStreamLevel / ringVolumeStreamMax;
		sbAlarmVolume.setProgress(current);

	}

	/**
	 * Runs before every showing of a managed dialog, including the first, so the bars are refilled
	 * from the stored profile.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case VOLUME_DIALOG:
			int profileId = Utils.getEditingProfile(this);
			ProfileBean profile = Utils.getProfile(this, profileId);

			// Maximum is set before progress because a SeekBar clamps progress to its current
			// maximum.
			sbRingVolume.setMax(ProfileActivationUtils.getMaxStreamVolume(this,
					AudioManager.STREAM_RING));
			// If the global box is still checked from an earlier showing, this fires the ring
			// listener, but the calls below then overwrite the other bars with their stored
			// values.
			sbRingVolume.setProgress(profile.getVolume());

			sbNotifVolume.setMax(ProfileActivationUtils.getMaxStreamVolume(this,
					AudioManager.STREAM_NOTIFICATION));
			sbNotifVolume.setProgress(profile.getNotificationVolume());

			sbMediaVolume.setMax(ProfileActivationUtils.getMaxStreamVolume(this,
					AudioManager.STREAM_MUSIC));
			sbMediaVolume.setProgress(profile.getMediaVolume());

			sbSystemVolume.setMax(ProfileActivationUtils.getMaxStreamVolume(this,
					AudioManager.STREAM_SYSTEM));
			sbSystemVolume.setProgress(profile.getSystemVolume());

			sbAlarmVolume.setMax(ProfileActivationUtils.getMaxStreamVolume(this,
					AudioManager.STREAM_ALARM));
			sbAlarmVolume.setProgress(profile.getAlarmVolume());

			// If this changes the box to checked, its listener rescales the other bars from the
			// ring bar, which replaces the stored values just applied.
			cbGlobal.setChecked(profile.isSameVolume());

			sbNotifVolume.setEnabled(!profile.isSameVolume());
			sbMediaVolume.setEnabled(!profile.isSameVolume());
			sbSystemVolume.setEnabled(!profile.isSameVolume());
			sbAlarmVolume.setEnabled(!profile.isSameVolume());
		}
	}

	/**
	 * Builds the volume dialog once; the views it creates are kept in the seek bar and checkbox
	 * fields.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case VOLUME_DIALOG:
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.volume_layout,
					(ViewGroup) findViewById(R.id.volume_layout_root));

			// The id was stored by the volume row's click listener just before showDialog.
			int profileId = Utils.getEditingProfile(this);
			ProfileBean profile = Utils.getProfile(this, profileId);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(layout);
			builder.setTitle(R.string.volume_dlg_title);

			sbRingVolume = (SeekBar) layout.findViewById(R.id.sbRing);
			sbRingVolume.setMax(ProfileActivationUtils.getMaxStreamVolume(this,
					AudioManager.STREAM_RING));
			sbRingVolume.setProgress(profile.getVolume());

			sbNotifVolume = (SeekBar) layout.findViewById(R.id.sbNotification);
			sbNotifVolume.setMax(ProfileActivationUtils.getMaxStreamVolume(this,
					AudioManager.STREAM_NOTIFICATION));
			sbNotifVolume.setProgress(profile.getNotificationVolume());

			sbMediaVolume = (SeekBar) layout.findViewById(R.id.sbMedia);
			sbMediaVolume.setMax(ProfileActivationUtils.getMaxStreamVolume(this,
					AudioManager.STREAM_MUSIC));
			sbMediaVolume.setProgress(profile.getMediaVolume());

			tvSystemVolume = (TextView) layout.findViewById(R.id.tvSystem);
			sbSystemVolume = (SeekBar) layout.findViewById(R.id.sbSystem);
			// The system bar stays in the layout either way; it is only hidden, keeps its layout
			// progress, and is still read on OK.
			if (DeviceCapabilities.getInstance(this).hasSystemVolume()) {

				sbSystemVolume.setVisibility(View.VISIBLE);
				sbSystemVolume.setMax(ProfileActivationUtils.getMaxStreamVolume(
						this, AudioManager.STREAM_SYSTEM));
				sbSystemVolume.setProgress(profile.getSystemVolume());

				tvSystemVolume.setVisibility(View.VISIBLE);
			} else {
				sbSystemVolume.setVisibility(View.GONE);
				tvSystemVolume.setVisibility(View.GONE);
			}

			sbAlarmVolume = (SeekBar) layout.findViewById(R.id.sbAlarm);
			sbAlarmVolume.setMax(ProfileActivationUtils.getMaxStreamVolume(this,
					AudioManager.STREAM_ALARM));
			sbAlarmVolume.setProgress(profile.getAlarmVolume());

			cbGlobal = (CheckBox) layout.findViewById(R.id.cbGlobal);
			// No listener is attached yet, so checking the box here triggers no rescaling.
			cbGlobal.setChecked(profile.isSameVolume());

			sbNotifVolume.setEnabled(!profile.isSameVolume());
			sbMediaVolume.setEnabled(!profile.isSameVolume());
			sbSystemVolume.setEnabled(!profile.isSameVolume());
			sbAlarmVolume.setEnabled(!profile.isSameVolume());

			// Checking the box copies the scaled ring level onto the other bars and locks them;
			// unchecking only unlocks them and keeps their current values.
			cbGlobal.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								updateSeekbars();
							}

							sbNotifVolume.setEnabled(!isChecked);
							sbMediaVolume.setEnabled(!isChecked);
							sbSystemVolume.setEnabled(!isChecked);
							sbAlarmVolume.setEnabled(!isChecked);

						}
					});

			// fromUser is ignored, so setProgress calls made in code also drive the rescaling
			// while the global box is checked.
			sbRingVolume.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

						public void onStopTrackingTouch(SeekBar seekBar) {

						}

						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							if (cbGlobal.isChecked()) {
								updateSeekbars();
							}

						}
					});

			// OK saves all five levels and the global flag, then rebuilds the row summary in the
			// same format as onResume; the dialog is kept and onPrepareDialog refreshes it next
			// time.
			builder.setPositiveButton(R.string.btn_ok, new Dialog.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							int profileId = Utils.getEditingProfile(ProfilePreferencesSound.this);

							Utils.saveProfileVolumes(
									ProfilePreferencesSound.this,
									profileId,
									sbRingVolume.getProgress(),
									sbNotifVolume.getProgress(),
									sbMediaVolume.getProgress(),
									sbSystemVolume.getProgress(),
									sbAlarmVolume.getProgress(),
									cbGlobal.isChecked());

							Preference volumePreference = findPreference("VOLUME_PREFERENCE_"
									+ profileId);

							String summary = getApplicationContext().getString(
									R.string.menu_profile_volume_summary);

							ProfileBean profile = Utils.getProfile(
									ProfilePreferencesSound.this,
									profileId);

							if (profile.isSameVolume()) {
								summary += ProfileActivationUtils
										.getVolumePercent(
												ProfilePreferencesSound.this,
												profile.getVolume(),
												AudioManager.STREAM_RING)
										+ " (" + getApplicationContext()
												.getString(R.string.menu_profile_samevolume) + ")";
							} else {
								summary = "";
							}

							volumePreference.setSummary(summary);

						}

					});

			// Cancel discards the dialog and its views, so the next showDialog runs onCreateDialog
			// again and nothing is saved.
			builder.setNegativeButton(R.string.btn_cancel, new Dialog.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					ProfilePreferencesSound.this.removeDialog(VOLUME_DIALOG);

				}

			});

			builder.setIcon(android.R.drawable.ic_lock_silent_mode_off);

			dialog = builder.create();
			break;
		}
		return dialog;
	}

	// //END DLG STUFF

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == RINGTONE_ACTIVITY) {
			// A cancelled picker leaves the saved ringtone unchanged.
			if (resultCode == PreferenceActivity.RESULT_OK) {
				// The picked URI is null when the silent entry was chosen.
				Uri uri = data
						.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

				String profileId = String.valueOf(Utils
						.getEditingProfile(this));

				// Both branches save the path, so a null path stores the silent choice.
				String ringtonePath = null;
				if (uri != null) {
					ringtonePath = uri.toString();
					Utils.saveProfileRingtone(this,
							Integer.valueOf(profileId), ringtonePath);
				} else {
					Utils.saveProfileRingtone(this,
							Integer.valueOf(profileId), ringtonePath);
				}

				Preference ringtonePreference = findPreference("RINGTONE_PREFERENCE_"
						+ profileId);

				String summary = getString(R.string.menu_profile_volume_summary) + " ";

				if (ringtonePath == null) {
					summary += getString(R.string.menu_profile_silent_ringtone);
				} else {

					Ringtone ringtone;
					try {
						ringtone = RingtoneManager.getRingtone(this,
								Uri.parse(ringtonePath));
						summary += ringtone.getTitle(this);
					} catch (Exception e) {
						// If the title cannot be read, an error label is shown and the saved path
						// is kept, whereas onResume would show silent and clear it on the loaded
						// profile.
						summary += getString(R.string.toast_error);
					}

				}
				ringtonePreference.setSummary(summary);
			}
		} else {
			// Handles the notification-sound picker in the same way, saving through the
			// notification-specific Utils call.
			if (requestCode == NOTIF_RINGTONE_ACTIVITY) {
				if (resultCode == PreferenceActivity.RESULT_OK) {
					Uri uri = data
							.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

					String profileId = String.valueOf(Utils
							.getEditingProfile(this));

					String ringtonePath = null;
					if (uri != null) {
						ringtonePath = uri.toString();
						Utils.saveProfileNotificationRingtone(this,
								Integer.valueOf(profileId), ringtonePath);
					} else {
						Utils.saveProfileNotificationRingtone(this,
								Integer.valueOf(profileId), ringtonePath);
					}

					Preference notifRingtonePreference = findPreference("NOTIFICATION_RINGTONE_PREFERENCE_"
							+ profileId);

					String summary = getString(R.string.menu_profile_volume_summary)
							+ " ";

					if (ringtonePath == null) {
						summary += getString(R.string.menu_profile_silent_ringtone);
					} else {

						Ringtone ringtone;
						try {
							ringtone = RingtoneManager.getRingtone(this,
									Uri.parse(ringtonePath));
							summary += ringtone.getTitle(this);
						} catch (Exception e) {
							summary += getString(R.string.toast_error);
						}
					}

					notifRingtonePreference.setSummary(summary);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back is handed to the parent activity that hosts this screen, which decides what leaving
		// it does.
		getParent().onBackPressed();
	}
}
