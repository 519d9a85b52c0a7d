/*
 * Keeps a plain-text SDK log in the app's files directory and can upload all of it. initLogan
 * fixes the file, which is shared statically by every caller. w appends one timestamped line at a
 * time, and sendByDefault reads the whole file and posts it with the device id and game id to the
 * server's log upload path. The callback is told whether the upload succeeded.
 */
package com.nortator.games.sdk.core.logan;

import android.app.Activity;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK's log file, which the player can upload for support.
 */
public class DLLoganLog
{
    private static final DLLoganLog INSTANCE = new DLLoganLog();
    /**
     * Static, so the static w method can write without going through the instance; it stays null
     * until initLogan runs.
     */
    private static File logFile;

    public static DLLoganLog sharedInstance()
    {
        return INSTANCE;
    }

    public void initLogan(Activity activity)
    {
        // Uses the same file name each time, so the log keeps growing across sessions and nothing
        // here rotates it.
        logFile = new File(activity.getFilesDir(), "dl_sdk_log.txt");
    }

    /**
     * Appends one line; nothing is written before initLogan.
     */
    public static synchronized void w(String message, DLLoganType type)
    {
        if (logFile == null)
        {
            return;
        }
        // Each line is the time, the type in brackets, then the message, ending in a newline.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // Opened in append mode per call, so earlier lines are kept; the synchronized method keeps
        // lines from different threads from interleaving.
        try (FileOutputStream out = new FileOutputStream(logFile, true))
        {
            out.write((time + " [" + type + "] " + message + "\n").getBytes(StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            PlatformLog.ee("写日志失败: " + e);
        }
    }

    /**
     * Uploads the log file to the platform server; the callback runs on the main thread.
     */
    public void sendByDefault(Activity activity, final DLLogCallback callback)
    {
        String content;
        try (RandomAccessFile file = new RandomAccessFile(logFile, "r"))
        {
            // The whole file is read into one array sized from its length.
            byte[] bytes = new byte[(int) file.length()];
            file.readFully(bytes);
            content = new String(bytes, StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            // Any read failure, including a null file before initLogan, uploads empty content and
            // does not abort the upload.
            content = "";
        }
        Map<String, Object> params = new HashMap<>();
        params.put("deviceid", PlatformSdk.config().deviceId());
        params.put("gameid", PlatformSdk.config().gameId());
        params.put("content", content);
        HttpOption option = new HttpOption.Builder().setUrl(HttpRequest.getInstance().getBaseUrl() + "/sdk/log/upload").build();
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback()
        {
            @Override
            public void onSuccess(String data)
            {
                callback.onResult(true);
            }

            @Override
            public void onFailed(int code, String error)
            {
                PlatformLog.ee("日志上传失败: " + error + ", code:" + code);
                callback.onResult(false);
            }

            // Nothing runs after the request ends beyond what onSuccess or onFailed already did.
            @Override
            public void onFinish()
            {
            }
        });
    }
}
