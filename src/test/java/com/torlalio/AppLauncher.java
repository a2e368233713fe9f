package com.torlalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elbenix.Casinobase.systools.CasinoSysTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app, with Robolectric as the device: the README's start command, not a test.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Device.grantPermissions();
        Device.servePlayServices();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(RealActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();

        // The app looks up the ad id and the device id in the background; the answer comes
        // through the main looper.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && (ShadowLog.getLogsForTag(CasinoApplication.TAG).stream().noneMatch(log -> log.msg.startsWith("adid:"))
                || CasinoSysTools.getSettingValue(app).isEmpty()); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("Device id: " + CasinoSysTools.getSettingValue(app));
    }
}
