/*
 * Runs form POSTs off the main thread and hands the parsed result back on it. init copies the base
 * URL from the SDK config, and callers join it with a path into an HttpOption. request gives the
 * work to a cached thread pool, where post sends the body and reads the reply. The reply's JSON
 * then gives code, msg and data, and the callback is posted to the main looper. A code of 0 means
 * success; any other code, a reply that is not JSON, or a network error goes to onFailed, and
 * onFinish follows in every case.
 */
package com.nortator.games.sdk.core.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.utils.PlatformLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Form POSTs to the platform server, answered as {"code":0,"msg":"","data":{...}}.
 */
public class HttpRequest
{
    private static final HttpRequest INSTANCE = new HttpRequest();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Empty until init runs, so a URL built from it before then has no protocol, new URL throws,
     * and the request fails with code -1.
     */
    private String baseUrl = "";

    public static HttpRequest getInstance()
    {
        return INSTANCE;
    }

    public void init(Context context)
    {
        // The context is not used; the value comes from the config held by DLCore.
        baseUrl = DLCore.config().getConfigStringValue("dl_sdk_base_url");
    }

    /**
     * A plain http:// base URL means the test environment.
     */
    public boolean isDebugByUrl(Context context)
    {
        return DLCore.config().getConfigStringValue("dl_sdk_base_url").startsWith("http://");
    }

    public String getBaseUrl()
    {
        return baseUrl;
    }

    public void request(final HttpOption option, final Map<String, Object> params, final HttpRequestCallback callback)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                int code;
                String msg;
                String data = null;
                try
                {
                    // Missing fields fall back: no code gives -1, which counts as failure, and no
                    // data gives "{}". When data is a JSON object, optString returns its text,
                    // which onSuccess handlers parse again.
                    JSONObject result = new JSONObject(post(option, params));
                    code = result.optInt("code", -1);
                    msg = result.optString("msg");
                    data = result.optString("data", "{}");
                }
                catch (Exception e)
                {
                    PlatformLog.e("DL_SDK_Http", option.getUrl() + " 请求异常: " + e);
                    // The exception's message becomes msg; a null message becomes the text "null".
                    code = -1;
                    msg = String.valueOf(e.getMessage());
                }
                // The results are copied into finals so the main-thread Runnable can capture them.
                final int finalCode = code;
                final String finalMsg = msg;
                final String finalData = data;
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (finalCode == 0)
                        {
                            callback.onSuccess(finalData);
                        }
                        else
                        {
                            callback.onFailed(finalCode, finalMsg);
                        }
                        callback.onFinish();
                    }
                });
            }
        });
    }

    private String post(HttpOption option, Map<String, Object> params) throws Exception
    {
        StringBuilder body = new StringBuilder();
        // Builds an application/x-www-form-urlencoded body in the map's iteration order; for
        // example {name: "a b", n: 1} becomes name=a+b&n=1.
        for (Map.Entry<String, Object> entry : params.entrySet())
        {
            if (body.length() > 0)
            {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(option.getUrl()).openConnection();
        // Gives up after 10 s trying to connect and after 15 s waiting for data.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // These headers are set after Content-Type, and setRequestProperty replaces a value, so a
        // header named Content-Type here overrides the form type.
        for (Map.Entry<String, Object> header : option.getHeaders().entrySet())
        {
            connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
        }
        try (OutputStream out = connection.getOutputStream())
        {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // The server answers errors as JSON too, under an error status.
        try (InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream())
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; )
            {
                bytes.write(buffer, 0, n);
            }
            // Decoding happens only after every byte is in, so a multibyte character split across
            // two reads stays whole.
            return bytes.toString("UTF-8");
        }
        finally
        {
            connection.disconnect();
        }
    }
}
