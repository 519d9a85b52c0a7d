/*
 * Robolectric tests of DLCore against the local platform server. They cover app start and config,
 * device-id migration, the exit dialog, update checks and downloads, log upload, app-market pages,
 * the FPS sampler and HttpRequest failures. DLCore is one shared instance whose entry points
 * ignore a repeat within 500 ms, so tests sleep first. Dialogs are accepted through their right
 * button and found through ShadowDialog; toasts are read through ShadowToast.
 */
package com.nortator.games.sdk.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;

import com.nortator.games.sdk.TestSupport;
import com.nortator.games.sdk.channel.utils.HonorUtils;
import com.nortator.games.sdk.core.config.AppConfigParams;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.logan.DLLoganType;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.utils.BiCoreUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DLCoreTest {
    private final DLCore core = DLCore.sharedInstance();
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.initSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Past the 500 ms debounce of any earlier call of the same entry point. */
    private static void pause() throws InterruptedException {
        Thread.sleep(600);
    }

    /**
     * Clicks the right-hand button of an SDK dialog, which every test here uses to accept.
     */
    private static void confirm(Dialog dialog) {
        dialog.findViewById(ResourcesUtil.getId("dl_sdk_dialog_right")).performClick();
    }

    @Test
    public void appStartReadsConfigAndIgnoresQuickRepeat() throws Exception {
        AppConfigParams empty = new AppConfigParams(app) {
            @Override
            public String getString(String key) {
                return "";
            }
        };
        ConfigImpl.getInstance().init(app, empty, false);
        HttpRequest.getInstance().init(app);
        pause();
        // Though every config key reads as empty, onAppCreate leaves game id 1001, debug on, the
        // local server as base URL and GUEST_IS_CAN_CREATE stored as "0".
        core.onAppCreate(app);
        assertEquals("1001", DLCore.config().getConfigStringValue("dl_sdk_game_id"));
        assertTrue(ConfigImpl.getInstance().isDebug());
        assertEquals("http://127.0.0.1:18931", HttpRequest.getInstance().getBaseUrl());
        assertEquals("0", PlatformSharedUtils.get(app, "GUEST_IS_CAN_CREATE", ""));

        ConfigImpl.getInstance().init(app, empty, false);
        // Called again at once, onAppCreate is ignored, so the empty config stays.
        core.onAppCreate(app);
        assertEquals("", DLCore.config().getConfigStringValue("dl_sdk_game_id"));
        // Restores the SDK state for the tests that follow, since the empty config would otherwise
        // outlive this test.
        TestSupport.initSdk();
    }

    @Test
    public void coreInitSavesActivityMigratesPlainDeviceIdAndStartsBi() throws Exception {
        SharedPreferences sp = app.getSharedPreferences(PlatformSharedUtils.SHARED_NAME, 0);
        // A device id left in plain text under DEVICE_ID, the form that coreInit migrates from.
        sp.edit().putString("DEVICE_ID", "old-id").apply();
        pause();
        core.coreInit(activity, null);
        assertSame(activity, PlatformSdk.getGameActivity());
        // coreInit removes the plain entry and stores an encoded DEVICE_ID_ENCRYPT, which
        // getEncryptDeviceId reads back as old-id; the config and the BI info carry the same id.
        assertFalse(sp.contains("DEVICE_ID"));
        assertNotEquals("old-id", sp.getString("DEVICE_ID_ENCRYPT", "old-id"));
        assertEquals("old-id", PlatformSharedUtils.getEncryptDeviceId(app));
        assertEquals("old-id", PlatformSdk.config().deviceId());
        assertEquals("old-id", BiCoreUtils.getInstance().getInfo().optString("device_id"));
        assertEquals(app.getPackageName(), BiCoreUtils.getInstance().getInfo().optString("package_name"));
        // coreInit also starts an asynchronous OAID lookup, which is awaited here.
        TestSupport.await(() -> !HonorUtils.getOAID(app).isEmpty());
    }

    @Test
    public void exitConfirmReachesGameCallbackAndUnusableActivityKillsProcess() throws Exception {
        boolean[] exited = {false};
        pause();
        // The second argument is the game's exit callback, run when the exit dialog is confirmed.
        core.coreInit(activity, () -> exited[0] = true);
        core.exit(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        confirm(dialog);
        assertTrue(exited[0]);
        assertFalse(dialog.isShowing());

        // exit kills the process when given no activity or a finishing one.
        core.exit(null);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Cleared so the next check sees only the kill caused by the finished activity.
        ShadowProcess.clearKilledProcesses();
        activity.finish();
        core.exit(activity);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void updateOfferedWhenNewerSilentUpdateDownloadsNoneWhenCurrent() throws Exception {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(DownloadManager.class));
        Boolean[] found = {null};
        // The server, started with version 2 in TestSupport, makes checkUpdate report true and
        // offer a dialog; confirming it queues one download.
        core.checkUpdate(activity, r -> found[0] = r);
        TestSupport.await(() -> found[0] != null);
        assertTrue(found[0]);
        confirm(ShadowDialog.getLatestDialog());
        assertEquals(1, downloads.getRequestCount());

        // Dialogs are counted here so the end can show that the silent update and the no-update
        // check opened none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        core.doUpdateSilent(activity);
        TestSupport.await(() -> downloads.getRequestCount() == 2);
        // Request index 1 is the second download, the silent one, which fetches the server's apk
        // URL.
        assertEquals("http://127.0.0.1:18931/app.apk", shadowOf(downloads.getRequest(1)).getUri().toString());

        // With the app's version code raised to 2, the server's version is no longer newer, so
        // checkUpdate reports false.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(2);
        found[0] = null;
        core.checkUpdate(activity, r -> found[0] = r);
        TestSupport.await(() -> found[0] != null);
        assertFalse(found[0]);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void uploadLogFailureKeepsDialogSuccessClosesItAndTells() throws Exception {
        pause();
        core.coreInit(activity, null);
        List<Boolean> results = new ArrayList<>();
        core.udeskUploadLog(activity, results::add, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        confirm(dialog); // nothing logged yet: the server refuses an empty log
        TestSupport.await(() -> results.size() == 1);
        assertFalse(results.get(0));
        // After a failed upload the dialog stays open, and confirming it again uploads again.
        assertTrue(dialog.isShowing());
        // Once something is logged, the second confirm succeeds and closes the dialog.
        core.writeLog("hello", DLLoganType.INFO);
        confirm(dialog);
        TestSupport.await(() -> results.size() == 2);
        assertTrue(results.get(1));
        assertFalse(dialog.isShowing());

        // uploadLog takes no callback; it reports success with the toast 日志上传成功.
        core.uploadLog(activity);
        Dialog second = ShadowDialog.getLatestDialog();
        confirm(second);
        TestSupport.await(() -> "日志上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isShowing());
    }

    @Test
    public void marketPagesBuildIntentsRetryWithoutMarketElseToast() {
        // Each opener targets one market; intents holds the expected action, data, APP_PACKAGENAME
        // extra and package, joined by spaces, with null for each part that is absent.
        Runnable[] pages = {
                () -> core.openAppInAppMarket(activity, "com.game", "com.market"),
                () -> core.openHwAppDetailPage(activity, "com.game"),
                () -> core.openVivoAppDetailPage(activity, "com.game"),
                () -> core.openHonorAppDetailPage(activity, "com.game"),
                () -> core.openOppoAppDetailPage(activity, "com.game")};
        String[] intents = {
                "android.intent.action.VIEW market://details?id=com.game null com.market",
                "com.huawei.appmarket.intent.action.AppDetail null com.game com.huawei.appmarket",
                "android.intent.action.VIEW market://details?id=com.game&th_name=need_comment null com.bbk.appstore",
                "android.intent.action.VIEW market://app_details?id=com.game null com.hihonor.appmarket",
                "android.intent.action.VIEW oaps://mk/developer/comment?pkg=com.game null com.heytap.market"};
        ShadowActivity started = shadowOf(activity);
        for (int i = 0; i < pages.length; i++) {
            pages[i].run();
            Intent intent = started.getNextStartedActivity();
            assertEquals(intents[i], intent.getAction() + " " + intent.getData() + " "
                    + intent.getStringExtra("APP_PACKAGENAME") + " " + intent.getPackage());
        }

        // checkActivities makes startActivity throw when no activity resolves the intent, so every
        // opener falls back to its toast and nothing is started.
        shadowOf(app).checkActivities(true);
        for (Runnable page : pages) {
            page.run();
        }
        assertNull(started.getNextStartedActivity());
        // One toast per opener, each reading 无法打开应用市场.
        assertEquals(pages.length, ShadowToast.shownToastCount());
        assertEquals("无法打开应用市场", ShadowToast.getTextOfLatestToast());

        ComponentName other = new ComponentName("com.other.market", "com.other.market.Detail");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addDataScheme("market");
        view.addDataScheme("oaps");
        IntentFilter hw = new IntentFilter("com.huawei.appmarket.intent.action.AppDetail");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(other);
        for (IntentFilter filter : new IntentFilter[]{view, hw}) {
            // CATEGORY_DEFAULT is required for an implicit startActivity to match the filter.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(other, filter);
        }
        for (int i = 0; i < pages.length; i++) {
            pages[i].run();
            Intent intent = started.getNextStartedActivity();
            // Now each opener retries without a package and reaches the other market: cutting at
            // the last space turns "... null com.market" into "... null" plus " null".
            assertEquals(intents[i].substring(0, intents[i].lastIndexOf(' ')) + " null",
                    intent.getAction() + " " + intent.getData() + " "
                            + intent.getStringExtra("APP_PACKAGENAME") + " " + intent.getPackage());
        }
    }

    @Test
    public void fpsFromSampledFramesElseSixty() throws Exception {
        // With no samples taken, fps is 0 and getFPS falls back to 60.
        DLCore.fps = 0;
        assertEquals(60, DLCore.getFPS());
        // Frames every 20 ms over one second of looper time give 1000 / 20 = 50.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(20));
        pause();
        core.onAppCreate(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(50, DLCore.getFPS());
    }

    @Test
    public void serverErrorAndUnreachableServerReachOnFailedThenOnFinish() throws Exception {
        // The local server rejects an empty log upload with code 1001; port 1 on localhost is
        // unreachable, which reports -1.
        String[] urls = {HttpRequest.getInstance().getBaseUrl(), "http://127.0.0.1:1"};
        String[] expected = {"[failed 1001, finish]", "[failed -1, finish]"};
        for (int i = 0; i < urls.length; i++) {
            List<String> calls = new ArrayList<>();
            HttpOption option = new HttpOption.Builder().setUrl(urls[i] + "/sdk/log/upload").build();
            HttpRequest.getInstance().request(option, new HashMap<>(), new HttpRequestCallback() {
                public void onSuccess(String data) {
                    calls.add("success");
                }

                public void onFailed(int code, String error) {
                    calls.add("failed " + code);
                }

                public void onFinish() {
                    calls.add("finish");
                }
            });
            // In both cases onFailed comes before onFinish, and onSuccess is not called.
            TestSupport.await(() -> calls.contains("finish"));
            assertEquals(expected[i], calls.toString());
        }
    }
}
