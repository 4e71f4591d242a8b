/*
 * When called with a context and a profile name, reads the current clock time in milliseconds and
 * opens that context's default SharedPreferences.
 */
package com.ixvafen.profilewidgetbase.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class StatsManager {

    private static final String STATS_HEADER = "Stats_";

    public void handleProfileActivation(Context mContext, String mProfileName) {

        long timeNow = Calendar.getInstance().getTimeInMillis();

        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(mContext);

    }

}
