/*
 * Wraps each SDK action the game can take in one public method and, in onCreate, starts the core,
 * ad, channel, pay and push parts with their callbacks. Every callback ends in report, which
 * prints the text and stores it in lastResult, where Launcher polls for it. Some actions, such as
 * restore, silentUpdate, openMarket and permissions, attach no callback here, so no report is tied
 * to them in this class.
 */
package com.nortator.games.example;

import android.content.Context;
import android.os.Bundle;

import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.logan.DLLoganType;
import com.nortator.games.sdk.launcher.ui.PermissionDialog;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.push.*;
import com.nortator.games.sdk.push.base.DLPushMessage;
import com.nortator.sdk.ad.AdUtil;
import com.nortator.sdk.channel.ChannelSdkUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/** The game's activity: starts the SDK and calls it for the game's actions. */
public class GameActivity extends Cocos2dxActivity implements Cocos2dxHelper.Cocos2dxHelperListener {
    /** the last SDK callback's report */
    public volatile String lastResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The core is started first, before the ad, channel, pay and push parts; its callback
        // reports the game's exit.
        DLCore.sharedInstance().coreInit(this, () -> report("exit callback: onExit()"));
        AdUtil.init(this, this);
        ChannelSdkUtil.init(this);
        DLPay.sharedInstance().init(this, ok -> report("pay callback: payComplete(" + ok + ")"));
        DLPushHandler.getInstance().init(this, new DLPushReceiveCallback() {
            @Override
            public void onRegisterSucceed(Context context, DLPushPlatform p) {
                report("push callback: registered " + p.getName() + " " + p.getRegId());
            }

            @Override
            public void onReceiveMessage(Context context, DLPushMessage m) {
                report("push callback: message " + m.getPlatform() + " " + m.getPayload());
            }
        });
    }

    /**
     * Prints before storing, so a poller that sees lastResult set finds the line already printed.
     */
    private void report(String what) {
        System.out.println("  " + what);
        lastResult = what;
    }

    public void login() {
        // The result arrives as a LoginResultInfo, whose toString makes up the reported text.
        DLLogin.sharedInstance().login(this, info -> report("login callback: " + info));
    }

    public void pay(String payToken) {
        // The token is passed on unchecked, and no callback is attached to this call.
        ChannelSdkUtil.doSdkPay(payToken);
    }

    public void restore() {
        ChannelSdkUtil.doSdkRestore();
    }

    public void exit() {
        DLCore.sharedInstance().exit(this);
    }

    public void channelExit() {
        DLLogin.sharedInstance().exit(this);
    }

    public void update() {
        DLCore.sharedInstance().checkUpdate(this, hasNew -> report("update callback: onResult(" + hasNew + ")"));
    }

    public void silentUpdate() {
        DLCore.sharedInstance().doUpdateSilent(this);
    }

    public void log(String text) {
        DLCore.sharedInstance().writeLog(text, DLLoganType.INFO);
    }

    public void uploadLog() {
        // The upload's outcome comes back through the callback as a boolean.
        DLCore.sharedInstance().uploadLog(this, ok -> report("upload-log callback: onResult(" + ok + ")"), true);
    }

    /** store: any, hw, vivo, honor or oppo */
    public void openMarket(String store, String pkg) {
        DLCore core = DLCore.sharedInstance();
        // store must not be null, since a switch on a null String throws NullPointerException; any
        // value other than the four names, "any" included, opens the generic market page with a
        // null third argument.
        switch (store) {
            case "hw": core.openHwAppDetailPage(this, pkg); break;
            case "vivo": core.openVivoAppDetailPage(this, pkg); break;
            case "honor": core.openHonorAppDetailPage(this, pkg); break;
            case "oppo": core.openOppoAppDetailPage(this, pkg); break;
            default: core.openAppInAppMarket(this, pkg, null);
        }
    }

    public void permissions() {
        new PermissionDialog(this).show();
    }

    public int fps() {
        return DLCore.getFPS();
    }

    public String ads(boolean personalized) {
        // The flag is applied to the video setting before the data is read, so both follow the
        // same value.
        AdUtil.setShouldPlayVideo(personalized);
        return AdUtil.getPersonalizedAdData(personalized);
    }
}
