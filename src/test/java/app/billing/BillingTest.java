package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.billingclient.api.SkuDetails;
import com.dradatro.app.ads.purchase.view.IapSkuItemYear;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import app.vpn.network.ConnectionLogger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BillingTest {

    static SkuDetails sku(String id, String price, String trial) throws Exception {
        return new SkuDetails("{\"productId\":\"" + id + "\",\"type\":\"subs\",\"price\":\"" + price
                + "\",\"freeTrialPeriod\":\"" + trial + "\"}");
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
        String key = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        String otherKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());

        assertTrue(ConnectionLogger.verifySignature(key, data, signature));
        assertFalse(ConnectionLogger.verifySignature(key, data.replace("01", "12"), signature));
        assertFalse(ConnectionLogger.verifySignature(otherKey, data, signature));
        assertFalse(ConnectionLogger.verifySignature(key, data, ""));
    }

    @Test
    public void yearlyItemShowsPerMonthPriceAndSaving() throws Exception {
        IapSkuItemYear year = new IapSkuItemYear(RuntimeEnvironment.getApplication(), null);
        year.setSkuDetails(sku("vpn.subs.month12", "$1,199.99", ""));
        assertEquals(View.GONE, year.discountView.getVisibility());

        year.setMonthlySkuDetails(sku("vpn.subs.month01", "$199.99", ""));
        assertEquals("$1,199.99", year.priceView.getText().toString());
        assertEquals("99.99 / month", year.detailView.getText().toString());
        assertEquals(View.VISIBLE, year.discountView.getVisibility());
        assertEquals("Save 50%", year.discountView.getText().toString());
    }
}
