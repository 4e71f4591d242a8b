/*
 * Holds one profile's settings as a mutable bean: an id, a name, colors and icons, and for most
 * device settings a boolean control flag beside the value it goes with, such as controlWifi with
 * wifi or controlScreenTimeout with screenTimeout. The fields are package-private, so classes in
 * this package can read and write them directly without the accessors. The no-argument constructor
 * builds an empty profile, and the copy and all-arguments constructors each assign all 41 fields.
 * controlsSomething reports whether any control flag is set, whatever the values beside them hold.
 */
package com.ixvafen.profilewidgetbase.utils;

public class ProfileBean {

    /**
     * The no-argument constructor sets -1 here. The other constructors and setId accept any int
     * without a check.
     */
    int id;
    String name;
    /**
     * Both color strings stay null after the no-argument constructor. Nothing in this class parses
     * or validates them.
     */
    String color;
    String ringColor;
    /**
     * The no-argument constructor sets -1 here, while the notification, media, system and alarm
     * volumes start at 0 there. None of the volume setters bounds its value.
     */
    int volume;
    int icon;
    /**
     * Like sameVolume, this has no control flag of its own, and controlsSomething never reads it.
     */
    boolean detailedToast;

    boolean controlVolume;
    /**
     * Setting sameVolume alone still leaves controlsSomething false, because it is not among the
     * flags that method ORs.
     */
    boolean sameVolume;
    int notificationVolume;
    int mediaVolume;
    int systemVolume;
    int alarmVolume;
    boolean controlVibration;
    boolean vibration;
    int drawable;
    /**
     * Null after the no-argument constructor, as is notificationRingtone. Each has its own flag,
     * controlRingtone and controlNotificationRingtone, and both flags count in controlsSomething.
     */
    String ringtone;
    boolean controlRingtone;
    String notificationRingtone;
    boolean controlNotificationRingtone;
    boolean controlWifi;
    boolean wifi;
    boolean controlData;
    boolean data;
    boolean controlBluetooth;
    boolean bluetooth;
    /**
     * Kept next to the int icon. Both value-taking constructors copy the two separately, and
     * nothing here keeps them consistent with each other.
     */
    String iconString;
    boolean controlScreenTimeout;
    int screenTimeout;

    /**
     * These accessors sit between field groups, but controlScreenTimeout and screenTimeout are
     * copied and set with the rest. A timeout of any int is accepted.
     */
    public boolean isControlScreenTimeout() {
        return controlScreenTimeout;
    }

    public void setControlScreenTimeout(boolean controlScreenTimeout) {
        this.controlScreenTimeout = controlScreenTimeout;
    }

    public int getScreenTimeout() {
        return screenTimeout;
    }

    public void setScreenTimeout(int screenTimeout) {
        this.screenTimeout = screenTimeout;
    }

    /**
     * Declared after the screen-timeout accessors, yet handled like every other field by both
     * copying constructors. Brightness is a plain int with no range enforced here.
     */
    int brightness;
    boolean controlBrightness;
    boolean controlSync;
    boolean sync;
    boolean airplaneMode;
    boolean controlAirplaneMode;
    boolean controlRotation;
    boolean rotation;
    boolean controlKeyguard;
    boolean keyguard;
    boolean controlWifiAP;
    boolean wifiAP;

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    /**
     * Starts an empty profile with id and volume at -1 and an empty name. Every other field keeps
     * its Java default, so the colors, ringtones and iconString are null and controlsSomething
     * returns false. The explicit false and 0 assignments repeat those defaults.
     */
    public ProfileBean() {
        super();
        id = -1;
        name = "";
        volume = -1;
        icon = 0;
        vibration = false;
        controlVolume = false;
        controlVibration = false;
        controlRingtone = false;
    }

    /**
     * Field-by-field copy. Strings are copied as references; every field is a primitive or a
     * String.
     */
    public ProfileBean(ProfileBean bean) {

        // Copies all 41 fields one by one. A field added to the class must also be added here, or
        // copies will silently carry its default instead of the source value.
        id = bean.id;
        name = bean.name;
        color = bean.color;
        ringColor = bean.ringColor;
        icon = bean.icon;
        iconString = bean.iconString;
        detailedToast = bean.detailedToast;
        controlVolume = bean.controlVolume;
        volume = bean.volume;
        sameVolume = bean.sameVolume;
        notificationVolume = bean.notificationVolume;
        mediaVolume = bean.mediaVolume;
        systemVolume = bean.systemVolume;
        alarmVolume = bean.alarmVolume;
        controlVibration = bean.controlVibration;
        vibration = bean.vibration;
        drawable = bean.drawable;
        ringtone = bean.ringtone;
        controlRingtone = bean.controlRingtone;
        notificationRingtone = bean.notificationRingtone;
        controlNotificationRingtone = bean.controlNotificationRingtone;

        controlWifi = bean.controlWifi;
        wifi = bean.wifi;
        controlData = bean.controlData;
        data = bean.data;
        controlBluetooth = bean.controlBluetooth;
        bluetooth = bean.bluetooth;

        controlScreenTimeout = bean.controlScreenTimeout;
        screenTimeout = bean.screenTimeout;
        controlBrightness = bean.controlBrightness;
        brightness = bean.brightness;
        controlSync = bean.controlSync;
        sync = bean.sync;
        airplaneMode = bean.airplaneMode;
        controlAirplaneMode = bean.controlAirplaneMode;
        controlRotation = bean.controlRotation;
        rotation = bean.rotation;
        controlKeyguard = bean.controlKeyguard;
        keyguard = bean.keyguard;
        controlWifiAP = bean.controlWifiAP;
        wifiAP = bean.wifiAP;

    }

    /**
     * Positional constructor whose parameter order differs from the field declaration order: icon
     * and iconString follow ringColor, and screenTimeout comes right before the brightness pair.
     * Many booleans sit next to each other, so two arguments passed in swapped order still
     * compile. Match each argument to its parameter name.
     */
    public ProfileBean(int id, String name, String color, String ringColor,
                       int icon, String iconString, boolean detailedToast,
                       boolean controlVolume, int volume, boolean sameVolume, int notificationVolume,
                       int mediaVolume, int systemVolume, int alarmVolume,
                       boolean controlVibration, boolean vibration, int drawable,
                       String ringtone, boolean controlRingtone,
                       String notificationRingtone,
                       boolean controlNotificationRingtone, boolean controlWifi,
                       boolean wifi, boolean controlData, boolean data,
                       boolean controlBluetooth, boolean bluetooth,
                       boolean controlScreenTimeout, int screenTimeout, boolean controlBrightness, int brightness,
                       boolean controlSync,
                       boolean sync, boolean controlAirplaneMode,
                       boolean airplaneMode, boolean controlRotation,
                       boolean rotation, boolean controlKeyguard, boolean keyguard, boolean controlWifiAP, boolean wifiAP) {

        // All 41 fields are assigned here, including iconString further down. The same rule as the
        // copy constructor holds: a new field needs a parameter and an assignment.
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.color = color;
        this.ringColor = ringColor;
        this.detailedToast = detailedToast;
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
        this.iconString = iconString;

        this.controlScreenTimeout = controlScreenTimeout;
        this.screenTimeout = screenTimeout;

        this.controlBrightness = controlBrightness;
        this.brightness = brightness;

        this.controlSync = controlSync;
        this.sync = sync;

        this.airplaneMode = airplaneMode;
        this.controlAirplaneMode = controlAirplaneMode;

        this.controlRotation = controlRotation;
        this.rotation = rotation;

        this.controlKeyguard = controlKeyguard;
        this.keyguard = keyguard;

        this.controlWifiAP = controlWifiAP;
        this.wifiAP = wifiAP;

    }

    public boolean isDetailedToast() {
        return detailedToast;
    }

    public void setDetailedToast(boolean detailedToast) {
        this.detailedToast = detailedToast;
    }

    public boolean isSameVolume() {
        return sameVolume;
    }

    public void setSameVolume(boolean sameVolume) {
        this.sameVolume = sameVolume;
    }

    public int getNotificationVolume() {
        return notificationVolume;
    }

    public void setNotificationVolume(int notificationVolume) {
        this.notificationVolume = notificationVolume;
    }

    public boolean isControlVolume() {
        return controlVolume;
    }

    public void setControlVolume(boolean controlVolume) {
        this.controlVolume = controlVolume;
    }

    public boolean isControlVibration() {
        return controlVibration;
    }

    public void setControlVibration(boolean controlVibration) {
        this.controlVibration = controlVibration;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * Accepts null, although the no-argument constructor uses an empty string instead.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isVibration() {
        return vibration;
    }

    public void setVibration(boolean vibration) {
        this.vibration = vibration;
    }

    public String getRingtone() {
        return ringtone;
    }

    public void setRingtone(String ringtone) {
        this.ringtone = ringtone;
    }

    public String getNotificationRingtone() {
        return notificationRingtone;
    }

    public void setNotificationRingtone(String notificationRingtone) {
        this.notificationRingtone = notificationRingtone;
    }

    public boolean isControlRingtone() {
        return controlRingtone;
    }

    public void setControlRingtone(boolean controlRingtone) {
        this.controlRingtone = controlRingtone;
    }

    public boolean isControlNotificationRingtone() {
        return controlNotificationRingtone;
    }

    public void setControlNotificationRingtone(
            boolean controlNotificationRingtone) {
        this.controlNotificationRingtone = controlNotificationRingtone;
    }

    public int getMediaVolume() {
        return mediaVolume;
    }

    public void setMediaVolume(int mediaVolume) {
        this.mediaVolume = mediaVolume;
    }

    public int getSystemVolume() {
        return systemVolume;
    }

    public void setSystemVolume(int systemVolume) {
        this.systemVolume = systemVolume;
    }

    public int getAlarmVolume() {
        return alarmVolume;
    }

    public void setAlarmVolume(int alarmVolume) {
        this.alarmVolume = alarmVolume;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isControlWifi() {
        return controlWifi;
    }

    public void setControlWifi(boolean controlWifi) {
        this.controlWifi = controlWifi;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public boolean isControlBluetooth() {
        return controlBluetooth;
    }

    public void setControlBluetooth(boolean controlBluetooth) {
        this.controlBluetooth = controlBluetooth;
    }

    public boolean isBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(boolean bluetooth) {
        this.bluetooth = bluetooth;
    }

    public String getIconString() {
        return iconString;
    }

    public void setIconString(String iconString) {
        this.iconString = iconString;
    }

    /**
     * ORs all 14 control flags and ignores the values beside them. For example, wifi true with
     * controlWifi false returns false, while controlWifi true with wifi false returns true.
     * sameVolume and detailedToast do not count. Any new control flag has to be added here as well
     * as to both copying constructors.
     */
    public boolean controlsSomething() {
        return controlBluetooth || controlNotificationRingtone
                || controlRingtone || controlScreenTimeout || controlVibration
                || controlVolume || controlWifi || controlData
                || controlBrightness || controlSync || controlAirplaneMode
                || controlRotation || controlKeyguard || controlWifiAP;
    }

    public boolean isControlBrightness() {
        return controlBrightness;
    }

    public void setControlBrightness(boolean controlBrightness) {
        this.controlBrightness = controlBrightness;
    }

    public boolean isControlSync() {
        return controlSync;
    }

    public void setControlSync(boolean controlSync) {
        this.controlSync = controlSync;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public boolean isControlData() {
        return controlData;
    }

    public void setControlData(boolean controlData) {
        this.controlData = controlData;
    }

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }

    public boolean isAirplaneMode() {
        return airplaneMode;
    }

    public void setAirplaneMode(boolean airplaneMode) {
        this.airplaneMode = airplaneMode;
    }

    public boolean isControlAirplaneMode() {
        return controlAirplaneMode;
    }

    public void setControlAirplaneMode(boolean controlAirplaneMode) {
        this.controlAirplaneMode = controlAirplaneMode;
    }

    public boolean isControlRotation() {
        return controlRotation;
    }

    public void setControlRotation(boolean controlRotation) {
        this.controlRotation = controlRotation;
    }

    public boolean isRotation() {
        return rotation;
    }

    public void setRotation(boolean rotation) {
        this.rotation = rotation;
    }

    public boolean isControlKeyguard() {
        return controlKeyguard;
    }

    public void setControlKeyguard(boolean controlKeyguard) {
        this.controlKeyguard = controlKeyguard;
    }

    public boolean isKeyguard() {
        return keyguard;
    }

    public void setKeyguard(boolean keyguard) {
        this.keyguard = keyguard;
    }

    public boolean isControlWifiAP() {
        return controlWifiAP;
    }

    public void setControlWifiAP(boolean controlWifiAP) {
        this.controlWifiAP = controlWifiAP;
    }

    public boolean isWifiAP() {
        return wifiAP;
    }

    public void setWifiAP(boolean wifiAP) {
        this.wifiAP = wifiAP;
    }

    public String getRingColor() {
        return ringColor;
    }

    public void setRingColor(String ringColor) {
        this.ringColor = ringColor;
    }

}
