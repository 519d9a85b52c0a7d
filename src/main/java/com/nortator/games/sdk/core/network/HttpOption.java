/*
 * Holds a request's URL and headers, made once through Builder and not changed after build. The
 * built option keeps the very map the builder holds. Headers start as an empty HashMap, so a
 * request built without setHeaders sends none of its own.
 */
package com.nortator.games.sdk.core.network;

import java.util.HashMap;
import java.util.Map;

public class HttpOption
{
    private final String url;
    private final Map<String, Object> headers;

    private HttpOption(Builder builder)
    {
        this.url = builder.url;
        this.headers = builder.headers;
    }

    public String getUrl()
    {
        return url;
    }

    public Map<String, Object> getHeaders()
    {
        return headers;
    }

    public static class Builder
    {
        private String url;
        private Map<String, Object> headers = new HashMap<>();

        public Builder setUrl(String url)
        {
            this.url = url;
            return this;
        }

        public Builder setHeaders(Map<String, Object> headers)
        {
            this.headers = headers;
            return this;
        }

        public HttpOption build()
        {
            return new HttpOption(this);
        }
    }
}
