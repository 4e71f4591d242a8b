/*
 * Edits one profile's connection toggles on a preference screen that is built in code. onCreate
 * creates the rows for the supported features, and onResume, which the lifecycle runs after it,
 * reloads the profile and copies its stored values into those rows. While the activity is resumed,
 * a shared-preference listener keeps each value row's enabled state and status summary in step
 * with its control row. Airplane mode also locks the Bluetooth, data and hotspot rows. Back is
 * routed through checkIfProfileControlsSomething, which sets the result code and may delete a
 * profile that controls nothing.
 */
package com.ixvafen.profilewidgetbase.preferences;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.utils.DeviceCapabilities;
import com.ixvafen.profilewidgetbase.utils.ProfileBean;
import com.ixvafen.profilewidgetbase.utils.Utils;

/**
 * Preference screen built in code for one profile's network settings. Each feature has a "control"
 * checkbox that enables its value checkbox. Keys follow "Profile_<id>_<Feature>" plus "_Control",
 * so profile 3 gives "Profile_3_Wifi" and "Profile_3_Wifi_Control". A pair is created only when
 * DeviceCapabilities reports the feature. The fields stay null otherwise, so every use is
 * guarded by the same capability check.
 */
@SuppressWarnings("deprecation")
public class ProfilePreferencesConnections extends PreferenceActivity
	implements SharedPreferences.OnSharedPreferenceChangeListener {
 
	/*
	 * Profile
	 */
	private ProfileBean profile;
	
	/*
	 * Network
	 */
	private CheckBoxPreference dataPreference;
	/**
	 * onSharedPreferenceChanged compares the changed key with each row's key to decide which pair
	 * to refresh.
	 */
	private CheckBoxPreference controlDataPreference;
	private CheckBoxPreference wifiPreference;
	private CheckBoxPreference controlWifiPreference;	
	private CheckBoxPreference bluetoothPreference;	
	private CheckBoxPreference controlBluetoothPreference;
	private CheckBoxPreference wifiAPPreference;	
	private CheckBoxPreference controlWifiAPPreference;
	private CheckBoxPreference airplanePreference;	
	private CheckBoxPreference controlAirplanePreference;
	
	/**
	 * True disables the Bluetooth, data and hotspot rows. Wi-Fi and airplane rows stay editable.
	 * A value row is enabled again only while its control row is checked. Each pair is touched
	 * only if its capability exists, because the fields are null otherwise.
	 */
	private void updateOnAirplaneModeChange(boolean isAirplaneModeActive)
	{
		if(DeviceCapabilities.getInstance(getApplicationContext()).hasBluetooth())
		{
			controlBluetoothPreference.setEnabled(!isAirplaneModeActive);
			// This reads whether the control row is checked, not whether it is enabled. A control
			// row that airplane mode disabled keeps its stored choice, so its value row comes back
			// when airplane mode ends.
			bluetoothPreference.setEnabled(!isAirplaneModeActive && controlBluetoothPreference.isChecked());
		}
		if(DeviceCapabilities.getInstance(this).hasDataConnection())
		{
			controlDataPreference.setEnabled(!isAirplaneModeActive);
			dataPreference.setEnabled(!isAirplaneModeActive && controlDataPreference.isChecked());
		}
		if(DeviceCapabilities.getInstance(this).hasWifiAP())
		{
			controlWifiAPPreference.setEnabled(!isAirplaneModeActive);		
			wifiAPPreference.setEnabled(!isAirplaneModeActive && controlWifiAPPreference.isChecked());
		}
	}

	@Override
	protected void onPause() {
		// This removes the listener added in onResume so no change callbacks run while the
		// activity is paused; the register and unregister calls must stay paired.
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		// The listener is registered before the rows are filled below, so a setChecked that
		// changes a stored value can also reach onSharedPreferenceChanged, which only recomputes
		// enabled states, summaries and the airplane lock.
		super.onResume();
		// Set up a listener whenever a key changes
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
		
		// The profile is looked up again on every resume, so the rows show its stored values each
		// time the screen returns; -1 is the fallback when the extra is missing.
		int profileId = getIntent().getExtras().getInt("profileId", -1);
		profile = Utils.getProfile(this, profileId);
		
		/* 
		 * Set up the data for network controls 
		 */
		if(DeviceCapabilities.getInstance(this).hasWifi())
		{
			// The control row is set first, then the value row's enabled state is taken from it,
			// then the value itself. The summary reads status plus on or off only while the
			// profile controls Wi-Fi, and it is cleared otherwise.
			controlWifiPreference.setChecked(profile.isControlWifi());
			wifiPreference.setEnabled(controlWifiPreference.isChecked());
			wifiPreference.setChecked(profile.isWifi());
			if(profile.isControlWifi())
				wifiPreference.setSummary(getString(R.string.tt_status) + " "  
										+ (profile.isWifi() ? getString(R.string.tt_on)
												: getString(R.string.tt_off)));
			else
				wifiPreference.setSummary(null);
		}
		if(DeviceCapabilities.getInstance(this).hasDataConnection())
		{
			// Data follows the Wi-Fi pattern but uses its own on/off strings.
			controlDataPreference.setChecked(profile.isControlData());
			dataPreference.setEnabled(controlDataPreference.isChecked());
			dataPreference.setChecked(profile.isData());
			if(profile.isControlData())
				dataPreference.setSummary(getString(R.string.tt_status) + " "  
									+ (profile.isData() ? getString(R.string.tt_on_plural_m)
									: getString(R.string.tt_off_plural_m)));
			else
				dataPreference.setSummary(null);
		}		
		if(DeviceCapabilities.getInstance(this).hasBluetooth())
		{
			// Bluetooth, hotspot and airplane repeat the pattern with the shared on/off strings.
			controlBluetoothPreference.setChecked(profile.isControlBluetooth());
			bluetoothPreference.setEnabled(controlBluetoothPreference.isChecked());
			bluetoothPreference.setChecked(profile.isBluetooth());
			if(profile.isControlBluetooth())
				bluetoothPreference.setSummary(getString(R.string.tt_status) + " "
									+ (profile.isBluetooth() ? getString(R.string.tt_on_m)
									: getString(R.string.tt_off_m)));
			else
				bluetoothPreference.setSummary(null);
		}	
		if(DeviceCapabilities.getInstance(this).hasWifiAP())
		{
			controlWifiAPPreference.setChecked(profile.isControlWifiAP());
			wifiAPPreference.setEnabled(controlWifiAPPreference.isChecked());
			wifiAPPreference.setChecked(profile.isWifiAP());
			if(profile.isControlWifiAP())
				wifiAPPreference.setSummary(getString(R.string.tt_status) + " " 
									+ (profile.isWifiAP() ? getString(R.string.tt_on_m)
									: getString(R.string.tt_off_m)));
			else
				wifiAPPreference.setSummary(null);
		}
		if(DeviceCapabilities.getInstance(this).hasAirplaneMode())
		{
			controlAirplanePreference.setChecked(profile.isControlAirplaneMode());
			airplanePreference.setEnabled(controlAirplanePreference.isChecked());	
			airplanePreference.setChecked(profile.isAirplaneMode());
			if(profile.isControlAirplaneMode())
				airplanePreference.setSummary(getString(R.string.tt_status) + " " 
									+ (profile.isAirplaneMode() ? getString(R.string.tt_on_m)
									: getString(R.string.tt_off_m)));
			else
				airplanePreference.setSummary(null);
		}
		
		// Airplane mode counts as active only when the profile controls it and also turns it on.
		// For example, control true with value false passes false, so the other rows follow only
		// their own control rows. The call is made even on devices without airplane support,
		// because it reads the profile rather than the rows.
		updateOnAirplaneModeChange(profile.isControlAirplaneMode()
								&& profile.isAirplaneMode());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		// Get the profile from the activity call
		int profileId = getIntent().getExtras().getInt("profileId", -1);		
		// profileId is also the stem of every key built below, so these rows read and write this
		// profile's stored settings.
		profile = Utils.getProfile(this, profileId);
		
		/*
		 * Create the preferences for the network controls
		 */
		setPreferenceScreen(getPreferenceManager()
					.createPreferenceScreen(this));
		
		// The screen must be installed by setPreferenceScreen before any addPreference call here.
		// Each block adds its control row before its value row, so the control appears above the
		// row it unlocks.
		if(DeviceCapabilities.getInstance(this).hasWifi())
		{
			controlWifiPreference = new CheckBoxPreference(this);
			controlWifiPreference.setKey("Profile_" + profileId + "_Wifi_Control");
			controlWifiPreference.setTitle(getString(R.string.menu_profile_wifi_check));
			controlWifiPreference.setSummary(getString(R.string.menu_profile_wifi_check_summary));	
			getPreferenceScreen().addPreference(controlWifiPreference);
			
			wifiPreference = new CheckBoxPreference(this);
			wifiPreference.setKey("Profile_" + profileId + "_Wifi");
			wifiPreference.setSummary(getString(R.string.menu_profile_wifi_summary));	
			wifiPreference.setTitle(getString(R.string.menu_profile_wifi));
			// A default value applies only while the key has no stored value, so an existing
			// choice for this profile is kept; of these rows, only Wi-Fi and data are given one.
			wifiPreference.setDefaultValue(profile.isWifi());
			getPreferenceScreen().addPreference(wifiPreference);
		}
		
		/*
		 * Set up Data connection controls
		 */
		if(DeviceCapabilities.getInstance(this).hasDataConnection())
		{
			controlDataPreference = new CheckBoxPreference(this);
			controlDataPreference.setKey("Profile_" + profileId + "_Data_Control");
			controlDataPreference.setTitle(getString(R.string.menu_profile_data_check));
			controlDataPreference.setSummary(getString(R.string.menu_profile_data_check_summary));
			getPreferenceScreen().addPreference(controlDataPreference);
			
			dataPreference = new CheckBoxPreference(this);
			dataPreference.setKey("Profile_" + profileId + "_Data");
			dataPreference.setSummary(getString(R.string.menu_profile_data_summary));	
			dataPreference.setTitle(getString(R.string.menu_profile_data));		
			dataPreference.setDefaultValue(profile.isData());
			getPreferenceScreen().addPreference(dataPreference);
		}

		/*
		 * Setup for Bluetooth controls
		 */
		if(DeviceCapabilities.getInstance(this).hasBluetooth())
		{
			controlBluetoothPreference = new CheckBoxPreference(this);
			controlBluetoothPreference.setKey("Profile_" + profileId + "_Bluetooth_Control");
			controlBluetoothPreference.setTitle(getString(R.string.menu_profile_bluetooth_check));
			controlBluetoothPreference.setSummary(getString(R.string.menu_profile_bluetooth_check_summary));	
			getPreferenceScreen().addPreference(controlBluetoothPreference);
			
			bluetoothPreference = new CheckBoxPreference(this);
			bluetoothPreference.setKey("Profile_" + profileId + "_Bluetooth");
			bluetoothPreference.setSummary(getString(R.string.menu_profile_bluetooth_summary));	
			bluetoothPreference.setTitle(getString(R.string.menu_profile_bluetooth));
			getPreferenceScreen().addPreference(bluetoothPreference);
		}
	
		/*
		 * Set up Wifi Hotspot controls
		 */
		if(DeviceCapabilities.getInstance(this).hasWifiAP())
		{
			controlWifiAPPreference = new CheckBoxPreference(this);
			controlWifiAPPreference.setKey("Profile_" + profileId + "_WifiAP_Control");
			controlWifiAPPreference.setTitle(getString(R.string.menu_profile_wifi_ap_check));
			controlWifiAPPreference.setSummary(getString(R.string.menu_profile_wifi_ap_check_summary));	
			getPreferenceScreen().addPreference(controlWifiAPPreference);
			
			wifiAPPreference = new CheckBoxPreference(this);
			wifiAPPreference.setKey("Profile_" + profileId + "_WifiAP");
			wifiAPPreference.setSummary(null);	
			wifiAPPreference.setTitle(getString(R.string.menu_profile_wifi_ap));	
			getPreferenceScreen().addPreference(wifiAPPreference);
		}
		
		/*
		 * Setup for Airplane Mode controls
		 */
		if(DeviceCapabilities.getInstance(this).hasAirplaneMode())
		{
			controlAirplanePreference = new CheckBoxPreference(this);
			controlAirplanePreference.setKey("Profile_" + profileId + "_Airplane_Control");
			controlAirplanePreference.setTitle(getString(R.string.menu_profile_airplane_check));
			controlAirplanePreference.setSummary(getString(R.string.menu_profile_airplane_check_summary));				
			
			airplanePreference = new CheckBoxPreference(this);
			airplanePreference.setKey("Profile_" + profileId + "_Airplane");
			airplanePreference.setSummary(getString(R.string.menu_profile_airplane_summary));	
			// The row starts enabled only if the profile already controls airplane mode; onResume
			// recomputes this from the control row.
			airplanePreference.setEnabled(profile.isControlAirplaneMode());
			airplanePreference.setTitle(getString(R.string.menu_profile_airplane));
			
			// Both airplane rows are added only after both are configured, which keeps the control
			// above the value.
			getPreferenceScreen().addPreference(controlAirplanePreference);
			getPreferenceScreen().addPreference(airplanePreference);
		}
	}
	
	
	/**
	 * This runs for any key in the shared preferences while the activity is resumed. The chain
	 * takes at most one branch, and a key that matches no row changes nothing. Each capability
	 * test comes before the key comparison, so the && short-circuits and a row that was never
	 * created is never dereferenced.
	 */
	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) 
	{
		/*
		 * Network Controls
		 */
		if(DeviceCapabilities.getInstance(this).hasWifi() 
							&& key.equals(controlWifiPreference.getKey()))
		{
			// If a preference's 'enable' attribute is bound to a checkbox,
			// this must be done manually by way of
			// linking the 2 with an onSharedPreferenceChanged() event
			wifiPreference.setEnabled(controlWifiPreference.isChecked());
			// Unchecking the control clears the summary, and checking it shows the value's status.
			// For example, a checked control with an unchecked value gives the status string plus
			// the off string.
			wifiPreference.setSummary(!controlWifiPreference.isChecked() ? null : getString(R.string.tt_status) + " " 
									  + (wifiPreference.isChecked() ? getString(R.string.tt_on_m)
									  : getString(R.string.tt_off_m)));
		}
		else if(DeviceCapabilities.getInstance(this).hasWifi() 
								&& key.equals(wifiPreference.getKey()))
		{
			// A change to the value re-applies the enabled state and always writes a status
			// summary, whatever the control row's state.
			wifiPreference.setEnabled(controlWifiPreference.isChecked());
			wifiPreference.setSummary(getString(R.string.tt_status) + " "  
										+ (wifiPreference.isChecked() ? getString(R.string.tt_on_m)
										: getString(R.string.tt_off_m)));
		}
		else if(DeviceCapabilities.getInstance(this).hasDataConnection() 
										&& key.equals(controlDataPreference.getKey()))
		{
			// The data, Bluetooth and hotspot branches repeat the Wi-Fi pair logic with their own
			// rows.
			dataPreference.setEnabled(controlDataPreference.isChecked());
			dataPreference.setSummary(!controlDataPreference.isChecked() ? null : getString(R.string.tt_status) + " "  
										+ (dataPreference.isChecked() ? getString(R.string.tt_on_m)
										: getString(R.string.tt_off_m)));
		}
		else if(DeviceCapabilities.getInstance(this).hasDataConnection() 
									&& key.equals(dataPreference.getKey()))
		{
			dataPreference.setEnabled(controlDataPreference.isChecked());
			dataPreference.setSummary(getString(R.string.tt_status) + " "  
										+ (dataPreference.isChecked() ? getString(R.string.tt_on_m)
										: getString(R.string.tt_off_m)));
		}
		else if(DeviceCapabilities.getInstance(this).hasBluetooth() 
								&& key.equals(controlBluetoothPreference.getKey()))
		{
			bluetoothPreference.setEnabled(controlBluetoothPreference.isChecked());
			bluetoothPreference.setSummary(!controlBluetoothPreference.isChecked() ? null : getString(R.string.tt_status) + " "  
										+ (bluetoothPreference.isChecked() ? getString(R.string.tt_on_m)
										: getString(R.string.tt_off_m)));
		}
		else if(DeviceCapabilities.getInstance(this).hasBluetooth() 
								&& key.equals(bluetoothPreference.getKey()))
		{
			bluetoothPreference.setEnabled(controlBluetoothPreference.isChecked());
			bluetoothPreference.setSummary(getString(R.string.tt_status) + " "  
										+ (bluetoothPreference.isChecked() ? getString(R.string.tt_on_m)
										: getString(R.string.tt_off_m)));
		}
		else if(DeviceCapabilities.getInstance(this).hasWifiAP() 
									&& key.equals(controlWifiAPPreference.getKey()))
		{
			wifiAPPreference.setEnabled(controlWifiAPPreference.isChecked());	
			wifiAPPreference.setSummary(!controlWifiAPPreference.isChecked() ? null : getString(R.string.tt_status) + " "  
										+ (wifiAPPreference.isChecked() ? getString(R.string.tt_on_m)
										: getString(R.string.tt_off_m)));
		}	
		else if(DeviceCapabilities.getInstance(this).hasWifiAP() 
									&& key.equals(wifiAPPreference.getKey()))
		{
			wifiAPPreference.setEnabled(controlWifiAPPreference.isChecked());	
			wifiAPPreference.setSummary(getString(R.string.tt_status) + " "  
										+ (wifiAPPreference.isChecked() ? getString(R.string.tt_on_m)
										: getString(R.string.tt_off_m)));
		}
		else if(DeviceCapabilities.getInstance(this).hasAirplaneMode() 
									&& key.equals(controlAirplanePreference.getKey()))
		{
			// Toggling the control enables or disables the airplane value row, then the lock on
			// the other rows is recomputed. Unchecking the control passes false and frees them
			// even while the value row stays checked.
			airplanePreference.setEnabled(controlAirplanePreference.isChecked());	
			updateOnAirplaneModeChange(controlAirplanePreference.isChecked() 
									&& airplanePreference.isChecked());
		}
		else if(DeviceCapabilities.getInstance(this).hasAirplaneMode() 
									&& key.equals(airplanePreference.getKey()))
		{
			airplanePreference.setSummary(getString(R.string.tt_status) + " "  
										+ (airplanePreference.isChecked() ? getString(R.string.tt_on_m)
										: getString(R.string.tt_off_m)));
			// Only the value row's state is passed here; unlike the branch above, the control row
			// is not consulted.
			updateOnAirplaneModeChange(airplanePreference.isChecked());	
		}
	
	}
	
	@Override
	public void onBackPressed()
	{
		// super is not called, so Back closes the activity only through the finish calls inside
		// checkIfProfileControlsSomething.
		this.checkIfProfileControlsSomething();
	}
	
	/**
	 * Checks the profile recorded by Utils.getEditingProfile, not the profileId taken from the
	 * intent. If it controls nothing, a dialog asks whether to keep it: Yes returns RESULT_OK,
	 * while No or cancelling the dialog deletes it and returns RESULT_CANCELED. A profile that
	 * controls something returns RESULT_OK without a prompt.
	 */
	public void checkIfProfileControlsSomething()
	{
		// If the user cancels/hits the Back button,
		// we should remove this new profile and cancel out of the prefs menu.

		// Check if the currently edited profile controls anything
		// and if it doesn't, prompt the user to confirm if they wish to save it
		ProfileBean pb = Utils.getProfile(this,
				Utils.getEditingProfile(this));
		if (!pb.controlsSomething()) 
		{
			new AlertDialog.Builder(this)
			// Set Dialog Icon
			.setIcon(android.R.drawable.ic_dialog_alert)
			// Set Dialog Title
			.setTitle(R.string.msg_empty_profile_title)
			// Set Dialog Message
			.setMessage(R.string.msg_empty_profile_text)
			/*
			 * Add buttons
			 */
			// Set Negative Button
			.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {

			  @Override
			  public void onClick(DialogInterface dialog, int which) {
				// The profile is deleted before the result is set and the activity ends.
				Utils.deleteProfile(ProfilePreferencesConnections.this,
						Utils.getEditingProfile(ProfilePreferencesConnections.this),
						false);
				setResult(RESULT_CANCELED);
				finish();
			  }
			})
			// Set Positive Button
			.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {

			  @Override
			  public void onClick(DialogInterface dialog, int which) {
				// The empty profile is kept as it is.
				setResult(RESULT_OK);
				finish();
			  }
			})
			// Set (Dialog) Cancel listener
			.setOnCancelListener(new DialogInterface.OnCancelListener() {

			  @Override
			  public void onCancel(DialogInterface dialog) 
			  {
				// Dismissing the dialog without pressing a button is handled the same as No.
				Utils.deleteProfile(ProfilePreferencesConnections.this, Utils.getEditingProfile(ProfilePreferencesConnections.this), false);
				setResult(RESULT_CANCELED);
				finish();
			  }
			})
			.show();
		} else 
		{
			// The profile controls at least one setting, so it is kept without asking.
			setResult(RESULT_OK);
			finish();
		}
	}
}
