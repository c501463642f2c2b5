package vpn.client.app.core.ads;

import com.google.android.gms.ads.VideoController;

/**
 * Video events of a native ad's media; none of them needs handling.
 */
public class VideoCallback extends VideoController.VideoLifecycleCallbacks {
}
