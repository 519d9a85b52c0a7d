/*
 * Sets up the core SDK and then the account module as the process starts; DLLogin needs this
 * before its login can open any page.
 */
package com.nortator.games.example;

import android.app.Application;

import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.core.DLCore;

public class ExampleApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        DLCore.sharedInstance().onAppCreate(this);
        DLLogin.sharedInstance().onAppCreate(this);
    }
}
