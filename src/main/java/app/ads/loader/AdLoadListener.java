package app.ads.loader;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Load callbacks for a native ad: clicks go to reportClick and failures carry the SDK error code
 * to notifyFailed. Success is handled by the native-ad loaded listener instead.
 */
public class AdLoadListener extends AdListener {

    public final NativeAdWrapper owner;

    public AdLoadListener(NativeAdWrapper owner){
        this.owner = owner;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        owner.reportClick();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        owner.notifyFailed(loadAdError.getCode());
    }
}
