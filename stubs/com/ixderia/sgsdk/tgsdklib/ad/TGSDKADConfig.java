// Stand-in for the mediation host's ad configuration.
package com.ixderia.sgsdk.tgsdklib.ad;

public class TGSDKADConfig {
    public TGAdType type;
    public String scene;
    public int bannerInterval;
    public TGBannerType bannerType;
}
