/*
 * Builds the sound settings screen for one profile, covering vibration, stream volumes, the call
 * ringtone and the notification ringtone, with each setting behind a "control" checkbox that
 * enables or disables it. onCreate builds the preference rows in code, keyed by the profile id
 * taken from the launching intent, and adds the vibration and call-ringtone rows only when the
 * device reports those capabilities. onResume reloads the profile and refreshes checked states,
 * enabled states and summaries. Clicks that open the volume dialog or a ringtone picker first
 * record the profile id with Utils.setEditingProfile; onCreateDialog, onPrepareDialog, the OK
 * handler and onActivityResult read it back to know which profile to update.
 */
package com.ixvafen.profilewidgetbase.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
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
import android.widget.TextView;

import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.utils.DeviceCapabilities;
import com.ixvafen.profilewidgetbase.utils.ProfileActivationUtils;
import com.ixvafen.profilewidgetbase.utils.ProfileBean;
import com.ixvafen.profilewidgetbase.utils.Utils;

import java.util.StringTokenizer;

/**
 * Requires the launching intent to carry extras, which both onCreate and onResume read without a
 * null check; a missing "profileId" key falls back to -1 in getInt.
 */
public class ProfilePreferencesSound extends PreferenceActivity {

	/**
	 * Request codes for the two ringtone pickers, matched again in onActivityResult, and the
	 * managed-dialog id used with showDialog, onCreateDialog, onPrepareDialog and removeDialog.
	 */
	private static final int RINGTONE_ACTIVITY = 99;
	private static final int NOTIF_RINGTONE_ACTIVITY = 76;
	private static final int VOLUME_DIALOG = 42;
	
	/**
	 * Rows created in onCreate. The vibration pair and the call-ringtone pair stay null when the
	 * device cannot vibrate or lacks telephony, so onResume touches them only under the same
	 * capability checks.
	 */
	private CheckBoxPreference controlVibPreference;
	private CheckBoxPreference vibPreference;
	private CheckBoxPreference controlVolPreference;
	private Preference volumePreference;
	private CheckBoxPreference controlRingtonePreference;
	private Preference ringtonePref;
	private CheckBoxPreference controlNotifRingtonePreference;
	private Preference notifRingtonePref;
	
	/**
	 * Views of the volume dialog, assigned in onCreateDialog. onPrepareDialog, updateSeekbars and
	 * the dialog listeners use them, so they hold values only after the dialog has been created
	 * once.
	 */
	private SeekBar sbRingVolume;
	private SeekBar sbAlarmVolume;
	private SeekBar sbNotifVolume;
	private SeekBar sbMediaVolume;
	private TextView tvSystemVolume;
	private SeekBar sbSystemVolume;
	private CheckBox cbGlobal;

	/**
	 * Reloads the profile on every resume so the screen shows values saved by the dialog and the
	 * pickers, then syncs each control checkbox and enables its dependent row to match.
	 * super.onResume runs last, after all rows are updated.
	 */
	@Override
	protected void onResume() {
		int id = getIntent().getExtras().getInt("profileId", -1);
		ProfileBean profile = Utils.getProfile(this, id);
		if ( DeviceCapabilities.getInstance(this).canVibrate() )  {
			controlVibPreference.setChecked(profile.isControlVibration());
			vibPreference.setEnabled(controlVibPreference.isChecked());
			vibPreference.setChecked(profile.isVibration());
			if ( profile.isControlVibration() ) {
				// While vibration is controlled, the summary is the status label followed by the
				// on or off label; otherwise it is cleared.
				vibPreference.setSummary(getString(R.string.tt_status)+" "+(profile.isVibration() ? getString(R.string.tt_on) : getString(R.string.tt_off)));
			} else {
				vibPreference.setSummary(null);
			}
		}
		controlVolPreference.setChecked(profile.isControlVolume());
		controlNotifRingtonePreference.setChecked(profile.isControlNotificationRingtone());
		
		String summary = getString(R.string.menu_profile_volume_summary);
		// The summary gets the ring stream volume as a percentage, tagged with the same-volume
		// label, only when isSameVolume is set; with separate stream volumes it is blank.
		if ( profile.isSameVolume() ) {
			summary = summary + (ProfileActivationUtils.getVolumePercent(this, profile.getVolume(), AudioManager.STREAM_RING)+" ("+getString(R.string.menu_profile_samevolume)+")");
		} else {
			summary = "";
		}
		volumePreference.setEnabled(controlVolPreference.isChecked());
		volumePreference.setSummary(summary);
		
		summary = getString(R.string.menu_profile_volume_summary)+" ";
        // A null ringtone is shown as silent. If the title lookup throws for a stored URI, the
        // bean's ringtone is set to null and the summary also falls back to the silent label.
        if ( profile.getRingtone() == null ) {
			summary = summary + getString(R.string.menu_profile_silent_ringtone);
        } else {
    		try {
    			Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(profile.getRingtone()));
    			summary = summary + ringtone.getTitle(this);
    		} catch (Exception e) {
    			profile.setRingtone(null);
    			summary = summary + getString(R.string.menu_profile_silent_ringtone);
    		}
        }
        // The ringtone summary is built on every device but applied only with telephony, because
        // the ringtone row and its control were never created otherwise.
        if ( DeviceCapabilities.getInstance(this).hasTelephony() ) {
        	controlRingtonePreference.setChecked(profile.isControlRingtone());
        	ringtonePref.setEnabled(controlRingtonePreference.isChecked());
        	ringtonePref.setSummary(summary);
        }
        // The notification ringtone uses the same summary rule but has no capability check, so its
        // row always exists.
        summary = getString(R.string.menu_profile_volume_summary)+" ";
        if ( profile.getNotificationRingtone() == null ) {
			summary = summary + getString(R.string.menu_profile_silent_ringtone);
        } else {
    		try {
    			Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(profile.getNotificationRingtone()));
    			summary = summary + ringtone.getTitle(this);
    		} catch (Exception e) {
    			profile.setNotificationRingtone(null);
    			summary = summary + getString(R.string.menu_profile_silent_ringtone);
    		}
        }
    	notifRingtonePref.setEnabled(controlNotifRingtonePreference.isChecked());
    	notifRingtonePref.setSummary(summary);
		super.onResume();
	}

	/**
	 * Creates an empty preference screen and builds each row in code. Keys embed the profile id;
	 * for profile 7 they include "Profile_7_Vibrate_Control" and "VOLUME_PREFERENCE_7". Listeners
	 * split keys on underscores to recover the id, so each key format must change together with
	 * the token counts in its listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int id = getIntent().getExtras().getInt("profileId", -1);
		ProfileBean profile = Utils.getProfile(this, id);

		setPreferenceScreen(getPreferenceManager().createPreferenceScreen(this));


		if ( DeviceCapabilities.getInstance(this).canVibrate() )  {
			
			controlVibPreference = new CheckBoxPreference(this);
			controlVibPreference.setKey("Profile_" + id + "_Vibrate_Control");
			controlVibPreference.setTitle(getString(R.string.menu_profile_vibration_check));
			controlVibPreference.setSummary(getString(R.string.menu_profile_vibration_check_summary));
			// The default applies only when nothing is stored under this key yet; onResume sets
			// the checked state from the profile in either case.
			controlVibPreference.setDefaultValue(profile.isControlVibration());
			controlVibPreference
					.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {
							// "Profile_7_Vibrate_Control" splits into Profile, 7, Vibrate and
							// Control. Skipping the first token leaves 7, which rebuilds the
							// partner key "Profile_7_Vibrate".
							StringTokenizer stk = new StringTokenizer(
									preference.getKey(), "_");
							stk.nextToken();
							CheckBoxPreference cb = (CheckBoxPreference) findPreference("Profile_"+stk.nextToken()+"_Vibrate");
							Boolean b = (Boolean) newValue;
							cb.setEnabled(b);
							// The partner row's summary uses its own current checked state, and
							// turning control off clears it. Returning true lets the new value be
							// stored.
							if ( b ) {
								cb.setSummary(getString(R.string.tt_status)+" "+(cb.isChecked() ? getString(R.string.tt_on) : getString(R.string.tt_off)));
							} else {
								cb.setSummary(null);
							}
							return true;
						}

					});
			vibPreference = new CheckBoxPreference(this);
			vibPreference.setKey("Profile_" + id + "_Vibrate");
			vibPreference.setTitle(getString(R.string.menu_profile_vibration));
			vibPreference.setDefaultValue(profile.isVibration());
			vibPreference.setEnabled(profile.isControlVibration());
			vibPreference
					.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {
							// The summary follows newValue, because the preference still holds its
							// old value while this listener runs.
							if ( (Boolean) newValue ) {
								preference.setSummary(getString(R.string.tt_status)+" "+getString(R.string.tt_on));
							} else {
								preference.setSummary(getString(R.string.tt_status)+" "+getString(R.string.tt_off));
							}
							return true;
						}
					});
			
		}

		controlVolPreference = new CheckBoxPreference(this);
		controlVolPreference.setKey("Profile_" + id + "_Volume_Control");
		controlVolPreference.setTitle(getString(R.string.menu_profile_volume_check));
		controlVolPreference.setSummary(getString(R.string.menu_profile_volume_check_summary));
		controlVolPreference.setDefaultValue(profile.isControlVolume());
		controlVolPreference
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// The token after "Profile" is the id, kept as a string, and it selects
						// the matching volume row.
						StringTokenizer stk = new StringTokenizer(
								preference.getKey(), "_");
						stk.nextToken();
						String id = stk.nextToken();
						Preference vp = findPreference("VOLUME_PREFERENCE_"+id);
						vp.setEnabled((Boolean) newValue);
						return true;
					}

				});
		volumePreference = new Preference(this);
		volumePreference.setKey("VOLUME_PREFERENCE_"+id);
		volumePreference.setTitle(getString(R.string.menu_profile_volume));
		volumePreference.setEnabled(profile.isControlVolume());
		volumePreference
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						// "VOLUME_PREFERENCE_7" splits into VOLUME, PREFERENCE and 7, so the third
						// token is the id. It is stored with setEditingProfile before showDialog
						// because onCreateDialog, onPrepareDialog and the OK handler read it back
						// from there.
						StringTokenizer stk = new StringTokenizer(
								preference.getKey(), "_");
						stk.nextToken();
						stk.nextToken();
						int id = Integer.valueOf(stk.nextToken());
						Utils.setEditingProfile(ProfilePreferencesSound.this, id);
						showDialog(VOLUME_DIALOG);
						return true;
					}
				});

		if ( DeviceCapabilities.getInstance(this).hasTelephony() ) {
			
			controlRingtonePreference = new CheckBoxPreference(this);
			controlRingtonePreference.setKey("Profile_" + id + "_Ringtone_Control");
			controlRingtonePreference.setTitle(getString(R.string.menu_profile_ringtone_check));
			controlRingtonePreference.setSummary(getString(R.string.menu_profile_ringtone_check_summary));
			controlRingtonePreference.setDefaultValue(profile.isControlRingtone());
			controlRingtonePreference
					.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
	
						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {
							// From "Profile_7_Ringtone_Control", the second token 7 selects
							// "RINGTONE_PREFERENCE_7".
							StringTokenizer stk = new StringTokenizer(
									preference.getKey(), "_");
							stk.nextToken();
							Preference rp = findPreference("RINGTONE_PREFERENCE_"+stk.nextToken());
							rp.setEnabled((Boolean) newValue);
							return true;
						}
	
					});
			ringtonePref = new Preference(this);
			ringtonePref.setKey("RINGTONE_PREFERENCE_"+id);
			ringtonePref.setTitle(R.string.menu_profile_ringtone);
			ringtonePref.setEnabled(profile.isControlRingtone());
			ringtonePref
					.setOnPreferenceClickListener(new OnPreferenceClickListener() {
	
						@Override
						public boolean onPreferenceClick(Preference preference) {
							// Opens the system picker for call ringtones and includes a silent
							// choice.
							Intent intent = new Intent(
									RingtoneManager.ACTION_RINGTONE_PICKER);
							intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
									RingtoneManager.TYPE_RINGTONE);
							// The picker reads its title as text.
							intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
									getString(R.string.menu_profile_select_ringtone));
							intent.putExtra(
									RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
							// "RINGTONE_PREFERENCE_7" yields RINGTONE, PREFERENCE and 7, so two
							// tokens are skipped before the id.
							StringTokenizer stk = new StringTokenizer(
									preference.getKey(), "_");
							stk.nextToken();
							stk.nextToken();
							int id = Integer.valueOf(stk.nextToken());
							// The profile is loaded fresh so the picker preselects the ringtone
							// saved now. If none is saved, a null existing URI is passed.
							ProfileBean profile = Utils.getProfile(
									ProfilePreferencesSound.this, id);
							Utils.setEditingProfile(
									ProfilePreferencesSound.this, id);
							Uri uri = null;
							if (profile.getRingtone() != null) {
								uri = Uri.parse(profile.getRingtone());
							}
	
							intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
									uri);
	
							// The result comes back to onActivityResult under RINGTONE_ACTIVITY,
							// which finds the profile through the id stored just above.
							startActivityForResult(intent, RINGTONE_ACTIVITY);
							return true;
						}
					});
			
		}

        controlNotifRingtonePreference = new CheckBoxPreference(this);
        controlNotifRingtonePreference.setKey("Profile_" + id + "_NotificationRingtone_Control");
        controlNotifRingtonePreference.setTitle(getString(R.string.menu_profile_n_ringtone_check));
        controlNotifRingtonePreference.setSummary(getString(R.string.menu_profile_n_ringtone_check_summary));
        controlNotifRingtonePreference.setDefaultValue(profile.isControlNotificationRingtone());
        controlNotifRingtonePreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
        	
        	@Override
        	public boolean onPreferenceChange(Preference preference, Object newValue) {
        		// In "Profile_7_NotificationRingtone_Control" the second token is the id;
        		// NotificationRingtone contains no underscore, so it stays one token.
        		StringTokenizer stk = new StringTokenizer(preference.getKey(), "_");
        		stk.nextToken();
        		Preference notifRingtonePreference = findPreference("NOTIFICATION_RINGTONE_PREFERENCE_"+stk.nextToken());
        		notifRingtonePreference.setEnabled((Boolean) newValue);
        		return true;
        	}
        	
        });
        notifRingtonePref = new Preference(this);
        notifRingtonePref.setKey("NOTIFICATION_RINGTONE_PREFERENCE_"+id);
        notifRingtonePref.setTitle(R.string.menu_profile_n_ringtone);
        notifRingtonePref.setEnabled(profile.isControlNotificationRingtone());
        notifRingtonePref.setOnPreferenceClickListener(new OnPreferenceClickListener(){
        	
        	@Override
        	public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(
						RingtoneManager.ACTION_RINGTONE_PICKER);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
						RingtoneManager.TYPE_NOTIFICATION);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
						getString(R.string.menu_profile_select_ringtone));
				intent.putExtra(
						RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
				// "NOTIFICATION_RINGTONE_PREFERENCE_7" has three underscores before the id, so
				// three tokens are skipped. The picker type is TYPE_NOTIFICATION and the request
				// code is NOTIF_RINGTONE_ACTIVITY.
				StringTokenizer stk = new StringTokenizer(
						preference.getKey(), "_");
				stk.nextToken();
				stk.nextToken();
				stk.nextToken();
				int id = Integer.valueOf(stk.nextToken());
				ProfileBean profile = Utils.getProfile(
						ProfilePreferencesSound.this, id);
				Utils.setEditingProfile(
						ProfilePreferencesSound.this, id);
				Uri uri = null;
				if (profile.getNotificationRingtone() != null) {
					uri = Uri.parse(profile.getNotificationRingtone());
				}

				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
						uri);

				startActivityForResult(intent, NOTIF_RINGTONE_ACTIVITY);
				return true;
        		
        	}
        	
        });
		
		// Rows are added in display order. These capability checks must match the ones above,
		// because the skipped rows were never created.
		if ( DeviceCapabilities.getInstance(this).canVibrate() ) {
			getPreferenceScreen().addPreference(controlVibPreference);
			getPreferenceScreen().addPreference(vibPreference);
		}
		getPreferenceScreen().addPreference(controlVolPreference);
		getPreferenceScreen().addPreference(volumePreference);
		if ( DeviceCapabilities.getInstance(this).hasTelephony()) {
			getPreferenceScreen().addPreference(controlRingtonePreference);
			getPreferenceScreen().addPreference(ringtonePref);
		}
		getPreferenceScreen().addPreference(controlNotifRingtonePreference);
		getPreferenceScreen().addPreference(notifRingtonePref);

	}
	
	/**
	 * Copies the ring bar's level onto every other bar in proportion, using integer division that
	 * truncates. With the ring bar at 5 of max 7 and a system max of 15, the system bar gets
	 * 15*5/7 = 75/7 = 10. The ring maximum must be nonzero or the division throws
	 * ArithmeticException.
	 */
	protected void updateSeekbars() {
		int volrel = sbRingVolume.getProgress();
		int max = sbRingVolume.getMax();
		sbSystemVolume.setProgress(sbSystemVolume.getMax() * volrel / max);
		sbNotifVolume.setProgress(sbNotifVolume.getMax() * volrel / max);
		sbMediaVolume.setProgress(sbMediaVolume.getMax() * volrel / max);
		sbAlarmVolume.setProgress(sbAlarmVolume.getMax() * volrel / max);
	}

	/**
	 * Runs before each showing of the managed dialog, including when the previously created dialog
	 * is reused. It reloads the edited profile and resets every bar's range and position and the
	 * same-volume lock; without it, a reused dialog would show the last positions left in it.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if ( id == VOLUME_DIALOG ) {
			int profileId = Utils.getEditingProfile(this);
        	ProfileBean profile = Utils.getProfile(this, profileId);

	    	sbRingVolume.setMax(ProfileActivationUtils.getMaxStreamVolume(this, AudioManager.STREAM_RING));
	    	sbRingVolume.setProgress(profile.getVolume());
	    	sbNotifVolume.setMax(ProfileActivationUtils.getMaxStreamVolume(this, AudioManager.STREAM_NOTIFICATION));
	    	sbNotifVolume.setProgress(profile.getNotificationVolume());
	    	sbMediaVolume.setMax(ProfileActivationUtils.getMaxStreamVolume(this, AudioManager.STREAM_MUSIC));
	    	sbMediaVolume.setProgress(profile.getMediaVolume());
	    	sbSystemVolume.setMax(ProfileActivationUtils.getMaxStreamVolume(this, AudioManager.STREAM_SYSTEM));
	    	sbSystemVolume.setProgress(profile.getSystemVolume());
	    	sbAlarmVolume.setMax(ProfileActivationUtils.getMaxStreamVolume(this, AudioManager.STREAM_ALARM));
	    	sbAlarmVolume.setProgress(profile.getAlarmVolume());
	    	cbGlobal.setChecked(profile.isSameVolume());
	    	sbNotifVolume.setEnabled(!profile.isSameVolume());
	    	sbMediaVolume.setEnabled(!profile.isSameVolume());
	    	sbSystemVolume.setEnabled(!profile.isSameVolume());
	    	sbAlarmVolume.setEnabled(!profile.isSameVolume());
		}
	}
	
	/**
	 * Runs once per dialog id until removeDialog is called. It inflates the volume layout, stores
	 * its views in the fields, seeds them from the edited profile and wires the listeners; ids
	 * other than VOLUME_DIALOG return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch ( id ) {
    	case VOLUME_DIALOG:
			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
	    	final View layout = inflater.inflate(R.layout.volume_layout, (ViewGroup) findViewById(R.id.volume_layout_root));
	        
	    	int profileId = Utils.getEditingProfile(this);
        	ProfileBean profile = Utils.getProfile(this, profileId);

        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setView(layout);
        	builder.setTitle(R.string.volume_dlg_title);
        	
			sbRingVolume = (SeekBar) layout.findViewById(R.id.sbRing);
	    	sbRingVolume.setMax(ProfileActivationUtils.getMaxStreamVolume(this, AudioManager.STREAM_RING));
	    	sbRingVolume.setProgress(profile.getVolume());
	    	sbNotifVolume = (SeekBar) layout.findViewById(R.id.sbNotification);
	    	sbNotifVolume.setMax(ProfileActivationUtils.getMaxStreamVolume(this, AudioManager.STREAM_NOTIFICATION));
	    	sbNotifVolume.setProgress(profile.getNotificationVolume());
	    	sbMediaVolume = (SeekBar) layout.findViewById(R.id.sbMedia);
	    	sbMediaVolume.setMax(ProfileActivationUtils.getMaxStreamVolume(this, AudioManager.STREAM_MUSIC));
	    	sbMediaVolume.setProgress(profile.getMediaVolume());
	    	tvSystemVolume = (TextView) layout.findViewById(R.id.tvSystem);
	    	sbSystemVolume = (SeekBar) layout.findViewById(R.id.sbSystem);
	    	// The system bar and its label are hidden when the device reports no system volume.
	    	// The bar object still exists, and the OK handler still reads and saves its progress.
	    	if ( DeviceCapabilities.getInstance(this).hasSystemVolume() ) {
	    		sbSystemVolume.setVisibility(View.VISIBLE);
	    		tvSystemVolume.setVisibility(View.VISIBLE);
		    	sbSystemVolume.setMax(ProfileActivationUtils.getMaxStreamVolume(this, AudioManager.STREAM_SYSTEM));
		    	sbSystemVolume.setProgress(profile.getSystemVolume());
	    	} else {
	    		sbSystemVolume.setVisibility(View.GONE);
	    		tvSystemVolume.setVisibility(View.GONE);
	    	}
	    	sbAlarmVolume = (SeekBar) layout.findViewById(R.id.sbAlarm);
	    	sbAlarmVolume.setMax(ProfileActivationUtils.getMaxStreamVolume(this, AudioManager.STREAM_ALARM));
	    	sbAlarmVolume.setProgress(profile.getAlarmVolume());
	    	cbGlobal = (CheckBox) layout.findViewById(R.id.cbGlobal);
	    	cbGlobal.setChecked(profile.isSameVolume());
	    	// While one volume covers all streams, only the ring bar can be moved.
	    	sbNotifVolume.setEnabled(!profile.isSameVolume());
	    	sbMediaVolume.setEnabled(!profile.isSameVolume());
	    	sbSystemVolume.setEnabled(!profile.isSameVolume());
	    	sbAlarmVolume.setEnabled(!profile.isSameVolume());
	    	cbGlobal.setOnCheckedChangeListener(new OnCheckedChangeListener() {
	    		
	    		@Override
	    		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    			// Checking the box first copies the ring level onto the other bars and then
	    			// locks them. Unchecking only unlocks them and keeps their current positions.
	    			if ( isChecked ) {
	    				updateSeekbars();
	    			}
	    			sbNotifVolume.setEnabled(!isChecked);
	    			sbMediaVolume.setEnabled(!isChecked);
	    			sbSystemVolume.setEnabled(!isChecked);
	    			sbAlarmVolume.setEnabled(!isChecked);		
	    		}
	    	});
	    	sbRingVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// fromUser is not checked, so while the global box is ticked every ring change
					// is mirrored to the other bars, including changes made by setProgress.
					if ( cbGlobal.isChecked() ) {
						updateSeekbars();
					}
				}
			});
        	// Saves the five bar levels and the same-volume flag for the profile recorded by
        	// setEditingProfile. It then reloads that profile and rebuilds the volume row summary
        	// with the same rule as onResume. The dialog is not removed, so the next showDialog
        	// reuses it through onPrepareDialog.
        	builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					int profileId = Utils.getEditingProfile(ProfilePreferencesSound.this);
					Utils.saveProfileVolumes(ProfilePreferencesSound.this, profileId, sbRingVolume.getProgress(), sbNotifVolume.getProgress(), sbMediaVolume.getProgress(), sbSystemVolume.getProgress(), sbAlarmVolume.getProgress(), cbGlobal.isChecked());
					Preference pref = findPreference("VOLUME_PREFERENCE_"	+ profileId);
					String summary = getApplicationContext().getString(R.string.menu_profile_volume_summary);
					ProfileBean p = Utils.getProfile(ProfilePreferencesSound.this, profileId);
					if ( p.isSameVolume() ) {
						summary = summary + (ProfileActivationUtils.getVolumePercent(ProfilePreferencesSound.this, p.getVolume(), AudioManager.STREAM_RING)+" ("+getApplicationContext().getString(R.string.menu_profile_samevolume)+")");
					} else {
						summary = "";
					}
					pref.setSummary(summary);
				}
			});
        	builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Removes the managed dialog, so the next showDialog builds a new one through
					// onCreateDialog.
					removeDialog(VOLUME_DIALOG);
				}
			});
            builder.setIcon(android.R.drawable.ic_lock_silent_mode_off);
            return(builder.create());

    	}

    	return(null);
	}


	/**
	 * Acts on a picker result only for RESULT_OK, so a cancelled picker leaves the stored ringtone
	 * as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode,data);
		if ( requestCode == RINGTONE_ACTIVITY ) {
			if (resultCode == Activity.RESULT_OK) {
				// A null picked URI is the silent choice and is saved as null. The profile id is
				// turned into text for the key lookup and parsed back to an int for the save call.
				Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				String p = String.valueOf(Utils.getEditingProfile(this));
				String ringtone = null;
				if (uri != null) {
					ringtone =  uri.toString();
					Utils.saveProfileRingtone(this, Integer.valueOf(p), ringtone);
				} else {
					// Pass in null
					Utils.saveProfileRingtone(this, Integer.valueOf(p), ringtone);
				}
				Preference pref = findPreference("RINGTONE_PREFERENCE_"+p);
				String summary = getString(R.string.menu_profile_volume_summary)+" ";
				// If the title lookup throws, the summary shows the error label; onResume instead
				// shows the silent label and nulls the bean's ringtone.
				if ( ringtone == null ) {
					summary = summary + getString(R.string.menu_profile_silent_ringtone);
				} else {
					try {
						Ringtone r = RingtoneManager.getRingtone(this, Uri.parse(ringtone));
						summary = summary + r.getTitle(this);
					} catch (Exception e) {
						summary = summary + getString(R.string.toast_error);
					}
				}
				pref.setSummary(summary);
			}
		} else if ( requestCode == NOTIF_RINGTONE_ACTIVITY ) {
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				String p = String.valueOf(Utils.getEditingProfile(this));
				String ringtone = null;
				if (uri != null) {
					ringtone =  uri.toString();
					Utils.saveProfileNotificationRingtone(this, Integer.valueOf(p), ringtone);
				} else {
					// Pass in null
					Utils.saveProfileNotificationRingtone(this, Integer.valueOf(p), ringtone);
				}
				// Follows the call-ringtone branch but saves through
				// saveProfileNotificationRingtone and updates the notification row's key.
				Preference pref = findPreference("NOTIFICATION_RINGTONE_PREFERENCE_"+p);
				String summary = getString(R.string.menu_profile_volume_summary)+" ";
				if ( ringtone == null ) {
					summary = summary + getString(R.string.menu_profile_silent_ringtone);
				} else {
					try {
						Ringtone r = RingtoneManager.getRingtone(this, Uri.parse(ringtone));
						summary = summary + r.getTitle(this);
					} catch (Exception e) {
						summary = summary + getString(R.string.toast_error);
					}
				}
				pref.setSummary(summary);
			}			
		}
	}

	/**
	 * Passes Back to the parent activity, so this screen relies on being started as a child
	 * activity; getParent() returns null for a top-level one.
	 */
	@Override
	public void onBackPressed() {
		this.getParent().onBackPressed();
	}


}
