/*
 * Looks up the advertising id by binding to the Play services advertising-id service through its
 * action and package. It waits up to ten seconds on a latch for the connection callback to hand
 * over the binder, then makes one raw binder transaction and reads a string from the reply. The
 * callback arrives on the main thread, so a call made from that thread blocks the latch until it
 * times out. Once the bind succeeds, the finally block unbinds and recycles both parcels, whether
 * the transaction returns or throws.
 */
package com.elbenix.Casinobase;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Asks Google Play services' advertising-id service for the ad id. The answer comes through the
 * main thread, so this is to be called off it.
 */
public class AdvertisingIdClient {

    /**
     * The action and package together pick the Play services component; setPackage keeps any other
     * app from answering the bind.
     */
    private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String PACKAGE = "com.google.android.gms";
    /**
     * DESCRIPTOR is written as the interface token so the remote stub accepts the transaction;
     * GET_ID is the transaction code sent with it.
     */
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private static final int GET_ID = 1;
    private static final long TIMEOUT_SECONDS = 10;

    /**
     * Throws IOException when the service can't be bound or gives no binder in time.
     */
    public static String getGoogleAdId(Context context) throws Exception {
        // A one-slot array lets the anonymous callback hand the binder back to this method; the
        // latch's countDown and await make the write visible to the waiting thread.
        final IBinder[] binder = new IBinder[1];
        final CountDownLatch connected = new CountDownLatch(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = service;
                connected.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(ACTION);
        intent.setPackage(PACKAGE);
        // A false result means nothing could be bound, so there is nothing to unbind; the throw
        // comes before the try for that reason.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play services is not available");
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // await returns false after ten seconds with no callback; a null binder is treated as
            // the same failure.
            if (!connected.await(TIMEOUT_SECONDS, TimeUnit.SECONDS) || binder[0] == null) {
                throw new IOException("Google Play services gave no advertising id service");
            }
            data.writeInterfaceToken(DESCRIPTOR);
            binder[0].transact(GET_ID, data, reply, 0);
            // readException rethrows any exception the service wrote into the reply, so a failed
            // call never yields a bogus string.
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels come from Parcel.obtain's pool and go back to it here; the unbind
            // follows, and the binder is not used after it.
            reply.recycle();
            data.recycle();
            context.unbindService(connection);
        }
    }
}
