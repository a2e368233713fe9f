/*
 * Static helpers for reading the app's manifest meta-data, packing a string map into JSON text,
 * null-tolerant string and object checks, and taking the folder part of a path.
 */
package com.elbenix.Casinobase.systools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class CasinoCommonUtil {

    /**
     * Returns the application's manifest meta-data under key as text, or "" when there is none.
     */
    public static String GetMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none at all, and get returns whatever
            // type was stored, so a number or boolean comes back through toString; an integer 5,
            // for example, gives "5".
            Object value = info.metaData == null ? null : info.metaData.get(key);
            if (value != null) {
                return value.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing own package ends in the same "" as a missing key, so callers cannot tell
            // the two apart.
            e.printStackTrace();
        }
        return "";
    }

    public static String packJson(Map<String, String> map) {
        return new JSONObject(map).toString();
    }

    public static boolean IsStringEndWith(String str, String suffix) {
        // A null str gives false rather than a NullPointerException.
        return str != null && str.endsWith(suffix);
    }

    public static boolean IsStringEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean IsObjNull(Object obj) {
        return obj == null;
    }

    /**
     * The folder part of a file path.
     */
    public static String GetDir(String path) {
        // getParent returns null when the path has no separator: "/x/y/a.txt" gives "/x/y", but
        // "a.txt" gives null.
        return new File(path).getParent();
    }
}
