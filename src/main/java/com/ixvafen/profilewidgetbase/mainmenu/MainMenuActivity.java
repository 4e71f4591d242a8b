/*
 * Runs the app's main menu. On creation it installs defaults when needed, shows a recent-changes
 * dialog once per installed version code, repairs icons and redraws the notification icon. Each
 * menu button starts a settings or profile screen for a result. Returning from the profiles,
 * utilities or widget screens tells the Android backup service that data has changed.
 */
package com.ixvafen.profilewidgetbase.mainmenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.activities.MainProfileListActivity;
import com.ixvafen.profilewidgetbase.alarms.AlarmHelper;
import com.ixvafen.profilewidgetbase.notification.NotificationHelper;
import com.ixvafen.profilewidgetbase.utils.Utils;

public class MainMenuActivity extends SherlockActivity {

	/**
	 * Id of the legacy managed dialog that onCreateDialog builds.
	 */
	private static final int DIALOG_RECENTCHANGES = 7;

	/**
	 * Request codes for the screens the button handlers start; onActivityResult tells the returns
	 * apart by these codes.
	 */
	private final int MENU_HELP = 0;
	private final int MENU_SCHEDULER = 1;
	private final int MENU_UTILS = 2;
	private final int MENU_WIDGET = 3;
	private final int MENU_PROFILES = 4;

	/**
	 * True when the package name contains "lite" in any letter case; this picks which package's
	 * version code is read.
	 */
	private boolean liteVersion;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_menu);


		Utils.installIfNeccesary(this);

		    

		appInitialize();
		
		// Redraw notification icon
		if (Utils.isNotificationIconActive(this)) {
			// When an alarm is running, the notification also gets that alarm's end time.
			if (AlarmHelper.isAlarmActive(this)) {
				NotificationHelper.showNotification(getApplicationContext(), 
						AlarmHelper.getAlarmEndTime(this));
			} else {
				NotificationHelper.showNotification(getApplicationContext());
			}
		}

	}

	public void helpOnClick (View v) {
		Intent intent = new Intent (this, HelpPreferences.class);
		startActivityForResult (intent, MENU_HELP);
	}
	
	/**
	 * The scheduler and profiles buttons open the same list screen with different request codes,
	 * so returning from profiles counts as a change and returning from scheduler does not.
	 */
	public void schedulerOnClick (View v) {
		Intent intent = new Intent (this, MainProfileListActivity.class);
		startActivityForResult (intent, MENU_SCHEDULER);
	}
	
	public void utilsOnClick (View v) {
		Intent intent = new Intent (this, UtilsPreferences.class);
		startActivityForResult (intent, MENU_UTILS);
	}
	
	public void widgetOnClick (View v) {
		Intent intent = new Intent (this, WidgetPreferences.class);
		startActivityForResult (intent, MENU_WIDGET);
	}
	
	public void profilesOnClick (View v) {
		Intent intent = new Intent (this, MainProfileListActivity.class);
		startActivityForResult (intent, MENU_PROFILES);
	}
	
	public void appInitialize () {
		
		//Verify it is the lite version
		liteVersion = getPackageName().toLowerCase().contains("lite");
		
		// If the package is not installed, the lookup throws, pinfo stays null and version stays
		// 0.
		PackageInfo pinfo=null;
		try {
			if (liteVersion) {
				pinfo = getPackageManager().getPackageInfo("com.ixvafen.profilewidgetlite", 0);
			} else {
				pinfo = getPackageManager().getPackageInfo("com.ixvafen.profilewidget", 0);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		int version = 0;
		if (pinfo!=null) {
			version=pinfo.versionCode;
		}

		//If update, show the splash
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Keys are per version code and default to true. On the first run of version 25 this
        // writes Splash_25 as false and removes Splash_24, so only the previous version's key is
        // cleaned up.
        boolean firstRun = myPrefs.getBoolean("Splash_" + String.valueOf(version), true);
        if (firstRun) {
                // If you get here, you won't get here again until a new version
                SharedPreferences.Editor editor = myPrefs.edit();
                editor.putBoolean("Splash_" + String.valueOf(version), false);
                editor.remove("Splash_" + String.valueOf(version-1));
                // commit writes the flag synchronously, before the dialog is shown.
                editor.commit();

                // Show dialog
        		showDialog(DIALOG_RECENTCHANGES);
        }
        
        // Fix icons if neccesary
        Utils.fixIconsIfNeccesary(this);
        
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id) {
		case DIALOG_RECENTCHANGES:
			builder = new AlertDialog.Builder(this);

			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.recentchanges_layout, 
			                               (ViewGroup)findViewById(R.id.recentchanges_layout_root));
			builder.setView(layout);

			builder.setTitle(getString(R.string.recentChangesTitle));
			
			TextView tvContent = (TextView)layout.findViewById(R.id.tvRecentChanges);
			tvContent.setText(getText(R.string.recentChangesContentLatest));
			
			builder.setIcon(android.R.drawable.ic_dialog_info);
			// The handler is empty, so pressing OK only closes the dialog.
			builder.setPositiveButton(getString(R.string.btn_ok),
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
	
	protected void onActivityResult (
			int requestCode, 
			int resultCode, 
			Intent data) {
		
		// Only the request code is checked, so any return from these three screens flags data for
		// backup, whether or not it was cancelled.
		switch (requestCode) {
		case MENU_PROFILES:
		case MENU_UTILS:
		case MENU_WIDGET:
			//Config changed
			BackupManager bm = new BackupManager(this);
			bm.dataChanged();
			break;
		}
		
	}
}
