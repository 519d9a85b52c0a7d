/*
 * Collects two kinds of device data from Honor sources and keeps them in static state for later
 * reads. initAttributionInfo queries the Honor app market content provider for this package's
 * attribution row and copies five columns into the shared json object that getAttributionInfo
 * returns. setOAID fetches the advertising id from the Honor identifier client on a background
 * thread. It persists that id through PlatformSharedUtils, except for the DEFAULT_OAID value,
 * which is kept only in mOAID. getOAID reads the persisted value with mOAID as the fallback, so it
 * reflects only a fetch that has already finished.
 */
package com.nortator.games.sdk.channel.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.hihonor.ads.identifier.AdvertisingIdClient;

import org.json.JSONObject;

public class HonorUtils
{
    /**
     * Single shared object filled by initAttributionInfo; repeated calls overwrite the same five
     * keys rather than building a new object.
     */
    private static JSONObject json = new JSONObject();
    private static final String SHARED_NAME = "DL_HONOR_CHANNEL_SHARED_NAME";
    private static final String SHARED_OAID = "DL_HONOR_CHANNEL_OAID";
    private static final String DEFAULT_OAID = "00000000-0000-0000-0000-000000000000";
    private static String mOAID = "";
    private static boolean isInitOaid = false;

    /**
     * Returns the shared instance itself, so it stays empty until initAttributionInfo has found a
     * row with enough columns.
     */
    public static JSONObject getAttributionInfo()
    {
        return json == null ? new JSONObject() : json;
    }

    private static final String PROVIDER_URI = "content://com.hihonor.appmarket.commondata/item/wisepackage";
    /**
     * Column positions in the provider row; the row is read only when it has more than INDEX_CODE
     * columns, that is at least five.
     */
    private static final int INDEX_CLICK_TIME = 0;
    private static final int INDEX_DOWNLOAD_TIME = 1;
    private static final int INDEX_INSTALL_TIME = 2;
    private static final int INDEX_WISE_PARAMS = 3;
    private static final int INDEX_CODE = 4;

    public static void initAttributionInfo(Context context)
    {
        Cursor cursor = null;
        try
        {
            ContentResolver resolver = context.getContentResolver();
            if (resolver != null)
            {
                // Selection is null and the package name is the only selection argument, so the
                // provider decides how that argument picks the row.
                cursor = resolver.query(
                        Uri.parse(PROVIDER_URI),
                        null,
                        null,
                        new String[]{context.getPackageName()},
                        null
                );
                if (cursor != null)
                {
                    cursor.moveToFirst();
                    HonorLog.d("获取到的归因信息 : " + cursor.getColumnCount());

                    // For example a row with 5 columns passes (5 > 4) and fills click_time through
                    // code; a row with 4 columns is rejected and json is left unchanged.
                    if (cursor.getColumnCount() > INDEX_CODE)
                    {
                        json.put("click_time", cursor.getString(INDEX_CLICK_TIME));
                        json.put("download_time", cursor.getString(INDEX_DOWNLOAD_TIME));
                        json.put("install_time", cursor.getString(INDEX_INSTALL_TIME));
                        json.put("wise_params", cursor.getString(INDEX_WISE_PARAMS));
                        json.put("code", cursor.getString(INDEX_CODE));

                        HonorLog.d("获取到的归因信息 : " + json.toString());
                    }
                    else
                    {
                        HonorLog.e("不支持归因信息查询");
                    }
                }
                else
                {
                    HonorLog.e("客户端归因信息查询为空");
                }
            }
            else
            {
                HonorLog.e("客户端归因信息查询时resolver为空,查询失败");
            }
        }
        catch (Exception e)
        {
            // A failure during the query or the reads is only logged; the caller gets no signal
            // and json keeps whatever it held before.
            HonorLog.e("客户端归因信息查询异常 : " + e);
        }
        finally
        {
            // Closing in finally releases the cursor on every path, including when a read throws.
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    public static void setOAID(final Context context)
    {
        HonorLog.d("Honor setOaid");
        if (isInitOaid)
        {
            return;
        }
        // The identifier lookup runs on a new thread so the caller is not blocked; results reach
        // shared preferences or mOAID only after it finishes.
        new Thread(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                            if (info != null)
                            {
                                String oaid = info.id;
                                HonorLog.d("获取到的荣耀OAID : " + oaid);
                                if (!TextUtils.isEmpty(oaid))
                                {
                                    // Only a non-empty id other than DEFAULT_OAID is persisted;
                                    // DEFAULT_OAID is held in memory in mOAID, where getOAID can
                                    // return it as the fallback without it being saved.
                                    if (!oaid.equals(DEFAULT_OAID))
                                    {
                                        PlatformSharedUtils.putAndApply(context, SHARED_NAME, SHARED_OAID, oaid);
                                    }
                                    else
                                    {
                                        mOAID = oaid;
                                    }

                                }
                                else
                                {
                                    HonorLog.e("获取荣耀OAID为空");
                                }
                            }
                            else
                            {
                                HonorLog.e("获取荣耀OAID异常 : info 为 null");
                            }
                        }
                        catch (Throwable throwable)
                        {
                            // Throwable is caught, so errors as well as exceptions from the
                            // identifier client end only in a log line.
                            HonorLog.e("获取荣耀OAID异常 : " + throwable);
                        }
                    }
                }
        ).start();
    }

    /**
     * Reads the stored id under SHARED_NAME and SHARED_OAID, passing mOAID as the default
     * argument, and casts the result to String.
     */
    public static String getOAID(Context context)
    {
        return (String) PlatformSharedUtils.get(context, SHARED_NAME, SHARED_OAID, mOAID);
    }
}
