/*
 * Receives Honor push events and relays them to the default receive callback of the shared push
 * handler, tagged with the platform name "honor". A data message is wrapped as a DLPushMessage
 * whose payload is the message data. A newly issued token is reported as a successful
 * registration, the same way HonorPushProvider reports the token it fetches.
 */
package com.nortator.games.sdk.honorPush;

import com.nortator.games.sdk.push.DLPushHandler;
import com.nortator.games.sdk.push.DLPushPlatform;
import com.nortator.games.sdk.push.base.DLPushMessage;
import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;

public class HonorMsgService extends HonorMessageService {

    public static final String TAG = "HonorPushProvider";
    DLPushHandler handler = DLPushHandler.getInstance();

    @Override
    public void onMessageReceived(HonorPushDataMsg message) {
        DLPushMessage msg = new DLPushMessage();
        msg.setPlatform(HonorPushProvider.HONOR);
        msg.setPayload(message.getData());
        HonorPushLog.i("onMessageReceived message:" + message.getMsgId());
        handler.getDefaultPushReceiveCallback().onReceiveMessage(this, msg);
    }

    @Override
    public void onNewToken(String pushToken) {
        HonorPushLog.d("推送pushToken: " + pushToken);
        DLPushPlatform platform = new DLPushPlatform(HonorPushProvider.HONOR, pushToken);
        handler.getDefaultPushReceiveCallback().onRegisterSucceed(this, platform);
    }

}
