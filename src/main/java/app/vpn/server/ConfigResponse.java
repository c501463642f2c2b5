package app.vpn.server;

import java.util.ArrayList;
import java.util.List;

/**
 * The app config the backend sends (JSON keys are the field names); only status 1 is applied.
 */
public class ConfigResponse {
    public int status;
    public long vpnLimit;
    public int vpnLimitTime;
    public boolean extraShowAds;
    public int interval;
    public String region;
    /**
     * One entry per ad place, as AdManager loads them.
     */
    public ArrayList<AdConfig> adCfgs;
    public VipConfig vipCfg;
    public OpenAdConfig openAd;
    /**
     * Same shape as the saved auto-connect order of AutoConnectGroup.
     */
    public List<ConnectMode> connectModes;
    public UpdateConfig updateCfgs;
    public int nativeAdClickLimit;
    public int subsInterval;
    public int subscribePlan;
    public boolean notLoadAds;
    public int subDailyNum;
}
