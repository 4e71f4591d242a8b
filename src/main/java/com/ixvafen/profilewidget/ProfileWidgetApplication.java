/*
 * At process start, installs the VersionSpecificUtils implementation into Utils before anything
 * else runs. It then calls AlarmHelper and DeviceCapabilities with the application context.
 */
package com.ixvafen.profilewidget;

import android.app.Application;

import com.ixvafen.profilewidget.utils.VersionSpecificUtils;
import com.ixvafen.profilewidgetbase.alarms.AlarmHelper;
import com.ixvafen.profilewidgetbase.utils.DeviceCapabilities;
import com.ixvafen.profilewidgetbase.utils.Utils;

public class ProfileWidgetApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        //First thing: Configure the implementation of the VersionSpecificUtils
        Utils.initVersionSpecificUtils(new VersionSpecificUtils());

        AlarmHelper.clearSavedAlarmsIfNeeded(this.getApplicationContext());

		DeviceCapabilities.getInstance(this.getApplicationContext()).recalculateIfNeeded();
    }
}
