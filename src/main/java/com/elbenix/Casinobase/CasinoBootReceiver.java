/*
 * Handles broadcasts by action: package install and removal are only logged, and battery changes
 * update the stored battery percentage while the game task is running. A custom time-tick action
 * posts a launch notification only when the game is not running. CasinoSysTools.TaskIsRuning gates
 * these last two branches in opposite directions.
 */
package com.elbenix.Casinobase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.elbenix.Casinobase.systools.CasinoSysTools;

public class CasinoBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // getAction() is dereferenced in every branch, so an intent with no action throws
        // NullPointerException here.
        if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            Log.i("BootReceiver","===install:"+intent.getDataString()+" app===");
        }

        if(intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
            Log.i("BootReceiver","===uninstall :"+intent.getDataString()+" app===");
        }

        if (intent.getAction().equals("android.intent.action.BATTERY_CHANGED")){

            boolean isRun = CasinoSysTools.TaskIsRuning(context);

            if (!isRun) return;

            // level defaults to 0 and scale to 100 when absent; e.g. level 45 of scale 50 gives
            // 45*100/50 = 90, with integer division truncating any fraction.
            int current = intent.getIntExtra("level", 0);   // 获得当前电量
            int total = intent.getIntExtra("scale", 100);     // 获得手机总电量
            int percent = current * 100 / total;
            CasinoProjectManager.getInstance().setBattery(percent);

        }

        if (intent.getAction().equals("com.zhiyou.TIME_TICK")){

            boolean isRun = CasinoSysTools.TaskIsRuning(context);
            //如果游戏是处于打开状态，则不推送
            if (isRun){
                return;
            }

            //游戏未打开时推送通知
            PackageManager pkManager = context.getPackageManager();
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The launch intent is looked up from the package set on the received broadcast, so
            // the sender must set that package for the notification to open the app.
            Intent mIntent = pkManager.getLaunchIntentForPackage(intent.getPackage());
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, mIntent, 0);
            Notification.Builder builder = new Notification.Builder(context);

            builder.setContentIntent(pIntent);
            builder.setContentTitle("RealTeenpatti");
            String settingValue = CasinoSysTools.getSettingValue(context);
            builder.setContentText(settingValue);
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setSmallIcon(context.getApplicationInfo().icon);
            builder.setAutoCancel(true);

            // The fixed id 1 means each new notification replaces the previous one instead of
            // stacking.
            nm.notify(1, builder.build());
        }
    }
}
