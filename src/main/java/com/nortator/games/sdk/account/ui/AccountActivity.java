/*
 * Hosts the account pages and ties AccountPageHandler to the activity's life: the handler is told
 * of creation, then asked to load the page that the launching intent's extras describe.
 */
package com.nortator.games.sdk.account.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * The translucent activity that hosts the account pages.
 */
public class AccountActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountPageHandler.getInstance().onCreate();
        // getExtras may be null when the intent carries no extras, and loadPage receives it as is.
        AccountPageHandler.getInstance().loadPage(this, getIntent().getExtras());
    }

    @Override
    protected void onDestroy() {
        // The handler is told before super.onDestroy runs.
        AccountPageHandler.getInstance().onDestroy();
        super.onDestroy();
    }
}
