package com.elbenix.Casinobase;

import android.content.Intent;
import android.content.IntentFilter;

import com.elbenix.Casinobase.sdk.CasinoBaseActivity;
import com.elbenix.Casinobase.sdk.CasinoBaseSdk;
import com.elbenix.Casinobase.systools.CasinoSysTools;

/**
 * Holds the game's activity and its SDK for the static helpers and the game engine; null until
 * the game activity's onCreate has called onCreate here.
 */
public class CasinoProjectManager {

    private static CasinoProjectManager s_instance = null;

    private final CasinoBaseActivity m_activity;
    private final CasinoBaseSdk m_sdk;
    private final CasinoBootReceiver m_batteryReceiver = new CasinoBootReceiver();
    private int m_battery = 0;

    private CasinoProjectManager(CasinoBaseActivity activity, CasinoBaseSdk sdk) {
        m_activity = activity;
        m_sdk = sdk;
    }

    /**
     * Creates the SDK of the given class for the activity, lets the static helpers use the
     * activity, listens for the battery level while the activity lives, and starts the SDK.
     */
    public static void onCreate(CasinoBaseActivity activity, Class<? extends CasinoBaseSdk> sdkClass) {
        CasinoBaseSdk sdk;
        try {
            sdk = sdkClass.getConstructor(CasinoBaseActivity.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create the SDK " + sdkClass.getName(), e);
        }
        new CasinoSysTools(activity);
        s_instance = new CasinoProjectManager(activity, sdk);
        activity.registerReceiver(s_instance.m_batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        sdk.onCreate();
    }

    public static CasinoProjectManager getInstance() {
        return s_instance;
    }

    public CasinoBaseActivity getProjectActivity() {
        return m_activity;
    }

    public CasinoBaseSdk getSdk() {
        return m_sdk;
    }

    /**
     * The battery level in percent, as the receiver last stored it while the game ran.
     */
    public int getBattery() {
        return m_battery;
    }

    public void setBattery(int battery) {
        m_battery = battery;
    }

    /**
     * Called when the game activity is destroyed: stops the battery updates and tells the SDK.
     */
    public void onDestroy() {
        m_activity.unregisterReceiver(m_batteryReceiver);
        m_sdk.onDestroy();
    }
}
