package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;

/**
 * Version of the tgadsdk ad adapter.
 */

public abstract class TGSDKADTgadsdkVersion implements ITGSDKAD {
    /**
     * {@inheritDoc}
     */
    @Override
    public String version() {
        // Version string reported for this adapter.
        return "1.9.4";
    }
}
