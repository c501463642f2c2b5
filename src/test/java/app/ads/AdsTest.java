/*
 * Robolectric tests of the ad flows run by AdManager. They cover the connect ad shown before the
 * connection report, the exit ad on back, and the home native ad slot with its daily click limit
 * and its suppression for pro users. Before each test the shared AdManager singleton is cleared,
 * and the config.json from BackendStandIn.DEFAULT_DATA is fed through VpnConfigConsumer into
 * VpnManager.instance. Ad loading and ad callbacks are posted to the main looper. An assertion
 * made before idle() therefore sees the state before that work ran, and one made after sees its
 * outcome.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.any.vpn.R;
import com.dradatro.app.anyvpn.ads.misc.NativeAdClickLimit;
import com.dradatro.app.anyvpn.ui.AboutActivity;
import com.dradatro.app.anyvpn.ui.ConnectReportActivity;
import com.dradatro.app.anyvpn.ui.home.MainActivity;
import com.dradatro.app.anyvpn.ui.home.SmallNativeAdFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import app.backend.BackendStandIn;
import app.json.JsonUtils;
import app.ui.home.listeners.FreeConnectPresenter;
import app.vpn.manager.VpnConfigConsumer;
import app.vpn.manager.VpnManager;
import app.vpn.network.ConfigStore;
import app.vpn.server.ConfigResponse;
import base.vpn.app.module.ads.manager.AdManager;
import io.supercharge.shimmerlayout.ShimmerLayout;

/** Connect, exit and home native ads with the stand-in backend's ad config. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * A process-wide singleton, so ads loaded in one test stay unless setUp clears them.
     */
    private final AdManager ads = AdManager.Holder.INSTANCE;

    @Before
    public void setUp() throws Exception {
        ads.clearAds();
        String json = new String(Files.readAllBytes(new File(BackendStandIn.DEFAULT_DATA, "config.json").toPath()));
        // Applies the ad config straight from the file, so no server has to run for these tests.
        new VpnConfigConsumer(VpnManager.instance).accept(JsonUtils.fromJson(json, ConfigResponse.class));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Puts a fresh presenter into the just-finished connect state (connected, connectState 1) and
     * calls showAdThenReport, the step under test.
     */
    private FreeConnectPresenter finishedConnect(FragmentActivity activity) {
        FreeConnectPresenter presenter = new FreeConnectPresenter(activity);
        presenter.vpnManager = VpnManager.instance;
        presenter.connected = true;
        presenter.connectState = 1;
        presenter.showAdThenReport();
        return presenter;
    }

    @Test
    public void connectAdShowsThenItsCloseOpensTheReport() {
        ads.loadAds();
        idle();
        // Loading completed during idle(), so a connect ad is ready before the connect finishes.
        assertNotNull(ads.getAd("AD_CONNECT"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        finishedConnect(activity);
        // While the ad is showing, the report has not started yet, and the shown ad is no longer
        // returned by getAd.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ads.getAd("AD_CONNECT"));
        // Idling lets the ad close, and the close is what starts ConnectReportActivity.
        idle();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConnectReportActivity.class.getName(), report.getComponent().getClassName());
    }

    @Test
    public void connectAdThatCannotShowInTheBackgroundStillOpensTheReport() {
        ads.loadAds();
        idle();
        // A paused and stopped activity cannot show the ad. A second resumed activity plays the
        // screen the user moved on to, and the report must still start from the first.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().pause().stop().get();
        Robolectric.buildActivity(FragmentActivity.class).setup(); // the screen the user went on to
        finishedConnect(activity);
        idle();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConnectReportActivity.class.getName(), report.getComponent().getClassName());
    }

    @Test
    public void withoutAdTheReportOpensAtOnceAndAdsPreload() {
        // No loadAds call here, so no ad is ready. The report starts before any idle, and only
        // afterwards are AD_CONNECT and AD_EXTRA found loaded.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        finishedConnect(activity);
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConnectReportActivity.class.getName(), report.getComponent().getClassName());
        idle();
        assertNotNull(ads.getAd("AD_CONNECT"));
        assertNotNull(ads.getAd("AD_EXTRA"));
    }

    @Test
    public void exitAdOnBack() {
        // The EXIT_SHOW_ADS extra routes AboutActivity's back press through the exit ad.
        Intent intent = new Intent().putExtra("EXIT_SHOW_ADS", true);
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        idle();
        // A second screen with the same extra does not finish on back; after idling it starts
        // MainActivity instead.
        AboutActivity second = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        second.onBackPressed();
        assertFalse(second.isFinishing());
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    private SmallNativeAdFragment homeSlot() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SmallNativeAdFragment fragment = new SmallNativeAdFragment();
        // Added under the tag AD_HOME, the same key the slot's ad uses. commitNow creates the
        // fragment's view before returning, so callers can inspect it at once.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "AD_HOME").commitNow();
        return fragment;
    }

    @Test
    public void nativeAdFillsHomeSlotInPlaceOfTheSkeleton() {
        SmallNativeAdFragment fragment = homeSlot();
        ViewGroup root = (ViewGroup) fragment.getView();
        // Before idling, the first child is the ShimmerLayout skeleton; after idling the ad
        // container takes that same position.
        assertTrue(root.getChildAt(0) instanceof ShimmerLayout);
        idle();
        assertEquals(fragment.mAdNativeContainer, root.getChildAt(0));
        TextView headline = fragment.mAdNativeContainer.findViewById(R.id.bo);
        // The expected headline includes its trailing space exactly.
        assertEquals("Ad AD_HOME ", headline.getText().toString());
    }

    @Test
    public void clickLimitBlocksNativeAdsUntilTheDayIsOver() {
        SmallNativeAdFragment fragment = homeSlot();
        idle();
        // Three clicks on the ad's bk view reach the limit, so isNativeAdBlocked turns true.
        for (int i = 0; i < 3; i++) {
            fragment.mAdNativeContainer.findViewById(R.id.bk).performClick();
        }
        assertTrue(ConfigStore.isNativeAdBlocked());
        ads.loadAds();
        // While blocked, loadAds starts no AD_HOME loader, and a newly added slot gets an empty
        // container.
        assertFalse(ads.loaders.containsKey("AD_HOME"));
        assertTrue(homeSlot().mAdNativeContainer.getChildCount() == 0);

        NativeAdClickLimit limit = ConfigStore.readNativeAdClickLimit();
        // Moving save_time back by one WINDOW makes the stored clicks a full window old. That
        // lifts the block without waiting in real time, and the next loadAds starts the loader
        // again.
        limit.save_time -= NativeAdClickLimit.WINDOW;
        ConfigStore.saveNativeAdClickLimit(limit);
        assertFalse(ConfigStore.isNativeAdBlocked());
        ads.loadAds();
        assertTrue(ads.loaders.containsKey("AD_HOME"));
    }

    @Test
    public void proUsersGetNoAds() {
        // With the in-app pro flag on, isAdFree is true. loadAds then starts no loader at all, no
        // connect ad exists, and the home slot stays empty.
        ConfigStore.setInappPro(true);
        assertTrue(ConfigStore.isAdFree());
        ads.loadAds();
        idle();
        assertTrue(ads.loaders.isEmpty());
        assertNull(ads.getAd("AD_CONNECT"));
        SmallNativeAdFragment fragment = homeSlot();
        idle();
        assertEquals(0, fragment.mAdNativeContainer.getChildCount());
    }
}
