// Stand-in for the mediation host's TGSDK entry point (the host program is not part of this project).
package com.ixderia.sgsdk.tgsdklib;

import android.os.Handler;
import android.os.Looper;

public class TGSDK {
    private static final TGSDK INSTANCE = new TGSDK();
    private static String userGDPRConsentStatus;
    private static String isAgeRestrictedUser;

    public String tgid;

    public static TGSDK getInstance() {
        return INSTANCE;
    }

    public static String getUserGDPRConsentStatus() {
        return userGDPRConsentStatus;
    }

    public static void setUserGDPRConsentStatus(String status) {
        userGDPRConsentStatus = status;
    }

    public static String getIsAgeRestrictedUser() {
        return isAgeRestrictedUser;
    }

    public static void setIsAgeRestrictedUser(String restricted) {
        isAgeRestrictedUser = restricted;
    }

    public void runAtUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
