/*
 * Shows one profile's settings as four tabs: info, sound, connections and other. Each tab runs a
 * child activity that is given the same "profileId" extra. For the last three tabs, a class from
 * the ics package is used from Ice Cream Sandwich on, and the older class before that. Back and
 * the action-bar home button both go through checkIfProfileControlsSomething. If the editing
 * profile controls nothing, that method asks the user whether to keep it. Answering no or
 * cancelling deletes the profile and finishes with RESULT_CANCELED; answering yes, or a profile
 * that controls something, finishes with RESULT_OK.
 */
package com.ixvafen.profilewidgetbase.preferences;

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
 * Preferences activity for individual profile
 */
public class TabbedProfilePreferences extends TabActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The tabbed_preferences layout must supply the TabHost that getTabHost() returns below.
		setContentView(R.layout.tabbed_preferences);
		
		Resources res = getResources();
	    TabHost tabHost = getTabHost();  // The activity TabHost
	    TabHost.TabSpec spec;  // Reusable TabSpec for each tab
	    Intent intent;  // Reusable Intent for each tab
	    
	    // Info tab
	    intent = new Intent().setClass(this, ProfilePreferencesGeneral.class);
	    // Each tab gets its own Intent, carrying the id from this activity's extras, or -1 if
	    // there is none.
	    intent.putExtra("profileId", getIntent().getExtras().getInt("profileId", -1));

	    spec = tabHost.newTabSpec("info").setIndicator(getString(R.string.tab_info), res.getDrawable(R.drawable.tab_general)).setContent(intent);
	    tabHost.addTab(spec);
	    
	    // Sound tab
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    	    intent = new Intent().setClass(this, ProfilePreferencesSound.class);
        else
    	    intent = new Intent().setClass(this, com.ixvafen.profilewidgetbase.preferences.ics.ProfilePreferencesSound.class);
        
	    intent.putExtra("profileId", getIntent().getExtras().getInt("profileId", -1));

	    spec = tabHost.newTabSpec("sound").setIndicator(getString(R.string.tab_sound), res.getDrawable(R.drawable.tab_sound)).setContent(intent);
	    tabHost.addTab(spec);
	    
	    // Connections tab
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	    	intent = new Intent().setClass(this, ProfilePreferencesConnections.class);
		else
	    	intent = new Intent().setClass(this, com.ixvafen.profilewidgetbase.preferences.ics.ProfilePreferencesConnections.class);
	    
	    intent.putExtra("profileId", getIntent().getExtras().getInt("profileId", -1));

	    spec = tabHost.newTabSpec("connections").setIndicator(getString(R.string.tab_connections), res.getDrawable(R.drawable.tab_connections)).setContent(intent);
	    tabHost.addTab(spec);
	    
	    // Other tab
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			intent = new Intent().setClass(this, ProfilePreferencesOther.class);
		else
			intent = new Intent().setClass(this, com.ixvafen.profilewidgetbase.preferences.ics.ProfilePreferencesOther.class);

	    intent.putExtra("profileId", getIntent().getExtras().getInt("profileId", -1));

	    spec = tabHost.newTabSpec("other").setIndicator(getString(R.string.tab_other), res.getDrawable(R.drawable.tab_other)).setContent(intent);
	    tabHost.addTab(spec);
	    
	    // Opens on the info tab, index 0.
	    tabHost.setCurrentTab(0);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) { 
        boolean result = false;
                
		// android.R.id.home is handled only from Honeycomb on. Below that, every item goes to the
		// superclass.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        switch (item.getItemId()) {
	        case android.R.id.home:
	        	// Pressing home in the action bar is handled exactly like back.
	        	checkIfProfileControlsSomething();
	        	
	        	result = true;
	        	
	        	break;
	        default:
	            result = super.onOptionsItemSelected(item);
	        }
		}
		else {
            result = super.onOptionsItemSelected(item);
		}
	
        return result;
    }
	
	@Override
	public void onBackPressed() {
		// Back never finishes the activity directly. It always runs the check below, which decides
		// the result and then finishes.
		checkIfProfileControlsSomething();
	}
	
	public void checkIfProfileControlsSomething() {
		// Reads the stored editing profile, not the id from this activity's extras.
		ProfileBean profile = Utils.getProfile(this, Utils.getEditingProfile(this));
		
		if (!profile.controlsSomething()) {
        	new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(R.string.msg_empty_profile_title)
            .setMessage(R.string.msg_empty_profile_text)
            .setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) { 
			    	// No, so remove new profile
		    		Utils.deleteProfile(TabbedProfilePreferences.this, Utils.getEditingProfile(TabbedProfilePreferences.this), false);
		    		
		    		setResult(RESULT_CANCELED);
		    		
		    		finish();
			    }
			})
			.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			    	// Yes, so continue
			    	setResult(RESULT_OK);
			    						    	
			    	finish();
			    }
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
			    	// Cancelled, so remove new profile
		    		Utils.deleteProfile(TabbedProfilePreferences.this, Utils.getEditingProfile(TabbedProfilePreferences.this), false);
		    		
		    		setResult(RESULT_CANCELED);
		    		
		    		finish();
				}
			})
			.show();
		}
		else {
		    // A profile that controls at least one setting is kept without asking.
		    setResult(RESULT_OK);
		    						    	
		    finish();
		}
	}
}
