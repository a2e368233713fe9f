/*
 * Forwards each lifecycle and result callback to the SDK held by CasinoProjectManager, always
 * after the framework's own version has run. The SDK is looked up again on every call, so
 * CasinoProjectManager.onCreate must have run by onStart. Before that, getInstance returns null
 * and the lookup throws a NullPointerException. onDestroy goes to the manager rather than straight
 * to the SDK, so the battery receiver is unregistered together with the SDK's teardown.
 */
package com.elbenix.Casinobase.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.elbenix.Casinobase.CasinoProjectManager;

/**
 * The game's activity: hands each lifecycle step on to the SDK that CasinoProjectManager made in
 * the subclass's onCreate.
 */
public class CasinoBaseActivity extends Activity {

    /**
     * Reads through the static manager each time, so once a newer activity's onCreate has replaced
     * the manager, these calls reach that activity's SDK.
     */
    private static CasinoBaseSdk getSdk() {
        return CasinoProjectManager.getInstance().getSdk();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getSdk().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getSdk().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSdk().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getSdk().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getSdk().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer game activity has its own manager, which stays as it is.
        CasinoProjectManager manager = CasinoProjectManager.getInstance();
        // An identity check: only the activity the manager was built for may tear it down and
        // unregister its receiver.
        if (manager.getProjectActivity() == this) {
            manager.onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getSdk().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getSdk().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getSdk().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        getSdk().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
