/*
 * Backs up and restores part of the default SharedPreferences as an XStream XML map in
 * profile_widget.xml at the root of external storage. createBackup copies whitelisted keys and
 * fills defaults for missing settings. canRestoreBackup parses the file with a restricted type set
 * and reports whether it is usable. restoreBackup deletes the current profiles and writes every
 * entry of a supported type back. Every outcome is reported to the user through
 * Utils.showNotification.
 */
package com.ixvafen.profilewidgetbase.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.utils.Constants;
import com.ixvafen.profilewidgetbase.utils.Utils;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BackupManager {
	
	/**
	 * Only keys starting with "Profile_" and five named settings are exported; canRestoreBackup
	 * checks against the same list.
	 */
	public static void createBackup(Context context){
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

			Map<String, ?> map = prefs.getAll();
			Map<String, Object> newMap = new HashMap<String, Object>();
			Set<String> set = map.keySet();

			for (Iterator<String> it = set.iterator(); it.hasNext();){
				String key = it.next();
				if(key.startsWith("Profile_") 
						|| key.equalsIgnoreCase("WidgetTransparency") 
						|| key.equalsIgnoreCase("notification_icon")
						|| key.equalsIgnoreCase("WidgetType")
						|| key.equalsIgnoreCase("BackgroundType")
						|| key.equalsIgnoreCase("NotificationType")){
					newMap.put(key, map.get(key));
	        	}
	    	}
			
			// NumProfiles is always put, even when it is absent, in which case its value is null.
			// canRestoreBackup then rejects the file because the value is not an Integer.
			newMap.put("NumProfiles", map.get("NumProfiles"));
			// Missing settings get defaults so that a restore always sets them; notification_icon
			// is a Boolean, WidgetTransparency an Integer, and the others are Strings.
			if(!newMap.containsKey("notification_icon")){
	    		// put a default value
	    		newMap.put("notification_icon", false);
	    	}
			if(!newMap.containsKey("WidgetTransparency")){
	    		// put a default value
	    		newMap.put("WidgetTransparency", 0);
	    	}
			if(!newMap.containsKey("WidgetType")){
	    		// put a default value
	    		newMap.put("WidgetType", String.valueOf(Constants.WIDGET_TYPE_STANDARD));
	    	}
			if(!newMap.containsKey("BackgroundType")){
	    		// put a default value
	    		newMap.put("BackgroundType", String.valueOf(Constants.BACKGROUND_TYPE_GRAY));
	    	}
			if(!newMap.containsKey("NotificationType")){
	    		// put a default value
	    		newMap.put("NotificationType", String.valueOf(Constants.NOTIFICATION_TYPE_FULL));
	    	}
			
			XStream xStream = new XStream(new DomDriver());
			// This alias names the root element "map", and both readers register the same alias
			// before parsing.
			xStream.alias("map", Map.class);
			
			String xml = xStream.toXML(newMap);
	        
	        // create a File object for the output file
	        File xmlFile = new File(Environment.getExternalStorageDirectory(), "profile_widget.xml");

	        try {
	        	// create a FileWriter for the file
	            BufferedWriter out = new BufferedWriter(new FileWriter(xmlFile.getAbsolutePath(), false));
	            // The finally block closes the writer even if write throws; that exception then
	            // reaches the outer catch, which shows the file error.
	            try {
	                out.write(xml);
	            } finally {
	                out.close();
	            }
	            Utils.showNotification(context, context.getString(R.string.export_success), Toast.LENGTH_SHORT);
	        } catch (Exception e) {
	        	Utils.showNotification(context, context.getString(R.string.export_error_file), Toast.LENGTH_SHORT);
	        }
		}else{
			Utils.showNotification(context, context.getString(R.string.export_error_sdcard), Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * NONE clears every permission first, so only null, primitive values and their boxed forms,
	 * Map, HashMap and String are allowed. A file naming any other type makes fromXML throw, so
	 * this must run before parsing.
	 */
	private static void allowBackupTypes(XStream xStream){
		xStream.addPermission(NoTypePermission.NONE);
		xStream.addPermission(NullPermission.NULL);
		xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xStream.allowTypes(new Class[]{Map.class, HashMap.class, String.class});
	}
	
	@SuppressWarnings("unchecked")
	public static BackupInformationBean canRestoreBackup(Context context){
		BackupInformationBean result = new BackupInformationBean();
		
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			// construct a File object of the file to be input
            File f = new File(Environment.getExternalStorageDirectory(), "profile_widget.xml");

            if (!f.exists() || !f.canRead() || !f.isFile()) {
            	Utils.showNotification(context, context.getString(R.string.import_error_file), Toast.LENGTH_SHORT);
			} else {
				XStream xStream = new XStream(new DomDriver());
				xStream.alias("map", Map.class);
				
				Map<String, Object> map;
				
				allowBackupTypes(xStream);
				try{
					map = (Map<String, Object>)xStream.fromXML(f);
				}catch (Exception e) {
					Utils.showNotification(context, context.getString(R.string.import_error_file), Toast.LENGTH_SHORT);
		            return result;
				}
				
				Object value;
				int possibleErrors = 0;
				
				final Set<String> set = map.keySet();
				for (Iterator<String> it = set.iterator(); it.hasNext();) {
					String key = it.next();
					value = map.get(key);
					
					// The key is matched ignoring case; a value that is not an Integer ends the
					// check at once with valid still false.
					if(key.equalsIgnoreCase("NumProfiles")){
						if(value instanceof Integer){
							result.setNumProfiles(((Integer)value).intValue());
						}else{
							Utils.showNotification(context, context.getString(R.string.import_error_numprofiles), Toast.LENGTH_SHORT);
							return result;
						}
					}else{
						if(key.startsWith("Profile_") 
								|| key.equalsIgnoreCase("WidgetTransparency") 
								|| key.equalsIgnoreCase("notification_icon")
								|| key.equalsIgnoreCase("WidgetType")
								|| key.equalsIgnoreCase("BackgroundType")
								|| key.equalsIgnoreCase("NotificationType")){
							// Boolean, String, Integer and null values are accepted; any other
							// value is counted, and its key is shown to the user.
							if(value instanceof Boolean || value instanceof String || value instanceof Integer || value == null){}
							else{
								Utils.showNotification(context, key, Toast.LENGTH_SHORT);
								possibleErrors++;
							}
						}else{
							// Unknown keys are counted as possible errors, but restoreBackup still
							// writes them if their values have a supported type.
							possibleErrors++;
						}	
					}
				}
				
				if(result.getNumProfiles() == -1){
					Utils.showNotification(context, context.getString(R.string.import_error_numprofiles), Toast.LENGTH_SHORT);
					return result;
				}else{
					result.setNumErrors(possibleErrors);
					result.setValid(true);
					return result;
				}	
			}
		} else {
			Utils.showNotification(context, context.getString(R.string.import_error_sdcard), Toast.LENGTH_SHORT);
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public static void restoreBackup(Context context) {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			// construct a File object of the file to be input
            File f = new File(Environment.getExternalStorageDirectory(), "profile_widget.xml");

            if (!f.exists() || !f.canRead() || !f.isFile()) {
            	Utils.showNotification(context, context.getString(R.string.import_error_file), Toast.LENGTH_SHORT);
			} else {   
				XStream xStream = new XStream(new DomDriver());
				xStream.alias("map", Map.class);
				
				allowBackupTypes(xStream);
				Map<String, Object> map = (Map<String, Object>)xStream.fromXML(f);
				
				// Delete all profiles
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = prefs.edit();
				// The count is read before deleting, and deleteProfile is then called at index 0
				// that many times.
				int numProfiles = Utils.getNumProfiles(context);
            	
            	for(int i = 0; i < numProfiles; i++){
            		Utils.deleteProfile(context, 0, false);
            	}
				
				// Restore all values
				Object value;
  
				final Set<String> keys = map.keySet();
				for (Iterator<String> it = keys.iterator(); it.hasNext();) {
					String key = it.next();
					value = map.get(key);
					// Only Boolean, String and Integer values are written, and a null value is
					// skipped. Any other type shows an error naming the key and is skipped as
					// well.
					if (value instanceof Boolean) {
						editor.putBoolean(key, ((Boolean) value).booleanValue());
					} else if (value instanceof String) {
						editor.putString(key, ((String) value));
					} else if (value instanceof Integer) {
						editor.putInt(key, ((Integer) value).intValue());
					} else if (value == null) {
						// Do nothing
					} else {
						Utils.showNotification(context, context.getString(R.string.import_error_value, key), Toast.LENGTH_LONG);
					}
				}
				// All restored values, including NumProfiles from the file, are committed in one
				// write.
				editor.commit();
				Utils.showNotification(context, context.getString(R.string.import_success), Toast.LENGTH_SHORT);	   
			}
		} else {
			Utils.showNotification(context, context.getString(R.string.import_error_sdcard), Toast.LENGTH_SHORT);
		}
	}
}
