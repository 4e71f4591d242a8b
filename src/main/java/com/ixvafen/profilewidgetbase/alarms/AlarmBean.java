/*
 * Holds one profile's timed-switch settings: the profile to switch to, identified by both index
 * and name, and how long the switch lasts. The length is either a time value or a fixed "HH:MM"
 * end time, and useFixedEndTime chooses which one applies. AlarmHelper reads these beans from
 * preferences and writes them back.
 */
package com.ixvafen.profilewidgetbase.alarms;

public class AlarmBean {
	
	private int profileId;
	
	private String profileName;
	
	/**
	 * AlarmHelper stores this under the ..._Time key and reads it back as 300000 when the key is
	 * absent or holds 0.
	 */
	private long time;
	
	private boolean useFixedEndTime;
	
	/**
	 * Kept as an "HH:MM" string; formatTime(Context, String) takes the part before ':' as the
	 * hour.
	 */
	private String fixedEndTime;

	public AlarmBean(){
		// These are placeholder values, and -1 lies outside the 0-based profile indexes that
		// AlarmHelper uses.
		this.profileId = -1;
		this.profileName = "";
		this.time = 0;
		this.useFixedEndTime = false;
		this.fixedEndTime = "00:00";
	}
	
	/**
	 * fixedEndTime stays null here, so callers must check useFixedEndTime before reading it.
	 */
	public AlarmBean(int profileId, String profileName, long time){
		this.profileId = profileId;
		this.profileName = profileName;
		this.useFixedEndTime = false;
		this.time = time;
	}
	
	/**
	 * time stays 0 here; when AlarmHelper reads a saved 0 back, it replaces it with 300000.
	 */
	public AlarmBean(int profileId, String profileName, String fixedEndTime){
		this.profileId = profileId;
		this.profileName = profileName;
		this.useFixedEndTime = true;
		this.fixedEndTime = fixedEndTime;
	}
	
	public AlarmBean(int profileId, String profileName, boolean useFixedEndTime, String fixedEndTime, long time){
		this.profileId = profileId;
		this.profileName = profileName;
		this.useFixedEndTime = useFixedEndTime;
		this.fixedEndTime = fixedEndTime;
		this.time = time;
	}
	
	/**
	 * swapAlarms uses this so that each save gets its own bean.
	 */
	public AlarmBean(AlarmBean alarm){
		this.profileId = alarm.getProfileId();
		this.profileName = alarm.getProfileName();
		this.time = alarm.getTime();
		this.useFixedEndTime = alarm.isUseFixedEndTime();
		this.fixedEndTime = alarm.getFixedEndTime();
	}

	public int getProfileId() {
		return profileId;
	}

	public void setProfileId(int profileId) {
		this.profileId = profileId;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isUseFixedEndTime() {
		return useFixedEndTime;
	}

	public void setUseFixedEndTime(boolean useFixedEndTime) {
		this.useFixedEndTime = useFixedEndTime;
	}

	public String getFixedEndTime() {
		return fixedEndTime;
	}

	public void setFixedEndTime(String fixedEndTime) {
		this.fixedEndTime = fixedEndTime;
	}	
}
