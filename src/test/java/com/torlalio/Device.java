package com.torlalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.ActivityPackage;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustTestOptions;
import com.google.android.gms.ads.identifier.AdvertisingIdService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.w3c.dom.NodeList;

/**
 * The device's part, done before the app starts in classes marked @LazyApplication(ON): what an
 * install grants, the Play services stand-in, and Adjust as a new process has it.
 */
public final class Device {

    /** Stands for the device: Robolectric keeps permissions and bound services per device. */
    private static ShadowApplication device() {
        return shadowOf(new Application() {
            @Override
            public int getDeviceId() {
                return Context.DEVICE_ID_DEFAULT;
            }
        });
    }

    /** Grants the manifest's uses-permission entries, as installing the app does. */
    public static void grantPermissions() throws Exception {
        NodeList permissions = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("uses-permission");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < permissions.getLength(); i++) {
            names.add(permissions.item(i).getAttributes().getNamedItem("android:name").getNodeValue());
        }
        device().grantPermissions(names.toArray(new String[0]));
    }

    /** Answers the ad id bind with the Play services stand-in; returns it. */
    public static AdvertisingIdService servePlayServices() {
        AdvertisingIdService playServices = new AdvertisingIdService();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        device().setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", AdvertisingIdService.class.getName()), playServices);
        return playServices;
    }

    /** Forgets the Adjust of an earlier test and keeps the next one off the network. */
    public static void adjustOffline() {
        AdjustTestOptions options = new AdjustTestOptions();
        options.teardown = true;
        Adjust.setTestOptions(options);
        Adjust.setOfflineMode(true);
    }

    /** Installs the app, keeps Adjust offline and launches the game screen, as a test wants it. */
    public static RealActivity launchOffline() throws Exception {
        grantPermissions();
        adjustOffline();
        return Robolectric.buildActivity(RealActivity.class).setup().get();
    }

    /** The packages that Adjust has queued to send, once there are at least count of them. */
    @SuppressWarnings("unchecked")
    public static List<ActivityPackage> adjustPackages(Context app, int count) throws Exception {
        File queue = new File(app.getFilesDir(), "AdjustIoPackageQueue");
        for (int i = 0; i < 100; i++) {
            if (queue.exists()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(queue))) {
                    List<ActivityPackage> packages = (List<ActivityPackage>) in.readObject();
                    if (packages.size() >= count) {
                        return packages;
                    }
                } catch (IOException beingWritten) {
                    // read again below
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Adjust queued fewer than " + count + " packages");
    }
}
