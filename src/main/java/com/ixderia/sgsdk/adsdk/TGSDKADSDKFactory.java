/*
 * Turns a short adapter name into an ITGSDKAD by reflection and lets adapters check the app's
 * manifest for the activities and meta-data they need. createADSDK stores the application context
 * in a static field that both check methods read, so it must run at least once before either check
 * is called.
 */
package com.ixderia.sgsdk.adsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;

/**
 * Creates the ad adapters of this package by name and checks what they need from the app's manifest.
 */

public class TGSDKADSDKFactory {
    /**
     * Shared by all adapters. It is null until the first createADSDK call, and before that both
     * checks would throw NullPointerException on context.getPackageManager().
     */
    private static Context context;

    /**
     * Creates the adapter named by name, e.g. "tgadsdk" gives TGSDKADTgadsdk; null when there is none.
     */
    public static ITGSDKAD createADSDK(Context context, String name) {
        // Keeps the application context rather than the argument, so the static field does not
        // hold the caller's activity.
        TGSDKADSDKFactory.context = context.getApplicationContext();
        // Capitalises only the first letter and adds this package as a prefix, so "tgadsdk"
        // becomes com.ixderia.sgsdk.adsdk.TGSDKADTgadsdk. This line is outside the try: a null
        // name throws NullPointerException and an empty one throws StringIndexOutOfBoundsException
        // instead of returning null.
        String className = TGSDKADSDKFactory.class.getPackage().getName() + ".TGSDKAD"
                + name.substring(0, 1).toUpperCase() + name.substring(1);
        try {
            // The class needs a no-argument constructor. A missing class or constructor, a
            // constructor that throws, or a class that is not an ITGSDKAD (ClassCastException) all
            // reach the catch and give null.
            return (ITGSDKAD) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            TGSDKUtil.warning(name + " has no adapter: " + e);
            return null;
        }
    }

    /**
     * True when the app's manifest declares the activity.
     */
    public static boolean checkADSDKActivity(String name, String activity) {
        try {
            // The ComponentName uses the app's own package, so activity must be the full class
            // name. NameNotFoundException means the manifest does not declare it.
            context.getPackageManager().getActivityInfo(new ComponentName(context, activity), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            TGSDKUtil.warning(name + " needs activity " + activity + " in AndroidManifest.xml");
            return false;
        }
    }

    /**
     * True when the application's meta-data in the manifest holds every param.
     */
    public static boolean checkADSDKParams(String name, String... params) {
        try {
            // metaData is null when the application declares no meta-data, and the loop then
            // treats every key as missing. With no params the method still returns true.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            for (String param : params) {
                if (metaData == null || !metaData.containsKey(param)) {
                    TGSDKUtil.warning(name + " needs meta-data " + param + " in AndroidManifest.xml");
                    return false;
                }
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            TGSDKUtil.warning(name + " can't read meta-data: " + e);
            return false;
        }
    }
}
