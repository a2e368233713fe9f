/*
 * Keeps the screen on and locks landscape orientation, then passes itself and CasinoSdk.class to
 * CasinoProjectManager.onCreate; the two native flag methods are declared but not called in this
 * class.
 */
package com.torlalio;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.elbenix.CasinoSdk;
import com.elbenix.Casinobase.CasinoProjectManager;
import com.elbenix.Casinobase.sdk.CasinoBaseActivity;

public class RealActivity extends CasinoBaseActivity {

    private static native boolean nativeIsLandScape();

    private static native boolean nativeIsDebug();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        CasinoProjectManager.onCreate(this, CasinoSdk.class);
    }
}
