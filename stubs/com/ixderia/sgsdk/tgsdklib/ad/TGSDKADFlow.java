// Stand-in for the mediation host's price flow.
package com.ixderia.sgsdk.tgsdklib.ad;

public class TGSDKADFlow {
    public static class AdFlow {
    }
}
