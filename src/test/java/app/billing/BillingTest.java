/*
 * Robolectric tests of the subscription flow. They cover SubActivity's store items and purchase
 * button, AccountActivity's expiry and account texts, and RemoveAdsFragment's banner. They also
 * cover signature checking in ConnectionLogger, the yearly item's derived prices and the daily
 * subscription prompt. Store data comes from BillingClient's test hooks, addTestSkuDetails and
 * addTestPurchase, and tearDown resets both after each test. Purchases are built from JSON with a
 * signature that no trusted key made, so the tests expect a store purchase alone not to grant pro.
 * The pro state is reached by running PurchaseNotifyTask directly. Results posted to the main
 * looper are checked only after idle().
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.app.any.vpn.R;
import com.dradatro.app.ads.purchase.view.IapSkuItemYear;
import com.dradatro.app.anyvpn.ui.home.RemoveAdsFragment;
import com.dradatro.app.anyvpn.ui.sub.SubActivity;
import com.dradatro.app.anyvpn.ui.user.AccountActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.Collections;

import app.ui.home.listeners.FreeConnectPresenter;
import app.ui.home.listeners.PurchaseAwareHomePresenter;
import app.util.common.AppUtils;
import app.vpn.launch.VpnServiceBridge;
import app.vpn.manager.ServerManager;
import app.vpn.manager.VpnManager;
import app.vpn.network.ConfigStore;
import app.vpn.network.ConnectionLogger;
import app.vpn.network.ServerInfo;

/** Subscription page, account page, remove-ads banner and the purchase checks. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @After
    public void tearDown() {
        // Clears the SKU details and purchases a test added, then idles the main looper so nothing
        // still queued runs into the next test.
        BillingClient.resetTestData();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An empty trial string gives a SKU with no free trial period; the page shows the trial only
     * for an item whose trial is set.
     */
    static SkuDetails sku(String id, String price, String trial) throws Exception {
        return new SkuDetails("{\"productId\":\"" + id + "\",\"type\":\"subs\",\"price\":\"" + price
                + "\",\"freeTrialPeriod\":\"" + trial + "\"}");
    }

    /** A purchase as the store reports it, signed by no key the app trusts. */
    static Purchase purchase(String id, boolean acknowledged) throws Exception {
        // Every purchase shares token t1 and the same purchaseTime in epoch milliseconds; only the
        // id and the acknowledged flag vary.
        return new Purchase("{\"productId\":\"" + id + "\",\"purchaseTime\":1716897600000,\"purchaseToken\":\"t1\","
                + "\"acknowledged\":" + acknowledged + "}", "c2lnbmVkIGJ5IG5vYm9keQ==");
    }

    /**
     * Hosts the fragment in a bare FragmentActivity and idles, so work it posted while being
     * created has run before the caller checks it.
     */
    static RemoveAdsFragment banner() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RemoveAdsFragment fragment = new RemoveAdsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    @Test
    public void subscriptionPageShowsStoreItemsAndPurchaseEndsUnpaid() throws Exception {
        // Four SKUs; only the premium month carries a trial, P3D, and both month entries cost
        // 9.99.
        BillingClient.addTestSkuDetails(sku("vpn.subs.week01", "$1.99", ""));
        BillingClient.addTestSkuDetails(sku("vpn.subs.month01", "$9.99", ""));
        BillingClient.addTestSkuDetails(sku("vpn.subs.month01.premium", "$9.99", "P3D"));
        BillingClient.addTestSkuDetails(sku("vpn.subs.month12", "$59.99", ""));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class).putExtra("source", "banner");
        SubActivity page = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        idle();
        assertEquals("$1.99", page.weekItem.priceView.getText().toString());
        // The saving compares the yearly price with twelve monthly ones: 12 × 9.99 = 119.88
        // against 59.99 is just under half, shown as Save 50%.
        assertEquals("Save 50%", page.yearItem.discountView.getText().toString());
        // Selecting the month item shows its trial period exactly as the store gave it, P3D.
        page.monthItem.performClick();
        idle();
        assertEquals("Free trial: P3D", page.trialText.getText().toString());

        // The test store ends the purchase flow without a purchase, so the page stays open and pro
        // stays off.
        page.findViewById(R.id.sub_buy).performClick();
        idle();
        assertFalse(page.isFinishing());
        assertFalse(ConfigStore.isInappPro());

        // Back opens a dialog on the page, and clicking its bc view is what finishes the page.
        page.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.bc).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutPurchaseAccountShowsPlaceholderAndBannerStays() {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        idle();
        // With no purchase the account shows the placeholder expiry and the free label.
        assertEquals("xx.xx.xxxx", account.validText.getText().toString());
        assertEquals("Free account", account.accountText.getText().toString());
        RemoveAdsFragment fragment = banner();
        assertEquals(View.VISIBLE, fragment.removeAdsView.getVisibility());
        fragment.removeAdsView.performClick();
        // The banner click starts an activity with source banner, the same extra the first test
        // passes to SubActivity.
        assertEquals("banner", shadowOf(fragment.getActivity()).getNextStartedActivity().getStringExtra("source"));
    }

    @Test
    public void storePurchaseWithoutValidSignatureIsNotPremium() throws Exception {
        BillingClient.addTestSkuDetails(sku("vpn.subs.month01", "$9.99", ""));
        // An unacknowledged store purchase whose signature does not verify changes neither the
        // account expiry nor the banner, and pro stays off.
        BillingClient.addTestPurchase(purchase("vpn.subs.month01", false));
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        RemoveAdsFragment fragment = banner();
        assertEquals("xx.xx.xxxx", account.validText.getText().toString());
        assertEquals(View.VISIBLE, fragment.removeAdsView.getVisibility());
        assertFalse(ConfigStore.isInappPro());
    }

    @Test
    public void verifiedPurchaseStoresProAndRemovesBanner() throws Exception {
        RemoveAdsFragment fragment = banner();
        // Uses the BillingManager of the banner's own presenter, so the notification reaches this
        // fragment.
        BillingManager home = ((PurchaseAwareHomePresenter) fragment.presenter).billingClient;
        // Run directly with true as the second argument. After idling, the banner is gone, pro is
        // on and month12 is the stored SKU id.
        new PurchaseNotifyTask(home, true, purchase("vpn.subs.month12", true)).run();
        idle();
        assertEquals(View.GONE, fragment.removeAdsView.getVisibility());
        assertTrue(ConfigStore.isInappPro());
        assertEquals("vpn.subs.month12", ConfigStore.getSkuId());

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        idle();
        // A week01 purchase is handed in directly. The expected text lies one week after the
        // shared purchaseTime and is written month-day-year, which fits the week01 SKU.
        account.onPurchasesReady(Collections.singletonList("vpn.subs.week01"),
                Collections.singletonList(purchase("vpn.subs.week01", true)), true);
        idle();
        assertEquals("06-04-2024", account.validText.getText().toString());
        assertEquals("Premium account", account.accountText.getText().toString());

        SubActivity page = Robolectric.buildActivity(SubActivity.class).setup().get();
        // Notified with false as the second argument, a purchase on the subscription page finishes
        // it and replaces the stored SKU id with week01.
        new PurchaseNotifyTask(page.billing, false, purchase("vpn.subs.week01", true)).run();
        idle();
        assertTrue(page.isFinishing());
        assertEquals("vpn.subs.week01", ConfigStore.getSkuId());
    }

    @Test
    public void verifySignatureAcceptsOnlyTheKeysOwnSignature() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String data = "{\"productId\":\"vpn.subs.month01\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes());
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        // The public key is passed as Base64 of its X.509 encoding, and the data is signed with
        // SHA1withRSA, the form verifySignature is checked against.
        String key = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        String otherKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());

        assertTrue(ConnectionLogger.verifySignature(key, data, signature));
        // Only the matching key, unchanged data and the real signature pass. Changing month01 to
        // month12, using another key or giving an empty signature each fail.
        assertFalse(ConnectionLogger.verifySignature(key, data.replace("01", "12"), signature));
        assertFalse(ConnectionLogger.verifySignature(otherKey, data, signature));
        assertFalse(ConnectionLogger.verifySignature(key, data, ""));
    }

    @Test
    public void yearlyItemShowsPerMonthPriceAndSaving() throws Exception {
        IapSkuItemYear year = new IapSkuItemYear(RuntimeEnvironment.getApplication(), null);
        year.setSkuDetails(sku("vpn.subs.month12", "$1,199.99", ""));
        // With only the yearly details set there is no monthly price to compare, so no discount is
        // shown.
        assertEquals(View.GONE, year.discountView.getVisibility());

        year.setMonthlySkuDetails(sku("vpn.subs.month01", "$199.99", ""));
        assertEquals("$1,199.99", year.priceView.getText().toString());
        // 1199.99 / 12 = 99.999…, so the expected per-month text is cut to two decimals rather
        // than rounded to 100.00. Against 12 × 199.99 = 2399.88 the saving is just under half,
        // shown as 50%.
        assertEquals("99.99 / month", year.detailView.getText().toString());
        assertEquals(View.VISIBLE, year.discountView.getVisibility());
        assertEquals("Save 50%", year.discountView.getText().toString());
    }

    @Test
    public void dailySubscriptionPromptShownAtMostConfiguredTimesADay() {
        // Allows the daily subscription prompt at most twice.
        AppUtils.putPreference("subscribe_daily_number", 2);
        ServerManager.instance = new ServerManager();
        ServerInfo server = new ServerInfo();
        server.ip = "127.0.0.1";
        server.udpPorts = server.tcpPorts = server.ikevPorts = new String[]{"9"};
        ServerManager.instance.servers.add(server);
        ServerManager.instance.saveSelectedServer(server);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // host step: Robolectric does not create bound services
        VpnServiceBridge service = Robolectric.buildService(VpnServiceBridge.class).create().get();
        // Both VPN type intents are answered with the binder of the same service instance, so
        // binding succeeds whichever type the connect uses.
        for (String type : new String[]{"VPN_TYPE_OPEN", "VPN_TYPE_IKEV2"}) {
            Intent intent = VpnServiceBridge.buildIntent(activity).setAction("BIND_VPN_HANDLE").setType(type);
            shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(activity, VpnServiceBridge.class), service.onBind(intent));
        }
        FreeConnectPresenter presenter = new FreeConnectPresenter(activity);
        int prompts = 0;
        // Three connect rounds, each with a fresh VpnManager and connectAttempts set to 2, count
        // the started activities with source daily. With the limit at 2, the third round must
        // start none.
        for (int i = 0; i < 3; i++) {
            presenter.vpnManager = VpnManager.instance = new VpnManager();
            VpnManager.instance.init(activity.getApplication());
            presenter.connectAttempts = 2;
            presenter.startConnect(true);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && "daily".equals(next.getStringExtra("source"))) prompts++;
            // Stopping the VPN and idling ends each round before the next one starts.
            VpnManager.instance.stopVpn(false);
            idle();
        }
        assertEquals(2, prompts);
    }
}
