/*
 * Preference screen for the widget's appearance. It loads one of two preference XML layouts
 * depending on the platform version and shows each list setting's current choice in its summary.
 * Change listeners keep those summaries up to date. Background and size changes are also written
 * through Utils, then a REFRESH_WIDGET broadcast tells placed widgets to redraw. Transparency is
 * edited in a slider dialog: a click on its entry calls showDialog, and onCreateDialog builds the
 * dialog. The background choice decides whether the transparency entry is enabled, both at start
 * and on each change.
 */
package com.ixvafen.profilewidgetbase.mainmenu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.utils.Constants;
import com.ixvafen.profilewidgetbase.utils.Utils;

public class WidgetPreferences extends SherlockPreferenceActivity {

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Only Honeycomb and later run the transparency setup below, because the dialog it opens
		// calls the float setAlpha method on an ImageView, which API 11 added.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			addPreferencesFromResource(R.xml.preferences_widget);
		} else {
			addPreferencesFromResource(R.xml.preferences_widget_old);
		}
		
		final Resources res = getResources();
		
		ListPreference typePref = (ListPreference) findPreference("WidgetType");
		int widgetValue = Utils.getWidgetType(this);
		// The stored type is used directly as an index into widgettypes_list, so it must lie
		// between 0 and the array length minus one, or this line throws and onCreate stops.
		typePref.setSummary(getString(R.string.menu_widgettype_summary) + " " + res.getStringArray(R.array.widgettypes_list)[widgetValue]);
		typePref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// ListPreference passes its entry value as a String. Parsing it and using it as an
				// index assumes the entry values are the array positions, so "2" shows the third
				// label. Returning true lets the preference accept the new value.
				int newWidgetValue = Integer.parseInt((String)newValue);
				Resources res = getResources();
				preference.setSummary(getString(R.string.menu_widgettype_summary) + " " + res.getStringArray(R.array.widgettypes_list)[newWidgetValue]);
				return true;
			}
		});
		
		ListPreference notificationTypePref = (ListPreference) findPreference("NotificationType");
		int notificationTypeValue = Utils.getNotificationType(this);
		notificationTypePref.setSummary(getString(R.string.menu_widgettype_summary) + " " + res.getStringArray(R.array.notificationtypes_list)[notificationTypeValue]);
		notificationTypePref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// This handler only refreshes the summary; it does not write the value through
				// Utils or send a refresh broadcast.
				int newNotificationTypeValue = Integer.parseInt((String)newValue);
				Resources res = getResources();
				preference.setSummary(getString(R.string.menu_widgettype_summary) + " " + res.getStringArray(R.array.notificationtypes_list)[newNotificationTypeValue]);
				return true;
			}
		});
		
		ListPreference backgroundTypePref = (ListPreference) findPreference("BackgroundType");
		int backgroundTypeValue = Utils.getBackgroundType(this);
		backgroundTypePref.setSummary(getString(R.string.menu_widgettype_summary) + " " + res.getStringArray(R.array.widgetbackgrounds_list)[backgroundTypeValue]);
		backgroundTypePref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				int newBackgroundTypeValue = Integer.parseInt((String)newValue);
				Resources res = getResources();
				preference.setSummary(getString(R.string.menu_widgettype_summary) + " " + res.getStringArray(R.array.widgetbackgrounds_list)[newBackgroundTypeValue]);
				// The value is stored before the broadcast so the widget refresh reads the new
				// background. The transparency entry is then enabled or disabled against
				// BACKGROUND_TYPE_NONE, the same check onCreate makes.
				Utils.setBackgroundType(getApplicationContext(), newBackgroundTypeValue);
				sendBroadcast(new Intent().setAction("com.ixvafen.profilewidgetbase.intent.action.REFRESH_WIDGET"));
				Preference transparencyPreference = findPreference("WidgetTransparency");
				// The null check lets this run on a screen whose XML has no WidgetTransparency
				// entry.
				if (transparencyPreference != null) transparencyPreference.setEnabled(newBackgroundTypeValue != Constants.BACKGROUND_TYPE_NONE);
				return true;
			}
		});
		
		// Transparency
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Preference transparencyPref = findPreference("WidgetTransparency");
			int transparencyValue = Utils.getWidgetTransparency(this);
			transparencyPref.setSummary(getString(R.string.menu_widgettype_summary) + " " + getTransparencyText(transparencyValue));
			// At start the enabled state comes from the stored background type, so the entry is
			// greyed out while the background is BACKGROUND_TYPE_NONE.
			transparencyPref.setEnabled(Utils.getBackgroundType(this) != Constants.BACKGROUND_TYPE_NONE);
			transparencyPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// The dialog is built in onCreateDialog.
					showDialog(Constants.DIALOG_TRANSPARENCY);
					return true;
				}
			});
		}
		
		
		ListPreference sizeTypePref = (ListPreference) findPreference("WidgetSize");
		int widgetSize = Utils.getWidgetSize(this);
		// Size values are real sizes, not positions, so the matching position is searched for. If
		// the stored size matches no entry, index stays 1 and the second label is shown. If it
		// matches the third entry, index becomes 2 and the third label of widgetsize_list is
		// shown.
		int index = 1;
		String[] sizes = res.getStringArray(R.array.widgetsize_values);
		for (int i = 0; i < sizes.length; i++) {
			if (Integer.valueOf(sizes[i]) == widgetSize) {
				index = i;
				break;
			}
		}
		sizeTypePref.setSummary(getString(R.string.menu_widgettype_summary) + " " + res.getStringArray(R.array.widgetsize_list)[index]);
		sizeTypePref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The label is found by the same search over widgetsize_values as in onCreate,
				// with the same fallback to position 1. The value is stored before the refresh
				// broadcast.
				int newSizeTypeValue = Integer.parseInt((String)newValue);
				Resources res = getResources();
				int index2 = 1;
				String[] sizes2 = res.getStringArray(R.array.widgetsize_values);
				for (int i2 = 0; i2 < sizes2.length; i2++) {
					if (Integer.valueOf(sizes2[i2]) == newSizeTypeValue) {
						index2 = i2;
						break;
					}
				}
				preference.setSummary(getString(R.string.menu_widgettype_summary) + " " + res.getStringArray(R.array.widgetsize_list)[index2]);
				Utils.setWidgetSize(getApplicationContext(), newSizeTypeValue);
				sendBroadcast(new Intent().setAction("com.ixvafen.profilewidgetbase.intent.action.REFRESH_WIDGET"));
				return true;
			}
		});
		
		@SuppressWarnings("unused")
		final CheckBoxPreference colorsInListPref = (CheckBoxPreference) findPreference("ColorsInList");
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean toReturn = true;
		
		// Home, the up arrow enabled in onCreate, closes the screen and reports the item as
		// handled. Any other item goes to the superclass.
		switch(item.getItemId()) {

			case android.R.id.home:
				finish();
				break;
			default:
				toReturn = super.onOptionsItemSelected(item);
				break;
		}
		
		return toReturn;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@SuppressLint("NewApi")
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DIALOG_TRANSPARENCY is built; any other id returns null. The slider, label and
		// preview start from the stored transparency and the current background drawable.
		Dialog dialog = null;
		switch (id) {
			case Constants.DIALOG_TRANSPARENCY:
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		        View layout = inflater.inflate(R.layout.transparency_layout,
		                                       (ViewGroup)findViewById(R.id.transparency_layout_root));
		        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setTitle(R.string.dlgtransparency_title);
		        builder.setView(layout);
			    final SeekBar sbTransparency = (SeekBar)layout.findViewById(R.id.sbTransparency);
			    final TextView tvTransparency = (TextView)layout.findViewById(R.id.tvTransparency);
			    final ImageView ivBackground = (ImageView)layout.findViewById(R.id.transparency_widget_background);
			    sbTransparency.setProgress(Utils.getWidgetTransparency(this));
			    tvTransparency.setText(getTransparencyText(sbTransparency.getProgress()));
			    // Alpha is the inverse of the progress: 0 gives alpha 1 (opaque), 30 gives 0.7 and
			    // 100 gives 0.
			    ivBackground.setAlpha(1f - ((float)sbTransparency.getProgress() / 100f));
			    ivBackground.setImageResource(Utils.getWidgetBackgroundDrawable(this));
			    sbTransparency.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// While the slider moves, only the preview and the label change. Nothing
						// is stored until OK.
						ivBackground.setAlpha(1f - ((float)progress / 100f));
						tvTransparency.setText(getTransparencyText(progress));
					}
				});
		        builder.setPositiveButton(R.string.btn_ok,
		        		new DialogInterface.OnClickListener() {
					
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK does not remove the dialog, so the next showDialog shows the same
						// instance with the slider where it was left.
						Utils.setWidgetTransparency(WidgetPreferences.this, sbTransparency.getProgress());
						// The value is stored first, so the summary and the refreshed widget both
						// use the saved transparency.
						Preference transparencyPref = findPreference("WidgetTransparency");
						transparencyPref.setSummary(getString(R.string.menu_widgettype_summary) + " " + getTransparencyText(sbTransparency.getProgress()));
						sendBroadcast(new Intent().setAction("com.ixvafen.profilewidgetbase.intent.action.REFRESH_WIDGET"));
					}
				});
		        builder.setNegativeButton(R.string.btn_cancel,
                        new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
		                    	// Removing the dialog makes the next showDialog call
		                    	// onCreateDialog again. The slider then restarts from the stored
		                    	// value and the cancelled position is dropped.
		                    	removeDialog(Constants.DIALOG_TRANSPARENCY);
							}
						});
				dialog = builder.create();
			break;
		}
		return dialog;
	}

	/**
	 * Progress 0 and 100 get the fixed opaque and transparent strings. Any other value is the
	 * number followed by dlgtransparency_value, so 45 gives "45" plus that suffix.
	 */
	private String getTransparencyText(int progress) {
		String toReturn;
		switch(progress) {
		case 0:
			toReturn = getString(R.string.dlgtransparency_opaque);
			break;
		case 100:
			toReturn = getString(R.string.dlgtransparency_transparent);
			break;
		default:
			toReturn = String.valueOf(progress) + getString(R.string.dlgtransparency_value);
		}
		
		return toReturn;
	}

}
