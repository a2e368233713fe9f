package com.elbenix.Casinobase.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

/**
 * Restarts the app: starts the named activity of this app as a new task, then ends this process.
 */
public final class ProcessPhoenix {

    public static void triggerRebirth(Context context, String activityClassName) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), activityClassName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        Process.killProcess(Process.myPid());
    }
}
