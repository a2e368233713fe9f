/*
 * Robolectric tests of CasinoNativeConnector's static device and file helpers, run against an
 * offline-launched activity with a served Play services ad-id stub. They cover the ad-id lookup
 * and the device id derived from it, the device-info JSON and clone detection by the files folder,
 * and Wi-Fi, attribution and sensor reporting. They also cover making, emptying and deleting
 * files, the two UUID formats, the store page intent and install checks.
 */
package com.elbenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.elbenix.Casinobase.AdvertisingIdClient;
import com.google.android.gms.ads.identifier.AdvertisingIdService;
import com.torlalio.Device;
import com.torlalio.RealActivity;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CasinoNativeConnectorTest {

    private AdvertisingIdService playServices;
    private RealActivity activity;

    @Before
    public void setUp() throws Exception {
        playServices = Device.servePlayServices();
        activity = Device.launchOffline();
        // The answer comes at once, for lookups made on the main thread.
        shadowOf(activity.getApplication()).setBindServiceCallsOnServiceConnectedDirectly(true);
    }

    @Test
    public void adIdComesFromPlayServicesAndTurnsIntoADeviceId() throws Exception {
        // Reads the id that the stub will hand out, so the client's result can be compared against
        // it.
        String adId = playServices.getId();

        assertEquals(adId, AdvertisingIdClient.getGoogleAdId(activity));
        // GetADID turns the ad id into a name-based UUID of its UTF-8 bytes and adds the "dp2_"
        // prefix.
        assertEquals("dp2_" + UUID.nameUUIDFromBytes(adId.getBytes(StandardCharsets.UTF_8)),
                CasinoNativeConnector.GetADID(activity));

        // After this, binds for the action fail, bindService returns false and the client throws
        // IOException; GetADID then gives "" rather than throwing.
        shadowOf(activity.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        assertThrows(IOException.class, () -> AdvertisingIdClient.getGoogleAdId(activity));
        assertEquals("", CasinoNativeConnector.GetADID(activity));
    }

    @Test
    public void deviceInfoIsOneJsonObjectThatTellsACloneApart() throws Exception {
        // The argument 0 is passed as it stands; "op" must be the SDK level as text, and
        // "moreopen" "0" for a normal files folder.
        JSONObject info = new JSONObject(CasinoNativeConnector.getBaseDevInfo(0));
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(Build.BRAND, info.getString("brand"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), info.getString("op"));
        assertEquals("0", info.getString("moreopen"));

        // Once a ClonedActivity is set up, its files folder lies under another app's data folder,
        // and checkPrivateFilePath is expected to report 1.
        Robolectric.buildActivity(ClonedActivity.class).setup();
        assertEquals(1, CasinoNativeConnector.checkPrivateFilePath());
    }

    /** The game as a cloning app runs it, under that app's own folder. */
    public static class ClonedActivity extends RealActivity {
        @Override
        public File getFilesDir() {
            // The game's package sits deep inside another app's folder here, rather than directly
            // under /data/data.
            return new File("/data/data/com.lody.virtual/virtual/data/user/0/com.torlalio.rummygamea/files");
        }
    }

    @Test
    public void networkInfoStripsTheSsidAndNamesAtMostSixSensors() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The SSID carries angle brackets and quotes, and the expected "home" shows that both are
        // stripped.
        shadowOf(wifi).setSSID("<\"home\">");
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.5"));
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // The "attribute" field is read from the "app_main" preferences, so it is stored there
        // before the report is made.
        activity.getSharedPreferences("app_main", 0).edit().putString("attribute", "organic").commit();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Adds seven sensors of types 1 to 7, named s1 to s7, one more than the report may name.
        for (int type = 1; type <= 7; type++) {
            Sensor sensor = ShadowSensor.newInstance(type);
            shadowOf(sensor).setName("s" + type);
            shadowOf(sensors).addSensor(sensor);
        }

        JSONObject info = new JSONObject(CasinoNativeConnector.getNetWorkInfo(0));
        assertEquals("home", info.getString("ssid"));
        assertEquals("wifi", info.getString("network"));
        assertEquals("organic", info.getString("attribute"));
        String named = info.getString("sensor");
        // The trailing hyphen in each search matches the separator after each name; s6 appears and
        // s7 does not, so at most six sensors are listed.
        assertTrue(named.contains("s6-"));
        assertFalse(named.contains("s7-"));
    }

    @Test
    public void filesAreMadeEmptiedAndDeleted() throws Exception {
        File root = new File(activity.getCacheDir(), "res");
        File nested = new File(root, "a/b");
        // makeDir creates the missing parent "a" as well as "b" under "res".
        CasinoNativeConnector.makeDir(nested.getPath());
        assertTrue(nested.isDirectory());
        File file = new File(nested, "f.txt");
        CasinoNativeConnector.writeInstallationFile(file, "x");
        CasinoNativeConnector.writeInstallationFile(new File(root, "g.txt"), "y");

        // Removes the files and subfolders but keeps the root folder itself, which is why root is
        // still a directory with no entries.
        CasinoNativeConnector.deleteFilesByDirectory(root.getPath());
        assertTrue(root.isDirectory());
        assertEquals(0, root.list().length);

        file = new File(root, "h.txt");
        CasinoNativeConnector.writeInstallationFile(file, "x");
        // delFilesProcess also accepts a single file path and deletes that file.
        CasinoNativeConnector.delFilesProcess(file.getPath());
        assertFalse(file.exists());

        // genUUID(1) gives 32 lowercase hex digits with no hyphens, while genUUID(0) gives the
        // 36-character form with hyphens.
        assertTrue(CasinoNativeConnector.genUUID(1).matches("[0-9a-f]{32}"));
        assertEquals(36, CasinoNativeConnector.genUUID(0).length());
    }

    @Test
    public void storePageIsOpenedAndInstalledPackagesAreTold() {
        // openAppInStore starts a VIEW intent on the Play store web page for the app's own
        // package.
        CasinoNativeConnector.openAppInStore();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.torlalio.rummygamea", store.getDataString());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        // getInstallState returns 1 for an installed package and 0 for one the PackageManager does
        // not know.
        assertEquals(1, CasinoNativeConnector.getInstallState("com.whatsapp"));
        assertEquals(0, CasinoNativeConnector.getInstallState("com.missing"));
    }
}
