// Stand-in for the mediation host's SGPROMO values and banner container.
package com.ixderia.sgsdk.tgsdklib.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public class TGSDKAD {
    private final Map<String, String> sgpromo;

    public TGSDKAD(Map<String, String> sgpromo) {
        this.sgpromo = sgpromo;
    }

    public String getFromSGPROMO(String key) {
        return sgpromo.get(key);
    }

    public void setBannerView(Activity activity, View view, String scene) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
    }
}
