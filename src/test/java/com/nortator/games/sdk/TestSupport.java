package com.nortator.games.sdk;

import android.app.Application;

import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.core.config.AppConfigParams;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.stubs.PlatformServer;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Shared by the SDK's tests: the platform server stand-in on the test config's port, and waiting
 * for work that the SDK posts to the main thread.
 */
public class TestSupport {
    public static final int PORT = 18931;
    private static boolean serverStarted;

    public static synchronized void startServer() throws Exception {
        if (!serverStarted) {
            PlatformServer.start(PORT, 2, "http://127.0.0.1:" + PORT + "/app.apk");
            serverStarted = true;
        }
    }

    /**
     * The SDK's state as the app's start leaves it, for this test's application. DLCore's start
     * is debounced and singletons outlive a test, so the parts are set again directly.
     */
    public static Application initSdk() throws Exception {
        startServer();
        Application app = RuntimeEnvironment.getApplication();
        ConfigImpl.getInstance().init(app, new AppConfigParams(app), true);
        ResourcesUtil.init(app);
        HttpRequest.getInstance().init(app);
        DLLogin.sharedInstance().onAppCreate(app);
        return app;
    }

    /**
     * Runs the main looper until the condition holds, for up to 10 seconds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        Assert.fail("condition not met within 10 s");
    }
}
