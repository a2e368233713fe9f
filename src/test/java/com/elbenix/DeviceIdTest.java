/*
 * Runs as one test because the device id, once found, is kept for the whole process. First, the
 * installation file is read when the preferences are empty, and the preferences win over the file.
 * With both cleared, the id is made from the Android id and written to both. Reporting device info
 * with an ad id leaves the kept id alone, and a changed preference is then ignored. Last,
 * getLocalUdid falls back to Build.SERIAL when the Android id is null.
 */
package com.elbenix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.torlalio.Device;
import com.torlalio.RealActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * One test in its own process: the device id is kept for the whole process once found.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeviceIdTest {

    @Test
    public void deviceIdIsWhatIsKeptElseMadeFromTheAndroidIdAndKept() throws Exception {
        RealActivity activity = Device.launchOffline();
        SharedPreferences prefs = activity.getSharedPreferences("app_main", 0);
        File file = new File(CasinoNativeConnector.getSavePath(activity), CasinoNativeConnector.FILE_NAME);

        CasinoNativeConnector.writeInstallationFile(file, "dp2_from-file");
        // With empty preferences, recordSetting returns the file's content.
        assertEquals("dp2_from-file", CasinoNativeConnector.recordSetting(activity));
        prefs.edit().putString("INSTALLATION", "dp2_from-prefs").commit();
        // A value in the preferences under "INSTALLATION" wins over the file.
        assertEquals("dp2_from-prefs", CasinoNativeConnector.recordSetting(activity));
        prefs.edit().clear().commit();
        file.delete();

        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        String fromAndroidId = "dp2_" + UUID.nameUUIDFromBytes("0123456789abcdef".getBytes(StandardCharsets.UTF_8));
        // "dp2_" plus a name-based UUID of the Android id's UTF-8 bytes; getDeviceId also stores
        // it under "INSTALLATION" and in the file.
        assertEquals(fromAndroidId, CasinoNativeConnector.getDeviceId(0));
        assertEquals(fromAndroidId, prefs.getString("INSTALLATION", ""));
        assertEquals(fromAndroidId, CasinoNativeConnector.readInstallationFile(file));

        // Reporting both ids, the ad id's too, leaves the kept id as it is.
        Device.servePlayServices();
        shadowOf(activity.getApplication()).setBindServiceCallsOnServiceConnectedDirectly(true);
        JSONObject info = new JSONObject(CasinoNativeConnector.getBaseDevInfo(0));
        assertEquals(fromAndroidId, info.getString("adid"));
        // The oaid field is reported as a 40-character string, while adid keeps the kept device
        // id.
        assertEquals(40, info.getString("oaid").length());
        assertEquals(fromAndroidId, prefs.getString("INSTALLATION", ""));

        prefs.edit().putString("INSTALLATION", "dp2_other").commit();
        // Once found, the id is kept for the process, so the changed preference does not reach
        // getDeviceId.
        assertEquals(fromAndroidId, CasinoNativeConnector.getDeviceId(2));

        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        // With a null Android id, getLocalUdid gives Build.SERIAL.
        assertEquals(Build.SERIAL, CasinoNativeConnector.getLocalUdid(0));
    }
}
