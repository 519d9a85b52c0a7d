package com.nortator.games.sdk.core.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.nortator.games.sdk.commonutils.manager.ActivityLifecycleAdapter;
import com.nortator.games.sdk.core.ui.SdkToast;

public class PlatformUtils
{
    /**
     * Login saves a quick-login token as the password behind this prefix.
     */
    public static final String QUICK_LOGIN_PWD_PREFIX = "#DL_QUICK#";
    private static final float DESIGN_WIDTH_DP = 360f;
    private static Toast toastOne;

    /**
     * Scales every activity that starts from now on to the SDK's design width.
     */
    public static void initAutoSize(Application app)
    {
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter()
        {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState)
            {
                setScreenSizeAndDesign(activity);
            }
        });
    }

    /**
     * Sets the activity's density so that a 360 dp design width fills the screen.
     */
    public static void setScreenSizeAndDesign(Activity activity)
    {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = Math.min(metrics.widthPixels, metrics.heightPixels);
        float density = width / DESIGN_WIDTH_DP;
        metrics.scaledDensity = metrics.scaledDensity / metrics.density * density;
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * An empty text shows nothing.
     */
    public static void showToast(Context context, String msg)
    {
        if (TextUtils.isEmpty(msg))
        {
            return;
        }
        SdkToast.show(context, msg);
    }

    /**
     * One system toast at a time: a new text replaces the one showing.
     */
    public static void showToastOne(Context context, String msg)
    {
        if (toastOne != null)
        {
            toastOne.cancel();
        }
        toastOne = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toastOne.show();
    }

    public static boolean isQuickLoginPwd(String password)
    {
        return password != null && password.startsWith(QUICK_LOGIN_PWD_PREFIX);
    }
}
