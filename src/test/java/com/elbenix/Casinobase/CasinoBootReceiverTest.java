/*
 * Robolectric tests of CasinoBootReceiver's three broadcasts. A package-added broadcast is logged,
 * a battery change is stored in the manager only while the game's task runs, and the custom time
 * tick posts a notification with the saved text only while the game does not run. gameRuns fakes
 * the ActivityManager task list that decides whether the game is running, and broadcast idles the
 * main looper so that receivers finish before the asserts.
 */
package com.elbenix.Casinobase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.elbenix.Casinobase.systools.CasinoSysTools;
import com.torlalio.Device;
import com.torlalio.RealActivity;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CasinoBootReceiverTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Device.launchOffline().getApplication();
    }

    @Test
    public void packageAddedIsLogged() {
        // Robolectric keeps no <data> of a manifest filter, so the intent names the receiver
        // for its data to pass.
        broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"))
                .setComponent(new ComponentName(app, CasinoBootReceiver.class)));

        // The log line wraps the intent's data string, "package:" prefix included.
        assertEquals("===install:package:com.example.game app===", ShadowLog.getLogsForTag("BootReceiver").get(0).msg);
    }

    @Test
    public void batteryIsStoredOnlyWhileTheGameRuns() {
        // A level of 45 on a scale of 50 gives 45 * 100 / 50 = 90 percent.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50);
        broadcast(battery);
        // With no task of the game running, the level stays at the manager's initial 0.
        assertEquals(0, CasinoProjectManager.getInstance().getBattery());

        gameRuns(true);
        broadcast(battery);
        assertEquals(90, CasinoProjectManager.getInstance().getBattery());
    }

    @Test
    public void timeTickNotifiesOnlyWhenTheGameIsNotRunning() {
        // The notification text is the saved setting value, so it is stored before the tick.
        CasinoSysTools.saveSettingValue("Come back", app);
        // setPackage keeps the tick to this app's own receivers.
        Intent tick = new Intent("com.zhiyou.TIME_TICK").setPackage(app.getPackageName());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        gameRuns(true);
        broadcast(tick);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        gameRuns(false);
        broadcast(tick);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // The small icon is the app icon, and tapping opens RealActivity through an activity
        // PendingIntent.
        assertEquals(app.getApplicationInfo().icon, notification.getSmallIcon().getResId());
        assertEquals("Come back", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        assertEquals(RealActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void gameRuns(boolean running) {
        List<ActivityManager.RunningTaskInfo> tasks = Collections.emptyList();
        if (running) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            // Both base and top activity name RealActivity, so either check on the task would
            // match.
            task.baseActivity = task.topActivity = new ComponentName(app, RealActivity.class);
            tasks = Collections.singletonList(task);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }
}
