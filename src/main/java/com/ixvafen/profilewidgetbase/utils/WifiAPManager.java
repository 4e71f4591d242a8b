package com.ixvafen.profilewidgetbase.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;

public class WifiAPManager {
	
	/**
	 * Offset added to every access point state, either 0 or 10. getWifiAPState sets it to 10 the
	 * first time it sees a state of 10 or more; nothing sets it back to 0.
	 */
	private static int stateOffset = 0;
	/**
	 * Not final. getWifiAPState rewrites all five as stateOffset plus 0 to 4, so compare states only
	 * after a call to it.
	 */
	private static int WIFI_AP_STATE_DISABLING  =0; 
	private static int WIFI_AP_STATE_DISABLED   =1;
	public static int WIFI_AP_STATE_ENABLING    =2; 
	public static int WIFI_AP_STATE_ENABLED     =3; 
	private static int WIFI_AP_STATE_FAILED     =4; 
	private static final int WIFI_AP_STATE_UNKNOWN = -1;
	private static final String WIFI_STATE_TEXTSTATE[] = new String[] { "DISABLING","DISABLED","ENABLING","ENABLED","FAILED" };
	/**
	 * Assigned only by setWifiApEnabled. If getWifiAPState runs first, the null reference throws
	 * inside its try, and -1 is returned.
	 */
	private static WifiManager wifi;
	private static String TAG = "WifiAP";
	
	/**
	 * Uses WifiManager methods looked up by reflection. A failure there leaves -1, and wifi that
	 * was switched off for the access point is switched back on. The returned state is read right
	 * after the toggle, before the wait loops run.
	 */
	public static int setWifiApEnabled(Context context, boolean enabled) {
		
		Log.d(TAG, "*** setWifiApEnabled CALLED **** "+enabled);
		
		Method method;
	    Method getStateMethod;
	    int state = WIFI_AP_STATE_UNKNOWN;
	    wifi  = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    boolean wifiWasEnabled = wifi.isWifiEnabled();
	    
	    // turn wifi off before enabling the access point
	    if (enabled && wifi.getConnectionInfo() != null){
		    wifi.setWifiEnabled(false);
		    // Waits up to 10 passes of 500 ms, about 5 s, for wifi to report disabled. An
		    // interrupted sleep does not count as a pass.
		    int loopMax = 10;
		    while(loopMax>0 && wifi.getWifiState()!=WifiManager.WIFI_STATE_DISABLED){
		    		Log.d(TAG, "disable wifi: waiting, pass: "+(10-loopMax));
		    		try{
		    			Thread.sleep(500);
		    			loopMax--;
		    		}catch(Exception e){
		    		}
		    }
	    }
	    
	    try {
	           method = wifi.getClass().getMethod("getWifiApConfiguration");
	           final WifiConfiguration config = (WifiConfiguration) method.invoke(wifi);
	           method = wifi.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
	           method.invoke(wifi, config, enabled);
	           getStateMethod  = wifi.getClass().getMethod("getWifiApState");
	           state = (Integer) getStateMethod.invoke(wifi);
	    } catch (Exception e) {
	           if (enabled && wifiWasEnabled)
	               wifi.setWifiEnabled(true);
	    }
	    
	    // wait on disable
	    if(!enabled){
		    // While the access point still reports disabling, enabled or failed, keep waiting up
		    // to about 5 s. Each check may call getWifiAPState up to three times.
		    int loopMax = 10;
		    while(loopMax>0 && (getWifiAPState() == WIFI_AP_STATE_DISABLING || 
		    					getWifiAPState() == WIFI_AP_STATE_ENABLED ||
		    					getWifiAPState() == WIFI_AP_STATE_FAILED)){
		    		Log.d(TAG, (enabled?"enabling":"disabling")+" wifi ap: waiting, pass: "+(10-loopMax));
		    		try{
		    			Thread.sleep(500);
		    			loopMax--;
		    		}catch(Exception e){
		    		}
		    }
		    Log.d(TAG, (enabled?"enabling":"disabling")+" wifi ap: done, pass: "+(10-loopMax));
	    }
	    else if(enabled){
		    // Mirror of the disable wait, ending once the state leaves enabling, disabled and
		    // failed, or after about 5 s.
		    int loopMax = 10;
		    while(loopMax>0 && (getWifiAPState() == WIFI_AP_STATE_ENABLING || 
		    					getWifiAPState() == WIFI_AP_STATE_DISABLED ||
		    					getWifiAPState() == WIFI_AP_STATE_FAILED)){
		    		Log.d(TAG, (enabled?"enabling":"disabling")+" wifi ap: waiting, pass: "+(10-loopMax));
		    		try{
		    			Thread.sleep(500);
		    			loopMax--;
		    		}catch(Exception e){}
		    }
	    }
	    
	    
	    return state;
	}                          

	public static int getWifiAPState() {
	    Method method;
	    int state = WIFI_AP_STATE_UNKNOWN;
	    
	    try {
	           
	           method  = wifi.getClass().getMethod("getWifiApState");
	           state = (Integer) method.invoke(wifi);
	           
	    } catch (Exception e) {
	           
	    }
	    
	    // some platforms report the access point states offset by 10
	    if ( state >= 10 ) 
	    	stateOffset = 10;
	    	
	    // Recomputed on every call so the comparison values follow the detected offset. For
	    // example, a raw state of 13 sets stateOffset to 10 and ENABLED to 13.
	    WIFI_AP_STATE_DISABLING  = stateOffset + 0;
	    WIFI_AP_STATE_DISABLED   = stateOffset + 1;
	    WIFI_AP_STATE_ENABLING   = stateOffset + 2;
	    WIFI_AP_STATE_ENABLED    = stateOffset + 3; 
	    WIFI_AP_STATE_FAILED     = stateOffset + 4; 
	    
	    // -1 is logged as UNKNOWN. Other states index the name table after removing the offset, so
	    // 13 - 10 = 3 gives "ENABLED".
	    Log.d(TAG, "getWifiAPState.state "+(state == WIFI_AP_STATE_UNKNOWN?"UNKNOWN":WIFI_STATE_TEXTSTATE[state-stateOffset]));
	    
	    return state;
	}

}
