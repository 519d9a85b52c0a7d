/*
 * Robolectric tests of the account login flow against the local platform server. Each test starts
 * AccountActivity on a page, or through DLLogin.login from a plain game activity. It then runs the
 * main looper and checks the fragment shown by tag, the SdkToast text and the LoginResultInfo the
 * game receives. setUp rebuilds the SDK state, turns channel auto-login off and routes
 * Account.loginCallback into result. config re-initialises ConfigImpl to switch the account system
 * and replace the Honor cp id.
 */
package com.nortator.games.sdk.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nortator.games.sdk.TestSupport;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.account.ui.AccountActivity;
import com.nortator.games.sdk.account.ui.AccountPageHandler;
import com.nortator.games.sdk.channel.ChannelImpl;
import com.nortator.games.sdk.channel.DLHonorSdk;
import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.config.AppConfigParams;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.ui.SdkToast;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.paycore.DLPay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    private Application app;
    private LoginResultInfo result;
    private final AccountPageHandler h = AccountPageHandler.getInstance();

    @Before
    public void setUp() throws Exception {
        app = TestSupport.initSdk();
        ConfigImpl.getInstance().setDeviceId(app);
        AccConfig.channelAutoLogin = false;
        // Every login result the game would get lands in result; null means nothing has been
        // reported yet.
        Account.loginCallback = r -> result = r;
        SdkToast.toastDialog = null;
    }

    /** The account system on or off; a null cp id keeps the config's. */
    private void config(final boolean accountOn, final String cpId) {
        ConfigImpl.getInstance().init(app, new AppConfigParams(app) {
            @Override
            public boolean isAccountEnable() {
                return accountOn;
            }

            @Override
            public String getString(String key) {
                // Only the Honor cp id key is replaced, and only when cpId is non-null, so
                // config(false, null) keeps the configured id while switching the account system
                // off.
                return cpId != null && key.equals("dl_sdk_honor_cp_id") ? cpId : super.getString(key);
            }
        }, true);
    }

    private AccountActivity open(String page, Bundle extras) {
        Intent intent = new Intent(app, AccountActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return start(intent.putExtra("LOGIN_PAGE", page));
    }

    private AccountActivity start(Intent intent) {
        // setup takes the activity through create, start and resume; idling the main looper then
        // runs the work they posted.
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** The game calls DLLogin.login; the account activity it starts. */
    private AccountActivity gameLogin(Intent gameIntent) {
        Activity game = Robolectric.buildActivity(Activity.class, gameIntent).setup().get();
        DLLogin.sharedInstance().login(game, r -> result = r);
        // Robolectric only records the intent that login started, so the account activity is built
        // from that recorded intent.
        return start(shadowOf(app).getNextStartedActivity());
    }

    private Fragment page(AccountActivity a, String tag) {
        // Idling first lets pending fragment transactions commit before the lookup by tag.
        ShadowLooper.idleMainLooper();
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String toast() {
        // Reads the text view of the SDK's toast dialog while it shows; null when no toast is up.
        return SdkToast.isShowToastIng() ? ((TextView) SdkToast.toastDialog
                .findViewById(ResourcesUtil.getId("dl_sdk_toast_text"))).getText().toString() : null;
    }

    /** Waits for the game's login result: its type and a verify token, and the account activity closed. */
    private void assertLogin(AccountActivity a, int type) throws Exception {
        // Waits rather than asserting at once, since the result arrives after a round trip to the
        // server.
        TestSupport.await(() -> result != null);
        assertEquals(0, result.getStatus());
        assertEquals(type, result.getLoginType());
        assertFalse(TextUtils.isEmpty(result.getVerifyToken()));
        assertTrue(a.isFinishing());
        // Reset so the next login in the same test is not mistaken for this one.
        result = null;
    }

    /** Account system on: the success page reports to the game only after it has shown. */
    private void assertSuccessPage(AccountActivity a, int type) throws Exception {
        TestSupport.await(() -> page(a, "LOGIN_SUCCESS") != null);
        // With the account system on, no result is reported while the success page is up; 1500 ms
        // of looper time is enough for the page to report.
        assertNull(result);
        idleFor(1500);
        assertLogin(a, type);
    }

    @Test
    public void honorChannelLogin() throws Exception {
        // No earlier channel login in this process counts against the 20 s window.
        Field channel = ChannelSdk.class.getDeclaredField("channel");
        Field lastClick = ChannelImpl.class.getDeclaredField("lastClickTime");
        channel.setAccessible(true);
        lastClick.setAccessible(true);
        // lastClickTime lives on ChannelImpl, reached through ChannelSdk's private channel field;
        // reflection resets it to 0.
        lastClick.setLong(channel.get(ChannelSdk.getInstance()), 0L);
        DLLogin.sharedInstance().onDestroy();
        // With the account system off and the Honor cp id blanked, the channel login fails: the
        // landing page stays, a retry-later toast shows, auto-login stays off and the game gets
        // nothing.
        config(false, "");
        AccountActivity a = gameLogin(null);
        assertNotNull(page(a, "LANDING"));
        assertEquals("登录失败，请稍后重试", toast());
        assertFalse(AccConfig.channelAutoLogin);
        assertNull(result);

        // With the configured cp id back, the same game login succeeds as type 4.
        config(false, null);
        assertLogin(gameLogin(null), 4);

        // An immediate second channel login is refused with a toast that counts the seconds left,
        // and the activity stays open.
        a = gameLogin(null);
        ShadowLooper.idleMainLooper();
        assertTrue(toast(), toast().matches("登录失败，请\\d+秒后重试"));
        assertNull(result);
        assertFalse(a.isFinishing());
    }

    @Test
    public void loadPageLogsInEachWay() throws Exception {
        // Account and password go in as extras of the COMMON_LOGIN page, which logs in on open and
        // reports type 1.
        Bundle b = new Bundle();
        b.putString("ACCOUNT", "accountTest1");
        b.putString("PASSWORD", "pw1");
        assertLogin(open("COMMON_LOGIN", b), 1);
        // A wrong password falls back to the landing page with the toast "wrong password" and no
        // result.
        b.putString("PASSWORD", "bad");
        AccountActivity a = open("COMMON_LOGIN", b);
        TestSupport.await(() -> page(a, "LANDING") != null);
        idleFor(100);
        assertEquals("wrong password", toast());
        assertNull(result);

        // Each following page logs in on open; the quick and common auto-login pages report type
        // 1, the channel guest and plain auto-login pages type 2.
        assertLogin(open("QUICK_LOGIN", null), 1);
        assertLogin(open("COMMON_AUTO_LOGIN", null), 1);
        assertLogin(open("CHANNEL_GUEST_LOGIN", null), 2);
        assertLogin(open("AUTO_LOGIN", null), 2);
        assertEquals("TipFragment", page(open("TIP", null), "TIP").getClass().getSimpleName());
    }

    @Test
    public void switchDialogOpensPagesAndLogins() throws Exception {
        // The launch extras carry a webcast token, and WEBCAST_AUTO_LOGIN later in this test
        // reports type 5 from this activity.
        Bundle launch = new Bundle();
        launch.putString("WEBCAST_TOKEN", "live1");
        AccountActivity a = open("", launch);
        // Robolectric has no WeChat app installed, so the WeChat page is refused with a toast and
        // the landing page stays.
        h.switchDialog("WECHAT_LOGIN", null);
        idleFor(100);
        assertEquals("请先安装微信", toast());
        assertNotNull(page(a, "LANDING"));

        Bundle b = new Bundle();
        b.putString("LOGIN_PANEL_MSG", "m1");
        // LOGIN_PANEL_MSG on LANDING shows as a toast by default; with IS_TOAST false it opens a
        // TIP page holding the text as ERROR_MSG.
        h.switchDialog("LANDING", b);
        idleFor(100);
        assertEquals("m1", toast());
        b = new Bundle();
        b.putString("LOGIN_PANEL_MSG", "m2");
        b.putBoolean("IS_TOAST", false);
        h.switchDialog("LANDING", b);
        idleFor(100);
        Fragment tip = page(a, "TIP");
        assertEquals("m2", tip.getArguments().getString("ERROR_MSG"));
        b = new Bundle();
        b.putInt("ERROR_CODE", -1);
        // Switching to TIP again keeps the same fragment for error code -1 but replaces it for
        // -202.
        h.switchDialog("TIP", b);
        assertSame(tip, page(a, "TIP"));
        b.putInt("ERROR_CODE", -202);
        h.switchDialog("TIP", b);
        assertNotSame(tip, page(a, "TIP"));

        // Pairs of page tag and expected fragment class, read two at a time: pages[0]
        // TIP_CLOSE_AUTH expects pages[1] AuthCloseTipFragment.
        String[] pages = ("TIP_CLOSE_AUTH AuthCloseTipFragment REAL_NAME_RESULT AuthResultFragment "
                + "MODIFY_USER_INFO ModifyUserInfoFragment MODIFY_USER_INFO_TIP ModifyUserInfoTipFragment "
                + "AUTH_REAL_NAME AuthFragment REGISTER_COMMON RegisterFragment UPGRADE_GUEST RegisterFragment "
                + "UPGRADE_GUEST_TIP UpdateGuestTipFragment SAFETY_VERIFY SafetyVerifyFragment "
                + "SET_ACCOUNT_TIP SetAccountTipFragment CHANGE_BIND_MOBILE ChangeBindMobileFragment "
                + "CHANGE_PWD ChangePasswordFragment BIND_MOBILE BindMobileFragment "
                + "ACCOUNT_SAFETY AccountSafetyFragment SET_ACCOUNT SetAccountFragment "
                + "PASSWORD_ERROR_TIP PasswordErrorTip SUITABLE_AGE SuitableAgeFragment "
                + "AUTHORIZE_LOGIN AuthorizeLoginFragment").split(" ");
        for (int i = 0; i < pages.length; i += 2) {
            h.switchDialog(pages[i], null);
            assertEquals(pages[i + 1], page(a, pages[i]).getClass().getSimpleName());
        }
        // UPGRADE_GUEST reuses RegisterFragment, carrying its own tag in ACCOUNT_PAGE_TAG.
        assertEquals("UPGRADE_GUEST", page(a, "UPGRADE_GUEST").getArguments().getString("ACCOUNT_PAGE_TAG"));

        h.switchDialog("WEBCAST_AUTO_LOGIN", null);
        assertLogin(a, 5);
        // The webcast login finished the first activity, so the guest login runs in a new one.
        AccountActivity guest = open("", null);
        h.switchDialog("GUEST_LOGIN", null);
        assertLogin(guest, 2);
    }

    @Test
    public void accountSystemOn() throws Exception {
        config(true, null);
        // This time the game's own intent carries the webcast token, and the webcast login still
        // reports type 5.
        Intent launch = new Intent().putExtra("WEBCAST_TOKEN", "live2");
        AccountActivity a = gameLogin(launch);
        assertNotNull(page(a, "LANDING"));
        h.switchDialog("WEBCAST_AUTO_LOGIN", null);
        assertSuccessPage(a, 5);

        // A second game login, with no token in its intent, also ends as type 5.
        assertSuccessPage(gameLogin(null), 5);

        Bundle b = new Bundle();
        b.putString("ACCOUNT", "accountTest2");
        b.putString("PASSWORD", "pw2");
        assertSuccessPage(open("COMMON_LOGIN", b), 1);
        a = open("", null);
        // ONE_KEY_LOGIN marks the landing page with IS_SHOW_ONE_KEY_LOGIN and then logs in as type
        // 1.
        h.switchDialog("ONE_KEY_LOGIN", null);
        assertTrue(page(a, "LANDING").getArguments().getBoolean("IS_SHOW_ONE_KEY_LOGIN"));
        assertSuccessPage(a, 1);
    }

    @Test
    public void handlerReportsToGame() throws Exception {
        AccountActivity a = open("", null);
        String[] nick = new String[1];
        // The four values are joined, so "Ann" with time 1, cost 2 and coin 3 gives "Ann123".
        AccountPageHandler.setOnUserInfoCallback((n, time, cost, coin) -> nick[0] = n + time + cost + coin);
        Map<String, Object> m = new HashMap<>();
        m.put("nick", "Ann");
        m.put("time", 1L);
        m.put("cost", 2L);
        m.put("coin", 3L);
        h.modifyUserNickSuccess(m);
        assertEquals("Ann123", nick[0]);
        RealNameInfo info = new RealNameInfo("", "", "", 1, "已实名", 0, true);
        RealNameInfo[] got = new RealNameInfo[1];
        AccountPageHandler.setOnRealNameCallback(r -> got[0] = r);
        // The real-name result reaches the game as the very same object.
        h.realNameResult(info);
        assertSame(info, got[0]);

        h.showLoading("稍候");
        // A second showLoading while one is up leaves the first text, 稍候, on the page.
        h.showLoading("again");
        Fragment loading = page(a, "LOADING");
        assertEquals("稍候", ((TextView) loading.getView()
                .findViewById(ResourcesUtil.getId("dl_sdk_loading_text"))).getText().toString());
        h.dismissLoading();
        assertNull(page(a, "LOADING"));

        // Sync update 0 with true shows the landing page with the privacy flag set; update 1
        // removes the page without closing the activity.
        SyncObserver.getInstance().onSyncUpdate(0, true, 0);
        assertTrue(page(a, "LANDING").getArguments().getBoolean("IS_SHOW_PRIVACY"));
        SyncObserver.getInstance().onSyncUpdate(1, null, 0);
        assertNull(page(a, "LANDING"));
        assertFalse(a.isFinishing());

        // The first TIP_RE_LOGIN switch starts a new AccountActivity on AUTO_LOGIN instead of
        // showing a page; the second one shows ReLoginFragment.
        h.switchDialog("TIP_RE_LOGIN", null);
        assertEquals("AUTO_LOGIN", shadowOf(app).getNextStartedActivity().getStringExtra("LOGIN_PAGE"));
        assertNull(page(a, "TIP_RE_LOGIN"));
        h.switchDialog("TIP_RE_LOGIN", null);
        assertEquals("ReLoginFragment", page(a, "TIP_RE_LOGIN").getClass().getSimpleName());
    }

    @Test
    public void exitReachesGame() {
        int[] exits = {0};
        PlatformSdk.setExitCallback(() -> exits[0]++);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        DLLogin.sharedInstance().exit(game);
        ShadowLooper.idleMainLooper();
        assertEquals(1, exits[0]);
        // Initialising DLPay, here with no pay callback, starts the Honor SDK, whose init
        // callback's onExit also reaches the game's exit callback.
        DLPay.sharedInstance().init(game, null);
        DLHonorSdk.getInitCallback().onExit();
        assertEquals(2, exits[0]);
    }
}
