// Stand-in for the Honor OAID client (not served by any registry): a UUID kept in SharedPreferences.
package com.hihonor.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {
    public static synchronized Info getAdvertisingIdInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("stand_in_honor_ads_identifier", Context.MODE_PRIVATE);
        String id = sp.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("id", id).commit();
        }
        Info info = new Info();
        info.id = id;
        return info;
    }

    public static class Info {
        public String id;
    }
}
