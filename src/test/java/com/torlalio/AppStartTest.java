/*
 * Robolectric tests that start the app on a lazily created application, after setUp grants the
 * manifest's permissions and puts Adjust into offline mode, then check the app start, the game
 * screen and the lifecycle calls that reach the SDK. Each test builds RealActivity through
 * setup(), then reads its results either from Adjust's on-disk package queue through
 * Device.adjustPackages or from the "SDK" log tag through sdkLog. setUp has to run first, because
 * @LazyApplication(ON) creates the application only when something first asks for it.
 */
package com.torlalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import com.elbenix.CasinoSdk;
import com.elbenix.Casinobase.CasinoProjectManager;
import com.elbenix.Casinobase.systools.CasinoSysTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        Device.grantPermissions();
        // teardown drops the Adjust state of an earlier test, and offline mode keeps packages
        // queued on disk instead of sent, so the first test can read the session package back.
        Device.adjustOffline();
    }

    @Test
    public void appStartSetsUpXUtilsAndAdjustWithTheManifestToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // xUtils keeps the first application that inits it: one a process on a device.
        assertTrue(x.app() instanceof CasinoApplication);
        String token = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("AF_APP_KEY");

        Robolectric.buildActivity(RealActivity.class).setup();

        // Polls the queue file 100 times at 100 ms until at least one package is there, then takes
        // the first; its parameters must carry the manifest's AF_APP_KEY as the app token.
        Map<String, String> session = Device.adjustPackages(app, 1).get(0).getParameters();
        assertEquals(token, session.get("app_token"));
        assertEquals("production", session.get("environment"));
    }

    @Test
    public void gameScreenKeepsTheScreenOnInLandscapeAndStartsTheSdk() {
        RealActivity activity = Robolectric.buildActivity(RealActivity.class).setup().get();

        // FLAG_KEEP_SCREEN_ON is one bit of the window flags, so the mask checks it whatever other
        // flags are set.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        CasinoProjectManager manager = CasinoProjectManager.getInstance();
        assertSame(activity, manager.getProjectActivity());
        assertTrue(manager.getSdk() instanceof CasinoSdk);
        assertSame(activity, manager.getSdk().GetActivity());
        assertTrue(sdkLog().contains("==============SDKInit begin================="));
        assertEquals("com.torlalio.rummygamea", CasinoSysTools.GetPackageName());
    }

    @Test
    public void lifecycleStepsReachTheSdk() {
        ActivityController<RealActivity> controller = Robolectric.buildActivity(RealActivity.class).setup();
        controller.pause().stop().destroy();

        List<String> log = sdkLog();
        // setup() has already run create, start and resume; everything logged after onResume must
        // be exactly pause, stop and destroy in that order, so a missing step or any extra SDK
        // line fails.
        int resume = log.indexOf("==============onResume=================");
        assertTrue(resume >= 0);
        assertEquals(List.of("==============onPause=================", "==============onStop=================",
                "==============onDestroy================="), log.subList(resume + 1, log.size()));
    }

    /**
     * Keeps only the message texts logged under the "SDK" tag, in the order they were logged.
     */
    private static List<String> sdkLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDK")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
