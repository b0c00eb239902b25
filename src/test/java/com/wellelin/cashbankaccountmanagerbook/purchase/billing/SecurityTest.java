/*
 * Checks Security.verifyPurchase with a freshly generated RSA key pair. Data signed with
 * SHA1withRSA by the private key must pass when checked with the Base64 public key. Altered data,
 * a malformed or empty signature, an empty key and the app's LICENSE_KEY string must each give
 * false.
 */
package com.wellelin.cashbankaccountmanagerbook.purchase.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.wellelin.cashbankaccountmanagerbook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @Test
    public void acceptsOnlyDataSignedWithTheKey() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // NO_WRAP keeps the encoded public key on one line, with no line breaks, and the signature
        // is encoded the same way.
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        String data = "{\"productId\":\"yearly_subscription\",\"purchaseState\":1}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        assertTrue(Security.verifyPurchase(key, data, signature));
        // Turning purchaseState 1 into 0 changes the signed bytes, so the same signature no longer
        // matches them.
        assertFalse(Security.verifyPurchase(key, data.replace("1}", "0}"), signature));
        // A string that is not Base64 of a real signature must give false rather than throw out of
        // the test.
        assertFalse(Security.verifyPurchase(key, data, "not a signature"));
        assertFalse(Security.verifyPurchase("", data, signature));
        assertFalse(Security.verifyPurchase(key, data, ""));
        // the shipped licence key is a placeholder: nothing passes it
        assertFalse(Security.verifyPurchase(RuntimeEnvironment.getApplication().getString(R.string.LICENSE_KEY), data, signature));
    }
}
