/*
 * Shows the utilities preference screen and wires its entries to actions: adding a profile
 * shortcut, toggling the notification icon, exporting and importing a backup, and resetting
 * profiles. Actions that need confirmation go through legacy managed dialogs keyed by the
 * constants below and built in onCreateDialog. The import dialog depends on backupInfo, which the
 * import click fills in before showing it.
 */
package com.ixvafen.profilewidgetbase.mainmenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.backup.BackupInformationBean;
import com.ixvafen.profilewidgetbase.backup.BackupManager;
import com.ixvafen.profilewidgetbase.dialogs.ProfilePickerDialog;
import com.ixvafen.profilewidgetbase.notification.NotificationHelper;
import com.ixvafen.profilewidgetbase.utils.Utils;

public class UtilsPreferences extends SherlockPreferenceActivity {

	/**
	 * Dialog ids; DIALOG_ADDSHORTCUT_PROFILE is also handed to the profile picker.
	 */
	private static final int DIALOG_RESETCONFIG = 0;
	private static final int DIALOG_NOPROFILE_EXISTS = 4;
	private static final int DIALOG_ADDSHORTCUT_PROFILE = 8;
	private static final int DIALOG_BACKUP_CONFIRM = 10;

	/**
	 * Result of the last backup check; its counts fill the import confirmation message.
	 */
	private BackupInformationBean backupInfo;
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
		// Shows the home arrow; onOptionsItemSelected handles it by closing the screen.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		addPreferencesFromResource (R.xml.preferences_utils);

		Preference shortcutPref = findPreference("shortcut_profile");
		shortcutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			public boolean onPreferenceClick(Preference preference) {
				// With no profiles, a notice dialog is shown instead of the picker.
				if (Utils.getNumProfiles(getApplicationContext()) > 0) {
					showDialog(DIALOG_ADDSHORTCUT_PROFILE);
				} else {
			    	showDialog(DIALOG_NOPROFILE_EXISTS);
				}
				return true;
			}
		});

		CheckBoxPreference notificationIconPref = (CheckBoxPreference) findPreference("notification_icon");
		notificationIconPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The new checkbox value arrives boxed. The notification is shown or dismissed to
				// match it, and returning true lets the preference store the value.
				boolean checked = (Boolean)newValue;
				if (checked) {
					NotificationHelper.showNotification(getApplicationContext());
				} else {
					NotificationHelper.dismissNotification(getApplicationContext());
				}
				return true;
			}
		});

		Preference exportPref = findPreference("export");
		exportPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Export runs at once, with no confirmation.
				BackupManager.createBackup(UtilsPreferences.this);
				return true;
			}
		});

		Preference importPref = findPreference("import");
		importPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Kept in a field because onCreateDialog reads the counts from it, so the dialog is
				// rebuilt each time. When the backup is not valid, no dialog is shown here.
				backupInfo = BackupManager.canRestoreBackup(UtilsPreferences.this);
				if (backupInfo.isValid()) {
					removeDialog(DIALOG_BACKUP_CONFIRM);
					showDialog(DIALOG_BACKUP_CONFIRM);
				}
				return true;
			}
		});

		
		Preference resetPref = findPreference("reset_profiles");
		resetPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Profiles are reset only after the yes button of this confirmation dialog.
				showDialog(DIALOG_RESETCONFIG);
				return true;
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id) {
		case DIALOG_RESETCONFIG:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.menu_reset_dialog_title));
			builder.setMessage(getString(R.string.menu_reset_dialog_text));
			builder.setPositiveButton(getString(R.string.btn_yes_dialog),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Runs only on yes; no closes the dialog without changing anything.
							Utils.resetProfiles(UtilsPreferences.this);
						}
					});
			builder.setNegativeButton(getString(R.string.btn_no_dialog),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			dialog = builder.create();
			break;

		case DIALOG_ADDSHORTCUT_PROFILE:
			// The picker receives this dialog id and a message, and builds the dialog itself.
			ProfilePickerDialog ppd = new ProfilePickerDialog(this, 
					DIALOG_ADDSHORTCUT_PROFILE, 
					getString(R.string.menu_addshortcut_message),
					false, -1, false);
			dialog = ppd.createDialog();
			break;

		case DIALOG_NOPROFILE_EXISTS:
			builder.setTitle(getString(R.string.menu_no_profiles_title));
			builder.setMessage(getString(R.string.menu_no_profiles_message));
			// A null listener makes OK simply close the dialog.
			builder.setPositiveButton(getString(R.string.btn_ok), null);
			dialog = builder.create();
			break;
	
		case DIALOG_BACKUP_CONFIRM:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.import_warning_title));
			// A screen rebuilt with the dialog open reads the backup again.
			if (backupInfo == null)
				backupInfo = BackupManager.canRestoreBackup(this);
			// When errors were found, the message shows both counts, for example 5 profiles with 2
			// errors; otherwise it shows only the profile count.
			if (backupInfo.getNumErrors() > 0) {
				builder.setMessage(getString(R.string.import_warning_invalid, 
						String.valueOf(backupInfo.getNumProfiles()),
						String.valueOf(backupInfo.getNumErrors())));
			} else {
				builder.setMessage(getString(R.string.import_warning_valid, 
						String.valueOf(backupInfo.getNumProfiles())));
			}
			builder.setPositiveButton(getString(R.string.btn_yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							BackupManager.restoreBackup(UtilsPreferences.this);
							// After the restore, the checkbox and the notification are brought in
							// line with the stored setting, so the screen matches the restored
							// data.
							CheckBoxPreference notificationIconPref = (CheckBoxPreference) findPreference("notification_icon");
							notificationIconPref.setChecked(Utils.isNotificationIconActive(UtilsPreferences.this));
							if (Utils.isNotificationIconActive(UtilsPreferences.this)) {
								NotificationHelper.showNotification(getApplicationContext());
							} else {
								NotificationHelper.dismissNotification(getApplicationContext());
							}
						}
					});
			builder.setNegativeButton(getString(R.string.btn_no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			dialog = builder.create();
			break;
		
		default:
			dialog = null;
		}

		return dialog;
	}
	
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The home arrow closes this screen; every other item goes to the superclass.
	    switch (item.getItemId()) {
	    case android.R.id.home:
	    	finish();
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}

}
