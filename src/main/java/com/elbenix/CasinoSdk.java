/*
 * Implements the CasinoBaseSdk hooks. Most lifecycle callbacks log and defer to the base class.
 * Resume and pause are also forwarded to Adjust so it can measure sessions. Sharing methods build
 * ACTION_SEND plain-text intents and start them through the host activity from GetActivity().
 * Analytics and purchase calls become AdjustEvent objects with INR revenue. Login, ads, payment
 * and permission hooks are empty here, and SDKExit answers through SDKExitCallback with a JSON
 * string.
 */
package com.elbenix;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.elbenix.Casinobase.sdk.CasinoBaseActivity;
import com.elbenix.Casinobase.sdk.CasinoBaseSdk;
import com.elbenix.Casinobase.sdk.ProcessPhoenix;
import com.elbenix.Casinobase.systools.CasinoCommonUtil;
import com.elbenix.Casinobase.systools.CasinoSysTools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CasinoSdk extends CasinoBaseSdk {

    private static final String TAG = "SDK";
    /**
     * Package whose signing certificates invokeFaceBookHash looks up; it must name an installed
     * package, or the lookup throws NameNotFoundException and nothing is logged.
     */
    private static final String PACK_NAME = "com.agtreala.teenpattireal";//应用包名
    public CasinoSdk(CasinoBaseActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate() {
        Log.i(TAG,"==============sdk onCreate begin=================");
        // onCreate delegates setup to SDKInit, which currently only logs, so setup added there
        // runs at each activity creation.
        SDKInit();
    }

    @Override
    public void SDKInit() {
        Log.i(TAG,"==============SDKInit begin=================");
    }

    @Override
    public void onStart() {
        Log.i(TAG,"==============onStart=================");
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    public void onResume() {
        Log.i(TAG,"==============onResume=================");
        super.onResume();
        // Adjust.onResume runs after the base resume and is paired with Adjust.onPause in onPause;
        // dropping either side leaves Adjust's view of the session unbalanced.
        Adjust.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG,"==============onStop=================");
    }
    @Override
    public void onPause() {
        super.onPause();
        Adjust.onPause();
        Log.i(TAG,"==============onPause=================");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG,"==============onDestroy=================");
    }

    /**
     * Computes a SHA digest of each signing certificate of PACK_NAME and logs it Base64-encoded
     * under the KeyHash tag; a missing package or digest algorithm is swallowed and nothing is
     * logged.
     */
    private void invokeFaceBookHash() {
        try {
            PackageInfo info = GetActivity().getPackageManager().getPackageInfo(PACK_NAME, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
    }
    @Override
    public void FBLogin(String plat) {

    }

    @Override
    public void FBLogout(String plat) {

    }

    @Override
    public void GoogleLogin(String plat) {
        // The toast is the whole action; no account connection is started here.
        Toast toast = Toast.makeText(GetActivity(), "Connect Google Account...", Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void GoogleAd(String param) {

    }

    @Override
    public void GoogleLogout(String plat) {

    }

    @Override
    public void FBImgShare(String fullfilePath) {
        Log.i(TAG,"======FBImgShare====="+fullfilePath);
    }

    @Override
    public void FBShare(String url) {
        Log.i(TAG,"======FBShare====="+url);
        try {
            // The text intent is pinned to one package; if that app is absent, startActivity
            // throws ActivityNotFoundException, which the catch below logs, so the share does
            // nothing visible.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, url);
            intent.setType("text/plain");
            intent.setPackage("com.facebook.katana"); // fb 包名
            GetActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void WhatsShare(String url) {

        try {
            // Unlike FBShare, this install check lets the user see a toast rather than only a
            // logged exception when the target app is missing.
            boolean result = CasinoSysTools.isAppInstall(GetActivity(),"com.whatsapp");
            if (!result){
                Toast toast = Toast.makeText(GetActivity(), "Please Install Whatsapp First.", Toast.LENGTH_LONG);
                toast.show();
                return;
            }

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, url);
            intent.setType("text/plain");
            intent.setPackage("com.whatsapp"); // wa 包名
            GetActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void SysShare(String url) {
        try {
            // No package is set, so the system picks among apps that accept text/plain; if none
            // can, the exception is caught and logged.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, url);
            intent.setType("text/plain");
            GetActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getLoginInfo() {
        return "";
    }

    @Override
    public void SDKLogin(String plat) {

        Log.i(TAG,"==============SDKLogin=================");


    }

    @Override
    public void SDKExit(String plat) {

        // The caller receives code 0 with support set to false; the map is turned into a JSON
        // string by CasinoCommonUtil.packJson before being handed to SDKExitCallback.
        Map<String, String> map = new HashMap<>();
        map.put("code", "0");
        map.put("plat", "sdk");
        map.put("support","false");
        String params = CasinoCommonUtil.packJson(map);
        SDKExitCallback(params);
    }

    @Override
    public void UnityAd(String param) {

    }

    @Override
    public void SDKPay(String param) {

    }

    @Override
    public void tarckEvent(String eventType,final String payType,String everprice) {

        Log.i("tarckEvent","aftrackEvent  mode = "+eventType+", type = "+payType+", flag = "+everprice);


        // eventType is used directly as the Adjust event token.
        AdjustEvent event = new AdjustEvent(eventType);

        // Revenue is attached only for these two payType values; everprice must parse as a decimal
        // integer, e.g. "199" gives 199.0 INR, while "19.9" throws NumberFormatException out of
        // this method.
        if ("First_Purchase".equals(payType) || "Other_Purchase".equals(payType)){

            event.setRevenue(Integer.valueOf(everprice).doubleValue(), "INR");
        }

        event.addCallbackParameter("uid", everprice);
        event.addCallbackParameter("flag", payType);


        Adjust.trackEvent(event);
    }


    /**
     * Only logs its arguments; it is not an override, so callers must hold a CasinoSdk rather than
     * a CasinoBaseSdk to reach it.
     */
    public void tarckFireBaseEvent(String eventType,final String payType,String everprice){

        Log.i("firebase","tarckFireBaseEvent mode = "+eventType+", type = "+payType+", flag = "+everprice);

    }
    @Override
    public void purchaseEvent(int orderNum, int payType , String itemid, String orderid, String receiptid) {
            Log.i("purchaseEvent","purchaseEvent  revenue = "+orderNum+", num = " + payType+", itemid = "+itemid
            +", orderid = "+orderid+", receiptid = "+receiptid);

            // itemid serves as the event token and the int payType as INR revenue, e.g. payType
            // 500 records 500.0 INR; orderNum appears only in the log above.
            AdjustEvent event = new AdjustEvent(itemid);
            event.setRevenue(payType, "INR");
            event.addCallbackParameter("uid", orderid);
            event.addCallbackParameter("flag", receiptid);
            Adjust.trackEvent(event);
    }

    @Override
    public void checkPermissions() {

    }

    private void revokeAccess() {

    }

    private void createAndLoadRewardedAd(){

    }

    @Override
    public void DoRestartGame(String param) {
        Toast toast = Toast.makeText(GetActivity(), "Ready Restart Game...", Toast.LENGTH_LONG);
        toast.show();
        // The activity class name is a plain string, so renaming that class is not caught at
        // compile time.
        ProcessPhoenix.triggerRebirth(GetActivity(),"com.torlalio.RealActivity");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG,"onActivityResult requestCode is: "+requestCode);
        Log.i(TAG,"onActivityResult resultCode is: "+resultCode);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

    }

    @Override
    public void SDKCommonHandle(String param) {
        // Null or empty input returns before any parsing or toast.
        if(param == null || param.equals("")){
           return;
        }

        try {
            JSONObject object = new JSONObject(param);

            // getString throws JSONException for a missing key, and the catch below swallows it,
            // so all three keys must be present or the call does nothing.
            String comType = object.getString("com_type");



            String comExtra = object.getString("com_extra");

            String comParam = object.getString("com_param");

            // The install check runs before com_type is examined, so a missing app shows the toast
            // even for types other than "1".
            boolean result = CasinoSysTools.isAppInstall(GetActivity(),comExtra);
            if (!result){
                Toast toast = Toast.makeText(GetActivity(), "Please Install Share App First.", Toast.LENGTH_LONG);
                toast.show();
                return;
            }

           // Only type "1" acts: e.g. com_type "1", com_extra naming an installed package and
           // com_param "hello" sends "hello" as plain text to that package; any other type returns
           // silently.
           if (comType.equals("1")){

               Intent intent = new Intent();
               intent.setAction(Intent.ACTION_SEND);
               intent.putExtra(Intent.EXTRA_TEXT, comParam);
               intent.setType("text/plain");
               intent.setPackage(comExtra);
               GetActivity().startActivity(intent);
           }

        } catch (JSONException e) {

        }
    }

}
