/*
 * Wraps one private SharedPreferences file chosen by name. Ints and booleans are stored as they
 * are, and every string, including objects serialised to JSON, goes through AESCipher so only
 * ciphertext is written. Writes use apply(), which updates memory at once and saves to disk in the
 * background. Failures on the write or read path are logged, not thrown, and reads fall back to a
 * default or null.
 */
package com.zenlafen.sogo.repository.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlafen.sogo.utility.Converter;

import java.lang.reflect.Type;

import timber.log.Timber;

public class SharedPreferencesModel {

    private SharedPreferences sp;

    public SharedPreferencesModel(Context context, String prefName) {
        sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public void insertInt(String flagKey, int flagValue) {
        sp.edit().putInt(flagKey, flagValue).apply();
    }

    public void insertBoolean(String flagKey, boolean flagValue) {
        sp.edit().putBoolean(flagKey, flagValue).apply();
    }

    // String values are stored encrypted
    public void insertString(String flagKey, String flagValue) {
        // If encryption throws, the error is logged and nothing is written, so any earlier value
        // under this key stays.
        try {
            String encryptedValue = AESCipher.encrypt(flagValue);
            sp.edit().putString(flagKey, encryptedValue).apply();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public void insertJsonObject(String flagKey, Object flagValue) {
        try {
            // The JSON text goes through insertString, so it is encrypted like any other string.
            String flagValueJson = Converter.objectToJson(flagValue);
            insertString(flagKey, flagValueJson);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public int queryInt(String flagKey, int defVal) {
        return sp.getInt(flagKey, defVal);
    }

    public boolean queryBoolean(String flagKey, boolean defVal) {
        return sp.getBoolean(flagKey, defVal);
    }

    public String queryString(String flagKey, String defVal) {
        try {
            // A null default here tells a missing key apart from a stored value, and only stored
            // values are decrypted.
            String encryptedValue = sp.getString(flagKey, null);
            if (encryptedValue != null)
            {
                return AESCipher.decrypt(encryptedValue);
            }
            return defVal;
        } catch (Exception e) {
            // A value that fails to decode or decrypt is treated like a missing one and yields
            // defVal.
            Timber.e(e);
            return defVal;
        }
    }

    public <T> T queryJsonObject(String flagKey, Class<T> clazz) {
        T flagValue;
        try {
            // A missing key gives null here, and that null is handed to Converter.jsonToObject.
            // Any exception during conversion makes the method return null.
            String flagValueJson = queryString(flagKey, null);
            flagValue = Converter.jsonToObject(flagValueJson, clazz);
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
        return flagValue;
    }

    /**
     * Takes a reflection Type so generic targets can be restored, and otherwise behaves like the
     * Class overload.
     */
    public <T> T queryJsonObject(String flagKey, Type type) {
        T flagValue;
        try {
            String flagValueJson = queryString(flagKey, null);
            flagValue = Converter.jsonToObject(flagValueJson, type);
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
        return flagValue;
    }

    /**
     * Checks only that the key is present, not that its stored ciphertext still decrypts.
     */
    public boolean isKeyExist(String flagKey) {
        return sp.contains(flagKey);
    }

    public void remove(String flagKey) {
        sp.edit().remove(flagKey).apply();
    }

    public void drop() {
        sp.edit().clear().apply();
    }
}
