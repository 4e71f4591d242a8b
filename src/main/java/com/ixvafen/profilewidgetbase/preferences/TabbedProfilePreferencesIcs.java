/*
 * Hosts a profile editor as four tabs (general, sound, connections, other), each an embedded
 * activity started with the same profileId extra. On leaving, it asks whether a profile that
 * controls nothing should be kept. onCreate reads the profile id from the launching intent, shows
 * the profile name as the action bar subtitle and builds the tabs. The Up button and the back key
 * both end in checkIfProfileControlsSomething, which sets RESULT_OK or RESULT_CANCELED and
 * finishes.
 */
package com.ixvafen.profilewidgetbase.preferences;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TabHost;

import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.utils.ProfileBean;
import com.ixvafen.profilewidgetbase.utils.Utils;

/**
 * 
 * This class implements a tabbed activity that manages the preferences screens for Honeycomb and higher
 *
 */

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TabbedProfilePreferencesIcs extends TabActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.tabbed_preferences);
    
    // Add home button in action bar as a button to navigate to parent activity
    getActionBar().setDisplayHomeAsUpEnabled(true);

    // Set the subtitle of the action bar
    int profileId = getIntent().getExtras().getInt("profileId", -1);
    ProfileBean profile = Utils.getProfile(this, profileId);

    getActionBar().setSubtitle(profile.getName());

    Resources res = getResources(); 
    TabHost tabHost = getTabHost(); 
    TabHost.TabSpec spec; // Reusable TabSpec for each tab
    Intent intent;  // Reusable Intent for each tab
    
    intent = new Intent().setClass(this, ProfilePreferencesGeneral.class);
    intent.putExtra("profileId", getIntent().getExtras().getInt("profileId", -1));
    // The content is an Intent, so TabHost starts ProfilePreferencesGeneral as a child activity
    // whose getParent() is this activity. The tag "info" names the tab inside TabHost.
    spec = tabHost.newTabSpec("info").setIndicator(getString(R.string.tab_info),res.getDrawable(R.drawable.tab_general)).setContent(intent);
    tabHost.addTab(spec);
    
    // Below Ice Cream Sandwich the screens from this package are used; from Ice Cream Sandwich on,
    // the ics variants are used. Since the class targets Honeycomb, the first branch covers API 11
    // to 13.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      intent = new Intent().setClass(this, ProfilePreferencesSound.class);
    } else {
      intent = new Intent().setClass(this, com.ixvafen.profilewidgetbase.preferences.ics.ProfilePreferencesSound.class);
    }
    intent.putExtra("profileId", getIntent().getExtras().getInt("profileId", -1));
    spec = tabHost.newTabSpec("sound").setIndicator(getString(R.string.tab_sound), res.getDrawable(R.drawable.tab_sound)).setContent(intent);
    tabHost.addTab(spec);
    
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      intent = new Intent().setClass(this, ProfilePreferencesConnections.class);
    } else {
      intent = new Intent().setClass(this, com.ixvafen.profilewidgetbase.preferences.ics.ProfilePreferencesConnections.class);
    }
    intent.putExtra("profileId", getIntent().getExtras().getInt("profileId", -1));
    spec = tabHost.newTabSpec("connections").setIndicator(getString(R.string.tab_connections), res.getDrawable(R.drawable.tab_connections)).setContent(intent);
    tabHost.addTab(spec);
    
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      intent = new Intent().setClass(this, ProfilePreferencesOther.class);
    } else {
      intent = new Intent().setClass(this, com.ixvafen.profilewidgetbase.preferences.ics.ProfilePreferencesOther.class);
    }
    intent.putExtra("profileId", getIntent().getExtras().getInt("profileId", -1));
    spec = tabHost.newTabSpec("other").setIndicator(getString(R.string.tab_other), res.getDrawable(R.drawable.tab_other)).setContent(intent);
    tabHost.addTab(spec);
    
    // Tabs are indexed in the order they were added, so index 0 opens on the general tab.
    tabHost.setCurrentTab(0);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      switch (item.getItemId()) {
        // Respond to the action bar's Up/Home button
        case android.R.id.home:
          // Up is handled like back: it does not navigate to a parent activity but runs the same
          // empty-profile check. Returning true stops further handling of the item.
          checkIfProfileControlsSomething();
          return true;
        } 
    }
    return super.onOptionsItemSelected(item);
  }  
  
  @Override
  public void onBackPressed() {
    // super is not called, so the activity closes only through finish() inside the check. The
    // connections tab forwards its own back press here.
    checkIfProfileControlsSomething();
  }

  /**
   * Takes the profile id from Utils.getEditingProfile, not from the intent extra. A profile that
   * controls something finishes at once with RESULT_OK. Otherwise a dialog asks whether to keep
   * it: Yes keeps it with RESULT_OK, while No deletes it and finishes with RESULT_CANCELED.
   */
  public void checkIfProfileControlsSomething() {
    ProfileBean profile = Utils.getProfile(this, Utils.getEditingProfile(this));
    if (!profile.controlsSomething()) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(R.string.msg_empty_profile_title)
            .setMessage(R.string.msg_empty_profile_text)
            .setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                Utils.deleteProfile(TabbedProfilePreferencesIcs.this, Utils.getEditingProfile(TabbedProfilePreferencesIcs.this), false);
                setResult(RESULT_CANCELED);
                finish();
              }
            })
            .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                finish();
              }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {

              @Override
              public void onCancel(DialogInterface dialog) {
                // Dismissing the dialog without pressing a button, for example with the back key,
                // is handled the same as No: the profile is deleted and the result is
                // RESULT_CANCELED.
                Utils.deleteProfile(TabbedProfilePreferencesIcs.this, Utils.getEditingProfile(TabbedProfilePreferencesIcs.this), false);
                setResult(RESULT_CANCELED);
                finish();
              }
            })
            .show();
    } else {
      setResult(RESULT_OK);
      finish();
    }
  }
}
