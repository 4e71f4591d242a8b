package com.ixvafen.profilewidgetbase.plugin;

/**
 * Bundle keys read by both receivers. Renaming them breaks bundles the host has already stored.
 */
public class PluginConstants
{
	/**
	 * Extra/Bundle - Profile ID
	 */
	public static final String BUNDLE_PROFILE_ID = "Profile_ID";
	
	/**
	 * Extra/Bundle - Profile Name
	 */
	public static final String BUNDLE_PROFILE_NAME = "Profile_Name";
}
