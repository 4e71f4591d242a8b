/*
 * Holds one profile's settings as a mutable bean: identity and display data (id, name, list
 * position, colour strings, icon) and, for most device settings, a Boolean controlX field beside
 * the value field it pairs with. Every field is a wrapper type, so each one starts null and stays
 * null until a constructor or setter assigns it. Unboxing an unset getter result, such as
 * assigning getVolume() to an int, throws NullPointerException. No method validates, clamps or
 * cross-checks anything, so any rule linking a control flag to its value, or limiting a volume to
 * a range, lives in the code that reads this object.
 */
package com.ixvafen.profilewidget.db;

/**
 * Two constructors build a partial object (nothing set, or only id) and one sets every field;
 * after a partial constructor the remaining fields are filled through setters.
 */
public class PWProfile {
	/**
	 * Boxed Long, so it can be null, which is its value after the no-argument constructor.
	 */
	private Long					id;
	private String					name;
	private Integer					listOrder;
	private String					color;
	private String					ringColor;
	/**
	 * icon and iconString are stored independently; setting one never updates the other, and
	 * nothing here keeps them in step.
	 */
	private Integer					icon;
	private String					iconString;
	private Boolean					controlVolume;
	private Integer					volume;
	/**
	 * sameVolume sits beside four separate stream volumes, but this class never copies volume into
	 * them when it is true, so each of the five Integer volume fields is stored exactly as given.
	 */
	private Boolean					sameVolume;
	private Integer					notificationVolume;
	private Integer					mediaVolume;
	private Integer					systemVolume;
	private Integer					alarmVolume;
	private Boolean					controlVibration;
	private Boolean					vibration;
	/**
	 * drawable sits between the vibration pair and the ringtone fields, in the same position it
	 * takes in the full constructor's parameter list.
	 */
	private Integer					drawable;
	private String					ringtone;
	private Boolean					controlRingtone;
	private String					notificationRingtone;
	private Boolean					controlNotificationRingtone;
	private Boolean					controlWifi;
	private Boolean					wifi;
	private Boolean					controlData;
	private Boolean					data;
	private Boolean					controlBluetooth;
	private Boolean					bluetooth;
	private Boolean					controlScreenTimeout;
	private Integer					screenTimeout;
	private Boolean					controlBrightness;
	private Integer					brightness;
	private Boolean					controlSync;
	private Boolean					sync;
	private Boolean					controlAirplaneMode;
	private Boolean					airplaneMode;
	private Boolean					controlRotation;
	private Boolean					rotation;
	private Boolean					controlKeyguard;
	private Boolean					keyguard;
	private Boolean					controlWifiAP;
	private Boolean					wifiAP;

	/**
	 * Leaves all 41 fields null.
	 */
	public PWProfile() {
	}

	/**
	 * Sets only id; the other 40 fields stay null, so every getter except getId returns null until
	 * the matching setter runs.
	 */
	public PWProfile(Long id) {
		this.id = id;
	}

	/**
	 * Assigns all 41 fields by position. Many neighbouring parameters share a type (long runs of
	 * Boolean and Integer), so swapping two of them still compiles. The pairing order is not
	 * uniform: most pairs pass controlX before its value (controlWifi, then wifi), but ringtone
	 * comes before controlRingtone and notificationRingtone before controlNotificationRingtone,
	 * and drawable sits between vibration and ringtone.
	 */
	public PWProfile(Long id, String name, Integer listOrder, String color,
			String ringColor, Integer icon, String iconString,
			Boolean controlVolume, Integer volume, Boolean sameVolume,
			Integer notificationVolume, Integer mediaVolume,
			Integer systemVolume, Integer alarmVolume,
			Boolean controlVibration, Boolean vibration, Integer drawable,
			String ringtone, Boolean controlRingtone,
			String notificationRingtone, Boolean controlNotificationRingtone,
			Boolean controlWifi, Boolean wifi, Boolean controlData,
			Boolean data, Boolean controlBluetooth, Boolean bluetooth,
			Boolean controlScreenTimeout, Integer screenTimeout,
			Boolean controlBrightness, Integer brightness,
			Boolean controlSync, Boolean sync, Boolean controlAirplaneMode,
			Boolean airplaneMode, Boolean controlRotation, Boolean rotation,
			Boolean controlKeyguard, Boolean keyguard, Boolean controlWifiAP,
			Boolean wifiAP) {
		this.id = id;
		this.name = name;
		this.listOrder = listOrder;
		this.color = color;
		this.ringColor = ringColor;
		this.icon = icon;
		this.iconString = iconString;
		this.controlVolume = controlVolume;
		this.volume = volume;
		this.sameVolume = sameVolume;
		this.notificationVolume = notificationVolume;
		this.mediaVolume = mediaVolume;
		this.systemVolume = systemVolume;
		this.alarmVolume = alarmVolume;
		this.controlVibration = controlVibration;
		this.vibration = vibration;
		this.drawable = drawable;
		this.ringtone = ringtone;
		this.controlRingtone = controlRingtone;
		this.notificationRingtone = notificationRingtone;
		this.controlNotificationRingtone = controlNotificationRingtone;
		this.controlWifi = controlWifi;
		this.wifi = wifi;
		this.controlData = controlData;
		this.data = data;
		this.controlBluetooth = controlBluetooth;
		this.bluetooth = bluetooth;
		this.controlScreenTimeout = controlScreenTimeout;
		this.screenTimeout = screenTimeout;
		this.controlBrightness = controlBrightness;
		this.brightness = brightness;
		this.controlSync = controlSync;
		this.sync = sync;
		this.controlAirplaneMode = controlAirplaneMode;
		this.airplaneMode = airplaneMode;
		this.controlRotation = controlRotation;
		this.rotation = rotation;
		this.controlKeyguard = controlKeyguard;
		this.keyguard = keyguard;
		this.controlWifiAP = controlWifiAP;
		this.wifiAP = wifiAP;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getListOrder() {
		return listOrder;
	}

	public void setListOrder(Integer listOrder) {
		this.listOrder = listOrder;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getRingColor() {
		return ringColor;
	}

	public void setRingColor(String ringColor) {
		this.ringColor = ringColor;
	}

	public Integer getIcon() {
		return icon;
	}

	public void setIcon(Integer icon) {
		this.icon = icon;
	}

	public String getIconString() {
		return iconString;
	}

	public void setIconString(String iconString) {
		this.iconString = iconString;
	}

	/**
	 * Returns the Boolean as stored, which may be null; null is distinct from false, so a
	 * condition that unboxes it directly throws when it is unset.
	 */
	public Boolean getControlVolume() {
		return controlVolume;
	}

	public void setControlVolume(Boolean controlVolume) {
		this.controlVolume = controlVolume;
	}

	/**
	 * May return null, including after the full constructor if null was passed for volume; no
	 * range is enforced, so any int set here comes back unchanged.
	 */
	public Integer getVolume() {
		return volume;
	}

	/**
	 * Accepts any value, including null or a negative number.
	 */
	public void setVolume(Integer volume) {
		this.volume = volume;
	}

	public Boolean getSameVolume() {
		return sameVolume;
	}

	public void setSameVolume(Boolean sameVolume) {
		this.sameVolume = sameVolume;
	}

	public Integer getNotificationVolume() {
		return notificationVolume;
	}

	public void setNotificationVolume(Integer notificationVolume) {
		this.notificationVolume = notificationVolume;
	}

	public Integer getMediaVolume() {
		return mediaVolume;
	}

	public void setMediaVolume(Integer mediaVolume) {
		this.mediaVolume = mediaVolume;
	}

	public Integer getSystemVolume() {
		return systemVolume;
	}

	public void setSystemVolume(Integer systemVolume) {
		this.systemVolume = systemVolume;
	}

	public Integer getAlarmVolume() {
		return alarmVolume;
	}

	public void setAlarmVolume(Integer alarmVolume) {
		this.alarmVolume = alarmVolume;
	}

	public Boolean getControlVibration() {
		return controlVibration;
	}

	public void setControlVibration(Boolean controlVibration) {
		this.controlVibration = controlVibration;
	}

	public Boolean getVibration() {
		return vibration;
	}

	public void setVibration(Boolean vibration) {
		this.vibration = vibration;
	}

	public Integer getDrawable() {
		return drawable;
	}

	public void setDrawable(Integer drawable) {
		this.drawable = drawable;
	}

	public String getRingtone() {
		return ringtone;
	}

	public void setRingtone(String ringtone) {
		this.ringtone = ringtone;
	}

	public Boolean getControlRingtone() {
		return controlRingtone;
	}

	public void setControlRingtone(Boolean controlRingtone) {
		this.controlRingtone = controlRingtone;
	}

	public String getNotificationRingtone() {
		return notificationRingtone;
	}

	public void setNotificationRingtone(String notificationRingtone) {
		this.notificationRingtone = notificationRingtone;
	}

	public Boolean getControlNotificationRingtone() {
		return controlNotificationRingtone;
	}

	public void setControlNotificationRingtone(
			Boolean controlNotificationRingtone) {
		this.controlNotificationRingtone = controlNotificationRingtone;
	}

	public Boolean getControlWifi() {
		return controlWifi;
	}

	public void setControlWifi(Boolean controlWifi) {
		this.controlWifi = controlWifi;
	}

	public Boolean getWifi() {
		return wifi;
	}

	public void setWifi(Boolean wifi) {
		this.wifi = wifi;
	}

	public Boolean getControlData() {
		return controlData;
	}

	public void setControlData(Boolean controlData) {
		this.controlData = controlData;
	}

	public Boolean getData() {
		return data;
	}

	public void setData(Boolean data) {
		this.data = data;
	}

	public Boolean getControlBluetooth() {
		return controlBluetooth;
	}

	public void setControlBluetooth(Boolean controlBluetooth) {
		this.controlBluetooth = controlBluetooth;
	}

	public Boolean getBluetooth() {
		return bluetooth;
	}

	public void setBluetooth(Boolean bluetooth) {
		this.bluetooth = bluetooth;
	}

	public Boolean getControlScreenTimeout() {
		return controlScreenTimeout;
	}

	public void setControlScreenTimeout(Boolean controlScreenTimeout) {
		this.controlScreenTimeout = controlScreenTimeout;
	}

	/**
	 * Stored as a plain Integer with no unit conversion; readers get back exactly the number the
	 * writer put in.
	 */
	public Integer getScreenTimeout() {
		return screenTimeout;
	}

	public void setScreenTimeout(Integer screenTimeout) {
		this.screenTimeout = screenTimeout;
	}

	public Boolean getControlBrightness() {
		return controlBrightness;
	}

	public void setControlBrightness(Boolean controlBrightness) {
		this.controlBrightness = controlBrightness;
	}

	/**
	 * No clamping: brightness is returned exactly as last set.
	 */
	public Integer getBrightness() {
		return brightness;
	}

	public void setBrightness(Integer brightness) {
		this.brightness = brightness;
	}

	public Boolean getControlSync() {
		return controlSync;
	}

	public void setControlSync(Boolean controlSync) {
		this.controlSync = controlSync;
	}

	public Boolean getSync() {
		return sync;
	}

	public void setSync(Boolean sync) {
		this.sync = sync;
	}

	public Boolean getControlAirplaneMode() {
		return controlAirplaneMode;
	}

	public void setControlAirplaneMode(Boolean controlAirplaneMode) {
		this.controlAirplaneMode = controlAirplaneMode;
	}

	public Boolean getAirplaneMode() {
		return airplaneMode;
	}

	public void setAirplaneMode(Boolean airplaneMode) {
		this.airplaneMode = airplaneMode;
	}

	public Boolean getControlRotation() {
		return controlRotation;
	}

	public void setControlRotation(Boolean controlRotation) {
		this.controlRotation = controlRotation;
	}

	public Boolean getRotation() {
		return rotation;
	}

	public void setRotation(Boolean rotation) {
		this.rotation = rotation;
	}

	public Boolean getControlKeyguard() {
		return controlKeyguard;
	}

	public void setControlKeyguard(Boolean controlKeyguard) {
		this.controlKeyguard = controlKeyguard;
	}

	/**
	 * Like every Boolean getter in this class, this can return null as well as true or false.
	 */
	public Boolean getKeyguard() {
		return keyguard;
	}

	public void setKeyguard(Boolean keyguard) {
		this.keyguard = keyguard;
	}

	public Boolean getControlWifiAP() {
		return controlWifiAP;
	}

	public void setControlWifiAP(Boolean controlWifiAP) {
		this.controlWifiAP = controlWifiAP;
	}

	public Boolean getWifiAP() {
		return wifiAP;
	}

	/**
	 * A field added after wifiAP is private like the rest, so it needs its own getter and setter,
	 * plus a new parameter in the full constructor if that constructor is to keep setting every
	 * field.
	 */
	public void setWifiAP(Boolean wifiAP) {
		this.wifiAP = wifiAP;
	}
}
