/*
 * Builds a settings screen for one profile, chosen by the "profileId" intent extra, with paired
 * rows for screen timeout, brightness, sync, rotation and keyguard: a checkbox that turns control
 * of a setting on and a row that holds its value. Each checkbox's change listener enables or greys
 * out its paired row, finding it through a key that embeds the profile id. The timeout and
 * brightness rows record the profile as the one being edited and open managed dialogs.
 * onCreateDialog builds a dialog on first use and again after Cancel discards it, onPrepareDialog
 * refreshes it from the stored profile before each showing, and OK saves through Utils and
 * rewrites the row summary. In the timeout dialog, holding a plus or minus button starts a Timer
 * whose ticks step the minute or second text on the UI thread and keep the preset spinner in step.
 */
package com.ixvafen.profilewidgetbase.preferences.ics;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.utils.ProfileBean;
import com.ixvafen.profilewidgetbase.utils.Utils;

import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity whose Back press goes to its parent activity. It uses the managed-dialog calls
 * showDialog, onCreateDialog, onPrepareDialog and removeDialog, and it is itself the touch
 * listener of the four timeout step buttons.
 */
@SuppressWarnings("deprecation")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ProfilePreferencesOther extends PreferenceActivity implements OnTouchListener {
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog.
	 */
	private static final int TIMEOUT_DIALOG = 97;
	private static final int BRIGHTNESS_DIALOG = 114;
	/**
	 * Dialog views, assigned each time onCreateDialog builds a dialog and read later by the
	 * listeners, onPrepareDialog, updateSpinner and the tick. They refer to the most recently
	 * built dialog of each kind.
	 */
	private Button btnPlusMinutes, btnMinusMinutes, btnPlusSeconds, btnMinusSeconds ;
	private TextView tvMinutes, tvSeconds, tvBrightness;
	private Spinner spinner;
	private CheckBox cbAutomatic;
	private SeekBar sbBrightness;
	/**
	 * Repeat timer for a held step button. Each press replaces it and each release cancels it.
	 */
	private Timer myTimer;
	/**
	 * Which step button is held: 1 plus minutes, 2 minus minutes, 3 plus seconds, 4 minus seconds.
	 * onTouch writes it on the UI thread, and Timer_Tick reads it, also on the UI thread.
	 */
	private int buttonPressed;
	/**
	 * Each instance holds its own rows. The change listeners look rows up by key rather than
	 * through these fields.
	 */
	private CheckBoxPreference controlTimeoutPreference, controlBrightnessPreference, controlSyncPreference, controlRotationPreference, controlKeyguardPreference;
	/**
	 * Value rows. The timeout and brightness rows only open dialogs, while each switch holds its
	 * own on/off value under its key.
	 */
	private Preference timeoutPreference, brightnessPreference;
	private CustomSwitchPreference syncPreference, rotationPreference, keyguardPreference;

	/**
	 * Runs after onCreate and whenever the screen returns, reloading the profile so checkboxes,
	 * switch states, summaries and icons match what was saved. Each value row is enabled only
	 * while its control is on, and its icon follows: the white variant when enabled.
	 */
	@Override
	protected void onResume() {
		Bundle extras = getIntent().getExtras();
    	// Falls back to -1 when the intent carries no profileId extra.
    	int profileId = extras.getInt("profileId", -1);

		ProfileBean profile = Utils.getProfile(this, profileId);
		
		controlTimeoutPreference.setChecked(profile.isControlScreenTimeout());
		
    	String summary = getString(R.string.menu_profile_screentimeout_summary);
		// -1 is stored for "never". Otherwise the seconds are split into minutes and remaining
		// seconds, and only nonzero parts are shown: 90 gives 1 minute and 30 seconds, and 120
		// gives only 2 minutes.
		if (profile.getScreenTimeout() == -1) {
			summary += " " + getString(R.string.scrtimeout_never);
		} else {
			String strMinutes = String.valueOf(profile.getScreenTimeout() / 60);
			String strSeconds = String.valueOf(profile.getScreenTimeout() % 60);
			
			if (Integer.valueOf(strMinutes) > 0)
				summary += " " + strMinutes + getString(R.string.scrtimeout_minute);
			if (Integer.valueOf(strSeconds) > 0)
				summary += " " + strSeconds + getString(R.string.scrtimeout_second);
		}
		
		timeoutPreference.setSummary(summary);
		// The value row follows the checkbox just set, so a timeout stored while control is off
		// stays visible but cannot be edited.
		timeoutPreference.setEnabled(controlTimeoutPreference.isChecked());
		
		if (timeoutPreference.isEnabled())
			timeoutPreference.setIcon(R.drawable.p_ic_timeout_white);
		else
			timeoutPreference.setIcon(R.drawable.p_ic_timeout);
		
		controlBrightnessPreference.setChecked(profile.isControlBrightness());

		summary = getApplicationContext().getString(R.string.menu_profile_brightness_summary);
		
		if (profile.getBrightness() == -1) {
			summary += " " + getString(R.string.scrbrightness_automatic);
		} else {
			// -1 marks automatic brightness. Otherwise the value is shown as a percent of 255.
			// Integer division runs before rounding, so 200 gives 20000 / 255 = 78, and 255 gives
			// 100.
			int brPct = Math.round((Math.round(profile.getBrightness() * 100 / 255)));
			summary += " " + String.valueOf(brPct) + "%";
		}
		
		brightnessPreference.setSummary(summary);
		brightnessPreference.setEnabled(controlBrightnessPreference.isChecked());
		
		if (brightnessPreference.isEnabled())
			brightnessPreference.setIcon(R.drawable.p_ic_brightness_white);
		else
			brightnessPreference.setIcon(R.drawable.p_ic_brightness);
		
		// Each switch row takes its enabled state from the profile's control flag and its checked
		// state from the stored value. The summary is cleared so only the title shows.
		controlSyncPreference.setChecked(profile.isControlSync());
		syncPreference.setEnabled(profile.isControlSync());
		syncPreference.setChecked(profile.isSync());
		syncPreference.setSummary(null);
		
		if (syncPreference.isEnabled())
			syncPreference.setIcon(R.drawable.p_ic_sync_white);
		else
			syncPreference.setIcon(R.drawable.p_ic_sync);
		
		controlRotationPreference.setChecked(profile.isControlRotation());
		rotationPreference.setEnabled(profile.isControlRotation());
		rotationPreference.setChecked(profile.isRotation());
		rotationPreference.setSummary(null);
		
		if (rotationPreference.isEnabled())
			rotationPreference.setIcon(R.drawable.p_ic_rotation_white);
		else
			rotationPreference.setIcon(R.drawable.p_ic_rotation);
		
		controlKeyguardPreference.setChecked(profile.isControlKeyguard());
		keyguardPreference.setEnabled(profile.isControlKeyguard());
		keyguardPreference.setChecked(profile.isKeyguard());
		keyguardPreference.setSummary(null);
		
		if (keyguardPreference.isEnabled())
			keyguardPreference.setIcon(R.drawable.p_ic_lock_white);
		else
			keyguardPreference.setIcon(R.drawable.p_ic_lock);
		
		super.onResume();
	}
	
	/**
	 * Builds the screen in code as ten rows added in pairs. Each key embeds the profile id, so
	 * each profile keeps its own stored values and the listeners can recover the id by splitting
	 * the key on '_'.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	
		Bundle extras = getIntent().getExtras();
    	int profileId = extras.getInt("profileId", -1);
    	
		ProfileBean profile = Utils.getProfile(this, profileId);
		
		// A fresh empty screen is installed before the rows are created, so findPreference in the
		// listeners searches only these rows.
		setPreferenceScreen(getPreferenceManager().createPreferenceScreen(this));
    		
		//Timeout
    	controlTimeoutPreference = new CheckBoxPreference(this);
		// In the key shape Profile_<id>_Timeout_Control, the second '_'-separated token is the
		// profile id, which the listener below reads.
		controlTimeoutPreference.setKey("Profile_" + profileId + "_Timeout_Control");
		controlTimeoutPreference.setTitle(getString(R.string.menu_profile_screentimeout_check));
		controlTimeoutPreference.setSummary(getString(R.string.menu_profile_screentimeout_check_summary));
		// setDefaultValue seeds the checkbox from the profile only when its key has no stored
		// value yet.
		controlTimeoutPreference.setDefaultValue(profile.isControlScreenTimeout());
		controlTimeoutPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Skips "Profile" and takes the id, so Profile_3_Timeout_Control gives 3. It then
				// enables or disables the TIMEOUT_PREFERENCE_3 row and swaps its icon. Returning
				// true lets the new checked value be stored.
				StringTokenizer s = new StringTokenizer(preference.getKey(), "_");
				s.nextToken();
				String profileId = s.nextToken();

				Preference pref = findPreference("TIMEOUT_PREFERENCE_" + profileId);
		    	// The cast holds because a CheckBoxPreference reports its new checked state as a
		    	// Boolean.
		    	pref.setEnabled((Boolean) newValue);
				
		    	if (pref.isEnabled())
					pref.setIcon(R.drawable.p_ic_timeout_white);
				else
					pref.setIcon(R.drawable.p_ic_timeout);
		    	
				return true;
			}

		});
    	
		timeoutPreference = new Preference(this);
		// The key shape TIMEOUT_PREFERENCE_<id> has two tokens before the id, which is why the
		// click listener skips two.
		timeoutPreference.setKey("TIMEOUT_PREFERENCE_" + profileId);
		timeoutPreference.setTitle(getString(R.string.menu_profile_screentimeout));
		timeoutPreference.setEnabled(profile.isControlScreenTimeout());
		timeoutPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The id comes from the clicked row's key, so TIMEOUT_PREFERENCE_3 gives 3. It is
				// stored as the editing profile before showDialog, because onCreateDialog,
				// onPrepareDialog and the OK handler read it back from Utils rather than from this
				// listener.
				StringTokenizer s = new StringTokenizer(preference.getKey(), "_");
				s.nextToken();
				s.nextToken();
				String profileId = s.nextToken();

				Utils.setEditingProfile(ProfilePreferencesOther.this, Integer.valueOf(profileId));
				ProfilePreferencesOther.this.showDialog(TIMEOUT_DIALOG);

				return true;
			}

		});
		
		//Brightness
		controlBrightnessPreference = new CheckBoxPreference(this);
		// Same key scheme and listener shape as the timeout pair, targeting
		// BRIGHTNESS_PREFERENCE_<id>.
		controlBrightnessPreference.setKey("Profile_" + profileId + "_Brightness_Control");
		controlBrightnessPreference.setTitle(getString(R.string.menu_profile_brightness_check));
		controlBrightnessPreference.setSummary(getString(R.string.menu_profile_brightness_check_summary));
		controlBrightnessPreference.setDefaultValue(profile.isControlBrightness());
		controlBrightnessPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				StringTokenizer s = new StringTokenizer(preference.getKey(), "_");
				s.nextToken();
				String profileId = s.nextToken();

				Preference pref = findPreference("BRIGHTNESS_PREFERENCE_" + profileId);
		    	pref.setEnabled((Boolean) newValue);
				
		    	if (pref.isEnabled())
					pref.setIcon(R.drawable.p_ic_brightness_white);
				else
					pref.setIcon(R.drawable.p_ic_brightness);
		    	
				return true;
			}

		});
    	
		brightnessPreference = new Preference(this);
		brightnessPreference.setKey("BRIGHTNESS_PREFERENCE_" + profileId);
		brightnessPreference.setTitle(getString(R.string.menu_profile_brightness));
		brightnessPreference.setEnabled(profile.isControlBrightness());
		brightnessPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// As for timeout: parse the id from BRIGHTNESS_PREFERENCE_<id>, store it as the
				// editing profile, then open the brightness dialog.
				StringTokenizer s = new StringTokenizer(preference.getKey(), "_");
				s.nextToken();
				s.nextToken();
				String profileId = s.nextToken();

				Utils.setEditingProfile(ProfilePreferencesOther.this, Integer.valueOf(profileId));
				ProfilePreferencesOther.this.showDialog(BRIGHTNESS_DIALOG);

				return true;
			}

		});
		
    	// The checkbox key Profile_<id>_Sync_Control shares its first two tokens with the switch
    	// key Profile_<id>_Sync, so the listener rebuilds the switch key from the id token.
    	controlSyncPreference = new CheckBoxPreference(this);
    	controlSyncPreference.setKey("Profile_" + profileId + "_Sync_Control");
    	controlSyncPreference.setTitle(getString(R.string.menu_profile_sync_check));
    	controlSyncPreference.setSummary(getString(R.string.menu_profile_sync_check_summary));
    	controlSyncPreference.setDefaultValue(profile.isControlSync());
    	controlSyncPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				StringTokenizer s = new StringTokenizer(preference.getKey(), "_");
				s.nextToken();

				// The cast holds because this key is given to a CustomSwitchPreference below.
				CustomSwitchPreference pref = (CustomSwitchPreference) findPreference("Profile_" + s.nextToken() + "_Sync");
		    	pref.setEnabled((Boolean) newValue);
				
		    	if (pref.isEnabled())
					pref.setIcon(R.drawable.p_ic_sync_white);
				else
					pref.setIcon(R.drawable.p_ic_sync);
		    	
				return true;
			}

		});
    	
		// The switch stores the sync value itself under Profile_<id>_Sync. Its default comes from
		// the profile, and it is enabled only while sync control is on.
		syncPreference = new CustomSwitchPreference(this);
		syncPreference.setSwitchTextOn(getString(R.string.btn_yes).toUpperCase());
		syncPreference.setSwitchTextOff(getString(R.string.btn_no).toUpperCase());
		syncPreference.setKey("Profile_" + profileId + "_Sync");
		syncPreference.setSummary(null);
		syncPreference.setTitle(getString(R.string.menu_profile_sync));
		syncPreference.setDefaultValue(profile.isSync());
		syncPreference.setEnabled(profile.isControlSync());
		
		// The rotation and keyguard pairs repeat the sync pattern with their own key suffixes.
		// Their listeners also clear the switch summary on each toggle.
		controlRotationPreference = new CheckBoxPreference(this);
		controlRotationPreference.setKey("Profile_" + profileId + "_Rotation_Control");
		controlRotationPreference.setTitle(getString(R.string.menu_profile_rotation_check));
		controlRotationPreference.setSummary(getString(R.string.menu_profile_rotation_check_summary));
		controlRotationPreference.setDefaultValue(profile.isControlRotation());
		controlRotationPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				StringTokenizer s = new StringTokenizer(preference.getKey(), "_");
				s.nextToken();

				CustomSwitchPreference pref = (CustomSwitchPreference) findPreference("Profile_" + s.nextToken() + "_Rotation");
		    	pref.setEnabled((Boolean) newValue);
		    	pref.setSummary(null);
				
		    	if (pref.isEnabled())
					pref.setIcon(R.drawable.p_ic_rotation_white);
				else
					pref.setIcon(R.drawable.p_ic_rotation);
		    	
				return true;
			}

		});
		
		rotationPreference = new CustomSwitchPreference(this);
		rotationPreference.setSwitchTextOn(getString(R.string.btn_yes).toUpperCase());
		rotationPreference.setSwitchTextOff(getString(R.string.btn_no).toUpperCase());
		rotationPreference.setKey("Profile_" + profileId + "_Rotation");
		rotationPreference.setSummary(null);
		rotationPreference.setTitle(getString(R.string.menu_profile_rotation));
		rotationPreference.setDefaultValue(profile.isRotation());
		rotationPreference.setEnabled(profile.isControlRotation());
		
		controlKeyguardPreference = new CheckBoxPreference(this);
		controlKeyguardPreference.setKey("Profile_" + profileId + "_Keyguard_Control");
		controlKeyguardPreference.setTitle(getString(R.string.menu_profile_keyguard_check));
		controlKeyguardPreference.setSummary(getString(R.string.menu_profile_keyguard_check_summary));
		controlKeyguardPreference.setDefaultValue(profile.isControlKeyguard());
		controlKeyguardPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				StringTokenizer s = new StringTokenizer(preference.getKey(), "_");
				s.nextToken();

				CustomSwitchPreference pref = (CustomSwitchPreference) findPreference("Profile_" + s.nextToken() + "_Keyguard");
		    	pref.setEnabled((Boolean) newValue);
		    	pref.setSummary(null);
		    	
		    	if (pref.isEnabled())
					pref.setIcon(R.drawable.p_ic_lock_white);
				else
					pref.setIcon(R.drawable.p_ic_lock);
				
				return true;
			}

		});
		
		keyguardPreference = new CustomSwitchPreference(this);
		keyguardPreference.setSwitchTextOn(getString(R.string.btn_yes).toUpperCase());
		keyguardPreference.setSwitchTextOff(getString(R.string.btn_no).toUpperCase());
		keyguardPreference.setKey("Profile_" + profileId + "_Keyguard");
		keyguardPreference.setSummary(null);
		keyguardPreference.setTitle(getString(R.string.menu_profile_keyguard));
		keyguardPreference.setDefaultValue(profile.isKeyguard());
		keyguardPreference.setEnabled(profile.isControlKeyguard());
    	
		//Add to preference screen
		getPreferenceScreen().addPreference(controlTimeoutPreference);
		// The order of the adds sets the display order, with each control checkbox directly above
		// the row it governs.
		getPreferenceScreen().addPreference(timeoutPreference);
		getPreferenceScreen().addPreference(controlBrightnessPreference);
		getPreferenceScreen().addPreference(brightnessPreference);
		getPreferenceScreen().addPreference(controlSyncPreference);
		getPreferenceScreen().addPreference(syncPreference);
		getPreferenceScreen().addPreference(controlRotationPreference);
		getPreferenceScreen().addPreference(rotationPreference);
		getPreferenceScreen().addPreference(controlKeyguardPreference);
		getPreferenceScreen().addPreference(keyguardPreference);
	}
	
	/**
	 * Runs before every showing of a managed dialog, after onCreateDialog on the first, so it can
	 * use the view fields that onCreateDialog assigned. It reloads the editing profile so a reused
	 * dialog starts from the stored value.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		int profileId = Utils.getEditingProfile(this);
		ProfileBean profile = Utils.getProfile(this, profileId);
		
        switch (id) {
        case TIMEOUT_DIALOG:
        	
        	// The presets 15, 30, 60 and 120 seconds map to spinner positions 0 to 3, and -1
        	// ("never") maps to 4. Any other value selects position 5 and shows its minutes and
        	// seconds, so 95 gives 1m and 35s.
        	switch (profile.getScreenTimeout()) {
			case -1:
				spinner.setSelection(4);
				tvMinutes.setText("-");
				tvSeconds.setText("-");
				break;
			case 15:
				spinner.setSelection(0);
				tvMinutes.setText("0" + getString(R.string.scrtimeout_minute));
				tvSeconds.setText("15" + getString(R.string.scrtimeout_second));
				break;
			case 30:
				spinner.setSelection(1);
				tvMinutes.setText("0" + getString(R.string.scrtimeout_minute));
				tvSeconds.setText("30" + getString(R.string.scrtimeout_second));
				break;
			case 60:
				spinner.setSelection(2);
				tvMinutes.setText("1" + getString(R.string.scrtimeout_minute));
				tvSeconds.setText("0" + getString(R.string.scrtimeout_second));
				break;
			case 120:
				spinner.setSelection(3);
				tvMinutes.setText("2" + getString(R.string.scrtimeout_minute));
				tvSeconds.setText("0" + getString(R.string.scrtimeout_second));
				break;
			default:
				int minutes = profile.getScreenTimeout() / 60;
				int seconds = profile.getScreenTimeout() % 60;
				
				spinner.setSelection(5);
				tvMinutes.setText(String.valueOf(minutes) + "m");
				tvSeconds.setText(String.valueOf(seconds) + "s");
				
				break;
			}
			break;
		case BRIGHTNESS_DIALOG:
			// Automatic (-1) checks the box, disables the bar and blanks the label. Otherwise the
			// bar is set to the stored value and the label shows its percent.
			if (profile.getBrightness() == -1) {
				cbAutomatic.setChecked(true);
				sbBrightness.setEnabled(false);
				tvBrightness.setText("");
			} else {
				cbAutomatic.setChecked(false);
				sbBrightness.setEnabled(true);
				sbBrightness.setProgress(profile.getBrightness());
				int brPct = Math.round((Math.round(profile.getBrightness() * 100 / 255)));
				tvBrightness.setText(String.valueOf(brPct) + "%");
			}
			break;
        }
	}

	/**
	 * Maps the minute and second texts back to a spinner position, so the selection follows values
	 * edited with the step buttons: 0m 15s gives 0, 2m 0s gives 3, and anything else gives 5.
	 * Parsing drops the final character, the unit suffix, so each text must be a number followed
	 * by one character.
	 */
	public void updateSpinner() {
		final String strSeconds = tvSeconds.getText().subSequence(0, tvSeconds.getText().length() - 1).toString();
		int iSeconds = Integer.valueOf(strSeconds);

		final String strMinutes = tvMinutes.getText().subSequence(0, tvMinutes.getText().length() - 1).toString();
		int iMinutes = Integer.valueOf(strMinutes);
		
		if (iMinutes == 0 && iSeconds == 15)
			spinner.setSelection(0);
		else if (iMinutes == 0 && iSeconds == 30)
			spinner.setSelection(1);
		else if (iMinutes == 1 && iSeconds == 0)
			spinner.setSelection(2);
		else if (iMinutes == 2 && iSeconds == 0)
			spinner.setSelection(3);
		else
			spinner.setSelection(5);
	}
	
	/**
	 * Called for a dialog id until removeDialog discards it. Each branch inflates its layout,
	 * stores the views in the shared fields, fills them from the editing profile and wires OK and
	 * Cancel. Any other id returns null.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        Builder builder = new AlertDialog.Builder(this);
        int profileId = Utils.getEditingProfile(this);
		ProfileBean profile = Utils.getProfile(this, profileId);

        switch (id) {
        case TIMEOUT_DIALOG:
        	// get layout
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.screen_timeout_layout,
                           (ViewGroup) findViewById(R.id.screen_timeout_layout_root));
            
            builder.setView(layout);
            builder.setTitle(R.string.scrtimeout_title);
            
			btnPlusMinutes = (Button) layout.findViewById(R.id.btnPlusMinutes);
			btnMinusMinutes = (Button) layout.findViewById(R.id.btnMinusMinutes);
			btnPlusSeconds = (Button) layout.findViewById(R.id.btnPlusSeconds);
			btnMinusSeconds = (Button) layout.findViewById(R.id.btnMinusSeconds);
			
			tvMinutes = (TextView) layout.findViewById(R.id.tvMinutes);
			tvSeconds = (TextView) layout.findViewById(R.id.tvSeconds);
			
			spinner = (Spinner) layout.findViewById(R.id.spinner);
			// The spinner entries come from a resource array and are handled by position below, so
			// its order must match: 0 to 3 are the 15s, 30s, 1m and 2m presets, 4 is never, and 5
			// is custom.
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.timeouts_array, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			
			// The step buttons start disabled when the stored timeout is never (-1), because the
			// tick cannot parse the '-' texts.
			btnPlusMinutes.setEnabled(profile.getScreenTimeout() != -1);
			btnMinusMinutes.setEnabled(profile.getScreenTimeout() != -1);
			btnPlusSeconds.setEnabled(profile.getScreenTimeout() != -1);
			btnMinusSeconds.setEnabled(profile.getScreenTimeout() != -1);
			
			// Same value-to-position mapping as in onPrepareDialog.
			switch (profile.getScreenTimeout()) {
			case -1:
				spinner.setSelection(4);
				tvMinutes.setText("-");
				tvSeconds.setText("-");
				break;
			case 15:
				spinner.setSelection(0);
				tvMinutes.setText("0" + getString(R.string.scrtimeout_minute));
				tvSeconds.setText("15" + getString(R.string.scrtimeout_second));
				break;
			case 30:
				spinner.setSelection(1);
				tvMinutes.setText("0" + getString(R.string.scrtimeout_minute));
				tvSeconds.setText("30" + getString(R.string.scrtimeout_second));
				break;
			case 60:
				spinner.setSelection(2);
				tvMinutes.setText("1" + getString(R.string.scrtimeout_minute));
				tvSeconds.setText("0" + getString(R.string.scrtimeout_second));
				break;
			case 120:
				spinner.setSelection(3);
				tvMinutes.setText("2" + getString(R.string.scrtimeout_minute));
				tvSeconds.setText("0" + getString(R.string.scrtimeout_second));
				break;
			default:
				int minutes = profile.getScreenTimeout() / 60;
				int seconds = profile.getScreenTimeout() % 60;
				
				spinner.setSelection(5);
				tvMinutes.setText(String.valueOf(minutes) + "m");
				tvSeconds.setText(String.valueOf(seconds) + "s");
				
				break;
			}
			
			// Selecting a preset writes its texts, and selecting never writes '-'. The step
			// buttons are enabled for every position except never.
			spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

        	    @Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        	    	
        	    	ProfilePreferencesOther.this.btnPlusMinutes.setEnabled(pos != 4);
        			ProfilePreferencesOther.this.btnMinusMinutes.setEnabled(pos != 4);
        			ProfilePreferencesOther.this.btnPlusSeconds.setEnabled(pos != 4);
        			ProfilePreferencesOther.this.btnMinusSeconds.setEnabled(pos != 4);

        			switch (pos) {
					case 0:
						ProfilePreferencesOther.this.tvMinutes.setText("0" + ProfilePreferencesOther.this.getString(R.string.scrtimeout_minute));
						ProfilePreferencesOther.this.tvSeconds.setText("15" + ProfilePreferencesOther.this.getString(R.string.scrtimeout_second));
						break;
					case 1:
						ProfilePreferencesOther.this.tvMinutes.setText("0" + ProfilePreferencesOther.this.getString(R.string.scrtimeout_minute));
						ProfilePreferencesOther.this.tvSeconds.setText("30" + ProfilePreferencesOther.this.getString(R.string.scrtimeout_second));
						break;
					case 2:
						ProfilePreferencesOther.this.tvMinutes.setText("1" + ProfilePreferencesOther.this.getString(R.string.scrtimeout_minute));
						ProfilePreferencesOther.this.tvSeconds.setText("0" + ProfilePreferencesOther.this.getString(R.string.scrtimeout_second));
						break;
					case 3:
						ProfilePreferencesOther.this.tvMinutes.setText("2" + ProfilePreferencesOther.this.getString(R.string.scrtimeout_minute));
						ProfilePreferencesOther.this.tvSeconds.setText("0" + ProfilePreferencesOther.this.getString(R.string.scrtimeout_second));
						break;
					case 4:
						ProfilePreferencesOther.this.tvMinutes.setText("-");
						ProfilePreferencesOther.this.tvSeconds.setText("-");
						break;
					case 5:
						// Custom keeps whatever value is shown, so when updateSpinner selects it,
						// a stepped value is not undone. Only when both texts are the
						// one-character '-', as after never, does it start at 0m 15s, giving the
						// step buttons something to parse.
						if (ProfilePreferencesOther.this.tvMinutes.getText().length() == 1 && ProfilePreferencesOther.this.tvSeconds.getText().length() == 1) {
							ProfilePreferencesOther.this.tvMinutes.setText("0" + ProfilePreferencesOther.this.getString(R.string.scrtimeout_minute));
							ProfilePreferencesOther.this.tvSeconds.setText("15" + ProfilePreferencesOther.this.getString(R.string.scrtimeout_second));
						}
						break;
					default:
						break;
					}
				}

        	    @Override
				public void onNothingSelected(AdapterView<?> parent) {}
        	});
        	
			
			// This activity's onTouch drives the step buttons instead of click listeners, which
			// gives the press-and-hold repeat.
			btnPlusMinutes.setOnTouchListener(this);
			btnMinusMinutes.setOnTouchListener(this);
			btnPlusSeconds.setOnTouchListener(this);
			btnMinusSeconds.setOnTouchListener(this);
			
			// Saves the timeout for the editing profile and updates that profile's row summary.
			// When both texts are '-', dropping the suffix leaves empty strings and -1 is saved.
			// Otherwise the total is seconds plus minutes × 60, so 2 minutes and 30 seconds give
			// 150.
			builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                @Override
				public void onClick(DialogInterface dialog, int id) {
                	int profileId = Utils.getEditingProfile(ProfilePreferencesOther.this);

                	int total = -1;
                	int iSeconds = -1;
            		int iMinutes = -1;
                	
                	final String strSeconds = tvSeconds.getText().subSequence(0, tvSeconds.getText().length() - 1).toString();
            		final String strMinutes = tvMinutes.getText().subSequence(0, tvMinutes.getText().length() - 1).toString();

                	if (strSeconds.length() == 0 && strMinutes.length() == 0) {
                		total = -1;
                	} else {
                		iSeconds = Integer.valueOf(strSeconds);
                		iMinutes = Integer.valueOf(strMinutes);
                		total = iSeconds + (iMinutes * 60); 
                	}

                	Utils.saveScreenTimeout(ProfilePreferencesOther.this, profileId, total);

	            	Preference pref = findPreference("TIMEOUT_PREFERENCE_" + profileId);

	            	String summary = getApplicationContext().getString(R.string.menu_profile_screentimeout_summary);
	    			if (total == -1) {
	    				summary += " " + getString(R.string.scrtimeout_never);
	    			} else {
	    				// Only nonzero parts go into the summary, matching the format onResume
	    				// builds.
	    				if (iMinutes > 0)
	    					summary += " " + strMinutes + getString(R.string.scrtimeout_minute);
	    				if (iSeconds > 0)
	    					summary += " " + strSeconds + getString(R.string.scrtimeout_second);
	    			}
	    			
	    			pref.setSummary(summary);
               }
           });
			
			// Cancel discards the dialog, so the next showing rebuilds it through onCreateDialog
			// from the stored value. OK leaves it in place for reuse.
			builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
				public void onClick(DialogInterface dialog, int id) {
                	ProfilePreferencesOther.this.removeDialog(TIMEOUT_DIALOG);
                }
			});
			
        	dialog = builder.create();
        	break;
        case BRIGHTNESS_DIALOG:
        	// get layout
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.brightness_layout,
                           (ViewGroup) findViewById(R.id.brightness_layout_root));
            
            builder.setView(layout);
            builder.setTitle(R.string.scrbrightness_title);
            
			sbBrightness = (SeekBar) layout.findViewById(R.id.sbBrightness);
			tvBrightness = (TextView) layout.findViewById(R.id.tvBrightness);
			cbAutomatic = (CheckBox) layout.findViewById(R.id.cbAutomatic);
			
			// The bar and checkbox start from the editing profile, with -1 meaning automatic: the
			// bar is disabled and the label blank.
			sbBrightness.setEnabled(profile.getBrightness() != -1);
			cbAutomatic.setChecked(profile.getBrightness() == -1);
			
			if (profile.getBrightness() == -1)
				tvBrightness.setText("");
			else {
				sbBrightness.setProgress(profile.getBrightness());
				int brPct = Math.round((Math.round(profile.getBrightness() * 100 / 255)));
				tvBrightness.setText(String.valueOf(brPct) + "%");
			}
			
			sbBrightness.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Live percent label while dragging: 128 gives 12800 / 255 = 50%.
					int brPct = Math.round((Math.round(progress * 100 / 255)));
					tvBrightness.setText(String.valueOf(brPct) + "%");
				}
			});
			
			cbAutomatic.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Turning automatic off re-enables the bar and shows the percent of its
					// current position. Turning it on disables the bar and then blanks the label.
					sbBrightness.setEnabled(!isChecked);
					int brPct = Math.round((Math.round(sbBrightness.getProgress() * 100 / 255)));
					tvBrightness.setText(String.valueOf(brPct) + "%");
					
					if (isChecked)
						tvBrightness.setText("");
				}
			});
			
			builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                @Override
				public void onClick(DialogInterface dialog, int id) {
                	int profileId = Utils.getEditingProfile(ProfilePreferencesOther.this);

                	Preference pref = findPreference("BRIGHTNESS_PREFERENCE_" + profileId);
                	
                	String summary = getApplicationContext().getString(R.string.menu_profile_brightness_summary);
	    			
                	// Automatic saves -1. Otherwise the bar's progress is saved as it stands and
                	// shown as a percent.
                	if (cbAutomatic.isChecked()) {
	            		Utils.saveScreenBrightness(ProfilePreferencesOther.this, profileId, -1);
	            		summary += " " + getString(R.string.scrbrightness_automatic);
                	} else {
                		Utils.saveScreenBrightness(ProfilePreferencesOther.this, profileId, sbBrightness.getProgress());

                		int brPct = Math.round((Math.round(sbBrightness.getProgress() * 100 / 255)));
                		summary += " " + String.valueOf(brPct) + "%";
                	}
                	
                	pref.setSummary(summary);
                }
			});
			
			builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
				public void onClick(DialogInterface dialog, int id) {
                	ProfilePreferencesOther.this.removeDialog(BRIGHTNESS_DIALOG);
                }
			});
			
        	dialog = builder.create();
        	break;
        }

        return dialog;
    }
	
	/**
	 * Handles touches on the four step buttons. Returning true consumes every event, so the press
	 * highlight is set and cleared here by hand. Touches on any other view are consumed with no
	 * other effect.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Button button = (Button) v;
		
		int act = event.getAction();
		
		if (button == btnPlusMinutes)
			buttonPressed = 1;
		else if (button == btnMinusMinutes)
			buttonPressed = 2;
		else if (button == btnPlusSeconds)
			buttonPressed = 3;
		else if (button == btnMinusSeconds)
			buttonPressed = 4;
		else
			return true;
		
		if (act == MotionEvent.ACTION_DOWN) {
			button.setPressed(true);
			// A second press replaces the timer of the first.
			if (myTimer != null)
				myTimer.cancel();
			// The timer fires at once and then every 100 ms until cancelled, so holding a button
			// steps about ten times a second.
			myTimer = new Timer();
			myTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					TimerMethod();
				}

			}, 0, 100);
			
		} else if (act == MotionEvent.ACTION_UP || act == MotionEvent.ACTION_CANCEL) {
			// A release or a cancelled touch stops the repeat. It cancels the Timer created by the
			// matching ACTION_DOWN.
			myTimer.cancel();
			button.setPressed(false);
		}
		
		return true;
	}
	
	/**
	 * Timer callbacks run on the Timer's background thread. The tick is posted to the UI thread
	 * because it reads and writes views.
	 */
	public void TimerMethod() {
		this.runOnUiThread(Timer_Tick);
	}
	
    /**
     * One step of the held button. It parses both texts by dropping their one-character suffix,
     * applies the step, writes the changed text back, then lets updateSpinner move the spinner to
     * a matching preset.
     */
    private final Runnable Timer_Tick = new Runnable() {
    	@Override
		public void run() {
    		final String strSeconds = tvSeconds.getText().subSequence(0, tvSeconds.getText().length() - 1).toString();
    		int iSeconds = Integer.valueOf(strSeconds);
    		
    		final String strMinutes = tvMinutes.getText().subSequence(0, tvMinutes.getText().length() - 1).toString();
    		int iMinutes = Integer.valueOf(strMinutes);
    		
    		// Minutes have no upper bound. Seconds stop at 59 and do not carry into minutes. Minus
    		// steps stop short of a zero total: 1m 0s cannot lose its minute and 0m 1s cannot lose
    		// its second, while 1m 5s can drop to 0m 5s.
    		switch (buttonPressed) {
    		case 1:
    			// plus minute button
    			iMinutes++;
    			
    			tvMinutes.setText(String.valueOf(iMinutes) + getString(R.string.scrtimeout_minute));
    			break;
    		case 2:
    			// minus minute button
    			if (iMinutes > 0 && !(iMinutes == 1 && iSeconds == 0))
    				iMinutes--;
    			
    			tvMinutes.setText(String.valueOf(iMinutes) + getString(R.string.scrtimeout_minute));
    			break;
    		case 3:
    			// plus second button
    			
    			if (iSeconds < 59) {
    				iSeconds++;
    			}
    			
    			tvSeconds.setText(String.valueOf(iSeconds) + getString(R.string.scrtimeout_second));
    			break;
    		case 4:
    			// minus second button
    			
    			if (iSeconds > 0 && !(iSeconds == 1 && iMinutes == 0))
    				iSeconds--;
    			
    			tvSeconds.setText(String.valueOf(iSeconds) + getString(R.string.scrtimeout_second));
    			break;
    		default:
    			break;
    		}
			
    		updateSpinner();
    	}
    };
    
    /**
     * Back is handed to the parent activity that embeds this one, so this screen does not finish
     * itself here.
     */
    @Override
    public void onBackPressed() {
    	getParent().onBackPressed();
    }
}
