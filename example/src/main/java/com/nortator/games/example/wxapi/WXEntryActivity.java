package com.nortator.games.example.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.nortator.games.sdk.account.plugins.LoginWeChat;

/** WeChat starts this page with its answer; the SDK reads it. */
public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginWeChat.handleIntent(this, getIntent());
        finish();
    }
}
