/*
 * Checks under Robolectric that Honor push events reach the game through the DLPushReceiveCallback
 * given to DLPushHandler. A token fetched by the provider, a token refreshed through
 * HonorMsgService and a data message are each recorded as a string in arrival order. Unregistering
 * is then checked through the log.
 */
package com.nortator.games.sdk.honorPush;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;

import com.hihonor.push.sdk.HonorPushDataMsg;
import com.nortator.games.sdk.push.DLPushHandler;
import com.nortator.games.sdk.push.DLPushPlatform;
import com.nortator.games.sdk.push.DLPushReceiveCallback;
import com.nortator.games.sdk.push.base.DLPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HonorPushProviderTest {

    @Test
    public void tokensAndMessagesReachTheGame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> seen = new ArrayList<>();
        // regId is static, so it is reset here before the handler is initialised.
        HonorPushProvider.regId = null;
        DLPushHandler.getInstance().init(activity, new DLPushReceiveCallback() {
            public void onRegisterSucceed(Context c, DLPushPlatform p) {
                seen.add(p.getName() + ":" + p.getRegId());
            }

            public void onReceiveMessage(Context c, DLPushMessage m) {
                seen.add(m.getPlatform() + ">" + m.getPayload());
            }
        });
        // Runs anything init queued on the main looper before the provider is used.
        ShadowLooper.idleMainLooper();
        HonorPushProvider provider = new HonorPushProvider();
        String token = provider.getRegisterId(activity);
        assertNotNull(token);
        HonorMsgService service = Robolectric.setupService(HonorMsgService.class);
        service.onNewToken("t2");
        service.onMessageReceived(new HonorPushDataMsg(7, "{\"a\":1}"));
        // The test expects the fetched token first, then the refreshed token, then the message
        // written as platform>payload.
        assertEquals("[honor:" + token + ", honor:t2, honor>{\"a\":1}]", seen.toString());
        assertEquals("honor", provider.getPlatformName());
        provider.unRegister(activity);
        // Drains the main looper so an unregister result delivered there has been logged before
        // the assertion.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("DL_SDK_HONOR_PUSH").stream().anyMatch(l -> l.msg.equals("注销pushToken 成功")));
    }
}
