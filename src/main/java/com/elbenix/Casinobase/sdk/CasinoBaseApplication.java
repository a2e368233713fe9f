package com.elbenix.Casinobase.sdk;

import android.app.Application;

/**
 * Base of the game's Application; the subclass does all of its own setup.
 */
public class CasinoBaseApplication extends Application {
}
