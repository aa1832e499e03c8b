// Stand-in for the mediation host's monitor listener.
package com.ixderia.sgsdk.tgsdklib.ad;

public interface ITGADMonitorListener {
    void onADAward(boolean award, String name);

    void onADComplete(String scene, String name);

    void onADFetchFailed(String name, TGAdType type, String error);
}
