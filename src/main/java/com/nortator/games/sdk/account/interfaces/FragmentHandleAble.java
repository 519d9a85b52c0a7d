package com.nortator.games.sdk.account.interfaces;

import android.os.Bundle;

import com.nortator.games.sdk.core.bean.login.RealNameInfo;

import java.util.Map;

/**
 * What the account pages and login plugins ask of the page controller.
 */
public interface FragmentHandleAble {

    void switchDialog(String tag, Bundle bundle);

    void loginSuccess(Bundle resultData);

    void modifyUserNickSuccess(Map<String, Object> resultData);

    void realNameResult(RealNameInfo realNameInfo);

    void showLoading(String msg);

    void dismissLoading();

    void finishActivity();
}
