/*
 * Reads and writes the SDK's settings in the private SharedPreferences file dl_sdk_shared through
 * two generic helpers. Both helpers pick the typed call from the value's runtime class. Named
 * getters and setters wrap them for each key. The device id goes through AES/CBC and Base64 before
 * it is stored, and setDeviceId removes the older plain copy.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's saved state in SharedPreferences.
 */
public class PlatformSharedUtils
{
    public static final String SHARED_NAME = "dl_sdk_shared";
    private static final String DEVICE_ID = "DEVICE_ID";
    private static final String DEVICE_ID_ENCRYPT = "DEVICE_ID_ENCRYPT";
    private static final String ENCRYPT_HISTORY_DATA = "ENCRYPT_HISTORY_DATA";
    private static final String GUEST_IS_CAN_CREATE = "GUEST_IS_CAN_CREATE";
    private static final String SDK_TOKEN = "SDK_TOKEN";
    private static final String CLIPBOARD_PERMISSION = "CLIPBOARD_PERMISSION";
    /**
     * These 16 UTF-8 bytes make an AES-128 key; crypt also uses them as the CBC IV, which must be
     * 16 bytes long.
     */
    private static final byte[] AES_KEY = "dl_sdk_device_id".getBytes(StandardCharsets.UTF_8);

    public static Object get(Context context, String key, Object defaultObject)
    {
        return get(context, SHARED_NAME, key, defaultObject);
    }

    /**
     * The default's type picks the read; for example a Boolean default calls getBoolean. Any other
     * type, or null, reads a String, so a default of "" yields a String and a null default may
     * yield null.
     */
    public static Object get(Context context, String fileName, String key, Object defaultObject)
    {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (defaultObject instanceof Boolean)
        {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        if (defaultObject instanceof Integer)
        {
            return sp.getInt(key, (Integer) defaultObject);
        }
        if (defaultObject instanceof Long)
        {
            return sp.getLong(key, (Long) defaultObject);
        }
        if (defaultObject instanceof Float)
        {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // Defaults of other types, such as Double, are read as a String and fall back to their
        // text.
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    /**
     * apply updates the in-memory values at once, so reads see them right away, and writes to disk
     * in the background.
     */
    public static void putAndApply(Context context, String fileName, String key, Object value)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean)
        {
            editor.putBoolean(key, (Boolean) value);
        }
        else if (value instanceof Integer)
        {
            editor.putInt(key, (Integer) value);
        }
        else if (value instanceof Long)
        {
            editor.putLong(key, (Long) value);
        }
        else if (value instanceof Float)
        {
            editor.putFloat(key, (Float) value);
        }
        else
        {
            // Types other than the four above are stored as their text.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * The device id as older versions saved it, unencrypted.
     */
    public static String getDeviceId(Context context)
    {
        return (String) get(context, DEVICE_ID, "");
    }

    /**
     * Saves the device id encrypted, and drops the unencrypted copy.
     */
    public static void setDeviceId(Context context, String deviceId)
    {
        // If encryption fails, crypt returns an empty string, which is stored, and
        // getEncryptDeviceId then treats the id as absent.
        putAndApply(context, SHARED_NAME, DEVICE_ID_ENCRYPT, crypt(Cipher.ENCRYPT_MODE, deviceId));
        context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE).edit().remove(DEVICE_ID).apply();
    }

    /**
     * The device id saved by setDeviceId, decrypted; empty when there is none.
     */
    public static String getEncryptDeviceId(Context context)
    {
        String saved = (String) get(context, DEVICE_ID_ENCRYPT, "");
        // An empty value means nothing was saved, and the check skips a decrypt that could only
        // fail and log.
        return saved.isEmpty() ? "" : crypt(Cipher.DECRYPT_MODE, saved);
    }

    private static String crypt(int mode, String text)
    {
        try
        {
            // A new Cipher is made on each call with the fixed key and IV, so the same id always
            // encrypts to the same text.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(AES_KEY, "AES"), new IvParameterSpec(AES_KEY));
            if (mode == Cipher.ENCRYPT_MODE)
            {
                // NO_WRAP keeps the Base64 on one line, and decryption decodes with the same flag.
                return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            }
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            // Any failure, in either direction, yields an empty string instead of an exception.
            PlatformLog.ee("deviceId 加解密失败: " + e);
            return "";
        }
    }

    public static boolean getEncryptHistoryData(Context context)
    {
        // The false default makes get read with getBoolean, so the cast to boolean holds.
        return (boolean) get(context, ENCRYPT_HISTORY_DATA, false);
    }

    public static void setEncryptHistoryData(Context context)
    {
        putAndApply(context, SHARED_NAME, ENCRYPT_HISTORY_DATA, true);
    }

    public static void setGuestIsCanCreate(Context context, String value)
    {
        // Stored as the String given, unchanged.
        putAndApply(context, SHARED_NAME, GUEST_IS_CAN_CREATE, value);
    }

    public static String getSdkToken(Context context)
    {
        return (String) get(context, SDK_TOKEN, "");
    }

    public static void setSdkToken(Context context, String sdkToken)
    {
        putAndApply(context, SHARED_NAME, SDK_TOKEN, sdkToken);
    }

    public static boolean getClipBoardPermission(Context context)
    {
        return (boolean) get(context, CLIPBOARD_PERMISSION, false);
    }

    public static void setClipBoardPermission(Context context, boolean isOpen)
    {
        putAndApply(context, SHARED_NAME, CLIPBOARD_PERMISSION, isOpen);
    }
}
