/*
 * Runs the Honor channel's pay and restore paths. setUp initialises the SDK and logs in so an SDK
 * token exists. It then sets up payment, consumes purchases left owned and captures System.out.
 * DLPay reports each finished payment as a flag appended to results, so the tests wait on its size
 * and finally compare the whole list. GCJointSdk's paid switch decides whether a payment completes
 * or cancels, and owned() reads which purchases are still unconsumed.
 */
package com.nortator.sdk.channel;

import static org.junit.Assert.*;

import android.os.Bundle;

import com.hihonor.gamecenter.gcjointsdk.sdk.GCJointSdk;
import com.hihonor.iap.framework.utils.JsonUtil;
import com.hihonor.iap.sdk.bean.OwnedPurchasesReq;
import com.hihonor.iap.sdk.bean.PurchaseProductInfo;
import com.nortator.games.sdk.TestSupport;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.channel.DLHonorSdk;
import com.nortator.games.sdk.channel.network.HonorNetwork;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.paycore.DLPay;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelSdkUtilTest {
    /**
     * Pay result flags from DLPay, in arrival order.
     */
    private final List<Boolean> results = new ArrayList<>();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Kept so tearDown can put back the real stdout after setUp redirects it to out.
     */
    private final PrintStream stdout = System.out;
    private Cocos2dxActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.initSdk();
        activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        DLPay.sharedInstance().init(activity, results::add);
        // ChannelImpl's part of the Honor login
        Bundle login = new Bundle();
        login.putBoolean("IS_REAL_NAME", true);
        login.putBoolean("IS_ADULT", true);
        HonorNetwork.requestLogin(activity, login, "t", null);
        // Waits until the login has stored a non-empty SDK token before payment is set up.
        TestSupport.await(() -> !PlatformSharedUtils.getSdkToken(activity).isEmpty());
        DLHonorSdk.initPay();
        // GCJointSdk keeps owned purchases in a static map, and buying an owned product again
        // fails with 10406, so leftovers from earlier tests are consumed first.
        consumeOwned();
        // Redirected last, so only output from the test body is captured.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
        // paid is static, so it is switched back off for the next test.
        GCJointSdk.setPaidForTest(false);
    }

    @Test
    public void payReportsRealNameAndOnlyVerifiedPurchases() throws Exception {
        ChannelSdkUtil.init(activity);
        // paid is still false here, so this payment is cancelled and the first result is false.
        ChannelSdkUtil.doSdkPay("gem");
        // Builds the five expected Lua Java_call_authReal_back_paramN("...") lines, with only the
        // third and fourth non-empty.
        String[] v = {"", "", "true", "1", ""};
        String lua = "";
        for (int i = 0; i < 5; i++) {
            lua += "Lua Java_call_authReal_back_param" + (i + 1) + "(\"" + v[i] + "\")\n";
        }
        assertTrue(out.toString().contains(lua));
        TestSupport.await(() -> results.size() == 1);
        GCJointSdk.setPaidForTest(true);
        ChannelSdkUtil.doSdkPay("gem:0");
        TestSupport.await(() -> results.size() == 2);
        // verified and consumed, so buying it again is a new purchase, not 10406
        assertTrue(owned().isEmpty());
        ChannelSdkUtil.doSdkPay("gem");
        TestSupport.await(() -> results.size() == 3);
        assertTrue(owned().isEmpty());
        // A cancelled purchase, then two verified ones.
        assertEquals("[false, true, true]", results.toString());

        int[] code = {0}; // "{}" with a wrong sign
        HonorNetwork.requestCheckOrder(activity, "e30=", "c2lnbg==", "SHA256", new OnRequestCallback() {
            public void onRequestSuccess(Object d, Bundle b) {
            }
            public void onRequestFailed(int c, String m) {
                code[0] = c;
            }
        });
        // The server check is expected to reject the order with code 1004.
        TestSupport.await(() -> code[0] == 1004);
    }

    @Test
    public void restoreVerifiesEachOwnedPurchaseAfterInit() throws Exception {
        GCJointSdk.setPaidForTest(true);
        ChannelSdkUtil.init(activity);
        // With paid on, this purchase is expected to be verified and consumed, giving a true
        // result.
        DLPay.sharedInstance().pay("a", null);
        TestSupport.await(() -> results.size() == 1);
        ChannelSdkUtil.doSdkRestore(); // "a" is consumed: nothing to verify again
        // No result should arrive, so there is nothing to await; the looper is pumped for half a
        // second and the count is checked.
        idle(500);
        assertEquals(1, results.size());
        // no platform server for the check: "b" is paid, not verified, and stays owned
        String baseUrl = HttpRequest.getInstance().getBaseUrl();
        // Port 1 on localhost refuses connections, so the server check fails; the real base URL is
        // restored right after.
        ReflectionHelpers.setField(HttpRequest.getInstance(), "baseUrl", "http://127.0.0.1:1");
        DLHonorSdk.doSdkPay("b", "0", "7");
        TestSupport.await(() -> results.size() == 2);
        ReflectionHelpers.setField(HttpRequest.getInstance(), "baseUrl", baseUrl);
        assertEquals(1, owned().size());
        // With sdkReady forced false, restore is expected to do nothing, so b is not retried yet.
        ReflectionHelpers.setStaticField(ChannelSdkUtil.class, "sdkReady", false);
        ChannelSdkUtil.doSdkRestore();
        idle(500);
        assertEquals(2, results.size());
        // Re-initialising makes the SDK ready again; restore then verifies b and consumes it,
        // giving a third result of true.
        ChannelSdkUtil.init(activity);
        ChannelSdkUtil.doSdkRestore();
        TestSupport.await(() -> results.size() == 3);
        assertEquals("[true, false, true]", results.toString());
        assertTrue(owned().isEmpty());
        // Nothing is owned any more, so this restore reports nothing.
        ChannelSdkUtil.doSdkRestore();
        idle(500);
        assertEquals(3, results.size());
    }

    /**
     * Collects each owned purchase's JSON; the main looper is idled so that a listener delivered
     * there has run before the list is returned.
     */
    private static List<String> owned() {
        List<String> owned = new ArrayList<>();
        GCJointSdk.obtainOwnedPurchases(new OwnedPurchasesReq()).addOnSuccessListener(r -> owned.addAll(r.getPurchaseList()));
        ShadowLooper.idleMainLooper();
        return owned;
    }

    /**
     * Parses each owned purchase into PurchaseProductInfo and consumes it through the pay API,
     * then idles the looper so the consumes finish.
     */
    private static void consumeOwned() {
        for (String p : owned()) {
            DLHonorSdk.getPayApi().consumeProduct(JsonUtil.parse(p, PurchaseProductInfo.class));
        }
        ShadowLooper.idleMainLooper();
    }

    private static void idle(long ms) throws InterruptedException {
        // Pumps the main looper every 20 ms for about ms milliseconds, for steps where no callback
        // is expected.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
    }
}
