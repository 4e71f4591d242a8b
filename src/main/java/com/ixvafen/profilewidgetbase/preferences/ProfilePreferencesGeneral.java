/*
 * Builds, in code, a preference screen for one profile: its name, icon color, ring color and icon,
 * plus entries that load the phone's current values or copy another profile. The profile id comes
 * from the "profileId" intent extra and is built into keys of the form "Profile_<id>_<field>".
 * Click handlers parse the id back out of those keys and store it with Utils.setEditingProfile
 * before calling showDialog. onCreateDialog and its click handlers then read the profile from
 * Utils.getEditingProfile, not from the key. The color and icon dialogs are removed after every
 * choice or cancel, so each showDialog builds them again. A back press is passed to the parent
 * activity.
 */
package com.ixvafen.profilewidgetbase.preferences;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.dialogs.ProfilePickerDialog;
import com.ixvafen.profilewidgetbase.utils.Constants;
import com.ixvafen.profilewidgetbase.utils.ProfileBean;
import com.ixvafen.profilewidgetbase.utils.Utils;

import java.util.StringTokenizer;

public class ProfilePreferencesGeneral extends PreferenceActivity {

	/**
	 * Dialog ids must stay distinct from each other and from DIALOG_COPY_PROFILE and
	 * DIALOG_JUST_ONE_PROFILE, which the copy-profile entry also passes to showDialog.
	 */
	private static final int COLOR_DIALOG = 82;
	private static final int ICON_DIALOG = 84;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The launching intent must carry an extras bundle. If it has no "profileId" entry, the id
		// falls back to -1.
		int profileId = getIntent().getExtras().getInt("profileId", -1);

		ProfileBean profile = Utils.getProfile(this, profileId);
		
		// The screen starts empty. The six entries are added at the end of this method, and the
		// order they are added in is the order they are shown.
		setPreferenceScreen(getPreferenceManager().createPreferenceScreen(this));
		
		EditTextPreference namePreference = new EditTextPreference(this);
		// The EditTextPreference persists the accepted name under this key, and its change
		// listener later recovers the id from it. The default value is the current name, so the
		// edit box shows that name when nothing is stored under the key yet.
		namePreference.setKey("Profile_" + profileId + "_Name");
		namePreference.setTitle(getString(R.string.menu_profile_name));
		namePreference.setSummary(profile.getName());
		namePreference.setDefaultValue(profile.getName());
		namePreference.getEditText().setSingleLine(true);
		namePreference.getEditText().setSelectAllOnFocus(true);
		namePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				// Validate name
				if (newValue == null || ((String)newValue).equals("") || ((String)newValue).trim().equals("")) {
					Utils.showNotification(ProfilePreferencesGeneral.this, getString(R.string.error_name_empty), Toast.LENGTH_LONG);
					
					// Returning false stops the preference from storing the value, so the old name
					// and summary stay. A name of only spaces, such as "   ", trims to "" and is
					// rejected here.
					return false;
				}
				
				// Check to see if name duplicated or not
				StringTokenizer tokens = new StringTokenizer(preference.getKey(), "_");
				
				// For a key such as "Profile_12_Name", splitting on "_" gives "Profile", "12" and
				// "Name". This call skips "Profile" and the next one returns "12".
				tokens.nextToken();
				
				String profileId = tokens.nextToken();				
				
				// The duplicate check runs before anything is stored, so a rejected name leaves
				// the stored name unchanged.
				if (Utils.isNameDuplicated(ProfilePreferencesGeneral.this, Integer.valueOf(profileId), (String)newValue)) {
					Utils.showNotification(ProfilePreferencesGeneral.this, getString(R.string.error_name_duplicated), Toast.LENGTH_LONG);
					
					return false;
				}
				
				// The summary is set here by hand because it holds a plain copy of the name. The
				// subtitle below goes to the parent activity's action bar, which only exists from
				// Honeycomb on.
				preference.setSummary((String)newValue);
				
				// Set Action Bar subtitle
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    getParent().getActionBar().setSubtitle((String)newValue);
				
				// Returning true lets the preference store the new name under its key.
				return true;
			}
		});
		
		Preference colorPreference = new Preference(this);
		colorPreference.setKey("Profile_" + profileId + "_Color");
		colorPreference.setTitle(getString(R.string.menu_profile_color));
		// The summary is the label followed by the color Utils reports for the profile. The color
		// dialog rebuilds it the same way after a new color is saved.
		colorPreference.setSummary(getString(R.string.menu_profile_volume_summary) + " " + Utils.getProfileCurrentColor(this, profileId));
		colorPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				StringTokenizer tokens = new StringTokenizer(preference.getKey(), "_");
				
				tokens.nextToken();
				
				String profileId = tokens.nextToken();
				
				// The id is kept as the editing profile because onCreateDialog and the swatch
				// handlers have no access to this preference's key.
				Utils.setEditingProfile(ProfilePreferencesGeneral.this, Integer.valueOf(profileId));
				
				Bundle args = new Bundle();

				// ICON_COLOR set to true selects the icon-color branch of the shared COLOR_DIALOG;
				// the ring-color entry passes false. This only works because the dialog is removed
				// after each use, so onCreateDialog sees the new args every time.
				args.putBoolean("ICON_COLOR", true);

				showDialog(COLOR_DIALOG, args);
				
				return true;
			}
		});
		
		Preference ringColorPreference = new Preference(this);
		ringColorPreference.setKey("Profile_" + profileId + "_Ring_Color");
		ringColorPreference.setTitle(getString(R.string.menu_profile_ring_color));
		ringColorPreference.setSummary(getString(R.string.menu_profile_volume_summary) + " " + Utils.getProfileCurrentRingColor(this, profileId));
		ringColorPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				StringTokenizer tokens = new StringTokenizer(preference.getKey(), "_");
				
				tokens.nextToken();
				
				String profileId = tokens.nextToken();
				
				Utils.setEditingProfile(ProfilePreferencesGeneral.this, Integer.valueOf(profileId));
				
				Bundle args = new Bundle();

				args.putBoolean("ICON_COLOR", false);

				showDialog(COLOR_DIALOG, args);
				
				return true;
			}
		});
		
		Preference iconPreference = new Preference(this);
		iconPreference.setKey("Profile_" + profileId + "_Icon");
		iconPreference.setTitle(getString(R.string.menu_profile_icon));
		iconPreference.setSummary(getString(R.string.menu_profile_icon_summary));
		iconPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				StringTokenizer tokens = new StringTokenizer(preference.getKey(), "_");
				
				tokens.nextToken();
				
				String profileId = tokens.nextToken();
				
				Utils.setEditingProfile(ProfilePreferencesGeneral.this, Integer.valueOf(profileId));
				
				// No args are passed, because the ICON_DIALOG case never reads them.
				showDialog(ICON_DIALOG);
				
				return true;
			}
		});
		
		Preference currentValuesPreference = new Preference(this);
		currentValuesPreference.setKey("GET_CURRENT_VALUES_PREF");
		currentValuesPreference.setTitle(getString(R.string.menu_profile_getvalues));
		currentValuesPreference.setSummary(getString(R.string.menu_profile_getvalues_summary));
		currentValuesPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Asks for confirmation first, because choosing yes loads the phone's current
				// values into the profile.
				new AlertDialog.Builder(ProfilePreferencesGeneral.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.menu_profile_getvalues_warning_title)
				.setMessage(R.string.menu_profile_getvalues_warning_text)
				.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) { 
				    	// This acts on the stored editing profile, not on an id parsed from a key.
				    	Utils.getCurrentPhoneValues(ProfilePreferencesGeneral.this, Utils.getEditingProfile(ProfilePreferencesGeneral.this));
				    }
				})
				.setNegativeButton(R.string.btn_no, null)
				.show();
				
				return true;
			}
		});
		
		Preference copyProfilePreference = new Preference(this);
		copyProfilePreference.setKey("COPY_PROFILE_PREF");
		copyProfilePreference.setTitle(getString(R.string.menu_profile_copyprofile));
		copyProfilePreference.setSummary(getString(R.string.menu_profile_copyprofile_summary));
		copyProfilePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// With one profile or none, show the explanatory dialog instead of the picker.
				if (Utils.getNumProfiles(getApplicationContext()) <= 1)
					showDialog(Constants.DIALOG_JUST_ONE_PROFILE);				
				else
					showDialog(Constants.DIALOG_COPY_PROFILE);
				
				return true;
			}
		});
		
		// The entries appear in this order: name, icon color, ring color, icon, current values,
		// copy profile.
		getPreferenceScreen().addPreference(namePreference);
		getPreferenceScreen().addPreference(colorPreference);
		getPreferenceScreen().addPreference(ringColorPreference);
		getPreferenceScreen().addPreference(iconPreference);
		getPreferenceScreen().addPreference(currentValuesPreference);
		getPreferenceScreen().addPreference(copyProfilePreference);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Stays null for any id that no case handles, and null is what gets returned.
		Dialog dialog = null;
	    
		switch (id) {
		case Constants.DIALOG_COPY_PROFILE: {
			// The picker is given the copy-profile dialog id, its title string and the current
			// editing profile.
			ProfilePickerDialog ppd = new ProfilePickerDialog(this, Constants.DIALOG_COPY_PROFILE, getString(R.string.menu_profile_copyprofile_dialog), false, Utils.getEditingProfile(this), false);

			dialog = ppd.createDialog();
		}
			break;
		case Constants.DIALOG_JUST_ONE_PROFILE: {
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle(getString(R.string.menu_one_profile_title));
	        builder.setMessage(getString(R.string.menu_one_profile_message));
	               
	        // The listener is empty, so the button only closes the dialog. This dialog is never
	        // removed, so its fixed content is built once and reused.
	        builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            }
	        });
	        
	        dialog = builder.create();
		}
			break;
		case COLOR_DIALOG: {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.color_picker_dlg,
                    (ViewGroup) findViewById(R.id.color_picker_dlg_root));
    
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(layout);
            builder.setTitle(R.string.color_dlg_title);
            
            // Captured as final so every swatch listener knows which color, icon or ring, it
            // saves.
            final boolean isIconColor = args.getBoolean("ICON_COLOR");
            
            // Each color index i needs a view tagged String.valueOf(i) in the layout. If one is
            // missing, findViewWithTag returns null and the setOnClickListener call below throws.
            for (int i = 0; i < Utils.getVersionSpecificUtils().getColorsNormal().length; i ++) {
            	ImageView ivc = ((ImageView)layout.findViewWithTag(String.valueOf(i)));
                
                ivc.setOnClickListener(new OnClickListener() {
        			
        			@Override
        			public void onClick(View v) {
        				final ImageView iv = (ImageView)v;
                        // The white tint marks the tapped swatch just before the dialog is
                        // removed.
                        iv.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                        	    				
        				int profileId = Utils.getEditingProfile(ProfilePreferencesGeneral.this);
        				
        				String[] values = getResources().getStringArray(R.array.colors_values);
        				
        				if (isIconColor) {
        					// The tag is parsed back into an index into colors_values: tag "3"
        					// saves values[3]. That array therefore needs at least as many entries
        					// as there are swatches.
        					Utils.saveProfileColor(ProfilePreferencesGeneral.this, profileId, values[Integer.valueOf((String)iv.getTag())]);
        				
    						// Rebuilds the key in the same "Profile_<id>_Color" form used in
    						// onCreate, so the summary shows the new color.
    						Preference colorPreference = findPreference("Profile_" + profileId + "_Color");
        					colorPreference.setSummary(getString(R.string.menu_profile_volume_summary) + " " + Utils.getProfileCurrentColor(ProfilePreferencesGeneral.this, profileId));
    					}
    					else {
    						Utils.saveProfileRingColor(ProfilePreferencesGeneral.this, profileId, values[Integer.valueOf((String)iv.getTag())]);
        				
    						Preference ringColorPreference = findPreference("Profile_" + profileId + "_Ring_Color");
    						ringColorPreference.setSummary(getString(R.string.menu_profile_volume_summary) + " " + Utils.getProfileCurrentRingColor(ProfilePreferencesGeneral.this, profileId));
    					}
        				
        				// removeDialog dismisses the dialog and discards it, so the next
        				// showDialog calls onCreateDialog again with fresh args.
        				removeDialog(COLOR_DIALOG);
        			}
        		});        
            }

            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    removeDialog(COLOR_DIALOG);
                }
            });

            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    removeDialog(COLOR_DIALOG);
                }
            });

            dialog = builder.create();
            // The width is changed on the window attributes of the created dialog, before it is
            // shown.
            dialog.getWindow().getAttributes().width = LayoutParams.WRAP_CONTENT;
    		}
			break;
    		case ICON_DIALOG: {
    			final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                View layout = inflater.inflate(R.layout.image_picker_dlg, (ViewGroup) findViewById(R.id.image_picker_dlg_root));

                final AlertDialog.Builder builder;
                
                // The constructor that takes a theme exists only from Honeycomb on; older versions
                // fall back to the default builder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                }
                else {
                    builder = new AlertDialog.Builder(this);
                }
                
                builder.setView(layout);
                builder.setTitle(R.string.icon_dlg_title);

                TextView tvLetter = (TextView)layout.findViewById(R.id.ip_text);
                // Shows the first letter of the profile name. charAt(0) needs a name that isn't
                // empty, and the name listener enforces that for edits made on this screen.
                tvLetter.setText(String.valueOf(Utils.getProfile(this, Utils.getEditingProfile(this)).getName().charAt(0)));
                tvLetter.setOnClickListener(new OnClickListener() {

        			@Override
					public void onClick(View v) {
        				int profileId = Utils.getEditingProfile(ProfilePreferencesGeneral.this);
        				// Tapping the letter saves -1 and null in place of an icon resource id and
        				// its name.
        				Utils.saveProfileIcons(ProfilePreferencesGeneral.this, profileId, -1, null);
        				
        				removeDialog(ICON_DIALOG);
					}
                });
                
                String color = Utils.getProfile(this, Utils.getEditingProfile(this)).getColor();

                // Tag "0" is the letter view. Icon slots use tags from "1" up, one more than their
                // index in the icon list.
                final TextView tv = (TextView)layout.findViewWithTag("0");
                // The letter and every icon are tinted with the lighter shade at the profile
                // color's index.
                tv.setTextColor(Utils.getVersionSpecificUtils().getColorsLighter()[Utils.getColorIndex(this, color)]);
                
                // The loop runs from 1 up to the list length inclusive, and slot i shows
                // getIconsList()[i - 1]. For example, tag "1" shows entry 0.
                for (int i = 1; i <= Utils.getVersionSpecificUtils().getIconsList().length; i ++) {
                	final ImageView iv = ((ImageView)layout.findViewWithTag(String.valueOf(i)));
                	iv.setImageDrawable(getResources().getDrawable(Utils.getVersionSpecificUtils().getIconsList()[i - 1]));
                    iv.setColorFilter(Utils.getVersionSpecificUtils().getColorsLighter()[Utils.getColorIndex(this, color)], PorterDuff.Mode.SRC_ATOP);
                     
                    iv.setOnClickListener(new OnClickListener() {
        			
		        			@Override
		        			public void onClick(View v) {
		        				iv.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		        				
		        				int profileId = Utils.getEditingProfile(ProfilePreferencesGeneral.this);
		        				// Saves both the drawable id and its resource entry name. For
		        				// example, tag "2" saves getIconsList()[1] and that resource's
		        				// name.
		        				Utils.saveProfileIcons(ProfilePreferencesGeneral.this, profileId, Utils.getVersionSpecificUtils().getIconsList()[Integer.valueOf((String)iv.getTag()) - 1], getResources().getResourceEntryName(Utils.getVersionSpecificUtils().getIconsList()[Integer.valueOf((String)iv.getTag()) - 1]));
		        				
		        				removeDialog(ICON_DIALOG);
		        			}
		                });
                }

                // Hide the remaining icon slots that have no icon
                for (int i = Utils.getVersionSpecificUtils().getIconsList().length + 1; layout.findViewWithTag(String.valueOf(i)) != null; i++) {
                	// The loop stops at the first tag with no view, so unused slots must carry
                	// consecutive tags right after the last icon.
                	final ImageView iv = ((ImageView)layout.findViewWithTag(String.valueOf(i)));
                	iv.setVisibility(View.GONE);
                }

                builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        removeDialog(ICON_DIALOG);
                    }
                });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        removeDialog(ICON_DIALOG);
                    }
                });
                
	            builder.setIcon(android.R.drawable.ic_dialog_info);

	            dialog = builder.create();
    		}
			break;	    
		}
        
		// Null for unhandled ids; this class handles only the four ids above.
		return dialog;
	}
	
	@Override
	public void onBackPressed() {
		// Sends the back press to the parent tab activity, so the parent's handling of back runs
		// in place of this child's default behavior.
		getParent().onBackPressed();
	}	
}
