/*
 * Builds a profile's connections screen in code. For each capability the device reports (Wi-Fi,
 * mobile data, Bluetooth, Wi-Fi AP, airplane mode) it adds a checkbox for whether the profile
 * controls it, plus a yes/no switch for the state to apply. onCreate creates and adds the widgets,
 * and onResume loads the profile and pushes its values into them. onSharedPreferenceChanged keeps
 * each switch enabled only while its checkbox is ticked and swaps its icon to match. When airplane
 * mode is both controlled and on, the Bluetooth, data and Wi-Fi AP checkboxes are disabled.
 */
package com.ixvafen.profilewidgetbase.preferences.ics;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.utils.DeviceCapabilities;
import com.ixvafen.profilewidgetbase.utils.ProfileBean;
import com.ixvafen.profilewidgetbase.utils.Utils;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ProfilePreferencesConnections extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

  /**
   * These fields stay null when the device lacks the capability. Every use is
   * therefore guarded by the same DeviceCapabilities check.
   */
  private CheckBoxPreference controlWifiPreference;
  /**
   * Each switch holds the state the profile applies and is enabled only while the control checkbox
   * paired with it is ticked.
   */
  private CustomSwitchPreference wifiPreference;

  private CheckBoxPreference controlBluetoothPreference;
  private CustomSwitchPreference bluetoothPreference;

  private CheckBoxPreference controlDataPreference;
  private CustomSwitchPreference dataPreference;

  private CheckBoxPreference controlWifiAPPreference;
  private CustomSwitchPreference wifiAPPreference;

  private CheckBoxPreference controlAirplanePreference;
  private CustomSwitchPreference airplanePreference;

  /**
   * Loaded in onCreate and loaded again on every onResume from the intent's profileId, so it
   * reflects storage as of the last resume.
   */
  private ProfileBean profile;

  @SuppressWarnings("deprecation")
  private void updateOnAirplaneModeChange(boolean isActive) {
    if (DeviceCapabilities.getInstance(this).hasBluetooth()) {
      controlBluetoothPreference.setEnabled(!isActive);
    }
    if (DeviceCapabilities.getInstance(this).hasDataConnection()) {
      controlDataPreference.setEnabled(!isActive);
    }
    if (DeviceCapabilities.getInstance(this).hasWifiAP()) {
      controlWifiAPPreference.setEnabled(!isActive);
    }
  }

  @SuppressWarnings("deprecation")
  @Override
  protected void onPause() {
    super.onPause();
    // Pairs with the registration in onResume, so storage changes made while this tab is paused do
    // not reach these widgets.
    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
  }

  @SuppressWarnings("deprecation")
  @Override
  protected void onResume() {
    super.onResume();
    // The listener is registered before the setChecked calls below. Any stored value those calls
    // change is therefore reported to onSharedPreferenceChanged, which refreshes enablement and
    // icons.
    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

    int profileId = getIntent().getExtras().getInt("profileId", -1);
    profile = Utils.getProfile(this, profileId);

    if (DeviceCapabilities.getInstance(this).hasWifi()) {
      // Each group follows the same order: checkbox first, then the switch's enabled flag copied
      // from the checkbox, then the switch value. For example, control Wi-Fi false with Wi-Fi true
      // shows an unticked box and a greyed-out switch that is still on.
      controlWifiPreference.setChecked(profile.isControlWifi());
      wifiPreference.setEnabled(controlWifiPreference.isChecked());
      wifiPreference.setChecked(profile.isWifi());
    }
    if (DeviceCapabilities.getInstance(this).hasDataConnection()) {
      controlDataPreference.setChecked(profile.isControlData());
      dataPreference.setEnabled(controlDataPreference.isChecked());
      dataPreference.setChecked(profile.isData());
    }
    if (DeviceCapabilities.getInstance(this).hasBluetooth()) {
      controlBluetoothPreference.setChecked(profile.isControlBluetooth());
      bluetoothPreference.setEnabled(controlBluetoothPreference.isChecked());
      bluetoothPreference.setChecked(profile.isBluetooth());
    }
    if (DeviceCapabilities.getInstance(this).hasWifiAP()) {
      controlWifiAPPreference.setChecked(profile.isControlWifiAP());
      wifiAPPreference.setEnabled(controlWifiAPPreference.isChecked());
      wifiAPPreference.setChecked(profile.isWifiAP());
    }
    if (DeviceCapabilities.getInstance(this).hasAirplaneMode()) {
      controlAirplanePreference.setChecked(profile.isControlAirplaneMode());
      airplanePreference.setEnabled(controlAirplanePreference.isChecked());
      airplanePreference.setChecked(profile.isAirplaneMode());
      
      // Passing control && state means a stored airplane value of true has no effect unless the
      // profile controls airplane mode. For example, (false, true) gives false, so the other three
      // checkboxes stay enabled.
      updateOnAirplaneModeChange((profile.isControlAirplaneMode() && profile.isAirplaneMode()));

    }
  }

  @SuppressWarnings("deprecation")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    int profileId = getIntent().getExtras().getInt("profileId", -1);
    profile = Utils.getProfile(this, profileId);

    // An empty screen is created in code rather than inflated, so the visible order is the order
    // of the addPreference calls: Wi-Fi, data, Bluetooth, Wi-Fi AP, airplane.
    setPreferenceScreen(getPreferenceManager().createPreferenceScreen(this));

    /*
     * Insert wifi preferences
     */
    if (DeviceCapabilities.getInstance(this).hasWifi()) {
      controlWifiPreference = new CheckBoxPreference(this);
      // Keys embed the profile id so each profile keeps its own values in shared storage; profile
      // 3 gives Profile_3_Wifi_Control and Profile_3_Wifi. onSharedPreferenceChanged identifies
      // the changed widget by comparing against these keys.
      controlWifiPreference.setKey("Profile_" + profileId + "_Wifi_Control");
      controlWifiPreference.setTitle(getString(R.string.menu_profile_wifi_check));
      controlWifiPreference.setSummary(getString(R.string.menu_profile_wifi_check_summary));
      getPreferenceScreen().addPreference(controlWifiPreference);
      
      wifiPreference = new CustomSwitchPreference(this);
      // The switch labels reuse the yes/no button strings in upper case.
      wifiPreference.setSwitchTextOn(getString(R.string.btn_yes).toUpperCase());
      wifiPreference.setSwitchTextOff(getString(R.string.btn_no).toUpperCase());
      wifiPreference.setKey("Profile_" + profileId + "_Wifi");
      wifiPreference.setSummary(null);
      wifiPreference.setTitle(getString(R.string.menu_profile_wifi));
      // A newly built Preference is enabled, so this picks the white icon. After onCreate, icons
      // change only in onSharedPreferenceChanged.
      wifiPreference.setIcon(wifiPreference.isEnabled() ? R.drawable.p_ic_wifi_white : R.drawable.p_ic_wifi);
      getPreferenceScreen().addPreference(wifiPreference);      
    }

    /*
     * Insert data preferences
     */
    if (DeviceCapabilities.getInstance(this).hasDataConnection()) {
      controlDataPreference = new CheckBoxPreference(this);
      controlDataPreference.setKey("Profile_" + profileId + "_Data_Control");
      controlDataPreference.setTitle(getString(R.string.menu_profile_data_check));
      controlDataPreference.setSummary(getString(R.string.menu_profile_data_check_summary));
      getPreferenceScreen().addPreference(controlDataPreference);

      dataPreference = new CustomSwitchPreference(this);
      dataPreference.setSwitchTextOn(getString(R.string.btn_yes).toUpperCase());
      dataPreference.setSwitchTextOff(getString(R.string.btn_no).toUpperCase());
      dataPreference.setKey("Profile_" + profileId + "_Data");
      dataPreference.setSummary(null);
      dataPreference.setTitle(getString(R.string.menu_profile_data));
      dataPreference.setIcon(dataPreference.isEnabled() ? R.drawable.p_ic_mobiledata_white : R.drawable.p_ic_mobiledata);
      getPreferenceScreen().addPreference(dataPreference);      
    }
    
    /*
     * Insert bluetooth preferences
     */
    if (DeviceCapabilities.getInstance(getApplicationContext()).hasBluetooth()) {
      controlBluetoothPreference = new CheckBoxPreference(this);
      controlBluetoothPreference.setKey("Profile_" + profileId + "_Bluetooth_Control");
      controlBluetoothPreference.setTitle(getString(R.string.menu_profile_bluetooth_check));
      controlBluetoothPreference.setSummary(getString(R.string.menu_profile_bluetooth_check_summary));
      getPreferenceScreen().addPreference(controlBluetoothPreference);

      bluetoothPreference = new CustomSwitchPreference(this);
      bluetoothPreference.setSwitchTextOn(getString(R.string.btn_yes).toUpperCase());
      bluetoothPreference.setSwitchTextOff(getString(R.string.btn_no).toUpperCase());
      bluetoothPreference.setKey("Profile_" + profileId + "_Bluetooth");
      bluetoothPreference.setSummary(null);
      bluetoothPreference.setTitle(getString(R.string.menu_profile_bluetooth));
      bluetoothPreference.setIcon(bluetoothPreference.isEnabled() ? R.drawable.p_ic_bluetooth_white : R.drawable.p_ic_bluetooth);
      getPreferenceScreen().addPreference(bluetoothPreference);      
    }
    
    /*
     * Insert Wi-Fi AP preferences
     */
    if (DeviceCapabilities.getInstance(this).hasWifiAP()) {
      controlWifiAPPreference = new CheckBoxPreference(this);
      controlWifiAPPreference.setKey("Profile_" + profileId + "_WifiAP_Control");
      controlWifiAPPreference.setTitle(getString(R.string.menu_profile_wifi_ap_check));
      controlWifiAPPreference.setSummary(getString(R.string.menu_profile_wifi_ap_check_summary));
      getPreferenceScreen().addPreference(controlWifiAPPreference);

      wifiAPPreference = new CustomSwitchPreference(this);
      wifiAPPreference.setSwitchTextOn(getString(R.string.btn_yes).toUpperCase());
      wifiAPPreference.setSwitchTextOff(getString(R.string.btn_no).toUpperCase());
      wifiAPPreference.setKey("Profile_" + profileId + "_WifiAP");
      wifiAPPreference.setSummary(null);
      wifiAPPreference.setTitle(getString(R.string.menu_profile_wifi_ap));
      wifiAPPreference.setIcon(wifiAPPreference.isEnabled() ? R.drawable.p_ic_wifiap_white : R.drawable.p_ic_wifiap);
      getPreferenceScreen().addPreference(wifiAPPreference);      
    }    
    
    /*
     * Insert airplane mode preferences
     */
    if (DeviceCapabilities.getInstance(this).hasAirplaneMode()) {
      controlAirplanePreference = new CheckBoxPreference(this);
      controlAirplanePreference.setKey("Profile_" + profileId + "_Airplane_Control");
      controlAirplanePreference.setTitle(getString(R.string.menu_profile_airplane_check));
      controlAirplanePreference.setSummary(getString(R.string.menu_profile_airplane_check_summary));

      airplanePreference = new CustomSwitchPreference(this);
      airplanePreference.setSwitchTextOn(getString(R.string.btn_yes).toUpperCase());
      airplanePreference.setSwitchTextOff(getString(R.string.btn_no).toUpperCase());
      airplanePreference.setKey("Profile_" + profileId + "_Airplane");
      airplanePreference.setSummary(null);
      airplanePreference.setTitle(getString(R.string.menu_profile_airplane));      
      airplanePreference.setIcon(airplanePreference.isEnabled() ? R.drawable.p_ic_airplane_white : R.drawable.p_ic_airplane);
      
      // Both airplane widgets are added once fully configured, giving the same
      // checkbox-then-switch order as the other groups.
      getPreferenceScreen().addPreference(controlAirplanePreference);
      getPreferenceScreen().addPreference(airplanePreference);      
    }
  }

  /*
   * Let the parent tab activity handle the back press
   */
  @Override
  public void onBackPressed() {
    // getParent() is the hosting tab activity. Its onBackPressed runs the empty-profile check and
    // finishes, so super is not called here.
    getParent().onBackPressed();
  }  

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    if (DeviceCapabilities.getInstance(this).hasWifi() && key.equals(controlWifiPreference.getKey())) {
      // Disable or enable Wi-Fi preferences, based on if the user wants to control Wi-Fi or not
      wifiPreference.setEnabled(controlWifiPreference.isChecked());
      // White icon while the switch is enabled, plain icon while it is disabled; the same pattern
      // repeats for each capability below.
      if (wifiPreference.isEnabled()) {
        wifiPreference.setIcon(R.drawable.p_ic_wifi_white);
      } else {
        wifiPreference.setIcon(R.drawable.p_ic_wifi);
      }
    } else if (DeviceCapabilities.getInstance(this).hasDataConnection() && key.equals(controlDataPreference.getKey())) {
      // Disable or enable data preferences, based on if the user wants to control data or not
      dataPreference.setEnabled(controlDataPreference.isChecked());
      if (dataPreference.isEnabled()) {
        dataPreference.setIcon(R.drawable.p_ic_mobiledata_white);
      } else {
        dataPreference.setIcon(R.drawable.p_ic_mobiledata);
      }      
    } else if (DeviceCapabilities.getInstance(this).hasBluetooth() && key.equals(controlBluetoothPreference.getKey())) {
      // Disable or enable Bluetooth preferences, based on if the user wants to control Bluetooth or not
      bluetoothPreference.setEnabled(controlBluetoothPreference.isChecked());
      if (bluetoothPreference.isEnabled()) {
        bluetoothPreference.setIcon(R.drawable.p_ic_bluetooth_white);
      } else {
        bluetoothPreference.setIcon(R.drawable.p_ic_bluetooth);
      }      
    } else if (DeviceCapabilities.getInstance(this).hasWifiAP() && key.equals(controlWifiAPPreference.getKey())) {
      // Disable or enable Wi-FiAP preferences, based on if the user wants to control Wi-Fi AP or not
      wifiAPPreference.setEnabled(controlWifiAPPreference.isChecked());
      if (wifiAPPreference.isEnabled()) {
        wifiAPPreference.setIcon(R.drawable.p_ic_wifiap_white);
      } else {
        wifiAPPreference.setIcon(R.drawable.p_ic_wifiap);
      }      
    } else if (DeviceCapabilities.getInstance(this).hasWifiAP() && key.equals(wifiAPPreference.getKey())) {
      // Nothing to update when the Wi-Fi AP switch changes
    } else if (DeviceCapabilities.getInstance(this).hasAirplaneMode() && key.equals(controlAirplanePreference.getKey())) {
      // Disable or enable airplane preferences, based on if the user wants to control airplane mode or not      
      airplanePreference.setEnabled(controlAirplanePreference.isChecked());
      if (airplanePreference.isEnabled()) {
        airplanePreference.setIcon(R.drawable.p_ic_airplane_white);
      } else {
        airplanePreference.setIcon(R.drawable.p_ic_airplane);
      }
      
      // Re-evaluates the airplane lock. For example, unticking control while the switch is still
      // on gives false && true = false, which re-enables the other control checkboxes.
      updateOnAirplaneModeChange(controlAirplanePreference.isChecked() && airplanePreference.isChecked());
    } else if (DeviceCapabilities.getInstance(this).hasAirplaneMode() && key.equals(airplanePreference.getKey())) {
      // Disable other preferences if airplane mode is on    
      updateOnAirplaneModeChange(airplanePreference.isChecked());      
    }
  }
}
