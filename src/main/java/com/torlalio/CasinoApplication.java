/*
 * Starts app-wide services when the process is created. It initialises xUtils, configures Adjust
 * attribution tracking with an app token from application meta-data, and registers activity
 * lifecycle logging. It then reads the advertising id and fills the device-id cache on a
 * background thread. Each Adjust callback only logs its payload.
 */
package com.torlalio;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.elbenix.CasinoNativeConnector;
import com.elbenix.Casinobase.AdvertisingIdClient;
import com.elbenix.Casinobase.sdk.CasinoBaseApplication;
import com.elbenix.Casinobase.systools.CasinoCommonUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.x;

public class CasinoApplication extends CasinoBaseApplication {
    private static final String PREFS_FILE = "app_main";
    public static final String TAG = "GameApplication";
    @Override
    public void onCreate() {
        super.onCreate();
        // x.Ext.init has to run before any xUtils module is used; debug output is turned off right
        // after.
        x.Ext.init(this);
        x.Ext.setDebug(false); // 不输出debug日志
        // The Adjust app token is read from application meta-data under the key AF_APP_KEY.
        String appToken = CasinoCommonUtil.GetMetaData(getApplicationContext(), "AF_APP_KEY");

        // Events go to the production environment; the log level set below only changes what
        // Adjust writes to logcat.
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        // Change the log level.
        config.setLogLevel(LogLevel.VERBOSE);

        // Set attribution delegate.
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                Log.i(TAG, "Attribution callback called!");
                Log.i(TAG, "Attribution: " + attribution.toString());
            }
        });

        // Set event success tracking delegate.
        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData) {
                Log.i(TAG, "Event success callback called!");
                Log.i(TAG, "Event success data: " + eventSuccessResponseData.toString());
            }
        });

        // Set event failure tracking delegate.
        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData) {
                Log.i(TAG, "Event failure callback called!");
                Log.i(TAG, "Event failure data: " + eventFailureResponseData.toString());
            }
        });

        // Set session success tracking delegate.
        config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
            @Override
            public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData) {
                Log.i(TAG, "Session success callback called!");
                Log.i(TAG, "Session success data: " + sessionSuccessResponseData.toString());
            }
        });

        // Set session failure tracking delegate.
        config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
            @Override
            public void onFinishedSessionTrackingFailed(AdjustSessionFailure sessionFailureResponseData) {
                Log.i(TAG, "Session failure callback called!");
                Log.i(TAG, "Session failure data: " + sessionFailureResponseData.toString());
            }
        });

        // Set deferred deeplink delegate.
        config.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
            @Override
            public boolean launchReceivedDeeplink(Uri deeplink) {
                Log.i(TAG, "Deferred deep link callback called!");
                Log.i(TAG, "Deep link URL: " + deeplink);
                // Returning true lets the Adjust SDK open the deferred deep link after it has been
                // logged.
                return true;
            }
        });

        // All listeners are set on config before this call, which hands the finished config to the
        // SDK.
        Adjust.onCreate(config);
        // The registered callbacks only log each lifecycle step and do not call into Adjust.
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

        // The advertising id lookup and the device-id chain read storage and system services, so
        // they run off the main thread. shutdown lets the queued task finish and then stops the
        // thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    Log.e(TAG,"adid:"+  AdvertisingIdClient.getGoogleAdId(getApplicationContext()));
                    // The return value is discarded. The call fills the static cache in
                    // CasinoNativeConnector and may save the first id, using type 1 (advertising
                    // id first). If CasinoProjectManager has no instance yet, the call returns
                    // without filling the cache.
                    CasinoNativeConnector.getDeviceId(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        executor.shutdown();
    }


    /**
     * Logs each activity lifecycle step under the application TAG and holds no state.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            Log.i(TAG, "===onActivityCreated===");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.i(TAG, "===onActivityStarted===");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.i(TAG, "===onActivityResumed===");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.i(TAG, "===onActivityPaused===");
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.i(TAG, "===onActivityStopped===");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            Log.i(TAG, "===onActivitySaveInstanceState===");
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.i(TAG, "===onActivityDestroyed===");
        }
    }
}
