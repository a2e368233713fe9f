package com.elbenix.Casinobase.systools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.util.Log;

import com.elbenix.Casinobase.CasinoProjectBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.List;

public class CasinoSysTools extends CasinoProjectBase {

    /**
     * Log tag for the version and install messages; the address and MD5 helpers log under their
     * own tags.
     */
    private static final String TAG = "SysTool";
    /**
     * Shared by every instance and static method; each construction replaces it, so the most
     * recently constructed owner is the one all calls act on.
     */
    private static Activity m_activity = null;

    // 保存配置
    private static final String DID_KEY = "INSTALLATION";
    /**
     * Together with DID_KEY this names a single slot: one key in one private preferences file,
     * read and written only by the two setting methods below.
     */
    private static final String PREFS_FILE = "app_main";

    public CasinoSysTools(Activity owner) {
        m_activity = owner;
    }

    public static void saveSettingValue(String value, Context context) {
        if (context == null) {
            return;
        }

        try {
            // Any failure here is swallowed silently, so a caller cannot tell whether the value
            // was stored.
            SharedPreferences settings = context.getSharedPreferences(
                    PREFS_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(DID_KEY, value);
            // apply() queues the write to disk asynchronously, but a getSettingValue call in the
            // same process right after still sees the new value.
            editor.apply();
        } catch (Exception ex) {

        }

        return;
    }

    /**
     * Returns "" both for a null context and for a key never saved, so an empty result does not
     * distinguish the two.
     */
    public static String getSettingValue(Context context) {
        if (context == null) {
            return "";
        }

        String value = "";
        try {
            SharedPreferences settings = context.getSharedPreferences(
                    PREFS_FILE, Context.MODE_PRIVATE);
            value = settings.getString(DID_KEY, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取apk包的完整路径.
     *
     * @return apk包的完整路径
     */
    public static final String GetAppPackPath() {

        // Unlike the checked methods below, this one and the next three call m_activity directly,
        // so the constructor must have run first.
        return m_activity.getApplicationContext().getPackageCodePath();
    }

    /**
     * 获取APP应用自身目录.
     *
     * @return APP应用自身目录
     */
    public static final String GetAppPath() {

        String path = m_activity.getApplicationContext().getFilesDir()
                .getParent();

        // Adds a trailing slash when the helper reports none, so callers can append file names
        // directly; "/data/data/pkg" becomes "/data/data/pkg/".
        if (CasinoCommonUtil.IsStringEndWith(path, "/") == false)
            return path + "/";
        else
            return path;
    }

    /**
     * 获取包名.
     *
     * @return 包名
     */
    public static final String GetPackageName() {
        return m_activity.getPackageName();
    }

    /**
     * 获取apk包版本号.
     *
     * @return apk包版本号
     */
    public static final String GetAppVersion() {
        String verName = "";
        try {
            PackageManager manager = m_activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(m_activity
                    .getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // 当前版本的包名

            verName = info.versionName;

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the empty initial value is returned.
            Log.i(TAG, "GetAppVersion Exception");
        }
        return verName;
    }

    /**
     * 获取系统启动到现在的秒数.
     *
     * @return 系统启动到现在的秒数
     */
    public static final String GetSystemClock() {
        // 实时返回运行时间
        return String.valueOf(SystemClock.elapsedRealtime() / 1000);
    }

    /**
     * 获取SDK注册参数.
     *
     * @param key 参数key
     * @return 注册参数
     */
    public static final String GetSDKParam(String key) {
        String val = "";

        // 判断key值
        if (CasinoCommonUtil.IsStringEmpty(key))
            return val;

        // 判断活动是否为空
        if (CasinoCommonUtil.IsObjNull(m_activity))
            return val;

        // Reads the named application meta-data entry through the common utility; empty keys and a
        // missing activity short-circuit to "".
        val = CasinoCommonUtil.GetMetaData(m_activity, key);

        return val;

    }

    /**
     * 使用浏览器访问url.
     *
     * @param url          打开的网址
     * @param package_name 包名
     * @param class_name   类名
     */
    public static final void GotoBrowser(String url, String package_name, String class_name) {

        // 判断网址
        if (CasinoCommonUtil.IsStringEmpty(url))
            return;

        // 判断活动是否为空
        if (CasinoCommonUtil.IsObjNull(m_activity))
            return;

        // Final copies let the anonymous Runnable capture the arguments.
        final String _url = url;
        final String packageName = package_name;
        final String className = class_name;

        // The intent is started on the UI thread; the caller's thread returns immediately.
        m_activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(_url));
                    // Pins the intent to the one named component instead of letting the system
                    // choose a handler, so the URL opens only in that activity; if it does not
                    // exist, the resulting exception is printed and swallowed.
                    i.setClassName(packageName, className);
                    m_activity.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 安装指定apk包.
     *
     * @param strApkPath apk包完整路径
     */
    public static final void Install(final String strApkPath) {

        // 判断路径
        if (CasinoCommonUtil.IsStringEmpty(strApkPath))
            return;

        // 判断活动是否为空
        if (CasinoCommonUtil.IsObjNull(m_activity))
            return;

        try {
            // Opens permissions on the directory derived from the path (755) and on the file
            // itself (644), so the package installer, running as another app, can read the
            // archive.
            Process p = Runtime.getRuntime().exec(new String[]{
                    "chmod", "755", CasinoCommonUtil.GetDir(strApkPath)});
            Process p1 = Runtime.getRuntime().exec(new String[]{
                    "chmod", "644", strApkPath});
            // Both processes are awaited; since exit codes are non-negative, a zero sum means both
            // chmod calls succeeded.
            int status = p.waitFor() + p1.waitFor();

            if (status == 0)// 说明文件权限是ok的
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK opens the installer in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(new File(strApkPath)),
                        "application/vnd.android.package-archive");
                m_activity.startActivity(intent);
            } else {
                // 说明脚本执行失败
                Log.i(TAG, "Install Apk Fail status is: " + status);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取当前网络类型
     *
     * @return 当前网络类型wifi\4g
     */
    public static final String getCurrentNetType() {

        // Returns "wifi", "4g" or "null" as text, or "" when no activity is set.
        String type = "";
        // 判断活动是否为空
        if (CasinoCommonUtil.IsObjNull(m_activity))
            return type;
        WifiManager wifiMgr = (WifiManager) m_activity.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // "wifi" only while the radio is enabled and connected, which gives it an address.
        if (wifiMgr.isWifiEnabled() && wifiMgr.getConnectionInfo().getIpAddress() != 0) {
            type = "wifi";
            return type;
        }

        // Without Wi-Fi, any non-loopback IPv4 address is reported as "4g"; only the placeholder
        // result from getHostIpAddress yields "null".
        if (getHostIpAddress() == "0.0.0.0") {
            type = "null";
        } else {
            type = "4g";
        }
        return type;
    }

    /**
     * 获取host IP
     *
     * @return 第一个非回环的IPv4地址
     */
    public static String getHostIpAddress() {
        // 判断活动是否为空
        if (CasinoCommonUtil.IsObjNull(m_activity))
            return "0.0.0.0";

        try {
            // Takes the first IPv4 non-loopback address in the order the system lists interfaces,
            // so with several active interfaces the result depends on that order.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!(inetAddress instanceof Inet6Address)
                            && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("SysTools", ex.toString());
        }
        return "0.0.0.0";
    }

    /**
     * 获取wifi IP
     *
     * @return wifi IP地址
     */
    public String getHostIpAddressWifi() {

        // 判断活动是否为空
        if (CasinoCommonUtil.IsObjNull(m_activity))
            return "0.0.0.0";

        // Instance method, unlike the others, though it reads only the shared static activity.
        WifiManager wifiManager = (WifiManager) m_activity
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled() == false) {
            return "0.0.0.0";
        }
        WifiInfo wifiinfo = wifiManager == null ? null : wifiManager
                .getConnectionInfo();

        String ip = "0.0.0.0";
        if (wifiinfo != null) {
            int i = wifiinfo.getIpAddress();
            String ip1 = String.valueOf(i & 0xFF);
            String ip2 = String.valueOf(i >>> 8 & 0xFF);
            String ip3 = String.valueOf(i >>> 16 & 0xFF);
            String ip4 = String.valueOf(i >>> 24 & 0xFF);
            ip = ip1 + "." + ip2 + "." + ip3 + "." + ip4;
        }
        return ip;
    }

    /**
     * Lowercase digits, so all hex output here is lowercase.
     */
    private static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 将字节数据转换为字节内部信息拼接的字符串
     *
     * @param b      byte
     * @param stringbuffer StringBuffer
     */
    public static void appendHexPair(byte b, StringBuffer stringbuffer) {
        // Masking first avoids sign extension on negative bytes: byte 0xA3 (-93) gives high nibble
        // 10 and low nibble 3, appending "a3".
        char c0 = hexDigits[(b & 0xf0) >> 4];
        char c1 = hexDigits[b & 0xf];
        stringbuffer.append(c0);
        stringbuffer.append(c1);
    }

    /**
     * Encodes n bytes starting at offset m into 2n characters; m=2, n=3 covers indices 2, 3 and 4
     * and returns six characters.
     */
    public static String bufferToHex(byte bytes[], int m, int n) {
        StringBuffer stringbuffer = new StringBuffer(2 * n);
        int k = m + n;
        for (int l = m; l < k; l++) {
            appendHexPair(bytes[l], stringbuffer);
        }
        return stringbuffer.toString();
    }

    public static String bufferToHex(byte bytes[]) {
        return bufferToHex(bytes, 0, bytes.length);
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the whole file, or "" if the platform lacks
     * MD5; an empty file hashes zero bytes, and open or read errors propagate as IOException.
     */
    public static String getFileMD5String(File file) throws IOException {
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e1) {
            Log.e("Error", "MessageDigest not supported MD5");
            return "";
        }
        in = new FileInputStream(file);
        // read returns -1 at end of file, which ends the loop; each chunk of up to 1024 bytes is
        // fed to the digest in order.
        while ((len = in.read(buffer)) > 0) {
            digest.update(buffer, 0, len);
        }
        in.close();
        return bufferToHex(digest.digest());
    }

    // USES_PERMISSION:
    // android.Manifest.permission.GET_TASKS
    public static boolean TaskIsRuning(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for up to 100 tasks; on newer Android versions this list is limited to the caller's
        // own tasks.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(100);

        String pkgName = context.getPackageName();
        boolean bRuning = false;
        for (ActivityManager.RunningTaskInfo rti : taskInfo) {
            // A match on either the top or the base activity counts, so a task started by this app
            // still counts while another app's screen is on top.
            if (rti.topActivity.getPackageName().equals(pkgName)
                    || rti.baseActivity.getPackageName().equals(pkgName)) {
                bRuning = true;
                break;
            }
        }
        return bRuning;
    }

    public static long getTotalRxBytes() {
        if (CasinoCommonUtil.IsObjNull(m_activity)) {
            return 0;
        }
        // The per-uid query serves only as a support test; when supported, the device-wide byte
        // count received since boot is returned, otherwise 0.
        return TrafficStats.getUidRxBytes(m_activity.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0
                : (TrafficStats.getTotalRxBytes());
    }

    public static boolean isAppInstall(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // Flags 0 requests no extra details; only whether the lookup succeeds matters, and a
            // missing package throws NameNotFoundException, mapped to false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }

    }

}
