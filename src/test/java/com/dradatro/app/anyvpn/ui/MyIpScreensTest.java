package com.dradatro.app.anyvpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dradatro.app.anyvpn.ui.home.ContactUsFragment;
import com.dradatro.app.anyvpn.ui.home.TestConnectionFragment;
import com.dradatro.app.anyvpn.ui.home.WhatsIPFragment;
import com.dradatro.app.anyvpn.ui.location.LocationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.backend.BackendStandIn;
import app.ui.home.listeners.IpInfoSuccessHandler;
import app.ui.location.listeners.LocationInfoHandler;
import app.util.common.AppUtils;
import app.vpn.manager.ServerManager;
import app.vpn.manager.VpnManager;
import app.vpn.server.GeoLocation;

/** My IP card, location screen, test connection and contact us against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class MyIpScreensTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        Files.copy(new File(BackendStandIn.DEFAULT_DATA, "ip.json").toPath(), data.getRoot().toPath().resolve("ip.json"));
        backend = new BackendStandIn(data.getRoot());
        AppUtils.backendHost = "http://127.0.0.1:" + backend.start(0);
        Map<String, String> names = new HashMap<>();
        names.put("DE", "Germany");
        names.put("HK", "Hong Kong");
        names.put("MO", "Macao");
        names.put("TW", "Taiwan");
        // HK, MO and TW have their own names in the map, yet the location screen is expected to
        // show China for them.
        ServerManager.instance.countryNames = names;
    }

    @After
    public void tearDown() {
        backend.stop();
        AppUtils.backendHost = "";
        VpnManager.instance.connectAllowed = true;
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Commits the fragment synchronously into a newly set-up activity, so its views exist when the
     * method returns.
     */
    private static <F extends Fragment> F host(F fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Lets the io thread answer and the main looper deliver. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Waits at most 100 × 50 ms, about 5 seconds. If the condition never holds, the loop ends
        // and the next assertion fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static GeoLocation geo(String country) {
        // Only ip and country are set; the other fields keep their defaults.
        GeoLocation location = new GeoLocation();
        location.ip = "198.51.100.7";
        location.country = country;
        return location;
    }

    @Test
    public void ipCardShowsTheLookupCountryAndOpensTheLocationScreen() throws Exception {
        WhatsIPFragment fragment = host(new WhatsIPFragment());
        // The card title comes from the lookup reply, mapped through the country name map.
        await(() -> fragment.tvLocationTitle.getText().toString().contains("Germany"));
        assertEquals("Your IP location: Germany", fragment.tvLocationTitle.getText().toString());
        assertTrue(VpnManager.instance.connectAllowed);

        fragment.ipInfoLayout.performClick();
        Intent next = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), next.getComponent().getClassName());

        // A lookup result with country CN turns connectAllowed off.
        new IpInfoSuccessHandler(fragment).accept(geo("CN"));
        assertFalse(VpnManager.instance.connectAllowed);
    }

    @Test
    public void locationScreenFillsTheLookupAndShowsChinaForHongKongMacaoTaiwan() throws Exception {
        // The reply gives loc as "lat,lng". The screen cuts each value to four decimals without
        // rounding: 22.2855219 becomes 22.2855 and 114.15769 becomes 114.1576.
        Files.write(new File(data.getRoot(), "ip.json").toPath(), ("{\"ip\": \"198.51.100.7\", \"city\": \"Central\","
                + " \"region\": \"Hong Kong Island\", \"country\": \"HK\", \"loc\": \"22.2855219,114.15769\"}").getBytes());
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        await(() -> activity.tvIP.getText().length() > 0);
        assertEquals("198.51.100.7", activity.tvIP.getText().toString());
        assertEquals("Central", activity.tvCity.getText().toString());
        assertEquals("China", activity.tvCountry.getText().toString());
        assertEquals("Hong Kong Island", activity.tvRegion.getText().toString());
        assertEquals("22.2855", activity.tvLat.getText().toString());
        assertEquals("114.1576", activity.tvLng.getText().toString());

        LocationInfoHandler handler = new LocationInfoHandler(activity);
        handler.accept(geo("MO"));
        assertEquals("China", activity.tvCountry.getText().toString());
        handler.accept(geo("TW"));
        assertEquals("China", activity.tvCountry.getText().toString());
        handler.accept(geo("DE"));
        assertEquals("Germany", activity.tvCountry.getText().toString());
        // a code the name map lacks: the device's country stands in
        handler.accept(geo("FR"));
        // The expected text is the default locale's display country with its spaces removed.
        assertEquals(Locale.getDefault().getDisplayCountry().replace(" ", ""), activity.tvCountry.getText().toString());
    }

    @Test
    public void rateUsKeepsAnOpaqueCardAfterTheLocationScreenWasOpened() {
        // Opening and destroying the location screen first must not change Rate us. Its content's
        // first child should still have a background alpha of 255, which is fully opaque.
        Robolectric.buildActivity(LocationActivity.class).setup().pause().stop().destroy();
        RateUsActivity rate = Robolectric.buildActivity(RateUsActivity.class).setup().get();
        ViewGroup content = rate.findViewById(android.R.id.content);
        assertEquals(255, content.getChildAt(0).getBackground().getAlpha());
    }

    @Test
    public void testConnectionShowsLatencyThenFailureWhenTheStandInIsDown() throws Exception {
        TestConnectionFragment fragment = host(new TestConnectionFragment());
        // A click shows the progress bar. Once the bar hides, the title reports a latency in ms,
        // which the pattern allows to be negative.
        fragment.btnLayout.performClick();
        assertEquals(View.VISIBLE, fragment.progressBar.getVisibility());
        await(() -> fragment.progressBar.getVisibility() == View.GONE);
        assertTrue(fragment.tvCheckTitle.getText().toString(),
                fragment.tvCheckTitle.getText().toString().matches("Connected, latency -?\\d+ ms"));

        backend.stop();
        fragment.tvCheckTitle.performClick();
        await(() -> fragment.progressBar.getVisibility() == View.GONE);
        assertEquals("Connection test failed: fail to connect www.google.com", fragment.tvCheckTitle.getText().toString());
        assertEquals(View.VISIBLE, fragment.tvCheckBtn.getVisibility());
    }

    @Test
    public void contactUsMailsSupportWithTheDeviceInfo() {
        ContactUsFragment fragment = host(new ContactUsFragment());
        fragment.tvFeedbackBtn.performClick();
        // The chooser is started through the application. The wrapped mail intent's text ends with
        // the device info.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@mail.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(AppUtils.getDeviceInfo()));
    }
}
