// Stand-in for the Honor IAP SDK's JSON helper (not served by any registry): fills same-named fields.
package com.hihonor.iap.framework.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

public class JsonUtil {
    public static <T> T parse(String json, Class<T> type) {
        try {
            JSONObject o = new JSONObject(json);
            T t = type.getDeclaredConstructor().newInstance();
            for (Field f : type.getDeclaredFields()) {
                String k = f.getName();
                if (Modifier.isStatic(f.getModifiers()) || o.isNull(k)) {
                    continue;
                }
                Class<?> c = f.getType();
                f.setAccessible(true);
                f.set(t, c == String.class ? o.getString(k) : c == int.class ? o.getInt(k)
                        : c == long.class ? o.getLong(k) : o.get(k));
            }
            return t;
        } catch (Exception e) {
            return null;
        }
    }
}
