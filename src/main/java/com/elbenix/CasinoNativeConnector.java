/*
 * Derives, caches and stores a device id, and gathers device, network and sensor details as JSON
 * strings, alongside small file, store and install helpers. getDeviceId is the entry point. It
 * returns the static DEVICEID cache if set. Otherwise it returns an id saved earlier, which
 * recordSetting reads from shared preferences first and then from the app.dt file under
 * getSavePath. Failing that, it tries GetDeviceID, GetADID and GetSysID in an order chosen by
 * type. GetDeviceID and GetADID pass their result to saveSettings, which writes only when no id is
 * stored yet, so the first saved id wins on later runs.
 */
package com.elbenix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.elbenix.Casinobase.AdvertisingIdClient;
import com.elbenix.Casinobase.CasinoProjectManager;
import com.elbenix.Casinobase.sdk.CasinoBaseActivity;
import com.elbenix.Casinobase.systools.CasinoCommonUtil;
import com.elbenix.Casinobase.systools.CasinoSysTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CasinoNativeConnector {
    private static final String TAG = "NativeConnector";
    /**
     * Process-wide cache filled by getDeviceId; an empty string means nothing is found yet, so a
     * failed lookup is retried on the next call.
     */
    private static String DEVICEID = "";
    /**
     * Shared-preferences key under which saveSettings stores the id and recordSetting reads it.
     */
    private static final String DID_KEY = "INSTALLATION";
    /**
     * Name of the id file, created in the directory returned by getSavePath.
     */
    public static final String FILE_NAME = "app.dt";
    private static final String KEY = "<KEY>";
    /**
     * Preferences file used both for the stored id and for the attribute value read in
     * getNetWorkInfo.
     */
    private static final String PREFS_FILE = "app_main";

    // read app.dt file
    public static String readInstallationFile(File installation) throws IOException {
        // Reads the whole file into one buffer sized from its length and decodes it with the
        // platform default charset, matching writeInstallationFile; the content is returned as is,
        // without trimming.
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    // write app.dt file
    public static void writeInstallationFile(File installation,String id) throws IOException {
        // Creates or truncates the file, then writes the id in the platform default charset.
        FileOutputStream out = new FileOutputStream(installation);
        out.write(id.getBytes());
        out.close();
    }



    /**
     * Returns a name-based UUID of ANDROID_ID, or Build.SERIAL when ANDROID_ID is null or equals
     * the value the code treats as invalid; type does not change the result. Unlike GetDeviceID,
     * the result has no prefix and is not saved.
     */
    public static String getLocalUdid(int  type) {
        Context context = CasinoProjectManager.getInstance().getProjectActivity();
        {
            //首先获取用户的ANDROID_ID
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            Log.d("getLocalUdid", "androidId222 = " + androidId);

            // ANDROID_ID为空或为固定的无效值时改用序列号
            if (androidId == null || "9774d56d682e549c".equals(androidId)) {
                String lastSystemInfo = Build.SERIAL;
                Log.d("getLocalUdid", "SerialNumber55555 = " + lastSystemInfo);
                return lastSystemInfo;
            }
            {
                try {
                    byte[] androidIdByte = androidId.getBytes("utf8");
                    // nameUUIDFromBytes is deterministic (an MD5-based version 3 UUID), so the
                    // same ANDROID_ID always maps to the same 36-character id.
                    UUID uuid = UUID.nameUUIDFromBytes(androidIdByte);
                    String deviceId = uuid.toString();
                    Log.d("getLocalUdid", "deviceId3333 = " + deviceId);
                    return deviceId;
                } catch (UnsupportedEncodingException e) {
                    String lastSystemInfo = Build.SERIAL;
                    Log.d("getLocalUdid", "SerialNumber4444 = " + lastSystemInfo);
                    return lastSystemInfo;
                }

            }

        }
    }




    /**
     * Permissions are set only when the directory is created here; an existing directory is left
     * as it is. mkdirs also creates any missing parents.
     */
    public static void makeDir(String dirPath){
         File file = new File(dirPath);
        if  (!file.exists()) {
            file.mkdirs();
            file.setExecutable(true);
            file.setWritable(true);
            file.setReadable(true);
        }
    }

    /**
     * Empties the directory depth-first but keeps the directory itself. Each entry is made
     * writable before deletion, and each subdirectory is emptied before its own delete, because
     * delete fails on a non-empty directory.
     */
    public static void deleteFilesByDirectory(String filepath){
        File file = new File(filepath);
        if (file.exists() && file.isDirectory()) {
            file.setExecutable(true);
            file.setWritable(true);
            file.setReadable(true);
            for (File item : file.listFiles()) {
                if (item.isDirectory()) {
                    item.setExecutable(true);
                    item.setWritable(true);
                    item.setReadable(true);
                    //子目录先清空再删除目录本身
                    deleteFilesByDirectory(item.getAbsolutePath());
                    item.delete();
                } else {
                    item.setExecutable(true);
                    item.setWritable(true);
                    item.setReadable(true);
                    item.delete();
                }
            }
        }
    }

    /**
     * Deletes one file or empty directory; a missing path is ignored and a failed delete is not
     * reported.
     */
    public static void delFilesProcess(String filepath){
        File file = new File(filepath);
        if (file.exists()) {
            file.setExecutable(true);
            file.setWritable(true);
            file.setReadable(true);
            file.delete();
        }
    }


    /**
     * Returns a random version 4 UUID; with upper == 1 the hyphens are removed, so 36 characters
     * become 32 hex digits. The letter case stays as it is.
     */
    public static String genUUID(int upper){
        UUID uuid = UUID.randomUUID();
        String uuidString = uuid.toString();
        if(1 == upper)
        {
            uuidString = uuidString.replaceAll("-","");
        }
        return uuidString;
    }

    /**
     * Opens the Play Store details page for this app's own package through an ACTION_VIEW intent;
     * does nothing when there is no project manager.
     */
    public static void openAppInStore(){
        if(CasinoProjectManager.getInstance() == null )
        {
            return;
        }
        CasinoBaseActivity self = CasinoProjectManager.getInstance().getProjectActivity();
        String str = String.format("https://play.google.com/store/apps/details?id=%s", self.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(str));
        self.startActivity(intent);
    }

    /**
     * Returns 1 when CasinoSysTools reports the package as installed, otherwise 0; it also returns
     * 0 when there is no project manager.
     */
    public static int getInstallState(String packageName){
        if(CasinoProjectManager.getInstance() == null )
        {
            return 0;
        }
        CasinoBaseActivity self = CasinoProjectManager.getInstance().getProjectActivity();
        boolean ret = CasinoSysTools.isAppInstall(self, packageName);
        if (!ret) {
            return 0;
        }
        return  1;
    }


    /**
     * From Android 10 (Q) the app-specific external files directory is used, and below it the root
     * of shared external storage, so app.dt lives in a different place depending on the OS
     * version.
     */
    public static String getSavePath(Context context) {
        String path = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = context.getExternalFilesDir(null).getAbsolutePath();

        } else {
            path = Environment.getExternalStorageDirectory().getPath();
        }
        return path;
    }

    /**
     * True only for the MEDIA_MOUNTED state; a read-only mount or any other state gives false.
     */
    public static boolean isSdCardAvailable() {
        boolean bExist = false;
        String sStatus = Environment.getExternalStorageState();
        if (!TextUtils.isEmpty(sStatus) && sStatus.equals(Environment.MEDIA_MOUNTED)
                && Environment.getExternalStorageDirectory() != null)
            bExist = true;
        return bExist;
    }


    /**
     * Saves only when neither prefs nor app.dt holds an id, so the first id kept stays the device
     * id after a restart. Errors are dropped silently.
     */
    public static void saveSettings(String deviceID,Context context){
        if (context == null)
            return;
        try{
            // Any non-empty id from either store stops the write here.
            if (!"".equals(recordSetting(context)))
                return;
            SharedPreferences settings = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(DID_KEY, deviceID);
            editor.apply();
            String SD_DIR = getSavePath(context);
            Log.i(TAG,"SD_DIR is: " + SD_DIR);
            Log.i(TAG,"writeInstallationFile is: " + FILE_NAME);
            // An existing app.dt is never overwritten, even when the preferences were empty.
            File installation = new File(SD_DIR,FILE_NAME);
            if (!installation.exists())
                writeInstallationFile(installation,deviceID);
        }catch (Exception e){

        }

    }

    /**
     * Looks up a saved id in shared preferences first, then in app.dt. Returns empty when neither
     * holds one, when context is null, or when reading fails. An id found only in the file is
     * returned without being copied back into the preferences.
     */
    public static String recordSetting(Context context){
        if (context == null)
            return "";
        try {
             SharedPreferences settings = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
             String id = settings.getString(DID_KEY, "");
            Log.i(TAG,"recordSetting 1 id is: " + id);
             if (!"".equals(id))
             {
                 return id;
             }
             String SD_DIR = getSavePath(context);
            Log.i(TAG,"recordSetting SD_DIR is: " + SD_DIR);
             File installation = new File(SD_DIR,FILE_NAME);
             if (installation.exists())
             {
                 id = readInstallationFile(installation);
                 Log.i(TAG,"recordSetting 2 id is: " + id);
                 return id;
             }
            Log.i(TAG,"recordSetting file not exist");

             return "";
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns "dp2_" plus a name-based UUID of ANDROID_ID and saves it through saveSettings.
     * Returns empty when ANDROID_ID is null, empty or the value treated as invalid, or on any
     * exception.
     */
    public static String GetDeviceID(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
            Log.i(TAG,"GetDeviceID 1 android id is: " + androidId);

            if (androidId == null)
            {
                return "";
            }
            if ("9774d56d682e549c".equals(androidId))
            {
                return "";
            }
            else if("".equals(androidId)){
                return "";
            }
            else{
                // Example: every valid ANDROID_ID yields 40 characters, the 4-character prefix
                // plus a 36-character UUID, and the same input always gives the same result.
                androidId = "dp2_" + UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                Log.i(TAG,"GetDeviceID 2 android id is: " + androidId);
                saveSettings(androidId,context);
                return  androidId;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the same scheme as GetDeviceID but hashes the advertising id, so the result follows any
     * change of that id. Returns empty when the id is null or empty, or when the lookup throws.
     */
    public static String GetADID(Context context) {
        try {
            String adId = AdvertisingIdClient.getGoogleAdId(context);

            if (adId == null)
            {
                return "";
            }
            else if("".equals(adId)){
                return "";
            }
            else{
                adId = "dp2_" + UUID.nameUUIDFromBytes(adId.getBytes("utf8"));
                Log.i(TAG,"GetADID 1 android id is: " + adId);
                saveSettings(adId,context);
                return  adId;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds an id without saving it: the prefixed hash of ANDROID_ID when available, otherwise a
     * UUID made from a build fingerprint and the serial number.
     */
    public static String GetSysID(Context context)
    {
        // Each build field adds only its length mod 10 as a single digit. Example: BRAND "google"
        // has length 6 and adds the digit 6. With the "99" prefix, unique_id is always 15
        // characters.
        int BOARD_LENGTH = Build.BOARD.length() %10;
        int BRAND_LENGTH = Build.BRAND.length() % 10;
        int CPU_ABI_LENGTH = Build.CPU_ABI.length() % 10;
        int DEVICE_LENGTH = Build.DEVICE.length() % 10;
        int DISPLAY_LENGTH = Build.DISPLAY.length() % 10;
        int HOST_LENGTH = Build.HOST.length() % 10;
        int ID_LENGTH = Build.ID.length() % 10;
        int MANUFACTURER_LENGTH = Build.MANUFACTURER.length() % 10;
        int MODEL_LENGTH = Build.MODEL.length()  % 10;
        int PRODUCT_LENGTH = Build.PRODUCT.length() % 10;
        int TAGS_LENGTH = Build.TAGS.length() % 10;
        int TYPE_LENGTH = Build.TYPE.length() % 10;
        int USER_LENGTH = Build.USER.length() % 10;

        String unique_id = "99" + BOARD_LENGTH + BRAND_LENGTH + CPU_ABI_LENGTH + DEVICE_LENGTH + DISPLAY_LENGTH  + HOST_LENGTH +
        ID_LENGTH + MANUFACTURER_LENGTH + MODEL_LENGTH + PRODUCT_LENGTH + TAGS_LENGTH + TYPE_LENGTH + USER_LENGTH;

        try {
            //get the device id
            String androidId, serial;
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.i("GetSysID","android id = " + androidId);
            if (androidId == null || "".equals(androidId))
            {

                serial = Build.SERIAL;
                // The int hash codes widen to long for the high and low halves of the UUID. A
                // negative hash therefore fills that half's upper 32 bits with ones.
                UUID deviceUuid = new UUID(unique_id.hashCode(), serial.hashCode());
                return deviceUuid.toString();
            }
            androidId = "dp2_" + UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
            Log.i("GetSysID","deviceId id = " + androidId);
            return androidId;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure above falls back to the same build-and-serial UUID; empty is returned
            // only if that also throws.
            try {
                String serial = Build.SERIAL;
                UUID deviceUuid = new UUID(unique_id.hashCode(), serial.hashCode());
                unique_id = deviceUuid.toString();
                return unique_id;
            }catch (Exception ee){
                ee.printStackTrace();
                return "";
            }
        }
    }


    /**
     * Returns the cached id, else the stored id, else tries generators until one gives a non-empty
     * id, caching each attempt in DEVICEID. Type 0 tries GetDeviceID, GetADID, GetSysID. Type 1
     * tries GetADID, then GetDeviceID. Any other type tries GetSysID first; type 2 then tries
     * GetSysID and GetADID, and all others try GetDeviceID.
     */
    public static String getDeviceId(int type) {

        if (!"".equals(DEVICEID))
        {
            return DEVICEID;
        }
        // Without a project manager there is no activity to read from, so the still-empty cache is
        // returned and the next call tries again.
        if(CasinoProjectManager.getInstance() == null )
        {
            return DEVICEID;
        }
        CasinoBaseActivity self = CasinoProjectManager.getInstance().getProjectActivity();
         // A stored id wins over a freshly derived one, which keeps the id stable across restarts
         // even if ANDROID_ID or the advertising id changes.
         DEVICEID = recordSetting(self);

        if (!"".equals(DEVICEID)) {
            return DEVICEID;
        }


        if (type == 0) {
            try {
                DEVICEID = GetDeviceID(self);
                if (!"".equals(DEVICEID)) {
                    return DEVICEID;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                DEVICEID = GetADID(self);
                if (!"".equals(DEVICEID)) {
                    return DEVICEID;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                DEVICEID = GetSysID(self);
                if (!"".equals(DEVICEID)) {
                    return DEVICEID;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return DEVICEID;
        }
        if (type == 1) {
            try {
                DEVICEID = GetADID(self);
                if (!"".equals(DEVICEID)) {
                    return DEVICEID;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                DEVICEID = GetDeviceID(self);
                if (!"".equals(DEVICEID)) {
                    return DEVICEID;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return DEVICEID;
        }
        // Every type other than 0 and 1 reaches this step. Because GetSysID falls back to a
        // build-and-serial UUID, the later steps run only when that also returns empty.
        try {
            DEVICEID = GetSysID(self);
            if (!"".equals(DEVICEID)) {
                return DEVICEID;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (type== 2) {
            try {
                DEVICEID = GetSysID(self);
                if (!"".equals(DEVICEID)) {
                    return DEVICEID;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                DEVICEID = GetADID(self);
                if (!"".equals(DEVICEID)) {
                    return DEVICEID;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return DEVICEID;
        }




        try {
            DEVICEID = GetDeviceID(self);
            if (!"".equals(DEVICEID)) {
                return DEVICEID;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return DEVICEID;
    }


    // 检测是否运行在多开/分身应用中
    public static int checkPrivateFilePath(){
         String[] cloneTarget = new String[]{
                "com.bly.dkplat",
                "com.by.chaos",
                "com.lbe.parallel",
                "com.excelliance.dualaid",
                "com.lody.virtual",
                "com.qihoo.magic",
                "com.dual.dualgenius",
                "com.jiubang.commerce.gomultiple",
        };
        Context context = CasinoProjectManager.getInstance().getProjectActivity();
        String filespath = context.getFilesDir().getPath();
        for (int i = 0; i < cloneTarget.length; i++)
        {
            if(filespath.contains(cloneTarget[i]))
            {
                return 1;
            }
        }

        return 0;
    }

    /**
     * Packs identifiers and Build fields into JSON through CasinoCommonUtil.packJson. The "adid"
     * key holds the ANDROID_ID-based id and "oaid" the advertising-id-based one. Calling these two
     * can also store the first id through saveSettings. Returns empty on any exception.
     */
    public static String getBaseDevInfo(int nameoption) {

        try {
            CasinoBaseActivity self = CasinoProjectManager.getInstance().getProjectActivity();
            Map<String,String> baseMap = new HashMap<>();
            baseMap.put("adid", CasinoNativeConnector.GetDeviceID(self));
            baseMap.put("oaid",CasinoNativeConnector.GetADID(self));

            baseMap.put("mmaker",Build.MANUFACTURER);
            baseMap.put("brand",Build.BRAND);
            baseMap.put("model",Build.MODEL);
            baseMap.put("name",Build.DISPLAY);
            baseMap.put("cpu1",Build.CPU_ABI);
            baseMap.put("device",Build.DEVICE);
            baseMap.put("op",String.valueOf(Build.VERSION.SDK_INT));
            baseMap.put("release",String.valueOf(Build.VERSION.RELEASE));
            baseMap.put("bootloader",Build.BOOTLOADER);
            baseMap.put("hardware",Build.HARDWARE);
            baseMap.put("host",Build.HOST);
            baseMap.put("cpu2",Build.CPU_ABI2);
            baseMap.put("serial",Build.SERIAL);
            baseMap.put("id",Build.ID);
            baseMap.put("user",Build.USER);
            baseMap.put("moreopen",String.valueOf(CasinoNativeConnector.checkPrivateFilePath()));

            String loginfo = CasinoCommonUtil.packJson(baseMap);
            Log.i(TAG,loginfo);
            return loginfo;

        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }



    /**
     * Collects Wi-Fi, telephony, saved attribute and sensor details into JSON. Any exception, such
     * as one from a missing system service, makes the whole result empty.
     */
    public static String getNetWorkInfo(int nameoption) {

        try {
            CasinoBaseActivity self = CasinoProjectManager.getInstance().getProjectActivity();
            WifiManager wifiManager = (WifiManager) self.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            Map<String,String> baseMap = new HashMap<>();
            // Removes quotes and angle brackets from the SSID: the quoted form of HomeNet becomes
            // HomeNet, and <unknown ssid> becomes unknown ssid.
            String ssid =  wifiInfo.getSSID().replace("\"","").replace("<","").replace(">","");
            String attribute = self.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getString("attribute", "");

            TelephonyManager telephonyManager = (TelephonyManager) self.getSystemService(Context.TELEPHONY_SERVICE);

            baseMap.put("attribute",attribute);
            baseMap.put("ssid",ssid );
            baseMap.put("bssid",wifiInfo.getBSSID() );
            // The IPv4 address is stored as the raw int from WifiInfo, written as decimal text
            // rather than in dotted form.
            baseMap.put("wssid",String.valueOf(wifiInfo.getIpAddress()));
            baseMap.put("macaddr",wifiInfo.getMacAddress());
            baseMap.put("network",CasinoSysTools.getCurrentNetType());
            baseMap.put("phonetype",String.valueOf(telephonyManager.getPhoneType()));
            baseMap.put("operator",telephonyManager.getSimOperator());
            baseMap.put("sim",telephonyManager.getSimCountryIso());
            baseMap.put("spn",telephonyManager.getSimOperatorName());

            StringBuilder sensorName = new StringBuilder();
            SensorManager sm = (SensorManager) self.getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> allSensors = sm.getSensorList(Sensor.TYPE_ALL);
            // counts is checked after appending, so at most six sensors are listed. Each entry is
            // written as name-version-vendor, and entries are joined with no separator.
            int  counts = 0;
            for (Sensor s : allSensors) {
                sensorName.append(s.getName()+ "-" + s.getVersion()+"-" + s.getVendor());
                counts++;
                if (counts > 5) {
                    break;
                }
            }
            baseMap.put("sensor",sensorName.toString());

            String loginfo = CasinoCommonUtil.packJson(baseMap);
            Log.i(TAG,loginfo);
            return loginfo;

        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

}
