/*
 * Defines the contract between the game activity and one concrete SDK. CasinoProjectManager builds
 * the subclass by reflection, calls onCreate once, and CasinoBaseActivity forwards its lifecycle
 * callbacks to the hooks that have bodies here. The abstract methods are the game's calls into
 * login, sharing, ads, payment, tracking and restart. SDKExitCallback is the one path back into
 * the game script, through the Cocos2d-x Lua bridge.
 */
package com.elbenix.Casinobase.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The game's SDK entry points. The lifecycle steps have empty bodies here, for subclasses that
 * call super; every other entry point is the subclass's.
 */
public abstract class CasinoBaseSdk {

    private static final String TAG = "BaseSdk";
    /**
     * The activity this SDK was made for; it cannot change for the SDK's life.
     */
    private final CasinoBaseActivity m_activity;

    /**
     * Subclasses need a public constructor taking exactly a CasinoBaseActivity, because
     * CasinoProjectManager finds it with getConstructor(CasinoBaseActivity.class); without one,
     * onCreate fails with IllegalArgumentException.
     */
    public CasinoBaseSdk(CasinoBaseActivity activity) {
        m_activity = activity;
    }

    public CasinoBaseActivity GetActivity() {
        return m_activity;
    }

    /**
     * Hands the exit result (JSON) to the game's global Lua function of the same name.
     */
    public void SDKExitCallback(String params) {
        Log.i(TAG, "SDKExitCallback: " + params);
        // The Lua side gets params unchanged; CasinoSdkTest expects SDKExit to pass a JSON object
        // with exactly the keys code, plat and support.
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("SDKExitCallback", params);
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Called once by CasinoProjectManager.onCreate after the manager is stored and the battery
     * receiver registered, so getInstance already returns this SDK's manager here.
     */
    public abstract void onCreate();

    public abstract void SDKInit();

    /**
     * Abstract, unlike the other lifecycle hooks, so every subclass must handle the permission
     * results that CasinoBaseActivity passes on.
     */
    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void FBLogin(String plat);

    public abstract void FBLogout(String plat);

    public abstract void GoogleLogin(String plat);

    public abstract void GoogleAd(String param);

    public abstract void GoogleLogout(String plat);

    public abstract void FBImgShare(String fullfilePath);

    public abstract void FBShare(String url);

    public abstract void WhatsShare(String url);

    public abstract void SysShare(String url);

    public abstract String getLoginInfo();

    public abstract void SDKLogin(String plat);

    public abstract void SDKExit(String plat);

    public abstract void UnityAd(String param);

    public abstract void SDKPay(String param);

    /**
     * CasinoSdkTest shows the subclass parsing everprice as a whole number: "9.99" throws
     * NumberFormatException, while "100" becomes revenue 100 in INR for a purchase pay type.
     */
    public abstract void tarckEvent(String eventType, String payType, String everprice);

    public abstract void purchaseEvent(int orderNum, int payType, String itemid, String orderid, String receiptid);

    public abstract void checkPermissions();

    public abstract void DoRestartGame(String param);

    public abstract void SDKCommonHandle(String param);
}
