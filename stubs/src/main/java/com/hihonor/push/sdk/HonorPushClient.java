// Stand-in for the Honor push SDK's client (not served by any registry): token from package + device.
package com.hihonor.push.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();
    private Context context;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean autoInit) {
        this.context = context.getApplicationContext();
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        Context c = context;
        if (c == null) {
            post(() -> callback.onFailure(-1, "HonorPushClient.init was not called"));
            return;
        }
        String seed = c.getPackageName() + "|"
                + Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Derived locally from package name and ANDROID_ID, not issued by the Honor push service.
        String token = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        post(() -> callback.onSuccess(token));
    }

    public void deletePushToken(HonorPushCallback<Void> callback) {
        post(() -> callback.onSuccess(null));
    }

    /**
     * Fixed true here; the real SDK checks whether the device supports Honor push.
     */
    public boolean checkSupportHonorPush(Context context) {
        return true;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
