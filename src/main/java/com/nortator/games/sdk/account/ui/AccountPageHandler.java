/*
 * Routes an account-login request to the matching login flow or dialog page, and hosts the
 * callbacks those flows report back to. A caller passes an activity and a bundle to loadPage;
 * doLoadPage reads the "LOGIN_PAGE" entry and either starts a network, guest, channel or common
 * login, or hands the tag to switchDialog. switchDialog finds or builds the fragment for a tag,
 * wires this handler into it and passes it to AccUtils.addBeginTransaction. onCreate must run
 * before loading so the shared loading dialog exists, and onDestroy undoes it by unregistering the
 * sync listener, dropping delayed page switches and dismissing dialogs.
 */
package com.nortator.games.sdk.account.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.account.OnNickCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.account.plugins.LoginCommon;
import com.nortator.games.sdk.account.plugins.LoginGuest;
import com.nortator.games.sdk.account.plugins.LoginWeChat;
import com.nortator.games.sdk.account.plugins.LoginWebcast;
import com.nortator.games.sdk.account.ui.accountsafety.AccountSafetyFragment;
import com.nortator.games.sdk.account.ui.accountsafety.BindMobileFragment;
import com.nortator.games.sdk.account.ui.accountsafety.ChangeBindMobileFragment;
import com.nortator.games.sdk.account.ui.accountsafety.ChangePasswordFragment;
import com.nortator.games.sdk.account.ui.accountsafety.SafetyVerifyFragment;
import com.nortator.games.sdk.account.ui.accountsafety.SetAccountFragment;
import com.nortator.games.sdk.account.ui.accountsafety.SetAccountTipFragment;
import com.nortator.games.sdk.account.ui.auth.AuthCloseTipFragment;
import com.nortator.games.sdk.account.ui.auth.AuthFragment;
import com.nortator.games.sdk.account.ui.auth.AuthResultFragment;
import com.nortator.games.sdk.account.ui.fragment.AuthorizeLoginFragment;
import com.nortator.games.sdk.account.ui.fragment.LoadingDialogFragment;
import com.nortator.games.sdk.account.ui.fragment.LoginFragment;
import com.nortator.games.sdk.account.ui.fragment.LoginSuccessFragment;
import com.nortator.games.sdk.account.ui.fragment.ModifyUserInfoFragment;
import com.nortator.games.sdk.account.ui.fragment.ModifyUserInfoTipFragment;
import com.nortator.games.sdk.account.ui.fragment.ReLoginFragment;
import com.nortator.games.sdk.account.ui.fragment.RegisterFragment;
import com.nortator.games.sdk.account.ui.fragment.SuitableAgeFragment;
import com.nortator.games.sdk.account.ui.tip.PasswordErrorTip;
import com.nortator.games.sdk.account.ui.tip.TipFragment;
import com.nortator.games.sdk.account.ui.tip.UpdateGuestTipFragment;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.ui.SdkToast;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.Map;

/**
 * A process-wide singleton, so mActivity, loginBundle and the loading flags are shared by every
 * caller; mActivity is used without null checks, so loadPage must have run before any page switch.
 */
public class AccountPageHandler implements FragmentHandleAble, SyncObserver.OnSyncListener {

    /**
     * One instance is both passed to the login flows and shown for "LOADING", so showLoading's tip
     * text lands on the dialog that is actually added.
     */
    private LoadingDialogFragment loadingDialog;
    /**
     * The bundle from the last loadPage call; the webcast branches and the delayed re-login
     * fallback read this field rather than the bundle they were given.
     */
    private Bundle loginBundle;
    private FragmentActivity mActivity;
    /**
     * Set when showLoading hands the dialog to switchDialog and cleared by dismissLoading or
     * onDestroy, so a second request is blocked even before the dialog reports itself added.
     */
    private boolean isShowLoading = false;
    /**
     * Static, so the last callback set through the setters is used by every caller; a null
     * callback makes the result silently dropped.
     */
    private static OnRealNameCallback onRealNameCallback;
    private static OnNickCallback onNickCallback;
    /**
     * Lives in the singleton, so the automatic re-login in the "TIP_RE_LOGIN" case can happen at
     * most once per process; later requests show ReLoginFragment.
     */
    private boolean isFirstAccountAutoLogin = true;

    /**
     * Bound to the main looper so delayed page switches run on the UI thread; onDestroy clears it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Holder idiom: INSTANCE is created on first getInstance call, and class loading makes that
     * creation thread-safe.
     */
    private static class SingleHolder {
        private static final AccountPageHandler INSTANCE = new AccountPageHandler();
    }

    public static AccountPageHandler getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * The activity and bundle are stored before doLoadPage so the login flows and any later
     * switchDialog calls use them.
     */
    public void loadPage(FragmentActivity activity, Bundle loginBundle) {
        this.mActivity = activity;
        this.loginBundle = loginBundle;
        doLoadPage();
    }

    /**
     * Registers under id 0, the same id onDestroy unregisters.
     */
    public void onCreate() {
        SyncObserver.getInstance().registerSyncListener(this, 0);
        loadingDialog = new LoadingDialogFragment();
    }

    /**
     * 加载哪个客户端界面
     */
    public void doLoadPage() {
        // A null bundle does nothing at all: no page is shown and the activity is not finished.
        if (this.loginBundle != null) {
            // A missing "LOGIN_PAGE" yields "", which matches no case and reaches the default
            // branch as an empty tag passed to switchDialog.
            String accountPageTag = loginBundle.getString("LOGIN_PAGE", "");
            AccLog.d("AccountPageHandler--->loginBundle=" + this.loginBundle.toString());
            switch (accountPageTag) {
                case "CHANNEL_GUEST_LOGIN": //第三方游客登录
                    // Success needs no work here; only a failure closes all fragments and finishes
                    // the activity.
                    LoginGuest.getInstance().guestLogin(mActivity, null, loginBundle, this, new OnRequestCallback<Object>() {
                        @Override
                        public void onRequestSuccess(Object object, Bundle bundle) {

                        }

                        @Override
                        public void onRequestFailed(int code, String message) {
                            AccLog.e("非多乐账号体系的游客登录失败:" + (TextUtils.isEmpty(message) ? "" : message));
                            finishActivity();
                        }
                    });
                    break;
                case "CHANNEL_LOGIN": //第三方渠道登录
                    // A static flag: once set, every later "CHANNEL_LOGIN" request returns at
                    // once, until other code clears it.
                    if (AccConfig.channelAutoLogin) {
                        return;
                    }
                    AccConfig.channelAutoLogin = true;
                    // The landing page is shown with its auto-login state before the channel SDK
                    // login is started.
                    loginBundle.putBoolean("IS_SHOW_AUTO_LOGIN", true);
                    switchDialog("LANDING", loginBundle);
                    ChannelSdk.getInstance().login(mActivity, Account.loginCallback);
                    break;
                case "AUTO_LOGIN"://自动登录
                    // For login types 1, 5 and 2 the landing page appears with privacy hidden and
                    // auto-login shown while the request runs.
                    if (AccConfig.nowLoginType == 1 || AccConfig.nowLoginType == 5 || AccConfig.nowLoginType == 2) {
                        updateLandingState(false, true);
                    }
                    AccountNetwork.getInstance().autoLogin(mActivity, loadingDialog, loginBundle, this, new OnRequestCallback<LoginBean>() {
                        @Override
                        public void onRequestSuccess(LoginBean loginResult, Bundle bundle) {

                        }

                        @Override
                        public void onRequestFailed(int code, String message) {
                            AccLog.e("自动登录失败:" + (TextUtils.isEmpty(message) ? "" : message) + ",errorCode:" + code);
                            // The privacy notice is shown on failure except for code -124; for
                            // example code -124 gives updateLandingState(false), any other code
                            // gives updateLandingState(true).
                            updateLandingState(code != -124);
                        }
                    });
                    break;
                case "QUICK_LOGIN": //快速登录
                    if (AccConfig.nowLoginType == 1 || AccConfig.nowLoginType == 5 || AccConfig.nowLoginType == 2) {
                        updateLandingState(false, true);
                    }
                    AccountNetwork.getInstance().quickLogin(mActivity, loadingDialog, loginBundle, this, new OnRequestCallback<LoginBean>() {
                        @Override
                        public void onRequestSuccess(LoginBean loginResult, Bundle bundle) {

                        }

                        @Override
                        public void onRequestFailed(int code, String message) {
                            AccLog.e("快速登录失败:" + (TextUtils.isEmpty(message) ? "" : message) + ",errorCode:" + code);
                            updateLandingState(code != -124);
                        }
                    });
                    break;
                case "COMMON_AUTO_LOGIN":   //自动登录
                    // Unlike "AUTO_LOGIN", this always shows the auto-login landing page first,
                    // whatever the login type.
                    updateLandingState(false, true);
                    LoginCommon.getInstance().login(mActivity, loadingDialog, loginBundle, this);
                    break;
                case "COMMON_LOGIN": //账号登录
                case "COMMON_RE_LOGIN":  //账号登录
                    String password = loginBundle.getString("PASSWORD");
                    // A password recognised by PlatformUtils.isQuickLoginPwd goes through
                    // quickLogin; any other password uses the common account login.
                    if (PlatformUtils.isQuickLoginPwd(password)) {
                        AccountNetwork.getInstance().quickLogin(mActivity, loadingDialog, loginBundle, this, new OnRequestCallback<LoginBean>() {
                            @Override
                            public void onRequestSuccess(LoginBean loginResult, Bundle bundle) {

                            }

                            @Override
                            public void onRequestFailed(int code, String message) {
                                AccLog.e("重新登录失败:" + (TextUtils.isEmpty(message) ? "" : message) + ",errorCode:" + code);
                                // After 1500 ms the one-key page is opened with the loginBundle
                                // field as it is at that moment, so a newer loadPage call in
                                // between changes which bundle is used; onDestroy cancels this
                                // pending switch.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        switchDialog("ONE_KEY_LOGIN", loginBundle);
                                    }
                                }, 1500);
                            }
                        });
                    } else {
                        LoginCommon.getInstance().login(mActivity, loadingDialog, loginBundle, this);
                    }
                    break;
                default:
                    switchDialog(accountPageTag, loginBundle);
                    break;
            }
        }
    }

    /**
     * 登录方式切换
     *
     * @param tag    即将要达到的fragment的tag
     * @param bundle 包含需要携带的fragment信息
     */
    @Override
    public void switchDialog(String tag, Bundle bundle) {
        // An existing fragment with the same tag is reused, except that "TIP" may and "LANDING"
        // always will be rebuilt below.
        Fragment fragmentByTag = mActivity.getSupportFragmentManager().findFragmentByTag(tag);
        // Replacing a null bundle lets every branch write into it; finalBundle is the same object,
        // captured for the delayed runnable.
        if (bundle == null) {
            bundle = new Bundle();
        }
        final Bundle finalBundle = bundle;
        // Several tags here start a login flow instead of building a page, leaving fragmentByTag
        // null.
        if (fragmentByTag == null) {
            AccLog.d("tag = " + tag);
            switch (tag) {
                case "TIP_CLOSE_AUTH"://实名认证关闭提示
                    fragmentByTag = new AuthCloseTipFragment();
                    break;
                case "REAL_NAME_RESULT"://实名认证结果
                    fragmentByTag = new AuthResultFragment();
                    break;
                case "MODIFY_USER_INFO"://修改用户信息弹框
                    fragmentByTag = new ModifyUserInfoFragment();
                    break;
                case "MODIFY_USER_INFO_TIP"://修改用户信息提示弹框
                    fragmentByTag = new ModifyUserInfoTipFragment();
                    break;
                case "TIP_RE_LOGIN":
                    // On the first request, and only if the stored "IS_LOGIN" flag is false (its
                    // default), DLLogin re-logs in directly instead of showing the tip; the cast
                    // unboxes the stored value.
                    if (isFirstAccountAutoLogin && !(boolean) PlatformSharedUtils.get(mActivity, "IS_LOGIN", false)) {
                        isFirstAccountAutoLogin = false;
                        DLLogin.sharedInstance().reLogin();
                    } else {
                        fragmentByTag = new ReLoginFragment();
                    }
                    break;
                case "TIP":
                    fragmentByTag = new TipFragment();
                    break;
                case "AUTH_REAL_NAME":
                    fragmentByTag = new AuthFragment();
                    break;
                case "REGISTER_COMMON":
                case "UPGRADE_GUEST":
                    // RegisterFragment is told which of the two tags opened it, since both share
                    // this fragment.
                    bundle.putString("ACCOUNT_PAGE_TAG", tag);
                    fragmentByTag = new RegisterFragment();
                    break;
                case "LOGIN_SUCCESS":
                    fragmentByTag = new LoginSuccessFragment();
                    break;
                case "UPGRADE_GUEST_TIP":
                    fragmentByTag = new UpdateGuestTipFragment();
                    break;
                case "GUEST_LOGIN":
                    // Guest login builds no page here, so fragmentByTag stays null.
                    LoginGuest.getInstance().login(mActivity, bundle, this);
                    break;
                case "SAFETY_VERIFY":
                    fragmentByTag = new SafetyVerifyFragment();
                    break;
                case "SET_ACCOUNT_TIP":
                    fragmentByTag = new SetAccountTipFragment();
                    break;
                case "CHANGE_BIND_MOBILE":
                    fragmentByTag = new ChangeBindMobileFragment();
                    break;
                case "CHANGE_PWD":
                    fragmentByTag = new ChangePasswordFragment();
                    break;
                case "BIND_MOBILE":
                    fragmentByTag = new BindMobileFragment();
                    break;
                case "ACCOUNT_SAFETY":
                    fragmentByTag = new AccountSafetyFragment();
                    break;
                case "SET_ACCOUNT":
                    fragmentByTag = new SetAccountFragment();
                    break;
                case "LOADING":
                    // Reuses the shared dialog; a fresh one is made only when the field is null,
                    // as after onCreate has not run or onDestroy cleared it.
                    fragmentByTag = loadingDialog == null ? new LoadingDialogFragment() : loadingDialog;
                    break;
                case "PASSWORD_ERROR_TIP"://密码错误提示弹框
                    fragmentByTag = new PasswordErrorTip();
                    break;
                case "SUITABLE_AGE"://适龄提示弹框
                    fragmentByTag = new SuitableAgeFragment();
                    break;
                case "AUTHORIZE_LOGIN"://授权页面
                    fragmentByTag = new AuthorizeLoginFragment();
                    break;
                case "WECHAT_LOGIN":    // 微信登录
                    LoginWeChat.login(mActivity, this);
                    break;
                case "WECHAT_AUTO_LOGIN": //微信自动登录
                    // The landing page is shown with privacy hidden before the WeChat login
                    // starts.
                    updateLandingState(false);
                    LoginWeChat.login(mActivity, this);
                    break;
                case "WEBCAST_LOGIN":
                    LoginWebcast.getInstance().switchDialog(mActivity, tag, bundle, this);
                    break;
                case "WEBCAST_AUTO_LOGIN": //抖音自动登录
                    updateLandingState(false);
                    // Passes the loginBundle field, not the bundle given to this call;
                    // "WEBCAST_RE_LOGIN" does the same.
                    LoginWebcast.getInstance().login(mActivity, loadingDialog, loginBundle, this);
                    break;
                case "LANDING":
                    // "IS_TOAST" defaults to true, so without it the message is always shown as a
                    // toast.
                    final String showMessage = bundle.getString("LOGIN_PANEL_MSG", "");
                    final boolean isToast = bundle.getBoolean("IS_TOAST", true);
                    // After 100 ms the message becomes a toast when isToast is true or the message
                    // is empty, and a "TIP" dialog carrying it as "ERROR_MSG" only when isToast is
                    // false and the text is non-empty.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isToast || TextUtils.isEmpty(showMessage)) {
                                PlatformUtils.showToast(mActivity, showMessage);
                            } else {
                                finalBundle.putString("ERROR_MSG", showMessage);
                                switchDialog("TIP", finalBundle);
                            }
                        }
                    }, 100L);
                    fragmentByTag = new LoginFragment();
                    // showMessage was already captured above, so clearing the entry only keeps the
                    // message out of the bundle handed to LoginFragment.
                    bundle.putString("LOGIN_PANEL_MSG", "");
                    break;
                case "WEBCAST_RE_LOGIN":  //重新登录
                    LoginWebcast.getInstance().login(mActivity, loadingDialog, loginBundle, this);
                    break;
                case "ONE_KEY_LOGIN":  //一键登录
                    // A separate bundle shows the landing page with only the one-key option before
                    // the common login is tried.
                    Bundle landingBundle = new Bundle();
                    landingBundle.putBoolean("IS_SHOW_PRIVACY", false);
                    landingBundle.putBoolean("IS_SHOW_AUTO_LOGIN", false);
                    landingBundle.putBoolean("IS_SHOW_ONE_KEY_LOGIN", true);
                    switchDialog("LANDING", landingBundle);
                    if (PlatformSdk.config().isAccountEnable() && AccConfig.commonExists()) {
                        bundle.putString("LOGIN_PAGE", "ONE_KEY_LOGIN");
                        LoginCommon.getInstance().login(mActivity, loadingDialog, bundle, this);
                        // Returning skips the transaction for the "ONE_KEY_LOGIN" tag itself; the
                        // configuration-error path below breaks and reaches it with a null
                        // fragment.
                        return;
                    } else {
                        AccLog.e("登录配置信息异常，请检查登录组件配置");
                    }
                    break;
                case "SWITCH_WEBCAST_ACCOUNT":
                    LoginWebcast.getInstance().switchDialog(mActivity, tag, bundle, this);
                    break;
                default:
                    // Unknown tags, including "", are left to the common login plugin.
                    LoginCommon.getInstance().switchDialog(mActivity, tag, bundle, this);
                    break;
            }
        } else if ("TIP".equals(tag)) {
            // getInt returns 0 when "ERROR_CODE" is absent; only the two game-time codes close and
            // rebuild the tip, otherwise the existing fragment is passed on with the new bundle.
            int errorCode = bundle.getInt("ERROR_CODE");
            if (errorCode == ErrorResult.REMAIN_GAME_TIME.getCode() || errorCode == ErrorResult.NO_GAME_TIME.getCode()) {
                AccUtils.closeFragment(mActivity, "TIP");
                fragmentByTag = new TipFragment();
            }
        } else if ("LANDING".equals(tag)) {
            // An existing landing page is always replaced by a new LoginFragment, with the same
            // delayed message handling as on first creation.
            final String showMessage = bundle.getString("LOGIN_PANEL_MSG", "");
            final boolean isToast = bundle.getBoolean("IS_TOAST", true);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isToast || TextUtils.isEmpty(showMessage)) {
                        PlatformUtils.showToast(mActivity, showMessage);
                    } else {
                        finalBundle.putString("ERROR_MSG", showMessage);
                        switchDialog("TIP", finalBundle);
                    }
                }
            }, 100L);
            fragmentByTag = new LoginFragment();
            bundle.putString("LOGIN_PANEL_MSG", "");
        }
        // Gives the dialog its back-reference so it can switch pages and report results through
        // this handler.
        if (fragmentByTag instanceof BaseDialogFragment) {
            ((BaseDialogFragment) fragmentByTag).setFragmentHandleAble(this);
        }
        // Reached by every path that does not return early, including those where fragmentByTag is
        // null or an existing fragment.
        AccUtils.addBeginTransaction(mActivity, fragmentByTag, tag, bundle);
        AccLog.i("switchDialog fragmentByTag:" + fragmentByTag + ",tag:" + tag + ",bundle:" + bundle);
    }


    /**
     * 跳转到登录界面
     *
     * @param isShowPrivacy 是否显示隐私协议
     */
    public void updateLandingState(boolean isShowPrivacy) {
        // Delegates with auto-login off.
        updateLandingState(isShowPrivacy, false);
    }

    public void updateLandingState(boolean isShowPrivacy, boolean isAutoLogin) {
        // A new bundle each time means other landing flags, such as "IS_SHOW_ONE_KEY_LOGIN", are
        // absent from it.
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_SHOW_PRIVACY", isShowPrivacy);
        bundle.putBoolean("IS_SHOW_AUTO_LOGIN", isAutoLogin);
        switchDialog("LANDING", bundle);
    }


    @Override
    public void loginSuccess(Bundle resultData) {
        AccLog.e("SDK登录成功:" + resultData.toString());
        // With the SDK account system enabled the success page is shown; otherwise a channel login
        // result is reported directly and the whole UI closes.
        if (PlatformSdk.config().isAccountEnable()) {
            switchDialog("LOGIN_SUCCESS", resultData);
        } else {
            String verifyToken = resultData.getString("VERIFY_TOKEN");
            AccLog.d("channel login success result verifyToken: " + verifyToken);
            // An empty token sends no login callback, yet all fragments are still closed and the
            // activity finished.
            if(!TextUtils.isEmpty(verifyToken)) {
                AccUtils.loginCallback(0, verifyToken, ErrorResult.LOGIN_SUCCESS.getCode(), ErrorResult.LOGIN_SUCCESS.getMessage());
            }
            // The result bundle is emptied before the fragments close.
            resultData.clear();
            AccUtils.closeAllFragmentAndFinish(mActivity);
        }
    }

    @Override
    public void modifyUserNickSuccess(Map<String, Object> resultData) {
        AccLog.e("修改昵称成功");
        if (onNickCallback != null) {
            // String.valueOf turns a missing "nick" into the text "null"; the "time", "cost" and
            // "coin" entries must be Long or null, or the casts throw ClassCastException.
            onNickCallback.onResult(String.valueOf(resultData.get("nick")), (Long) resultData.get("time"), (Long) resultData.get("cost"), (Long) resultData.get("coin"));
        }
    }

    @Override
    public void realNameResult(RealNameInfo realNameInfo) {
        // The result is passed on as is; with no callback set it is ignored.
        if (onRealNameCallback != null) {
            onRealNameCallback.onResult(realNameInfo);
        }
    }

    @Override
    public void showLoading(String msg) {
        // Shows only when the dialog is neither visible nor added, no show is pending and the
        // activity is not finishing; every other call is ignored.
        if (this.loadingDialog != null) {
            if (!this.loadingDialog.isVisible() && !this.loadingDialog.isAdded()) {
                if (!isShowLoading && !mActivity.isFinishing()) {
                    loadingDialog.setTipText(msg);
                    switchDialog("LOADING", null);
                    // The flag is set after the switch so dismissLoading knows there is something
                    // to dismiss.
                    isShowLoading = true;
                }
            }
        }
    }

    @Override
    public void dismissLoading() {
        // Without a pending show this does nothing, so extra dismiss calls are harmless.
        if (isShowLoading && loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            isShowLoading = false;
        }
    }

    @Override
    public void finishActivity() {
        // The current activity closes all its account fragments and finishes.
        AccUtils.closeAllFragmentAndFinish(mActivity);
    }

    public void onDestroy() {
        AccLog.d("AccountPageHandler onDestroy()");
        // Matches the id registered in onCreate.
        SyncObserver.getInstance().unRegisterSyncListener(0);
        // Page switches still pending would run on the destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        // Reset so a later showLoading is not blocked by a show from this activity.
        isShowLoading = false;
        // The dialog is dismissed and dropped only while the activity is still alive; otherwise
        // the field keeps its old instance for the next load.
        if (loadingDialog != null && mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
            if (loadingDialog.isVisible()) {
                loadingDialog.dismissAllowingStateLoss();
            }
            loadingDialog = null;
        }
        // The shared SDK toast dialog is dismissed and its static reference cleared.
        if (SdkToast.isShowToastIng()) {
            SdkToast.toastDialog.dismiss();
            SdkToast.toastDialog = null;
        }
        PlatformSdk.dismissLoading();
    }

    /**
     * Static setter: replaces the callback for every user of the singleton.
     */
    public static void setOnRealNameCallback(OnRealNameCallback onRealNameCallback) {
        AccountPageHandler.onRealNameCallback = onRealNameCallback;
    }

    /**
     * Static setter used by modifyUserNickSuccess; null disables nickname results.
     */
    public static void setOnUserInfoCallback(OnNickCallback onNickCallback) {
        AccountPageHandler.onNickCallback = onNickCallback;
    }

    /**
     * Sync events from the listener registered under id 0: type 0 reopens the landing page, type 1
     * closes all account fragments, others are ignored.
     */
    @Override
    public void onSyncUpdate(int type, Object object) {
        AccLog.d("AccountPageHandler onSyncUpdate type: " + type + " object: " + object);
        try {
            switch (type) {
                case 0:
                    // The object must be a Boolean giving the privacy flag; for example
                    // Boolean.TRUE shows the landing page with privacy visible.
                    updateLandingState((Boolean) object);
                    break;
                case 1:
                    // Closes the fragments without finishing the activity.
                    AccUtils.closeAllFragment(mActivity);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // A null or non-Boolean object for type 0, or any failure while switching pages, is
            // logged here instead of propagating to the sync source.
            AccLog.e("AccountPageHandler onSyncUpdate Login error");
        }
    }
}
