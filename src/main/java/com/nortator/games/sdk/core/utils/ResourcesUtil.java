/*
 * Turns resource names into ids with Resources.getIdentifier in the host app's package, which
 * gives 0 for a name that does not exist. The one-argument getters use the context stored by init,
 * so init must run before them. getLayout takes its own context instead.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;

/**
 * Looks up the SDK's resources by name in the app's package, as the SDK ships inside the game.
 */
public class ResourcesUtil
{
    private static Context mContext;

    public static void init(Context context)
    {
        // The application context is kept, so the static field does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    private static int getIdentifier(Context context, String name, String type)
    {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getString(String name)
    {
        return getIdentifier(mContext, name, "string");
    }

    public static int getId(String name)
    {
        return getIdentifier(mContext, name, "id");
    }

    public static int getMipmap(String name)
    {
        return getIdentifier(mContext, name, "mipmap");
    }

    public static int getDrawable(String name)
    {
        return getIdentifier(mContext, name, "drawable");
    }

    public static int getLayout(Context context, String name)
    {
        return getIdentifier(context, name, "layout");
    }
}
