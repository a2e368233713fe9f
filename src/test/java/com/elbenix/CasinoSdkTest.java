/*
 * Robolectric tests of the CasinoSdk that CasinoProjectManager creates on launch, checked only
 * through its outward effects: started intents, toasts, the Lua bridge's log lines, queued Adjust
 * packages and the process kill. assertSend checks each share for the action, the MIME type, the
 * target package and the text extra. install registers a package with the shadow PackageManager,
 * so lookups by name succeed.
 */
package com.elbenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Process;

import com.adjust.sdk.ActivityPackage;
import com.elbenix.Casinobase.CasinoProjectManager;
import com.torlalio.Device;
import com.torlalio.RealActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CasinoSdkTest {

    private Application app;
    private CasinoSdk sdk;

    @Before
    public void setUp() throws Exception {
        app = Device.launchOffline().getApplication();
        // The cast holds only because the launched activity hands CasinoSdk to the manager.
        sdk = (CasinoSdk) CasinoProjectManager.getInstance().getSdk();
    }

    @Test
    public void sharesSendTextToTheNamedAppOrToAny() {
        sdk.FBShare("u1");
        // FBShare targets the Facebook package without any install check here, unlike WhatsShare
        // below.
        assertSend("com.facebook.katana", "u1", shadowOf(app).getNextStartedActivity());
        sdk.SysShare("u2");
        // SysShare sets no package, so any app able to take the text may answer.
        assertSend(null, "u2", shadowOf(app).getNextStartedActivity());

        sdk.WhatsShare("u3");
        // Without WhatsApp installed, WhatsShare only shows a toast and starts nothing.
        assertEquals("Please Install Whatsapp First.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        install("com.whatsapp");
        sdk.WhatsShare("u3");
        assertSend("com.whatsapp", "u3", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void commonHandleSendsTheParamToAnInstalledApp() {
        install("com.whatsapp");
        // A com_type of "1" sends com_param as text to the package named in com_extra.
        sdk.SDKCommonHandle("{\"com_type\":\"1\",\"com_extra\":\"com.whatsapp\",\"com_param\":\"p1\"}");
        assertSend("com.whatsapp", "p1", shadowOf(app).getNextStartedActivity());

        // A missing target package gives a toast; an empty param and a JSON without com_param
        // start nothing and show no toast, so the count stays at 1.
        sdk.SDKCommonHandle("{\"com_type\":\"1\",\"com_extra\":\"com.missing\",\"com_param\":\"p2\"}");
        assertEquals("Please Install Share App First.", ShadowToast.getTextOfLatestToast());
        sdk.SDKCommonHandle("");
        sdk.SDKCommonHandle("{\"com_type\":\"1\",\"com_extra\":\"com.whatsapp\"}");
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void googleLoginShowsItsToastAndLoginInfoIsEmpty() {
        sdk.GoogleLogin("google");
        assertEquals("Connect Google Account...", ShadowToast.getTextOfLatestToast());
        assertEquals("", sdk.getLoginInfo());
    }

    @Test
    public void exitHandsItsResultToTheGame() throws Exception {
        // SDKExit answers through SDKExitCallback; under test, the Lua bridge logs each call as
        // name(argument).
        sdk.SDKExit("sdk");

        List<ShadowLog.LogItem> calls = ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge");
        assertEquals(1, calls.size());
        String call = calls.get(0).msg;
        assertTrue(call.startsWith("SDKExitCallback("));
        // Cuts off the "SDKExitCallback(" prefix and the final ")" to leave the JSON argument.
        JSONObject result = new JSONObject(call.substring("SDKExitCallback(".length(), call.length() - 1));
        assertEquals("0", result.getString("code"));
        assertEquals("sdk", result.getString("plat"));
        assertEquals("false", result.getString("support"));
        assertEquals(3, result.length());
    }

    @Test
    public void eventsReachAdjustWithRevenueInRupeesForPurchasesOnly() throws Exception {
        // Arguments are event token, pay type and price; "100" parses, while "9.99" throws, so the
        // price must be a whole number.
        sdk.tarckEvent("abc123", "First_Purchase", "100");
        sdk.tarckEvent("abc124", "Login", "7");
        assertThrows(NumberFormatException.class, () -> sdk.tarckEvent("abc125", "Other_Purchase", "9.99"));
        sdk.purchaseEvent(3, 50, "def456", "order1", "receipt1");

        // Waits for four Adjust packages; the first one is not checked here, and indexes 1 to 3
        // are the three events that did not throw.
        List<ActivityPackage> packages = Device.adjustPackages(app, 4);
        Map<String, String> purchase = packages.get(1).getParameters();
        assertEquals("abc123", purchase.get("event_token"));
        // Revenue in INR is attached for the purchase pay type, and the callback params carry the
        // price as uid and the pay type as flag.
        assertEquals(100.0, Double.parseDouble(purchase.get("revenue")), 0);
        assertEquals("INR", purchase.get("currency"));
        JSONObject callback = new JSONObject(purchase.get("callback_params"));
        assertEquals("100", callback.getString("uid"));
        assertEquals("First_Purchase", callback.getString("flag"));
        Map<String, String> login = packages.get(2).getParameters();
        assertEquals("abc124", login.get("event_token"));
        // A Login event gets no revenue.
        assertNull(login.get("revenue"));
        Map<String, String> bought = packages.get(3).getParameters();
        assertEquals("def456", bought.get("event_token"));
        // purchaseEvent's payType 50 becomes revenue 50.0; the event that threw added no package,
        // hence four in all.
        assertEquals(50.0, Double.parseDouble(bought.get("revenue")), 0);
        assertEquals(4, packages.size());
    }

    @Test
    public void restartShowsItsToastThenStartsTheGameAnewAndEndsTheProcess() {
        // The empty param is passed as it stands; the toast comes first, then RealActivity starts
        // in a new task and the process is killed.
        sdk.DoRestartGame("");

        assertEquals("Ready Restart Game...", ShadowToast.getTextOfLatestToast());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(RealActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(app.getPackageName(), restart.getComponent().getPackageName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void assertSend(String packageName, String text, Intent intent) {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals(packageName, intent.getPackage());
        assertEquals(text, intent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
