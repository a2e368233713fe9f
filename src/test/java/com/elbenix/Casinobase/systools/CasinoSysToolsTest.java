package com.elbenix.Casinobase.systools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.torlalio.Device;
import com.torlalio.RealActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CasinoSysToolsTest {

    private RealActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Device.launchOffline();
    }

    @Test
    public void settingIsKeptAndReadBack() {
        CasinoSysTools.saveSettingValue("v1", activity);
        assertEquals("v1", CasinoSysTools.getSettingValue(activity));
        // A null context gives "" rather than throwing.
        assertEquals("", CasinoSysTools.getSettingValue(null));
    }

    @Test
    public void appFactsComeFromTheInstalledApp() throws Exception {
        // GetAppPath is the parent of the files folder plus a trailing "/"; calls with no context
        // rely on the activity that CasinoSysTools got in CasinoProjectManager.onCreate.
        assertEquals(activity.getFilesDir().getParent() + "/", CasinoSysTools.GetAppPath());
        assertEquals("com.torlalio.rummygamea", CasinoSysTools.GetPackageName());
        // Package name and version come from the installed test app's manifest.
        assertEquals("1.00.175", CasinoSysTools.GetAppVersion());
        String token = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("AF_APP_KEY");
        assertEquals(token, CasinoSysTools.GetSDKParam("AF_APP_KEY"));
        // A key that is not in the meta-data gives "", as with the empty key here.
        assertEquals("", CasinoSysTools.GetSDKParam(""));
    }

    @Test
    public void browserIsTheNamedComponentOnTheUrl() {
        // The package and class name become the intent's component, so only that app handles the
        // URL.
        CasinoSysTools.GotoBrowser("https://example.com/x", "com.android.chrome", "com.google.android.apps.chrome.Main");

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/x", browser.getDataString());
        assertEquals(new ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main"), browser.getComponent());
    }

    @Test
    public void fileMd5IsItsHexDigest() throws Exception {
        File file = new File(activity.getCacheDir(), "abc.txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        // The standard MD5 digest of "abc", as 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CasinoSysTools.getFileMD5String(file));
    }

    @Test
    public void gameRunsOnlyWhileATaskOfThisAppRuns() {
        // With no tasks set, nothing of this app is running.
        assertFalse(CasinoSysTools.TaskIsRuning(activity));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Only the top activity belongs to this app, and the true result shows that a match on the
        // top activity is enough.
        task.baseActivity = new ComponentName("com.other", "com.other.Main");
        task.topActivity = new ComponentName(activity, RealActivity.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        assertTrue(CasinoSysTools.TaskIsRuning(activity));
        assertTrue(CasinoSysTools.isAppInstall(activity, "com.torlalio.rummygamea"));
        assertFalse(CasinoSysTools.isAppInstall(activity, "com.missing"));
    }
}
