package com.ixvafen.profilewidgetbase;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class ProfileWidgetBackupAgent extends BackupAgentHelper {
	// The names of the SharedPreferences groups that the application maintains.
	// These are the same strings that are passed to getSharedPreferences(String, int).
	static final String PREFS = "com.ixvafen.profilewidget_preferences";

	// An arbitrary string used within the BackupAgentHelper implementation to
	// identify the SharedPreferenceBackupHelper's data.
	static final String PW_BACKUP_KEY = "profilewidget";

	// Allocate a helper and add it to the backup agent
	@Override
	public void onCreate() {
		// PREFS must match the name of the preferences file the app writes, or nothing is backed
		// up.
		SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, PREFS);
		// The key must stay unchanged so existing backups restore into this helper.
		addHelper(PW_BACKUP_KEY, helper);
	}
}
